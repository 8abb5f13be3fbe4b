/*
 * Screen that guides the user through gift verification: email first, then a photo taken with the
 * camera and uploaded in the background. Warehouse data drives onDataRefreshed, which redraws the
 * step rows and sets mVerificationStep, and onClick uses that step to pick the next dialog or to
 * finish. The photo path runs from the photo dialog through the camera result and the approval
 * dialog to PhotoUploadUtils. Progress for uploads held by the bound service arrives through the
 * FileUploadListener callbacks and updates the adapter of the horizontal list. The sample image
 * URL, the email, the chosen photo URI and the info-dialog flag are kept across recreation through
 * the saved instance state.
 */
package com.obvaria.gift.verification;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.camera.CameraView;
import com.obvaria.dialog.VerificationPhotoApprovalDialog;
import com.obvaria.old.PhotoUtils;
import com.obvaria.social.R;
import com.obvaria.util.PhotoUploadAdapter;
import com.obvaria.util.PhotoUploadUtils;
import com.obvaria.util.uploadservice.VerificationPhotoUploadService;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import tr.com.pelmelin.support.uploadmanager.FileUploadInterceptor;
import tr.com.pelmelin.support.uploadmanager.FileUploadService;

import pelmelin.core.util.BitmapUtils;
import pelmelin.core.util.ContextUtils;
import pelmelin.core.verification.VerificationCallback;
import pelmelin.core.verification.VerificationHandler;
import pelmelin.core.warehouse.base.Warehouse;

public class GiftVerificationActivity extends ObvaRiaActivity implements View.OnClickListener, VerificationCallback, GiftVerificationEmailDialog.DialogListener, GiftVerificationPhotoDialog.DialogListener, VerificationPhotoApprovalDialog.DialogListener, GiftVerificationWarehouse.GiftVerificationWarehouseListener, FileUploadInterceptor.FileUploadListener {

    /**
     * Step codes kept in mVerificationStep and read by onClick. onDataRefreshed only ever sets
     * EMAIL, PHOTO, PHOTO_PENDING or DONE, and the two phone steps do nothing when clicked.
     */
    private static final int VERIFICATION_STEP_PHONE = 0;
    private static final int VERIFICATION_STEP_PHONE_EMAIL_VERIFIED = 1;
    private static final int VERIFICATION_STEP_EMAIL = 2;
    private static final int VERIFICATION_STEP_PHOTO = 3;
    private static final int VERIFICATION_STEP_PHOTO_PENDING = 4;
    private static final int VERIFICATION_STEP_DONE = 5;

    private static final String STATE_VERIFICATION_IMAGE_URL = "com.waplog.gift.verification.GiftVerificationActivity.STATE_VERIFICATION_IMAGE_URL";
    
    private View mPbLoading;
    private View mContentHolder;
    private ViewGroup mVerificationItemHolder;
    private TextView mTvVerify;
    private int mVerificationStep;
    private String mPhotoVerificationImageUrl;
    private String mEmail;
    private ImageView mIvVerificationBadge;
    /**
     * Set when the upload service connects. mPhotoUploadAdapter is created at the same moment, so
     * a non-null adapter means this binder is already set.
     */
    private FileUploadService.FileUploadBinder mFileUploadBinder;
    private FileUploadInterceptor mFileUploadInterceptor;
    private Uri mSelectedPhotoUri;
    private GiftVerificationWarehouse mGiftVerificationWarehouse;
    /**
     * Limits the photo info dialog to one showing per screen, and the flag survives recreation
     * through the saved state.
     */
    private boolean mPhotoUploadInfoDialogHasShown;
    private RecyclerView mRvPhotoUpload;
    private PhotoUploadAdapter mPhotoUploadAdapter;
    /**
     * Rotation in degrees chosen in handleCapturedPhoto. It is held until onSendButtonPressed
     * passes it to the upload.
     */
    private int mCameraOrientation;

