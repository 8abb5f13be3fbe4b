package tr.com.pelmelin.support.location;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Location for the app through Play services' fused provider. The Play services connection is
 * opened on the first update request and closed when the last request is removed; requests made
 * before it is open start once it is. While updates are requested, a change of the system location
 * settings (the user turning GPS or network location on or off) is passed to the
 * {@link LocationSettingsListener}.
 */
public class LocationManagerProxy implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Play services' balanced power priority: about city block accuracy, mostly from the network.
     */
    private static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private final Context mContext;
    private GoogleApiClient mGoogleApiClient;
    private final Map<LocationUpdateListener, Registration> mRegistrations = new LinkedHashMap<>();
    private LocationSettingsListener mLocationSettingsListener;
    private LocationSettings mLastSettings;
    private boolean mSettingsReceiverRegistered;

    private final BroadcastReceiver mSettingsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onSettingsMayHaveChanged();
        }
    };

    public LocationManagerProxy(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationSettingsListener(LocationSettingsListener locationSettingsListener) {
        mLocationSettingsListener = locationSettingsListener;
    }

    /**
     * The fused provider's last fix while connected, else the newest last-known fix of the system
     * providers; null when there is none or location permission is missing.
     */
    public Location getLastKnownLocation() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (location != null) {
                return location;
            }
        }
        return LocationManagerHelper.getInstance().getCurrentLocation(mContext);
    }

    /**
     * Starts fixes for listener at the params' interval. The same listener asked again replaces its
     * earlier request. Without location permission no fixes arrive.
     */
    public void requestLocationUpdates(LocationRequestParams params, LocationUpdateListener listener) {
        Registration previous = mRegistrations.remove(listener);
        if (previous != null && mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            previous.stop(mGoogleApiClient);
        }
        Registration registration = new Registration(params, listener);
        mRegistrations.put(listener, registration);
        registerSettingsReceiver();
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }
        if (mGoogleApiClient.isConnected()) {
            registration.start(mGoogleApiClient);
        } else {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Stops the fixes of listener; a listener without a request is ignored.
     */
    public void removeLocationUpdates(LocationUpdateListener listener) {
        Registration registration = mRegistrations.remove(listener);
        if (registration != null && mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            registration.stop(mGoogleApiClient);
        }
        if (mRegistrations.isEmpty()) {
            unregisterSettingsReceiver();
            if (mGoogleApiClient != null) {
                mGoogleApiClient.disconnect();
                mGoogleApiClient = null;
            }
        }
    }

    /**
     * Opens the system screen where the user turns location on; the result comes back to activity
     * with requestCode.
     */
    public void displayNativeLocationSettings(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
            return;
        }
        for (Registration registration : new ArrayList<>(mRegistrations.values())) {
            registration.start(mGoogleApiClient);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Play services restores the connection by itself; the requests start again in onConnected.
        for (Registration registration : mRegistrations.values()) {
            registration.mStarted = false;
        }
    }

    /**
     * Without Play services each listener gets the newest system fix once, if there is one.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Location location = LocationManagerHelper.getInstance().getCurrentLocation(mContext);
        if (location != null) {
            for (Registration registration : new ArrayList<>(mRegistrations.values())) {
                registration.mListener.onLocationUpdated(location);
            }
        }
    }

    private void registerSettingsReceiver() {
        if (mSettingsReceiverRegistered) {
            return;
        }
        mLastSettings = LocationSettings.read(mContext);
        IntentFilter filter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            mContext.registerReceiver(mSettingsReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mSettingsReceiver, filter);
        }
        mSettingsReceiverRegistered = true;
    }

    private void unregisterSettingsReceiver() {
        if (mSettingsReceiverRegistered) {
            mContext.unregisterReceiver(mSettingsReceiver);
            mSettingsReceiverRegistered = false;
        }
    }

    /**
     * The broadcast comes for any provider change; the listener hears only of a change of GPS or
     * network location.
     */
    private void onSettingsMayHaveChanged() {
        LocationSettings settings = LocationSettings.read(mContext);
        if (settings.equals(mLastSettings)) {
            return;
        }
        mLastSettings = settings;
        if (mLocationSettingsListener != null) {
            mLocationSettingsListener.onLocationSettingsChanged(settings);
        }
    }

    /**
     * One listener's request, started on the fused provider once the client is connected.
     */
    private static final class Registration implements LocationListener {

        private final LocationRequestParams mParams;
        private final LocationUpdateListener mListener;
        private boolean mStarted;

        Registration(LocationRequestParams params, LocationUpdateListener listener) {
            mParams = params;
            mListener = listener;
        }

        void start(GoogleApiClient client) {
            if (mStarted) {
                return;
            }
            mStarted = true;
            LocationRequest request = LocationRequest.create()
                    .setPriority(PRIORITY_BALANCED_POWER_ACCURACY)
                    .setInterval(mParams.getInterval())
                    .setFastestInterval(mParams.getInterval());
            LocationServices.FusedLocationApi.requestLocationUpdates(client, request, this);
        }

        void stop(GoogleApiClient client) {
            if (mStarted) {
                mStarted = false;
                LocationServices.FusedLocationApi.removeLocationUpdates(client, this);
            }
        }

        @Override
        public void onLocationChanged(Location location) {
            mListener.onLocationUpdated(location);
        }
    }
}
