// Stand-in for the Agora RTC (video call) SDK: what the two renderer views share.
package io.agora.rtc.mediaio;

/**
 * A renderer view that takes the engine's calls and shows nothing: the stand-in engine has no
 * frames to hand it. AgoraSurfaceView and AgoraTextureView are such views.
 */
interface PlainVideoSink extends IVideoSink {

    @Override
    default boolean onInitialize() {
        return true;
    }

    @Override
    default boolean onStart() {
        return true;
    }

    @Override
    default void onStop() {
        // Nothing is drawn, so nothing stops.
    }

    @Override
    default void onDispose() {
        // Nothing is held.
    }

    @Override
    default void consumeByteArrayFrame(byte[] data, int pixelFormat, int width, int height, int rotation, long timestamp) {
        // Frames are not drawn.
    }
}
