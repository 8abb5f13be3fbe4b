package com.obvaria.videochat.enumerations;

/**
 * The view that renders the remote video: the app's own SurfaceView or TextureView renderer, or
 * the engine's default renderer view.
 */
public enum VideoSurfaceType {
    SURFACEVIEW,
    TEXTUREVIEW,
    DEFAULT
}
