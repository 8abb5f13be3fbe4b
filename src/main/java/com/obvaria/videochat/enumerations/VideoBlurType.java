package com.obvaria.videochat.enumerations;

/**
 * How the remote video is hidden until a face shows: REAL_BLUR blurs the frames in the renderer,
 * OVERLAY covers the video with an opaque view.
 */
public enum VideoBlurType {
    REAL_BLUR,
    OVERLAY
}
