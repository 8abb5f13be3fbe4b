// Stand-in for the Agora RTC (video call) SDK: a SurfaceView video renderer.
package io.agora.rtc.mediaio;

import android.content.Context;
import android.view.SurfaceView;

/**
 * A plain SurfaceView that accepts frames; the stand-in engine sends none.
 */
public class AgoraSurfaceView extends SurfaceView implements PlainVideoSink {

    private MediaIO.BufferType mBufferType;
    private MediaIO.PixelFormat mPixelFormat;

    public AgoraSurfaceView(Context context) {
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