    private static final String STATE_SELECTED_PHOTO_URI = "com.waplog.gift.verification.GiftVerificationActivity.STATE_SELECTED_PHOTO_URI";
    private static final String STATE_VERIFICATION_EMAIL = "com.waplog.gift.verification.GiftVerificationActivity.STATE_VERIFICATION_EMAIL";
    private static final String STATE_PHOTO_UPLOAD_INFO_DIALOG_SHOWN = "com.waplog.gift.verification.GiftVerificationActivity.STATE_PHOTO_UPLOAD_INFO_DIALOG_SHOWN";
    private ServiceConnection mServiceConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_verification);
        setTitle(R.string.verification);
        
        mPbLoading = findViewById(R.id.pb_loading);
        mContentHolder = findViewById(R.id.ll_content_holder);
        mVerificationItemHolder = (ViewGroup) findViewById(R.id.ll_verification_step_holder);
        mTvVerify = (TextView) findViewById(R.id.tv_verify);
        mRvPhotoUpload = (RecyclerView) findViewById(R.id.rv_photo_upload);
        mIvVerificationBadge = (ImageView) findViewById(R.id.iv_verification_badge);
        
        mTvVerify.setOnClickListener(this);

        // The activity serves as both context and upload listener, and the interceptor's onCreate
        // and onDestroy are tied to the activity's own.
        mFileUploadInterceptor = new FileUploadInterceptor(this, this);
        mFileUploadInterceptor.onCreate(savedInstanceState);

        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mFileUploadBinder = (FileUploadService.FileUploadBinder) service;
                mPhotoUploadAdapter = new PhotoUploadAdapter();
                
                // Seeds the list with uploads the service already holds when the screen binds,
                // keeping only entries in state 0 or 1. onUploadProgress later sets state 1 on
                // entries it updates.
                for (FileUploadService.FileUploadProgress progress: mFileUploadBinder.getProgressList()) {
                    if (progress.getState() == 1 || progress.getState() == 0) {
                        mPhotoUploadAdapter.addProgress(progress);
                    }
                }
                
                mRvPhotoUpload.setLayoutManager(new LinearLayoutManager(GiftVerificationActivity.this, LinearLayoutManager.HORIZONTAL, false));
                mRvPhotoUpload.setAdapter(mPhotoUploadAdapter);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };

        // BIND_AUTO_CREATE starts the service if needed. Until onServiceConnected runs the adapter
        // is null, so upload callbacks that arrive earlier are dropped by their null checks.
        bindService(new Intent(this, VerificationPhotoUploadService.class), mServiceConnection, Service.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        mFileUploadInterceptor.onDestroy();
        // Matches the bindService call in onCreate.
        unbindService(mServiceConnection);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These four values are read back in onRestoreInstanceState using the same keys.
        outState.putString(STATE_VERIFICATION_IMAGE_URL, mPhotoVerificationImageUrl);
        outState.putString(STATE_VERIFICATION_EMAIL, mEmail);
        outState.putParcelable(STATE_SELECTED_PHOTO_URI, mSelectedPhotoUri);
        outState.putBoolean(STATE_PHOTO_UPLOAD_INFO_DIALOG_SHOWN, mPhotoUploadInfoDialogHasShown);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mPhotoVerificationImageUrl = savedInstanceState.getString(STATE_VERIFICATION_IMAGE_URL);
        mEmail = savedInstanceState.getString(STATE_VERIFICATION_EMAIL);
        mSelectedPhotoUri = savedInstanceState.getParcelable(STATE_SELECTED_PHOTO_URI);
        mPhotoUploadInfoDialogHasShown = savedInstanceState.getBoolean(STATE_PHOTO_UPLOAD_INFO_DIALOG_SHOWN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        // Request code 70 goes to handleCapturedPhoto. Every other result is forwarded to
        // VerificationHandler.
        if (requestCode == PhotoUtils.ACTIVITY_IMAGE_CAPTURE_VERIFICATION) {
            handleCapturedPhoto(requestCode, resultCode, result);
        } else {
            // Results with any other request code go to VerificationHandler.
            VerificationHandler.getInstance(this).forwardActivityResult(this, requestCode, resultCode, result);
        }
    }

    @Override
    public GiftVerificationWarehouse getWarehouse() {
        // Created on first use, and every later call returns the same instance.
        if (mGiftVerificationWarehouse == null) {
            mGiftVerificationWarehouse = new GiftVerificationWarehouse();
        }
        return mGiftVerificationWarehouse;
    }

    @Override
    protected void hideLoadingIndicator() {
        super.hideLoadingIndicator();
        // The spinner and the content holder are always toggled together, so exactly one of them
        // is visible.
        mPbLoading.setVisibility(View.GONE);
        mContentHolder.setVisibility(View.VISIBLE);
    }

    @Override
    protected void displayLoadingIndicator() {
        super.displayLoadingIndicator();
        mPbLoading.setVisibility(View.VISIBLE);
        mContentHolder.setVisibility(View.GONE);
    }
    
    @Override
    public void onDataRefreshed(Warehouse warehouse) {
        super.onDataRefreshed(warehouse);
        
        // The rows are rebuilt on every refresh, so the old ones are removed first to keep them
        // from piling up.
        mVerificationItemHolder.removeAllViews();
        mPhotoVerificationImageUrl = getWarehouse().getPhotoVerificationSampleImageUrl();
        mEmail = getWarehouse().getEmail();
        String photoVerificationState = getWarehouse().getPhotoVerificationState();
        getWarehouse().isPhoneNumberVerified();
        boolean isEmailVerified = getWarehouse().isEmailVerified();

        // Email comes first, and while it is unverified the photo state does not affect the step.
        // Once email is verified, a "verified" photo state gives DONE with the email bar at 100.
        // "pending" gives PHOTO_PENDING at 50 and opens the info dialog once. Any other state
        // gives PHOTO at 50.
        if (!isEmailVerified) { // Email not verified
            mVerificationStep = VERIFICATION_STEP_EMAIL;
            drawVerificationStep(R.string.verification_email, isEmailVerified, 0);
            mTvVerify.setText(R.string.verify_email);
        } else if (photoVerificationState.equals("verified")) {
            mVerificationStep = VERIFICATION_STEP_DONE;
            drawVerificationStep(R.string.verification_email, isEmailVerified, 100);
            mTvVerify.setText(R.string.Done);
        } else if (photoVerificationState.equals("pending")) {
            mVerificationStep = VERIFICATION_STEP_PHOTO_PENDING;
            drawVerificationStep(R.string.verification_email, isEmailVerified, 50);
            mTvVerify.setText(R.string.Done);
            showPhotoUploadInfoDialog();
        } else {
            mVerificationStep = VERIFICATION_STEP_PHOTO;
            drawVerificationStep(R.string.verification_email, isEmailVerified, 50);
            mTvVerify.setText(R.string.verify_photo);
        }

        // The photo row is always added after the email row.
        drawVerificationPhotoStep(photoVerificationState);
    }
    
    /**
     * Adds one step row. The icon, the progress and the "verified" subtitle are set only when
     * verified is true, so for an unverified row the progress argument matters only when it is -1,
     * which hides the bar.
     */
    private void drawVerificationStep(int title, boolean verified, int progress) {
        View verificationView = LayoutInflater.from(this).inflate(R.layout.item_gift_verification, null);
        ImageView ivIcon = (ImageView) verificationView.findViewById(pelmelin.core.R.id.iv_icon);
        ProgressBar pbVertical = (ProgressBar) verificationView.findViewById(R.id.pb_vertical);
        TextView tvVerificationTitle = (TextView) verificationView.findViewById(R.id.tv_verification_title);
        TextView tvVerificationSubTitle = (TextView) verificationView.findViewById(R.id.tv_verification_subtitle);
        
        tvVerificationTitle.setText(title);
        
        if (verified) {
            ivIcon.setImageResource(R.drawable.choosen);
            pbVertical.setProgress(progress);
            tvVerificationSubTitle.setText(R.string.verification_verified);
            tvVerificationSubTitle.setTextColor(ContextCompat.getColor(this, R.color.verification_text_color));
        }
        
        if (progress == -1) {
            pbVertical.setVisibility(View.GONE);
        }
        
        mVerificationItemHolder.addView(verificationView);
    }
    
    /**
     * The photo row never shows a bar. States other than "verified" and "pending" leave the
     * layout's default subtitle and icon.
     */
    private void drawVerificationPhotoStep(String photoVerificationState) {
        View verificationView = LayoutInflater.from(this).inflate(R.layout.item_gift_verification, null);
        ImageView ivIcon = (ImageView) verificationView.findViewById(pelmelin.core.R.id.iv_icon);
        ProgressBar pbVertical = (ProgressBar) verificationView.findViewById(R.id.pb_vertical);
        TextView tvVerificationTitle = (TextView) verificationView.findViewById(R.id.tv_verification_title);
        TextView tvVerificationSubTitle = (TextView) verificationView.findViewById(R.id.tv_verification_subtitle);

        pbVertical.setVisibility(View.GONE);
        tvVerificationTitle.setText(R.string.verification_photo);
        if (photoVerificationState.equals("verified")) {
            ivIcon.setImageResource(R.drawable.choosen);
            tvVerificationSubTitle.setText(R.string.verification_verified);
            tvVerificationSubTitle.setTextColor(ContextCompat.getColor(this, R.color.verification_text_color));
        } else if (photoVerificationState.equals("pending")) {
            tvVerificationSubTitle.setText(R.string.pending);
            tvVerificationSubTitle.setTextColor(ContextCompat.getColor(this, R.color.verification_pending_text_color));
        }

        mVerificationItemHolder.addView(verificationView);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_verify:
                // PHOTO_PENDING and DONE fall through to the same action and simply close the
                // screen.
                switch (mVerificationStep) {
                    case VERIFICATION_STEP_PHONE:
                        break;
                    case VERIFICATION_STEP_PHONE_EMAIL_VERIFIED:
                        break;
                    case VERIFICATION_STEP_EMAIL:
                        displayEmailVerificationDialog(mEmail);
                        break;
                    case VERIFICATION_STEP_PHOTO:
                        displayPhotoVerificationDialog();
                        break;
                    case VERIFICATION_STEP_PHOTO_PENDING:
                    case VERIFICATION_STEP_DONE:
                        done();
                        break;
                    
                }
                break;
        }
    }
    
    @Override
    public void onSuccess(int requestId, JSONObject jsonFull) {
        // Shows the response's "flash" text and reloads only when the warehouse already holds
        // data. Otherwise the success is ignored.
        if (getWarehouse().isInitialized()) {
            ContextUtils.showToast(this, jsonFull.optString("flash"));
            getWarehouse().refreshData();
        }
    }

    @Override
    public void onFailed(int requestId, String errorMessage) {
        ContextUtils.showToast(this, errorMessage);
    }

    public void displayEmailVerificationDialog(String email) {
        if (!isUnavailable()) {
            GiftVerificationEmailDialog.newInstance(email).showDialog(this);
        }
    }

    @Override
    public void onEmailSet(String email) {
        // The warehouse sends the email, and its callback onVerificationMailSent shows the info
        // dialog.
        getWarehouse().sendVerificationEmail(email);
    }

    @Override
    public void onVerificationMailSent() {
        
        // The dialog is posted to the current thread's looper rather than shown directly.
        // isUnavailable is checked when the message runs, not when it is posted.
        final Handler mainThreadHandler = new Handler();
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isUnavailable()) {
                    GiftVerificationEmailInfoDialog.newInstance().showDialog(GiftVerificationActivity.this);
                }
            }
        });
        
    }

    public void displayPhotoVerificationDialog() {
        if (!isUnavailable()) {
            GiftVerificationPhotoDialog.newInstance(mPhotoVerificationImageUrl).showDialog(this);
        }
    }

    @Override
    public void onTakePhotoPressed() {
        // Retake from the approval dialog takes this same path through onRetakeButtonPressed.
        onCameraClicked(true, mPhotoVerificationImageUrl);
    }
    
    private void handleCapturedPhoto(int requestCode, int resultCode, Intent result) {
        // Only RESULT_OK carries on; any other result code shows a "Cancelled" toast.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode != PhotoUtils.ACTIVITY_IMAGE_CAPTURE_VERIFICATION) {
                mSelectedPhotoUri = Uri.fromFile(new File(getCapturedImagePath()));
            } else {
                // The URI comes from the "imageUri" string extra. With no extras,
                // mSelectedPhotoUri keeps its earlier value, which may be null or a photo chosen
                // before.
                if (result.getExtras() != null) {
                    mSelectedPhotoUri = Uri.parse(result.getExtras().getString("imageUri"));
                }
            }

            // Nothing is shown when no URI is known or the activity is unavailable.
            if (mSelectedPhotoUri != null && !isUnavailable()) {
                int cameraOrientation;

                if (requestCode == PhotoUtils.ACTIVITY_IMAGE_CAPTURE_VERIFICATION) {
                    // For request 70 the rotation comes from the front camera's sensor
                    // orientation.
                    cameraOrientation = CameraView.getFrontCameraOrientation();
                } else {
                    // Maps the reported orientation to degrees: 6 gives 90, 3 gives 180, 8 gives
                    // 270, and any other value gives 0.
                    int orientation = BitmapUtils.getImageOrientation(new File(getCapturedImagePath()));
                    if (orientation == 6) {
                        cameraOrientation = 90;
                    } else if (orientation == 3) {
                        cameraOrientation = 180;
                    } else if (orientation == 8) {
                        cameraOrientation = 270;
                    } else {
                        cameraOrientation = 0;
                    }
                }

                // Stored because the upload happens later, in onSendButtonPressed, after the user
                // approves the photo.
                mCameraOrientation = cameraOrientation;
                VerificationPhotoApprovalDialog.showDialog(getSupportFragmentManager(), mSelectedPhotoUri.toString(),
                        mPhotoVerificationImageUrl, cameraOrientation);
            }
        } else {
            // canceled
            ContextUtils.showToast(this, getResources().getString(R.string.Cancelled));
        }
    }
    
    @Override
    public void onRetakeButtonPressed() {
        onTakePhotoPressed();
    }

    @Override
    public void onSendButtonPressed() {
        // The URI is cleared once it is handed off, so pressing Send a second time does not upload
        // the same photo again.
        if (mSelectedPhotoUri != null) {
            PhotoUploadUtils.uploadVerificationPhoto(this, mSelectedPhotoUri, mCameraOrientation);
            mSelectedPhotoUri = null;
        }
    }

    private void showPhotoUploadInfoDialog() {
        // The flag is set after the first showing, so later pending refreshes and successful
        // uploads do not reopen the dialog.
        if (!mPhotoUploadInfoDialogHasShown) {
            GiftVerificationPhotoInfoDialog.newInstance().showDialog(this);
            mPhotoUploadInfoDialogHasShown = true;
        }
    }

    private void done() {
        finish();
    }
    
    @Override
    public void onUploadPending(String id, Bundle payload) {
        // The guard relies on the adapter and mFileUploadBinder being set together. The badge is
        // hidden while an upload is queued, and completion or error shows it again.
        if (mPhotoUploadAdapter != null) {
            mPhotoUploadAdapter.addProgress(mFileUploadBinder.getProgress(id));
            mIvVerificationBadge.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onUploadStarted(String id, Bundle payload) {
        // A start is treated as progress 0, which also moves the entry to state 1.
        onUploadProgress(id, 0, payload);
    }

    @Override
    public void onUploadProgress(String id, int progress, Bundle payload) {
        if (mPhotoUploadAdapter != null) {
            // Any exception from looking up or updating the entry, such as an id the adapter does
            // not hold, is caught and the event is dropped.
            try {
                PhotoUploadAdapter.PhotoUploadProgress mProgressUI = mPhotoUploadAdapter.getProgress(id);
                mProgressUI.setState(1);
                mProgressUI.setProgress(progress);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onUploadCompleted(String id, String serverResponse, Bundle payload) {
        if (mPhotoUploadAdapter != null) {
            mPhotoUploadAdapter.removeProgress(id);
            mIvVerificationBadge.setVisibility(View.VISIBLE);
        }

        // Only a reply that parses as JSON with "success" true schedules the info dialog. Invalid
        // JSON is ignored, and the dialog still shows at most once.
        try {
            JSONObject json = new JSONObject(serverResponse);
            if (json.optBoolean("success")) {
                final Handler mainThreadHandler = new Handler();
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isUnavailable()) {
                            showPhotoUploadInfoDialog();
                        }
                    }
                });
            }
        } catch (JSONException e) {
            
        }

        // Data is refreshed whatever the reply was, so the step rows pick up the new photo state.
        getWarehouse().refreshData();
    }

    @Override
    public void onUploadError(String id, Exception e, Bundle payload) {
        // On error the entry is removed and the badge restored, but unlike completion no refresh
        // is requested.
        if (mPhotoUploadAdapter != null) {
            mPhotoUploadAdapter.removeProgress(id);
            mIvVerificationBadge.setVisibility(View.VISIBLE);
        }
    }
}
