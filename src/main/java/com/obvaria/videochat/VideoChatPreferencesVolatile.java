package com.obvaria.videochat;

import com.obvaria.videochat.enumerations.VideoBlurType;

/**
 * Video chat settings learnt while the app runs and forgotten when the process ends, such as a
 * renderer that turned out unable to blur.
 */
public class VideoChatPreferencesVolatile {

    private static VideoChatPreferencesVolatile sInstance;

    private volatile VideoBlurType mVideoBlurType;

    public static synchronized VideoChatPreferencesVolatile getInstance() {
        if (sInstance == null) {
            sInstance = new VideoChatPreferencesVolatile();
        }
        return sInstance;
    }

    private VideoChatPreferencesVolatile() {
    }

    /**
     * Null until a call has found out which blur works.
     */
    public VideoBlurType getVideoBlurType() {
        return mVideoBlurType;
    }

    public void setVideoBlurType(VideoBlurType videoBlurType) {
        mVideoBlurType = videoBlurType;
    }
}
