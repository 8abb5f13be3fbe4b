package com.obvaria.videochat;

/**
 * Told by a remote video renderer that it cannot blur frames, so the video must be hidden another
 * way.
 */
public interface AgoraSurfaceBlurCapabilityListener {

    void surfaceCannotHandleBlurOperations();
}
