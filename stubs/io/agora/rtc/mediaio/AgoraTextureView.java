// Stand-in for the Agora RTC (video call) SDK: a TextureView video renderer.
package io.agora.rtc.mediaio;

import android.content.Context;
import android.view.TextureView;

/**
 * A plain TextureView that accepts frames; the stand-in engine sends none.
 */
public class AgoraTextureView extends TextureView implements PlainVideoSink {

    private MediaIO.BufferType mBufferType;
    private MediaIO.PixelFormat mPixelFormat;

    public AgoraTextureView(Context context) {
        super(context);
    }

    public void init(Object sharedContext) {
    }

    public void setBufferType(MediaIO.BufferType bufferType) {
        mBufferType = bufferType;
    }

    public void setPixelFormat(MediaIO.PixelFormat pixelFormat) {
        mPixelFormat = pixelFormat;
    }
}
