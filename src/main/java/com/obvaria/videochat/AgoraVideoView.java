package com.obvaria.videochat;

/**
 * A remote video renderer of the call screen: it captures frames for reports and hides the video
 * until a face is seen.
 */
public interface AgoraVideoView {

    /**
     * Hands the next frame to the screenshot listener.
     */
    void takeScreenshot();

    void stopFaceDetection();

    void stopBlur();
}
