// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): no ad ever fills and nothing goes to the network.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * SDK initialization. Initializing always succeeds: the listener hears a successful result on the
 * main thread, and {@link #isInitialized} is true from then on.
 */
public class AudienceNetworkAds {

    private static boolean sInitialized;

    private AudienceNetworkAds() {
    }

    public static boolean isInitialized(Context context) {
        return sInitialized;
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    /**
     * Receives the outcome of {@link InitSettingsBuilder#initialize()}.
     */
    public interface InitListener {

        void onInitialized(InitResult result);
    }

    /**
     * Outcome of an initialization.
     */
    public static class InitResult {

        private final boolean mSuccess;
        private final String mMessage;

        InitResult(boolean success, String message) {
            mSuccess = success;
            mMessage = message;
        }

        public boolean isSuccess() {
            return mSuccess;
        }

        public String getMessage() {
            return mMessage;
        }
    }

    /**
     * Collects the settings of one initialization.
     */
    public static class InitSettingsBuilder {

        private InitListener mInitListener;

        InitSettingsBuilder() {
        }

        public InitSettingsBuilder withInitListener(InitListener initListener) {
            mInitListener = initListener;
            return this;
        }

        public void initialize() {
            sInitialized = true;
            final InitListener listener = mInitListener;
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onInitialized(new InitResult(true, "Initialized"));
                    }
                });
            }
        }
    }
}
