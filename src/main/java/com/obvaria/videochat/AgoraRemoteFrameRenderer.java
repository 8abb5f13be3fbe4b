/*
 * Turns each remote I420 frame into a bitmap and paints it onto a CanvasTarget, on the caller's
 * thread. On the way, a pending screenshot request receives the NV21 bytes and the face detector
 * samples about one frame per second. While no face has been seen, a blurred copy is drawn in
 * place of the frame. A main-thread runnable checks every second whether frames have stopped for
 * over five seconds and reports that once per stall. Settings from the view arrive through
 * volatile fields, and the detector is guarded by the instance lock; init must run for detection
 * to happen.
 */
package com.obvaria.videochat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;

import com.obvaria.videochat.imageprocessors.AgoraFaceDetector;
import com.obvaria.videochat.imageprocessors.YuvUtils;

/**
 * The frame work shared by the two remote video renderers (AgoraCustomSurfaceView,
 * AgoraCustomTextureView): each I420 frame is converted, handed to a screenshot request and the
 * face detector, blurred while no face has been seen, and drawn upright and fitted on the view's
 * canvas. It also notices when frames stop coming.
 */
class AgoraRemoteFrameRenderer {

    private static final String TAG = "AgoraRemoteFrameRenderer";
    /**
     * At 30 frames per second, about one frame in thirty reaches the detector.
     */
    private static final long FACE_DETECTION_INTERVAL_MS = 1000;
    private static final long FREEZE_CHECK_INTERVAL_MS = 1000;
    /**
     * Checked every FREEZE_CHECK_INTERVAL_MS, so a freeze is reported roughly five to six seconds
     * after the last frame.
     */
    private static final long FREEZE_TIMEOUT_MS = 5000;
    private static final float BLUR_RADIUS = 25f;
    /**
     * A 640x480 frame is blurred at 160x120 and drawn back at full size, so the 25-pixel radius,
     * the most ScriptIntrinsicBlur accepts, spreads over about 100 screen pixels.
     */
    private static final int BLUR_DOWNSCALE = 4;
    /**
     * A 1280-wide frame is scaled by 0.25 for detection, while narrower frames are not enlarged.
     */
    private static final int FACE_DETECTION_WIDTH = 320;

    /**
     * Where frames are drawn.
     */
    interface CanvasTarget {

        /**
         * Null while the view has no surface to draw on.
         */
        Canvas lockCanvas();

        /**
         * Called only after lockCanvas returned a canvas.
         */
        void unlockCanvasAndPost(Canvas canvas);
    }

    private final Context mContext;
    private final CanvasTarget mTarget;
    /**
     * Posting through this handler puts the freeze check and the blur-failure callback on the main
     * thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private volatile RenderScript mRenderScript;
    private volatile boolean mRealBlur;
    /**
     * The video stays blurred until the detector has seen a face.
     */
    private volatile boolean mFaceSeen;
    /**
     * Starts true. After stopFaceDetection sets it false, init creates no detector, so detection
     * stays off for this renderer.
     */
    private volatile boolean mFaceDetectionActive = true;
    private volatile boolean mScreenshotRequested;
    /**
     * Remains 0 until the first frame, which the freeze check needs so that a call with no video
     * yet is not reported as frozen.
     */
    private volatile long mLastFrameTime;
    /**
     * Read and written only by detectFace.
     */
    private long mLastDetectionTime;
    /**
     * Touched only by the freeze runnable on the main thread.
     */
    private boolean mFrozenReported;
    /**
     * Never reset, so the blur-capability callback fires at most once per renderer.
     */
    private boolean mBlurFailureReported;

    private AgoraFaceDetector mFaceDetector;
    private volatile AgoraFaceDetector.FaceDetectorListener mFaceDetectorListener;
    private volatile AgoraSurfaceBlurCapabilityListener mBlurCapabilityListener;
    private volatile ScreenshotReadyListener mScreenshotReadyListener;

    private final AgoraFaceDetector.FaceDetectorListener mDetectorResultListener = new AgoraFaceDetector.FaceDetectorListener() {
        @Override
        public void foundAFace() {
            // A found face stops the blur from the next frame on.
            mFaceSeen = true;
            AgoraFaceDetector.FaceDetectorListener listener = mFaceDetectorListener;
            if (listener != null) {
                listener.foundAFace();
            }
        }

        @Override
        public void notFoundAFace() {
            // Losing the face turns the blur back on for later frames.
            mFaceSeen = false;
            AgoraFaceDetector.FaceDetectorListener listener = mFaceDetectorListener;
            if (listener != null) {
                listener.notFoundAFace();
            }
        }
    };

