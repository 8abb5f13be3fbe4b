package com.obvaria.videochat.subscription;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.content.SessionSharedPreferencesManager;

/**
 * Keeps whether the session user has the video chat subscription. Like the VIP subscription it
 * turns the ads off, which the ad config reads from the same session key.
 */
public class VideoChatSubscriptionOperations {

    private static final String KEY_VIDEO_CHAT_VIP = "isVideoChatVip";

    /**
     * @param refreshAds true where the value can change during a session (panel, purchase): a
     *                   change then reloads the ad config right away. Sign-in passes false, as
     *                   the app starts over anyway.
     */
    public static void setSubscribed(boolean subscribed, boolean refreshAds) {
        SessionSharedPreferencesManager session = VLCoreApplication.getInstance().getSessionSharedPreferencesManager();
        boolean wasSubscribed = session.getBoolean(KEY_VIDEO_CHAT_VIP, false);
        session.putBoolean(KEY_VIDEO_CHAT_VIP, subscribed);
        if (refreshAds && wasSubscribed != subscribed) {
            VLCoreApplication.getInstance().getAdConfig().reInitialize();
        }
    }
}
