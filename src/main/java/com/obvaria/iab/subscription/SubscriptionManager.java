/*
 * Keeps two session preference flags: whether subscriptions are offered and whether the user is
 * subscribed, both reading false when never written. Changing the subscribed flag to a new value
 * re-initializes the app's ad configuration and restarts the application; writing the same value
 * again does neither.
 */
package com.obvaria.iab.subscription;

import pelmelin.core.app.VLCoreApplication;

public class SubscriptionManager {

    private static final String KEY_SUBSCRIPTION_AVAILABLE = "subscriptionAvailable";

    private static final String KEY_USER_SUBSCRIBED = "isSubscribed";

    public static void setSubscriptionAvailable(boolean available) {
        VLCoreApplication.getInstance().getSessionSharedPreferencesManager().putBoolean(KEY_SUBSCRIPTION_AVAILABLE, available);
    }

    public static boolean isSubscriptionAvailable() {
        return VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getBoolean(KEY_SUBSCRIPTION_AVAILABLE, false);
    }

    public static void setUserSubscribed(boolean subscribed) {
        // Read before the write so the comparison below sees the previous value.
        boolean wasUserSubscribed = isUserSubscribed();
        VLCoreApplication.getInstance().getSessionSharedPreferencesManager().putBoolean(KEY_USER_SUBSCRIBED, subscribed);
        if(wasUserSubscribed != subscribed) { // If a change has made in this value, re-initialize AdConfig and restart the application.
            VLCoreApplication.getInstance().getAdConfig().reInitialize();
            VLCoreApplication.getInstance().restartApplication();
        }
    }

    public static boolean isUserSubscribed() {
        return VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getBoolean(KEY_USER_SUBSCRIBED, false);
    }

}
