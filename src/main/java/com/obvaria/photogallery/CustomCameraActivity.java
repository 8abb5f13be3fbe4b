/*
 * Shows a camera preview, takes one photo, saves it as a JPEG and returns its uri as a string
 * under "imageUri" with RESULT_OK. onResume starts the preview only when CAMERA permission is
 * already held. The capture button shows a spinner, disables itself and calls takePicture.
 * onPictureTaken then stops the camera, saves the image and finishes. When the intent sets
 * isForVerification, an image from verificationPhotoUrl is shown over the preview.
 * uploadPhotoOnGalleryClicked returns a gallery pick through onActivityResult under the same key.
 * Both paths write mSelectedPhotoUri, which holds the uri that is sent back.
 */
package com.obvaria.photogallery;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.obvaria.camera.CameraView;
import com.obvaria.social.R;
import com.obvaria.util.DialogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import tr.com.pelmelin.support.permission.PermissionManager;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.util.BitmapUtils;
import pelmelin.core.util.ContextUtils;
import pelmelin.core.view.NetworkImageView;

/**
 * Simple Activity for taking a photo inside the app and returning its uri
 */
public class CustomCameraActivity extends Activity {

    /**
     * Log tag for the save and orientation messages.
     */
    private static final String TAG = "UploadProfilePhotoAct";
    private static final int REQUEST_CAMERA_PERMISSION = 1;

    /**
     * Request code for the gallery pick; onActivityResult matches it before taking the returned
     * uri.
     */
    private static final int ACTIVITY_SELECT_IMAGE = 0xe9;

    private CameraView mCameraView;
    private Handler mBackgroundHandler;
    private ProgressDialog mSpinner;

    private boolean isForVerification;
    private String photoVerificationUrl;

