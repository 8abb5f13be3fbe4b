package com.obvaria.videochat.imageprocessors;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Looks for a face in frames of the remote video, one frame at a time on its own thread, and
 * tells the listener whenever the answer changes (and the first answer). Frames that arrive while
 * a detection runs are skipped.
 */
public class AgoraFaceDetector {

    private static final String TAG = "AgoraFaceDetector";

    /**
     * A face must take at least this share of the frame's width to count.
     */
    private static final float MIN_FACE_SIZE = 0.1f;

    /**
     * Told whether the other side shows a face, so the video is hidden while it does not.
     */
    public interface FaceDetectorListener {

        void foundAFace();

        void notFoundAFace();
    }

    private final FaceDetector mDetector;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final AtomicBoolean mBusy = new AtomicBoolean(false);
    private volatile FaceDetectorListener mListener;
    private volatile boolean mReleased;
    private Boolean mLastFound;

    public AgoraFaceDetector(Context context) {
        mDetector = new FaceDetector.Builder(context)
                .setTrackingEnabled(false)
                .setLandmarkType(FaceDetector.NO_LANDMARKS)
                .setProminentFaceOnly(true)
                .setMode(FaceDetector.ACCURATE_MODE)
                .setMinFaceSize(MIN_FACE_SIZE)
                .build();
    }

    public void setListener(FaceDetectorListener listener) {
        mListener = listener;
    }

    /**
     * Whether the device's face detection works; without it nothing is reported.
     */
    public boolean isOperational() {
        return mDetector.isOperational();
    }

    /**
     * Runs a detection on the bitmap unless one is running; the bitmap is recycled afterwards.
     */
    public void detect(final Bitmap frame) {
        if (mReleased || frame == null || !mDetector.isOperational() || !mBusy.compareAndSet(false, true)) {
            if (frame != null) {
                frame.recycle();
            }
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SparseArray<Face> faces = mDetector.detect(new Frame.Builder().setBitmap(frame).build());
                    report(faces.size() > 0);
                } catch (RuntimeException e) {
                    Log.e(TAG, "detect", e);
                } finally {
                    frame.recycle();
                    mBusy.set(false);
                }
            }
        });
    }

    private void report(boolean found) {
        FaceDetectorListener listener = mListener;
        if (mReleased || listener == null || (mLastFound != null && mLastFound == found)) {
            return;
        }
        mLastFound = found;
        if (found) {
            listener.foundAFace();
        } else {
            listener.notFoundAFace();
        }
    }

    /**
     * Stops detecting; no listener call follows.
     */
    public void release() {
        mReleased = true;
        mListener = null;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mDetector.release();
            }
        });
        mExecutor.shutdown();
    }
}
