// Stand-in for the android-gpuimage-plus library (org.wysaid): the recording camera view.
package org.wysaid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records while the camera is open. The stand-in encodes no frames: the file it was asked to
 * write holds only an MP4 file-type header.
 */
public class CameraRecordGLSurfaceView extends CameraGLSurfaceView {

    private static final String TAG = "CameraRecordGLSurfaceView";
    private static final byte[] MP4_FTYP = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm',
            0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};

    /** Told whether recording started. */
    public interface StartRecordingCallback {
        void startRecordingOver(boolean success);
    }

    /** Told when recording has ended and the file is written. */
    public interface EndRecordingCallback {
        void endRecordingOK();
    }

    private String mFilterConfig = "";
    private String mRecordFilename;

    public CameraRecordGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFilterWithConfig(String config) {
        mFilterConfig = config;
    }

    public synchronized void startRecording(String filename, final StartRecordingCallback callback) {
        final boolean started = cameraInstance().isCameraOpened() && filename != null;
        mRecordFilename = started ? filename : null;
        if (callback != null) {
            mMainHandler.post(() -> callback.startRecordingOver(started));
        }
    }

    public synchronized void endRecording(final EndRecordingCallback callback) {
        if (mRecordFilename != null) {
            try (FileOutputStream out = new FileOutputStream(mRecordFilename)) {
                out.write(MP4_FTYP);
            } catch (IOException e) {
                Log.e(TAG, "Can't write " + mRecordFilename, e);
            }
            mRecordFilename = null;
        }
        if (callback != null) {
            mMainHandler.post(callback::endRecordingOK);
        }
    }
}
