// Stand-in for the android-gpuimage-plus library (org.wysaid): the camera view, a device stand-in.
package org.wysaid.view;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceView;

import org.wysaid.camera.CameraInstance;

/**
 * A plain SurfaceView (the library's GL filter pipeline needs native code) that opens the system
 * camera on resume, reports that through its OnCreateCallback, and releases it on pause.
 */
public class CameraGLSurfaceView extends SurfaceView {

    /** Told whether the camera came up. */
    public interface OnCreateCallback {
        void createOver(boolean success);
    }

    protected final Handler mMainHandler = new Handler(Looper.getMainLooper());
    protected int mRecordWidth = 480;
    protected int mRecordHeight = 640;
    private OnCreateCallback mOnCreateCallback;
    private boolean mIsCameraBackForward = true;
    private boolean mFitFullView;

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraInstance cameraInstance() {
        return CameraInstance.getInstance();
    }

    public void setOnCreateCallback(OnCreateCallback callback) {
        mOnCreateCallback = callback;
    }

    public void presetCameraForward(boolean isBackForward) {
        mIsCameraBackForward = isBackForward;
    }

    public boolean isCameraBackForward() {
        return mIsCameraBackForward;
    }

    public void presetRecordingSize(int width, int height) {
        mRecordWidth = width;
        mRecordHeight = height;
    }

    /**
     * This stub only stores the flag and changes no layout, unlike the library's view, which
     * recalculates its drawing viewport from it.
     */
    public void setFitFullView(boolean fit) {
        mFitFullView = fit;
    }

    public void switchCamera() {
        mIsCameraBackForward = !mIsCameraBackForward;
        if (cameraInstance().isCameraOpened()) {
            openCamera();
        }
    }

    public void resumePreview() {
        if (!cameraInstance().isCameraOpened()) {
            openCamera();
        }
    }

    public synchronized boolean setFlashLightMode(String mode) {
        Camera.Parameters params = cameraInstance().getParams();
        if (params == null || !mIsCameraBackForward) {
            return false;
        }
        try {
            params.setFlashMode(mode);
            cameraInstance().setParams(params);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public void onResume() {
        final boolean opened = openCamera();
        final OnCreateCallback callback = mOnCreateCallback;
        if (callback != null) {
            mMainHandler.post(() -> callback.createOver(opened));
        }
    }

    public void onPause() {
        cameraInstance().stopCamera();
    }

    private boolean openCamera() {
        return cameraInstance().tryOpenCamera(mIsCameraBackForward
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT);
    }
}
