package com.obvaria.videochat.helpers;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.obvaria.videochat.VideoChatPreferencesVolatile;
import com.obvaria.videochat.enumerations.VideoBlurType;
import com.obvaria.videochat.enumerations.VideoSurfaceType;

/**
 * Picks the remote video renderer and the way it is hidden until a face shows, from what the
 * device can afford.
 */
public class VideoSurfaceDecider {

    /**
     * Devices with less heap than this (in MB) don't convert and blur frames themselves.
     */
    private static final int MIN_MEMORY_CLASS_FOR_FRAME_PROCESSING = 128;

    /**
     * A low-memory device keeps the engine's own renderer and covers the video with an overlay.
     * Otherwise the app's renderer blurs the frames, unless a renderer already failed to blur in
     * this process; SurfaceView is used from Android 7, where it moves and clips in step with the
     * views around it, and TextureView before.
     */
    public Decision decideSurfaceAndBlurOptions(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null || activityManager.isLowRamDevice()
                || activityManager.getMemoryClass() < MIN_MEMORY_CLASS_FOR_FRAME_PROCESSING) {
            return new Decision(VideoSurfaceType.DEFAULT, VideoBlurType.OVERLAY);
        }
        VideoBlurType blurType = VideoChatPreferencesVolatile.getInstance().getVideoBlurType();
        if (blurType == null) {
            blurType = VideoBlurType.REAL_BLUR;
        }
        VideoSurfaceType surfaceType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? VideoSurfaceType.SURFACEVIEW : VideoSurfaceType.TEXTUREVIEW;
        return new Decision(surfaceType, blurType);
    }

    /**
     * The renderer and blur to use.
     */
    public static class Decision {

        private final VideoSurfaceType mVideoSurfaceType;
        private final VideoBlurType mVideoBlurType;

        Decision(VideoSurfaceType videoSurfaceType, VideoBlurType videoBlurType) {
            mVideoSurfaceType = videoSurfaceType;
            mVideoBlurType = videoBlurType;
        }

        public VideoSurfaceType getVideoSurfaceType() {
            return mVideoSurfaceType;
        }

        public VideoBlurType getVideoBlurType() {
            return mVideoBlurType;
        }
    }
}
