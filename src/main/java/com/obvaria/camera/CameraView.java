package com.obvaria.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Live preview of the device camera with still capture. The facing (0 back, 1 front, the values
 * of Camera.CameraInfo) is chosen before start; start opens the camera and stop releases it, and
 * the registered callbacks hear of both and of every JPEG taken.
 */
public class CameraView extends FrameLayout {

    private static final String TAG = "CameraView";

    private final SurfaceView mSurfaceView;
    private final List<Callback> mCallbacks = new ArrayList<>();

    private Camera mCamera;
    private int mFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private boolean mSurfaceReady;
    private boolean mTakingPicture;

    private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mSurfaceReady = true;
            startPreview();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // A new size or orientation needs the preview restarted on the same camera.
            if (mCamera != null) {
                try {
                    mCamera.stopPreview();
                } catch (RuntimeException ignored) {
                }
                startPreview();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            mSurfaceReady = false;
            if (mCamera != null) {
                try {
                    mCamera.stopPreview();
                } catch (RuntimeException ignored) {
                }
            }
        }
    };

    private final Camera.PictureCallback mJpegCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            mTakingPicture = false;
            // A callback may stop the camera; the preview comes back only if it is still open.
            for (Callback callback : new ArrayList<>(mCallbacks)) {
                callback.onPictureTaken(CameraView.this, data);
            }
            if (mCamera != null) {
                startPreview();
            }
        }
    };

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSurfaceView.getHolder().addCallback(mSurfaceCallback);
    }

    public void addCallback(Callback callback) {
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    /**
     * Takes effect at once on an open camera, which is reopened with the new facing.
     */
    public void setFacing(int facing) {
        if (mFacing == facing) {
            return;
        }
        mFacing = facing;
        if (isCameraOpened()) {
            stop();
            start();
        }
    }

    /**
     * Opens the camera with the chosen facing, or the first camera when none faces that way. A
     * device without a camera, or one the system refuses, leaves the view closed.
     */
    public void start() {
        if (mCamera != null) {
            return;
        }
        int cameraCount = Camera.getNumberOfCameras();
        if (cameraCount == 0) {
            Log.d(TAG, "No camera on this device");
            return;
        }
        int cameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == mFacing) {
                cameraId = i;
                break;
            }
        }
        try {
            mCamera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            Log.e(TAG, "Camera " + cameraId + " could not be opened", e);
            mCamera = null;
            return;
        }
        Camera.getCameraInfo(cameraId, info);
        mCamera.setDisplayOrientation(getDisplayOrientation(info));

        for (Callback callback : new ArrayList<>(mCallbacks)) {
            callback.onCameraOpened(this);
        }
        startPreview();
    }

    public void stop() {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.stopPreview();
        } catch (RuntimeException ignored) {
        }
        mCamera.release();
        mCamera = null;
        mTakingPicture = false;
        for (Callback callback : new ArrayList<>(mCallbacks)) {
            callback.onCameraClosed(this);
        }
    }

    public boolean isCameraOpened() {
        return mCamera != null;
    }

    /**
     * The JPEG arrives through Callback.onPictureTaken. A capture already running is not doubled.
     */
    public void takePicture() {
        if (mCamera == null || mTakingPicture) {
            return;
        }
        mTakingPicture = true;
        try {
            mCamera.takePicture(null, null, mJpegCallback);
        } catch (RuntimeException e) {
            mTakingPicture = false;
            Log.e(TAG, "Taking the picture failed", e);
        }
    }

    private void startPreview() {
        if (mCamera == null || !mSurfaceReady) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mSurfaceView.getHolder());
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Preview could not start", e);
        }
    }

    /**
     * The sensor orientation of the first front-facing camera, 0 when there is none.
     */
    public static int getFrontCameraOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return info.orientation;
            }
        }
        return 0;
    }

    /**
     * The rotation that shows the sensor image upright on the current display; the front camera's
     * preview is mirrored, so its angle is taken the other way round.
     */
    private int getDisplayOrientation(Camera.CameraInfo info) {
        int degrees = 0;
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            switch (windowManager.getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
            }
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * Hears the camera open and close and receives each JPEG taken.
     */
    public interface Callback {
        void onCameraOpened(CameraView cameraView);

        void onCameraClosed(CameraView cameraView);

        void onPictureTaken(CameraView cameraView, byte[] data);
    }
}