    /**
     * Set by either the capture path or the gallery path, and read when the result intent is
     * built.
     */
    private Uri mSelectedPhotoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_camera);

        mCameraView = (CameraView) findViewById(R.id.camera);
        if (mCameraView != null) {
            mCameraView.addCallback(mCallback);
        }

        ImageView takePictureButton = (ImageView) findViewById(R.id.take_picture);
        if (takePictureButton != null) {
            takePictureButton.setOnClickListener(mOnClickListener);
        }

        mCameraView.setFacing(1);

        // With no extras, isForVerification stays false and the verification url is never read.
        if (getIntent().getExtras() != null) {
            isForVerification = getIntent().getExtras().getBoolean("isForVerification", false);
        }

        if (isForVerification) {
            photoVerificationUrl = getIntent().getExtras().getString("verificationPhotoUrl");

            NetworkImageView requiredPoseView = (NetworkImageView) findViewById(R.id.nriv_required_pose);
            requiredPoseView.setImageUrl(photoVerificationUrl, VLCoreApplication.getInstance().getImageLoader());
            mCameraView.setFacing(1);

            requiredPoseView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Permission is only checked here, never requested. Without it the activity closes at
        // once, so the caller has to obtain CAMERA permission before launching.
        if (PermissionManager.getInstance().hasPermission(this, Manifest.permission.CAMERA)) {
            mCameraView.start();
        } else {
            finish();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The preview stops on every pause and restarts in onResume after the permission check
        // passes again.
        mCameraView.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBackgroundHandler != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mBackgroundHandler.getLooper().quitSafely();
            } else {
                mBackgroundHandler.getLooper().quit();
            }
            mBackgroundHandler = null;
        }

    }

    public void uploadPhotoOnGalleryClicked() {
        // The picker opens only after read-storage permission is granted. Denial shows a toast,
        // and a blocked permission shows an explanation dialog.
        PermissionManager.getInstance().readExternalStoragePermission(this, new PermissionManager.PermissionListener() {
            @Override
            public void onPermissionGranted() {
                Intent intent;
                // From API 30 on a generic ACTION_GET_CONTENT is used. Older versions pick
                // directly from the external images collection.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                } else {
                    intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                }

                startActivityForResult(intent, ACTIVITY_SELECT_IMAGE);
            }

            @Override
            public void onPermissionDenied() {
                ContextUtils.showToast(CustomCameraActivity.this, R.string.permission_denied);
            }

            @Override
            public void onPermissionBlocked() {
                DialogUtils.showPermissionBlockedAlertDialog(CustomCameraActivity.this, R.string.permission_blocked_photo_upload);
            }

        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
                // For this request code, exactly one permission and one result are expected; any
                // other shape throws. A denial only shows a toast.
                if (permissions.length != 1 || grantResults.length != 1) {
                    throw new RuntimeException("Error on requesting camera permission.");
                }

                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ContextUtils.showToast(this, R.string.permission_denied, false);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that is not RESULT_OK, or a data intent without a uri, leaves the activity open
        // with no result set. Otherwise the activity finishes with RESULT_OK and the uri as a
        // string under "imageUri".
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            switch (requestCode) {
                case ACTIVITY_SELECT_IMAGE:
                    // Only the gallery request code stores the returned uri.
                    mSelectedPhotoUri = data.getData();
                    break;
            }

            Intent intent = new Intent();
            intent.putExtra("imageUri", mSelectedPhotoUri.toString());
            setResult(RESULT_OK, intent);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        // finish is called before super, so the activity closes even if the default back handling
        // does something else.
        finish();
        super.onBackPressed();
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.take_picture:
                    // Taps are ignored until the camera reports it is open. Disabling the button
                    // blocks a second capture until the result returns or recoverAfterSaveFailure
                    // enables it again.
                    if (mCameraView != null && mCameraView.isCameraOpened()) {
                        showLoading(R.string.pleaseWait);
                        ((ImageView) findViewById(R.id.take_picture)).setEnabled(false);
                        mCameraView.takePicture();
                    }
                    break;
            }
        }

    };

    private CameraView.Callback mCallback = new CameraView.Callback() {

        @Override
        public void onCameraOpened(CameraView cameraView) {

        }

        @Override
        public void onCameraClosed(CameraView cameraView) {

        }

        @Override
        public void onPictureTaken(CameraView cameraView, final byte[] data) {
            // The preview stops before saving, so no new frames arrive while the image is written.
            mCameraView.stop();

            ContextUtils.showToast(getApplicationContext(), R.string.picture_taken, false);

            // The captured bytes are decoded into a Bitmap and then re-encoded as JPEG at quality
            // 100 on both storage paths.
            final Bitmap myBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

            FileOutputStream fos = null;
            try {

                // From Android Q on, the photo goes through MediaStore into Pictures/ObvaRia,
                // named by the current time in milliseconds. The uri returned by insert is used
                // both to write the file and as the result.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // The initial capacity of 3 matches the three columns put below.
                    ContentValues values = new ContentValues(3);
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, String.valueOf(System.currentTimeMillis()));
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/ObvaRia");

                    mSelectedPhotoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    if (mSelectedPhotoUri == null) {
                        // A failed insert is turned into an IOException so it takes the same
                        // recovery path as a write error.
                        throw new IOException("MediaStore insert returned no uri");
                    }

                    OutputStream outputStream = getContentResolver().openOutputStream(mSelectedPhotoUri);
                    // The stream is closed in finally, so a failing compress still releases it.
                    try {
                        myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    } finally {
                        outputStream.close();
                    }
                } else {
                    File photo;

                    // Before Q the file goes to a fixed folder on external storage when it is
                    // mounted, and to the app's cache directory when it is not.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                        photo = new File(Environment.getExternalStorageDirectory(), "Waplog");
                    else
                        photo = getApplicationContext().getCacheDir();

                    if (!photo.exists()) {
                        photo.mkdirs();
                    }

                    // The name is the current time in milliseconds; a time of 1234567 ms gives
                    // 1234567.jpg.
                    String imageName = System.currentTimeMillis() + ".jpg";

                    File mFile = new File(photo, imageName);
                    fos = new FileOutputStream(mFile);
                    try {
                        myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    } finally {
                        fos.close();
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mSelectedPhotoUri = FileProvider.getUriForFile(getApplicationContext(), "com.obvaria.social.provider", mFile);
                    } else {
                        mSelectedPhotoUri = Uri.fromFile(mFile);
                    }

                    // The orientation is only logged here; the saved image is not rotated.
                    Log.d(TAG, "Image orientations when taken is: " + BitmapUtils.getImageOrientation(mFile));
                }

                // The result is returned only when a uri exists. On an IO error it is logged, the
                // spinner is hidden, the button enabled and the camera restarted for another try.
                if (mSelectedPhotoUri != null) {
                    hideLoading();

                    Intent intent = new Intent();
                    intent.putExtra("imageUri", mSelectedPhotoUri.toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } catch (FileNotFoundException e) {
                Log.e(TAG, "Saving received message failed with", e);
                recoverAfterSaveFailure();
            } catch (IOException e) {
                Log.e(TAG, "Saving received message failed with", e);
                recoverAfterSaveFailure();
            }
        }

    };

    /**
     * The dialog is created once and reused. The no-title window feature can only be requested at
     * creation, before the first show.
     */
    private void showLoading(int messageId) {
        if (mSpinner == null) {
            mSpinner = new ProgressDialog(this);
            mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        mSpinner.setCanceledOnTouchOutside(false);
        mSpinner.setMessage(getString(messageId));
        mSpinner.show();
    }

    /**
     * Does nothing when no spinner has been created yet.
     */
    private void hideLoading() {
        if (mSpinner != null) {
            mSpinner.dismiss();
        }
    }

    /**
     * Undoes the effects of the capture click: hides the spinner, re-enables the button and
     * restarts the preview that onPictureTaken stopped.
     */
    private void recoverAfterSaveFailure() {
        hideLoading();
        ((ImageView) findViewById(R.id.take_picture)).setEnabled(true);
        mCameraView.start();
    }

}
