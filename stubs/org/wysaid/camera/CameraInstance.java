// Stand-in for the android-gpuimage-plus library (org.wysaid): the device camera, one per process.
package org.wysaid.camera;

import android.hardware.Camera;

/**
 * Opens the system camera facing the chosen way and hands out its parameters.
 */
public class CameraInstance {

    private static final CameraInstance INSTANCE = new CameraInstance();

    private Camera mCamera;
    private int mFacing = Camera.CameraInfo.CAMERA_FACING_BACK;

    public static CameraInstance getInstance() {
        return INSTANCE;
    }

    public int getFacing() {
        return mFacing;
    }

    public Camera.Parameters getParams() {
        return mCamera != null ? mCamera.getParameters() : null;
    }

    /**
     * Opens the camera facing the given way, or the default camera when none faces that way.
     * Returns false when there is no camera or it can't be opened.
     */
    public synchronized boolean tryOpenCamera(int facing) {
        stopCamera();
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int id = 0; id < Camera.getNumberOfCameras() && mCamera == null; id++) {
                Camera.getCameraInfo(id, info);
                if (info.facing == facing) {
                    mCamera = Camera.open(id);
                }
            }
            if (mCamera == null) {
                mCamera = Camera.open();
            }
        } catch (RuntimeException e) {
            mCamera = null;
        }
        mFacing = facing;
        return mCamera != null;
    }

    public synchronized void stopCamera() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    public synchronized void setParams(Camera.Parameters params) {
        if (mCamera != null) {
            mCamera.setParameters(params);
        }
    }

    public synchronized boolean isCameraOpened() {
        return mCamera != null;
    }
}
