/*
 * Runs the photo verification flow: it hosts a fragment that shows a sample pose, opens the
 * camera, lets the user approve or retake the capture, and starts the upload. The fragment's
 * take-photo callback stores the sample URL and opens the camera. The capture result arrives in
 * onActivityResult, which records the photo URI and an EXIF orientation and then shows the
 * approval dialog. Send uploads the photo with that orientation. Upload completion or error
 * reported through the interceptor ends the activity. The interceptor and the upload service
 * binding are created in onCreate and released in onDestroy.
 */
package com.obvaria.photogallery;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.camera.CameraView;
import com.obvaria.dialog.VerificationPhotoApprovalDialog;
import com.obvaria.old.PhotoUtils;
import com.obvaria.social.R;
import com.obvaria.util.PhotoUploadUtils;
import com.obvaria.util.uploadservice.VerificationPhotoUploadService;
import com.obvaria.videochat.dialogs.NdOneButtonDialog;

import tr.com.pelmelin.support.uploadmanager.FileUploadInterceptor;
import tr.com.pelmelin.support.uploadmanager.FileUploadService;

import pelmelin.core.util.ContextUtils;

public class PhotoVerificationActivity extends ObvaRiaActivity implements FileUploadInterceptor.FileUploadListener,
        PhotoVerificationFragment.FragmentListener, VerificationPhotoApprovalDialog.DialogListener {

    /**
     * Not read or written anywhere in this class.
     */
    private String mCommand;

    private FileUploadInterceptor mFileUploadInterceptor;
    private FileUploadService.FileUploadBinder mFileUploadBinder;
    /**
     * Kept so onDestroy can unbind the same connection that onCreate bound.
     */
    private ServiceConnection mServiceConnection;

    /**
     * Sample pose URL from the fragment, kept so a retake can reopen the camera with the same
     * sample.
     */
    private String samplePhotoUrl;

    /**
     * URI of the last accepted capture; it is cleared after upload, so a repeated send press
     * cannot upload twice.
     */
    private Uri mSelectedPhotoUri;
    /**
     * EXIF orientation constant worked out from the front camera rotation and passed to the
     * upload.
     */
    private int orientation;

    public static void startActivity(Context context) {
        Intent photoPager = new Intent(context, PhotoVerificationActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context such as the
        // application.
        photoPager.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(photoPager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_verification);
        // After recreation the fragment manager restores the fragment itself, so it is only added
        // on a fresh start to avoid a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.vg_fragment, PhotoVerificationFragment.newInstance(),
                    "NdPhotoVerificationFragment").commit();
        }
        // This activity is passed as the listener, so the upload callbacks below come from this
        // interceptor; it gets the saved state and is destroyed in onDestroy.
        mFileUploadInterceptor = new FileUploadInterceptor(this, this);
        mFileUploadInterceptor.onCreate(savedInstanceState);
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mFileUploadBinder = (FileUploadService.FileUploadBinder) service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        // BIND_AUTO_CREATE starts the upload service if it is not running; the binder is stored
        // once the connection is made.
        bindService(new Intent(this, VerificationPhotoUploadService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void prepareToolbar() {
        super.prepareToolbar();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.verify_your_photo);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }
    }

    @Override
    public void onUploadPending(String uploadId, Bundle params) {
    }

    @Override
    public void onUploadStarted(String uploadId, Bundle params) {
    }

    @Override
    public void onUploadProgress(String uploadId, int progress, Bundle params) {
    }

    @Override
    public void onUploadCompleted(String uploadId, String result, Bundle params) {
        // Success shows an info dialog; dismissing it finishes the activity.
        NdOneButtonDialog dialog = new NdOneButtonDialog.Builder()
                .withImage(R.drawable.icons_dialog_talkbubble_warning)
                .withDescription(getResources().getString(R.string.photo_verification_info_description))
                .withButtonText(getResources().getString(R.string.ok))
                .withDismissDialogListener(new NdOneButtonDialog.NdOneButtonDismissDialogListener() {
                    @Override
                    public void onDialogDismissed() {
                        finish();
                    }
                })
                .build();

        try {
            dialog.show(getSupportFragmentManager(), "PhotoVerificationInfo");
        } catch (Exception e) {
            getSupportFragmentManager().beginTransaction().add(dialog, "PhotoVerificationInfo").commitAllowingStateLoss();
        }
    }

    @Override
    public void onUploadError(String uploadId, Exception exception, Bundle params) {
        // A failed upload closes the screen with no message.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mFileUploadInterceptor.onDestroy();
        unbindService(mServiceConnection);
        super.onDestroy();
    }

    @Override
    public void onTakePhotoPressed(String samplePhotoUrl) {
        this.samplePhotoUrl = samplePhotoUrl;
        // The capture result returns through onActivityResult under the verification request code.
        onCameraClicked(true, samplePhotoUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PhotoUtils.ACTIVITY_IMAGE_CAPTURE_VERIFICATION) {
            handleCapturedPhoto(requestCode, resultCode, data);
        }
    }

    private void handleCapturedPhoto(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // If the extras are missing, the URI from an earlier capture, if any, is kept.
            if (requestCode == PhotoUtils.ACTIVITY_IMAGE_CAPTURE_VERIFICATION && data.getExtras() != null) {
                mSelectedPhotoUri = Uri.parse(data.getExtras().getString("imageUri"));
            }
            // Nothing is shown when isUnavailable() returns true.
            if (mSelectedPhotoUri != null && !isUnavailable()) {
                int rotationOfCameraLens = 0;
                if (requestCode == PhotoUtils.ACTIVITY_IMAGE_CAPTURE_VERIFICATION) {
                    try {
                        // If reading the lens rotation throws, the value stays 0 and maps to
                        // ORIENTATION_NORMAL.
                        rotationOfCameraLens = CameraView.getFrontCameraOrientation();
                    } catch (Exception e) {
                    }
                    // Maps degrees to EXIF constants; for example 90 gives ORIENTATION_ROTATE_90,
                    // and any value other than 0, 90, 180 or 270 gives ORIENTATION_UNDEFINED.
                    if (rotationOfCameraLens == 0) {
                        orientation = ExifInterface.ORIENTATION_NORMAL;
                    } else if (rotationOfCameraLens == 90) {
                        orientation = ExifInterface.ORIENTATION_ROTATE_90;
                    } else if (rotationOfCameraLens == 180) {
                        orientation = ExifInterface.ORIENTATION_ROTATE_180;
                    } else if (rotationOfCameraLens == 270) {
                        orientation = ExifInterface.ORIENTATION_ROTATE_270;
                    } else {
                        orientation = ExifInterface.ORIENTATION_UNDEFINED;
                    }
                }

                // The dialog receives the raw rotation in degrees, not the EXIF constant stored in
                // orientation.
                VerificationPhotoApprovalDialog.showDialog(getSupportFragmentManager(), mSelectedPhotoUri.toString(),
                        samplePhotoUrl, rotationOfCameraLens);
            }
        } else {
            ContextUtils.showToast(this, getResources().getString(R.string.Cancelled));
        }
    }

    @Override
    public void onSendButtonPressed() {
        // A null URI means there is nothing to send, or the photo was already sent.
        if (mSelectedPhotoUri != null) {
            PhotoUploadUtils.uploadVerificationPhoto(this, mSelectedPhotoUri, orientation);
            mSelectedPhotoUri = null;
        }
    }

    @Override
    public void onRetakeButtonPressed() {
        onCameraClicked(true, samplePhotoUrl);
    }

}