    private final Runnable mFreezeCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // The volatile field is read once so both comparisons use the same value.
            long lastFrameTime = mLastFrameTime;
            if (lastFrameTime > 0 && !mFrozenReported
                    && SystemClock.uptimeMillis() - lastFrameTime > FREEZE_TIMEOUT_MS) {
                mFrozenReported = true;
                AgoraRemoteVideoStateListener listener = getRemoteVideoStateListener();
                if (listener != null) {
                    listener.onRemoteVideoFrozen();
                }
            } else if (mFrozenReported
                    && SystemClock.uptimeMillis() - lastFrameTime <= FREEZE_TIMEOUT_MS) {
                // Frames resumed within the timeout, so a later stall is reported again.
                mFrozenReported = false;
            }
            // The runnable reposts itself and keeps running until stop removes it.
            mMainHandler.postDelayed(this, FREEZE_CHECK_INTERVAL_MS);
        }
    };

    AgoraRemoteFrameRenderer(Context context, CanvasTarget target) {
        // The application context keeps the renderer from holding on to the view's activity.
        mContext = context.getApplicationContext();
        mTarget = target;
    }

    /**
     * @param realBlur whether this renderer blurs the frames itself; otherwise the screen covers
     *                 the video while no face is seen
     */
    synchronized void init(boolean realBlur) {
        mRealBlur = realBlur;
        // The detector is created only once; repeated calls only update the blur flag.
        if (mFaceDetector == null && mFaceDetectionActive) {
            mFaceDetector = new AgoraFaceDetector(mContext);
            mFaceDetector.setListener(mDetectorResultListener);
        }
    }

    void setRenderScript(RenderScript renderScript) {
        mRenderScript = renderScript;
    }

    void setBlurCapabilityListener(AgoraSurfaceBlurCapabilityListener listener) {
        mBlurCapabilityListener = listener;
    }

    void setScreenshotReadyListener(ScreenshotReadyListener listener) {
        mScreenshotReadyListener = listener;
    }

    void setFaceDetectorListener(AgoraFaceDetector.FaceDetectorListener listener) {
        mFaceDetectorListener = listener;
    }

    void takeScreenshot() {
        // The next onFrame consumes this flag. A request made before any frame waits for the first
        // one.
        mScreenshotRequested = true;
    }

    synchronized void stopFaceDetection() {
        // The detector is cleared and released under the same lock detectFace uses to pick it up.
        mFaceDetectionActive = false;
        if (mFaceDetector != null) {
            mFaceDetector.release();
            mFaceDetector = null;
        }
    }

    void stopBlur() {
        mRealBlur = false;
    }

    void start() {
        // Removing before posting keeps repeated start calls from scheduling two check loops.
        mMainHandler.removeCallbacks(mFreezeCheckRunnable);
        mMainHandler.postDelayed(mFreezeCheckRunnable, FREEZE_CHECK_INTERVAL_MS);
    }

    void stop() {
        mMainHandler.removeCallbacks(mFreezeCheckRunnable);
    }

    void release() {
        stop();
        stopFaceDetection();
    }

    /**
     * The freeze goes to whichever listener of the renderer also watches the remote video.
     */
    private AgoraRemoteVideoStateListener getRemoteVideoStateListener() {
        // The blur listener is checked first, then the screenshot listener.
        if (mBlurCapabilityListener instanceof AgoraRemoteVideoStateListener) {
            return (AgoraRemoteVideoStateListener) mBlurCapabilityListener;
        }
        if (mScreenshotReadyListener instanceof AgoraRemoteVideoStateListener) {
            return (AgoraRemoteVideoStateListener) mScreenshotReadyListener;
        }
        return null;
    }

    /**
     * Called on the engine's thread with each I420 frame.
     */
    void onFrame(byte[] i420, int width, int height, int rotation) {
        // Empty or sizeless frames are ignored and do not count as signs of life for the freeze
        // check.
        if (i420 == null || width <= 0 || height <= 0) {
            return;
        }
        mLastFrameTime = SystemClock.uptimeMillis();
        byte[] nv21 = YuvUtils.i420ToNv21(i420, width, height);

        // The screenshot receives the NV21 bytes before any blur, so the capture shows the
        // unblurred frame.
        if (mScreenshotRequested) {
            mScreenshotRequested = false;
            ScreenshotReadyListener listener = mScreenshotReadyListener;
            if (listener != null) {
                listener.onScreenshotReady(new ScreenshotVideoFrame(nv21, width, height, rotation));
            }
        }

        RenderScript renderScript = mRenderScript;
        // RenderScript is used for conversion when set, otherwise the plain NV21 decoder. A null
        // bitmap skips the frame.
        Bitmap frame = renderScript != null ? YuvUtils.yuvToRgb(renderScript, nv21, width, height)
                : YuvUtils.getBitmapFromNV21(width, height, 0, nv21);
        if (frame == null) {
            return;
        }
        // The detector sees the unblurred frame, and its verdict decides the blur only for later
        // frames.
        detectFace(frame, rotation);

        Bitmap shown = frame;
        // With real blur off, frames are drawn sharp, and per init the screen covers the video
        // instead.
        if (mRealBlur && !mFaceSeen) {
            Bitmap blurred = blur(renderScript, frame);
            if (blurred != null) {
                shown = blurred;
            }
        }
        draw(shown, rotation);
        // The blurred bitmap is a separate downscaled copy, so both bitmaps are recycled once
        // drawing is done.
        if (shown != frame) {
            shown.recycle();
        }
        frame.recycle();
    }

    private void detectFace(Bitmap frame, int rotation) {
        AgoraFaceDetector detector;
        synchronized (this) {
            detector = mFaceDetectionActive ? mFaceDetector : null;
        }
        long now = SystemClock.uptimeMillis();
        if (detector == null || now - mLastDetectionTime < FACE_DETECTION_INTERVAL_MS) {
            return;
        }
        mLastDetectionTime = now;
        // The detector gets a small upright copy; it recycles it when done.
        float scale = Math.min(1f, FACE_DETECTION_WIDTH / (float) frame.getWidth());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(rotation);
        detector.detect(Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), matrix, true));
    }

    /**
     * Blurs a downscaled copy, which also widens the blur. Without RenderScript, or when the
     * blur fails, the renderer stops blurring and says so once.
     */
    private Bitmap blur(RenderScript renderScript, Bitmap frame) {
        if (renderScript != null) {
            try {
                // Math.max keeps very small frames at least 1 pixel wide and high, since a size of
                // 0 is rejected.
                Bitmap small = Bitmap.createScaledBitmap(frame, Math.max(1, frame.getWidth() / BLUR_DOWNSCALE),
                        Math.max(1, frame.getHeight() / BLUR_DOWNSCALE), true);
                Allocation in = Allocation.createFromBitmap(renderScript, small);
                Allocation out = Allocation.createTyped(renderScript, in.getType());
                ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
                script.setRadius(BLUR_RADIUS);
                script.setInput(in);
                script.forEach(out);
                // The blurred pixels are copied back into the small bitmap, which becomes the
                // result.
                out.copyTo(small);
                in.destroy();
                out.destroy();
                script.destroy();
                return small;
            } catch (RuntimeException e) {
                Log.e(TAG, "blur", e);
            }
        }
        // Blur stays off for this renderer, so later frames are drawn sharp without retrying.
        mRealBlur = false;
        if (!mBlurFailureReported) {
            mBlurFailureReported = true;
            final AgoraSurfaceBlurCapabilityListener listener = mBlurCapabilityListener;
            if (listener != null) {
                // onFrame runs on the engine's thread, so the listener is called on the main
                // thread.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.surfaceCannotHandleBlurOperations();
                    }
                });
            }
        }
        return null;
    }

    /**
     * Draws the bitmap turned by the frame's rotation and fitted into the canvas, on black.
     */
    private void draw(Bitmap bitmap, int rotation) {
        Canvas canvas = mTarget.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            canvas.drawColor(Color.BLACK);
            // At 90 or 270 degrees the frame's width and height swap on screen.
            boolean sideways = rotation % 180 != 0;
            float contentWidth = sideways ? bitmap.getHeight() : bitmap.getWidth();
            float contentHeight = sideways ? bitmap.getWidth() : bitmap.getHeight();
            // Taking the smaller ratio fits the whole frame. A 640x480 frame at 90 degrees becomes
            // 480x640 content, and on a 1080x1920 canvas the scale is min(2.25, 3) = 2.25. That
            // draws a 1080x1440 frame with 240-pixel black bars above and below. The 4x smaller
            // blurred copy gets a 4x larger scale, so it fills the same area.
            float scale = Math.min(canvas.getWidth() / contentWidth, canvas.getHeight() / contentHeight);
            Matrix matrix = new Matrix();
            // The steps run in order: center the bitmap on the origin, rotate about its center,
            // scale, then move to the canvas center.
            matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
            matrix.postRotate(rotation);
            matrix.postScale(scale, scale);
            matrix.postTranslate(canvas.getWidth() / 2f, canvas.getHeight() / 2f);
            canvas.drawBitmap(bitmap, matrix, mPaint);
        } finally {
            // Posting in finally releases the canvas even when drawing throws, so the surface is
            // not left locked.
            mTarget.unlockCanvasAndPost(canvas);
        }
    }
}
