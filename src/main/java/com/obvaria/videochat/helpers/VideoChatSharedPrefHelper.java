package com.obvaria.videochat.helpers;

import pelmelin.core.app.VLCoreApplication;

/**
 * Session flags of the video chat screens: whether the user last left the search or a call with
 * the back key, which lets the ready screen offer video VIP once.
 */
public class VideoChatSharedPrefHelper {

    private static final String KEY_NAVIGATE_USING_BACK = "navigatedUsingBackButton";

    public static void setNavigationWithBackArrow() {
        VLCoreApplication.getInstance().getSessionSharedPreferencesManager().putBoolean(KEY_NAVIGATE_USING_BACK, true);
    }

    public static boolean navigatedUsingBack() {
        return VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getBoolean(KEY_NAVIGATE_USING_BACK, false);
    }

    public static void removeNavigationWithBackArrow() {
        VLCoreApplication.getInstance().getSessionSharedPreferencesManager().putBoolean(KEY_NAVIGATE_USING_BACK, false);
    }
}
