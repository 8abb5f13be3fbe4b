/*
 * Gives both remote video views one set of setters and controls. Each default method forwards to
 * the renderer from getFrameRenderer, so a view only has to own a renderer and return it. The
 * renderer reads listener and blur settings as frames arrive.
 */
package com.obvaria.videochat;

import android.renderscript.RenderScript;

import com.obvaria.videochat.imageprocessors.AgoraFaceDetector;

/**
 * What the two remote video renderers (AgoraCustomSurfaceView, AgoraCustomTextureView) share
 * beyond the view they draw on: each hands its frames and settings to its AgoraRemoteFrameRenderer.
 */
interface AgoraRemoteFrameView extends AgoraVideoView, VideoChatFaceDetectorWrapper {

    /**
     * Must return the same renderer on every call; both views return a final field.
     */
    AgoraRemoteFrameRenderer getFrameRenderer();

    default void setRenderScript(RenderScript renderScript) {
        getFrameRenderer().setRenderScript(renderScript);
    }

    default void setmBlurCapabilityListener(AgoraSurfaceBlurCapabilityListener blurCapabilityListener) {
        getFrameRenderer().setBlurCapabilityListener(blurCapabilityListener);
    }

    default void setmScreenshotReadyListener(ScreenshotReadyListener screenshotReadyListener) {
        getFrameRenderer().setScreenshotReadyListener(screenshotReadyListener);
    }

    @Override
    default void setFaceDetectorListener(AgoraFaceDetector.FaceDetectorListener listener) {
        getFrameRenderer().setFaceDetectorListener(listener);
    }

    @Override
    default void takeScreenshot() {
        getFrameRenderer().takeScreenshot();
    }

    @Override
    default void stopFaceDetection() {
        // Stopping is permanent: the renderer creates no new detector even if init runs again.
        getFrameRenderer().stopFaceDetection();
    }

    @Override
    default void stopBlur() {
        // Turns real blur off only until init is called again with realBlur true.
        getFrameRenderer().stopBlur();
    }
}
