// Stand-in for the Agora RTC (video call) SDK: frame buffer types and pixel formats.
package io.agora.rtc.mediaio;

/**
 * How video frames are handed to a renderer.
 */
public interface MediaIO {

    /** Buffer kinds. */
    enum BufferType {
        BYTE_ARRAY
    }

    /** Pixel formats. */
    enum PixelFormat {
        I420
    }
}
