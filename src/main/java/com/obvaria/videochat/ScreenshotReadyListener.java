package com.obvaria.videochat;

/**
 * Told each frame a remote video renderer captured on takeScreenshot().
 */
public interface ScreenshotReadyListener {

    void onScreenshotReady(ScreenshotVideoFrame screenshotVideoFrame);
}
