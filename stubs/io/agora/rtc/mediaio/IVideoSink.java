// Stand-in for the Agora RTC (video call) SDK: a renderer of video frames.
package io.agora.rtc.mediaio;

/**
 * Started and stopped by the engine; frames would arrive through consumeByteArrayFrame, but the
 * stand-in engine has no video to send it.
 */
public interface IVideoSink {

    boolean onInitialize();

    boolean onStart();

    void onStop();

    void onDispose();

    void consumeByteArrayFrame(byte[] data, int pixelFormat, int width, int height, int rotation, long timestamp);
}
