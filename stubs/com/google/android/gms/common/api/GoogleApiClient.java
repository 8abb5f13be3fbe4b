// Stand-in for the Google Play services base SDK: the connection to Play services APIs.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A client for the stand-in APIs. They run locally, so connecting always succeeds and is
 * reported on the main thread.
 */
public abstract class GoogleApiClient {

    public abstract void connect();

    public abstract void disconnect();

    public abstract boolean isConnected();

    public abstract boolean isConnecting();

    public abstract void stopAutoManage(FragmentActivity activity);

    public abstract Context getContext();

    /** Told when the client connects or is suspended. */
    public interface ConnectionCallbacks {

        int CAUSE_SERVICE_DISCONNECTED = 1;
        int CAUSE_NETWORK_LOST = 2;

        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    /** Told when connecting fails. */
    public interface OnConnectionFailedListener {

        void onConnectionFailed(ConnectionResult result);
    }

    /** Builds a client. */
    public static final class Builder {

        private final List<ConnectionCallbacks> mCallbacks = new ArrayList<>();
        private final Context mContext;
        private boolean mAutoManage;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * The api is ignored, unlike the SDK, which connects each added API.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mCallbacks.add(callbacks);
            return this;
        }

        /**
         * The listener is dropped, so it never hears of a failure.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        /**
         * Activity, id and listener are ignored; the SDK instead ties connecting to the activity's
         * lifecycle.
         */
        public Builder enableAutoManage(FragmentActivity activity, int clientId, OnConnectionFailedListener listener) {
            mAutoManage = true;
            return this;
        }

        public GoogleApiClient build() {
            LocalClient client = new LocalClient(mContext, mCallbacks);
            if (mAutoManage) {
                client.connect();
            }
            return client;
        }
    }

    /** The client of the local stand-in APIs. */
    private static final class LocalClient extends GoogleApiClient {

        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private final Context mContext;
        private final List<ConnectionCallbacks> mCallbacks;
        private boolean mConnected;

        LocalClient(Context context, List<ConnectionCallbacks> callbacks) {
            mContext = context;
            mCallbacks = callbacks;
        }

        @Override
        public Context getContext() {
            return mContext;
        }

        @Override
        public void connect() {
            if (mConnected) {
                return;
            }
            // Marked connected before onConnected runs, unlike the SDK, where isConnected stays
            // false until then.
            mConnected = true;
            mHandler.post(() -> {
                if (mConnected) {
                    for (ConnectionCallbacks callbacks : mCallbacks) {
                        callbacks.onConnected(null);
                    }
                }
            });
        }

        @Override
        public void disconnect() {
            mConnected = false;
        }

        @Override
        public boolean isConnected() {
            return mConnected;
        }

        @Override
        public boolean isConnecting() {
            // Connecting completes at once here; only the callback waits for the main thread.
            return false;
        }

        @Override
        public void stopAutoManage(FragmentActivity activity) {
            mConnected = false;
        }
    }
}
