/*
 * Adapts the SDK's TextureView renderer to AgoraRemoteFrameRenderer. Frames from
 * consumeByteArrayFrame go to the renderer, which locks this view's canvas through the
 * CanvasTarget to draw them. onStart and onStop run the renderer's freeze check, and dispose or
 * detach releases its face detector.
 */
package com.obvaria.videochat;

import android.content.Context;
import android.graphics.Canvas;

import io.agora.rtc.mediaio.AgoraTextureView;

/**
 * The remote video renderer on a TextureView: it draws the frames itself, blurred until a face
 * shows, and captures frames for reports.
 */
public class AgoraCustomTextureView extends AgoraTextureView implements AgoraRemoteFrameView {

    private final AgoraRemoteFrameRenderer mRenderer;

    public AgoraCustomTextureView(Context context) {
        super(context);
        mRenderer = new AgoraRemoteFrameRenderer(context, new AgoraRemoteFrameRenderer.CanvasTarget() {
            @Override
            public Canvas lockCanvas() {
                // isAvailable is false until the SurfaceTexture exists. Returning null then makes
                // the renderer skip the frame.
                return isAvailable() ? AgoraCustomTextureView.this.lockCanvas() : null;
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
                // The renderer calls this only after lockCanvas returned a canvas.
                AgoraCustomTextureView.this.unlockCanvasAndPost(canvas);
            }
        });
    }

    /**
     * @param realBlur whether this renderer blurs the frames itself
     */
    public void init(Object sharedContext, boolean realBlur) {
        super.init(sharedContext);
        // Call this before frames arrive so the face detector exists for the first frames.
        mRenderer.init(realBlur);
    }

    @Override
    public AgoraRemoteFrameRenderer getFrameRenderer() {
        return mRenderer;
    }

    @Override
    public boolean onStart() {
        mRenderer.start();
        return super.onStart();
    }

    @Override
    public void onStop() {
        mRenderer.stop();
        super.onStop();
    }

    @Override
    public void onDispose() {
        mRenderer.release();
        super.onDispose();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detach and dispose both release, and a repeated release finds no detector and has no
        // further effect.
        mRenderer.release();
        super.onDetachedFromWindow();
    }

    @Override
    public void consumeByteArrayFrame(byte[] data, int pixelFormat, int width, int height, int rotation, long timestamp) {
        // pixelFormat and timestamp are not passed on, and the renderer treats the data as I420.
        mRenderer.onFrame(data, width, height, rotation);
    }
}
