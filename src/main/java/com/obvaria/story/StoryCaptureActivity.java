/*
 * Runs the screen that records a short story video from the camera, or takes one from the gallery,
 * loops it in a preview player and then posts it. An integer state field moves through initialize,
 * ready, countdown, capture, preview, edit and description, and most show and hide helpers throw
 * IllegalStateException when entered from, or left for, a state they do not accept. The permission
 * flow on resume leads to the ready screen, or straight to preview when a recovered story exists.
 * A capture runs a countdown of about three seconds, then records while a progress animation sized
 * to the maximum duration runs; stopping either keeps the file for preview or deletes it as too
 * short. The private flag from the launch intent picks PrivateStoryManager or StoryManager for
 * most settings and for posting, and a private story is posted straight from preview with
 * RESULT_OK returned.
 */
package com.obvaria.story;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.app.ObvaRiaDialogBuilder;
import com.obvaria.dialog.BorderlessButtonStyleDialog;
import com.obvaria.social.R;
import com.obvaria.util.DialogUtils;
import com.obvaria.util.RtlCompat;
import com.obvaria.util.Utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;

import org.wysaid.view.CameraGLSurfaceView;
import org.wysaid.view.CameraRecordGLSurfaceView;

import tr.com.pelmelin.support.permission.PermissionManager;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.util.ContextUtils;
import pelmelin.core.view.NetworkImageView;

public class StoryCaptureActivity extends ObvaRiaActivity implements PermissionManager.PermissionListener {

    /**
     * Request code used by the private-story start method; the caller gets it back with RESULT_OK
     * once a private story is posted.
     */
    public static final int CAPTURE_PRIVATE_STORY_REQUEST_CODE = 5;
    private static final String EXTRA_PRIVATE_STORY = "private_story";
    private static final String EXTRA_PRIVATE_STORY_USER2ID = "private_story_user2Id";
    private static final String EXTRA_VERIFIED = "verified";
    /**
     * Bundle keys under which the permission-check and filter flags survive recreation; both flags
     * default to true when there is no saved state.
     */
    private static final String STATE_PERMISSION_CHECK_REQUIRED = "mPermissionCheckRequired";
    private static final String STATE_FILTER_MODE_ON = "mFilterModeOn";
    /**
     * Values held in mCapturingState. The normal flow is initialize, ready, countdown, capture,
     * preview, then edit and description for public stories; back and retake return to ready.
     */
    private static final int STATE_INITIALIZE = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_COUNTDOWN = 2;
    private static final int STATE_CAPTURE = 3;
    private static final int STATE_PREVIEW = 4;
    private static final int STATE_EDIT = 5;
    private static final int STATE_DESCRIPTION = 6;
    /**
     * Countdown of 3100 ms with a tick every 1000 ms; onTick shows how these map to the digits on
     * screen.
     */
    private static final int CAPTURE_COUNTDOWN_TIMER = 3100;
    private static final int CAPTURE_COUNTDOWN_TIMER_TICK = 1000;
    /**
     * The animation runs progress from 0 to 500 over the maximum capture duration, and its end is
     * what stops a capture at the limit.
     */
    private static final int CAPTURE_PROGRESS_ANIMATION_BEGIN = 0;
    private static final int CAPTURE_PROGRESS_ANIMATION_END = 500;
    /**
     * Request code for the gallery picker, matched in onActivityResult.
     */
    protected static final int ACTIVITY_SELECT_STORY = 0x0018;

    /**
     * Recipient id for a private story, read from the launch intent and passed to
     * postPrivateVideo.
     */
    private String mUser2Id;
    private boolean mUserVerified;
    private boolean mPrivateStory;
    private boolean mPermissionCheckRequired;
    /**
     * Set while an endRecording is pending, so repeated stopCapture calls (a second tap, back,
     * pause, or the animation end fired by cancel) return early; it is cleared on the UI thread
     * after the next layout is shown.
     */
    private boolean mStoppingCaptureInProgress;
    private boolean mFilterModeOn;
    /**
     * Becomes true once the GL view reports creation; filter toggles only reach the view after
     * that, and earlier ones just flip mFilterModeOn for createOver to apply.
     */
    private boolean mCameraRecordCreated;
    /**
     * Current step of the capture flow, one of the STATE_ constants; click handlers, back and the
     * lifecycle methods all branch on it.
     */
    private int mCapturingState;
    /**
     * elapsedRealtime taken when recording starts; stopCapture subtracts it to get the clip length
     * checked against the minimum.
     */
    private long mCaptureStartTimeMs;
    /**
     * Camera setting from the chosen story manager; 0 selects the back-facing comparison when the
     * camera direction is preset in onCreate.
     */
    private int defaultCamera;

    // Capture buttons
    private ImageView mStoryCancel;
    private ImageView mToggleCamera;
    private ImageView mGalleryButton;
    private ImageView mCaptureButton;
    private ImageView mToggleFilter;
    private ImageView mToggleFlash;
    private TextView mRetake;
    private TextView mProceedToSettings;

    // Description buttons
    private ImageView mEditDescription;
    private ImageView mEditDescriptionConfirm;
    private ImageView mEditDescriptionCancel;

    // Views and stuff
    private TextView mCountDown;
    private TextView mStoryTipText;
    private CameraRecordGLSurfaceView mGlCameraRecord;
    private LinearLayout mStoryTip;
    private NetworkImageView mStoryTipImage;
    private RelativeLayout mCaptureButtons;
    private RelativeLayout mRetakeAndNext;
    private LinearLayout mCaptureSettings;
    private LinearLayout mCaptureDescription;
    private CountDownTimer mCountDownTimer;
    private ProgressBar mCaptureProgress;
    private EditText mDescriptionText;
    private ImageView mSendIcon;


    /**
     * Animates mCaptureProgress during recording; its natural end triggers stopCapture at the
     * maximum duration.
     */
    ObjectAnimator mCaptureProgressAnimation;
    /**
     * URI of the clip being handled: a reserved file for camera captures, the picked content URI
     * for gallery videos, or a recovered story; null after a too-short capture is deleted.
     */
    private Uri mStoryPath;
    /**
     * Either "camera" or "gallery", passed along with the public post.
     */
    private String mStorySource;
    /**
     * Description text, kept only while the field holds two or more characters, otherwise null.
     */
    private CharSequence mStoryDescription;
    private PlayerView mPvPreview;
    /**
     * The flash, filter and gallery flags from the story manager decide whether those ready-screen
     * buttons are shown at all.
     */
    private boolean mFlashEnabled;
    private boolean mFilterEnabled;
    private boolean mGalleryButtonEnabled;

    /**
     * Tip banner settings, always read from StoryManager and shown only for public stories.
     */
    private boolean mTipEnabled;
    private String mTipImageUrl;
    private String mTipText;

    /**
     * Starts a public story capture without expecting a result.
     */
    public static void start(Context context, boolean isVerified) {
        Intent intent = new Intent(context, StoryCaptureActivity.class);
        intent.putExtra(EXTRA_VERIFIED, isVerified);
        context.startActivity(intent);
    }

    /**
     * Starts a private story capture for result with CAPTURE_PRIVATE_STORY_REQUEST_CODE; the
     * context must be an Activity, since it is cast to one.
     */
    public static void start(Context context, boolean isVerified, boolean privateStory, String user2Id) {
        Intent intent = new Intent(context, StoryCaptureActivity.class);
        intent.putExtra(EXTRA_VERIFIED, isVerified);
        intent.putExtra(EXTRA_PRIVATE_STORY, privateStory);
        intent.putExtra(EXTRA_PRIVATE_STORY_USER2ID, user2Id);
        ((Activity) context).startActivityForResult(intent, CAPTURE_PRIVATE_STORY_REQUEST_CODE);
    }

    /**
     * Hides the soft keyboard using the window token of the content view; does nothing when that
     * view is not found.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.findViewById(android.R.id.content);
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Calls toggleSoftInput with SHOW_FORCED, so a call while the keyboard is already showing
     * hides it instead.
     */
    public static void showKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_video_capture_front_layer);

        // With no saved state both flags start true; after recreation the saved values are used,
        // so a pending skip of the permission check survives a configuration change.
        mPermissionCheckRequired = savedInstanceState == null || savedInstanceState.getBoolean(STATE_PERMISSION_CHECK_REQUIRED);
        mFilterModeOn = savedInstanceState == null || savedInstanceState.getBoolean(STATE_FILTER_MODE_ON);
        // These reads, and the capture duration, size and camera choices below, depend on
        // mPrivateStory, which onExtractExtras fills from the launch intent.
        mFilterEnabled = mPrivateStory ?  PrivateStoryManager.getInstance(this).isFilterEnabled() : StoryManager.getInstance(this).isFilterEnabled();
        mFlashEnabled = mPrivateStory ? PrivateStoryManager.getInstance(this).isFlashEnabled() : StoryManager.getInstance(this).isFlashEnabled();
        mGalleryButtonEnabled = mPrivateStory ? PrivateStoryManager.getInstance(this).isUserGalleryVerified() : StoryManager.getInstance(this).isUserGalleryVerified();

        //Tips
        mTipEnabled = StoryManager.getInstance(this).isTipEnabled();
        mTipImageUrl = StoryManager.getInstance(this).getTipImageUrl();
        mTipText = StoryManager.getInstance(this).getTipText();

        // Initialize the state
        mCapturingState = STATE_INITIALIZE;

        // Retrieve the capture buttons
        mStoryCancel = (ImageView) findViewById(R.id.iv_story_cancel);
        mToggleCamera = (ImageView) findViewById(R.id.iv_capture_change_camera);
        mGalleryButton = (ImageView) findViewById(R.id.iv_story_gallery);
        mStoryTipImage = (NetworkImageView) findViewById(R.id.iv_story_tip);
        mCaptureButton = (ImageView) findViewById(R.id.iv_capture_take);
        mToggleFlash = (ImageView) findViewById(R.id.iv_capture_flash);
        mToggleFilter = (ImageView) findViewById(R.id.iv_capture_filter);
        mRetake = (TextView) findViewById(R.id.tv_capture_retake);
        mProceedToSettings = (TextView) findViewById(R.id.tv_capture_next);
        mEditDescription = (ImageView) findViewById(R.id.iv_capture_keyboard);
        mEditDescriptionConfirm = (ImageView) findViewById(R.id.iv_capture_description_done);
        mEditDescriptionCancel = (ImageView) findViewById(R.id.iv_capture_description_cancel);
        mDescriptionText = (EditText) findViewById(R.id.et_capture_description_edittext);
        mSendIcon = (ImageView) findViewById(R.id.iv_capture_send);
        mCountDown = (TextView) findViewById(R.id.tv_capture_countdowntext);
        mStoryTipText = (TextView) findViewById(R.id.tv_story_tip_text);

        mCaptureButtons = (RelativeLayout) findViewById(R.id.rl_story_capturebuttons);
        mRetakeAndNext = (RelativeLayout) findViewById(R.id.rl_story_retakeandnext);
        mCaptureSettings = (LinearLayout) findViewById(R.id.ll_story_capturesettings);
        mCaptureDescription = (LinearLayout) findViewById(R.id.ll_story_capturedescription);
        mStoryTip = (LinearLayout) findViewById(R.id.ll_story_tip);

        mCaptureProgress = (ProgressBar) findViewById(R.id.capture_progress);
        // Rotates the bar 90 degrees, clockwise for right-to-left layouts and counter-clockwise
        // otherwise.
        mCaptureProgress.setRotation(getResources().getBoolean(R.bool.is_right_to_left) ? 90 : -90);

        if (getResources().getBoolean(R.bool.is_right_to_left)) {
            // In right-to-left layouts the next button gets the previous drawable in its
            // right-hand slot.
            RtlCompat.setCompoundDrawablesWithIntrinsicBounds(this, mProceedToSettings, 0, 0, R.drawable.previous, 0);
        }

        final StoryManager storyManager = StoryManager.getInstance(this);
        final PrivateStoryManager privateStoryManager = PrivateStoryManager.getInstance(this);

        // Create the animations
        mCaptureProgressAnimation = ObjectAnimator.ofInt(mCaptureProgress, "progress",
                CAPTURE_PROGRESS_ANIMATION_BEGIN, CAPTURE_PROGRESS_ANIMATION_END);
        // The duration equals the maximum capture length, so onAnimationEnd fires when the limit
        // is reached unless the capture is stopped first.
        mCaptureProgressAnimation.setDuration(mPrivateStory ? privateStoryManager.getMaxCaptureDurationMs() : storyManager.getMaxCaptureDurationMs());
        mCaptureProgressAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        mCaptureProgressAnimation.addListener(new CaptureProgressAnimatorListener());

        // A single timer instance is reused; the countdown show and hide helpers start and cancel
        // it.
        mCountDownTimer = new CaptureCountDownTimer();

        // Set onclick listeners
        CaptureOnClickListener onClickListener = new CaptureOnClickListener();
        mStoryCancel.setOnClickListener(onClickListener);
        mToggleCamera.setOnClickListener(onClickListener);
        mGalleryButton.setOnClickListener(onClickListener);
        mCaptureButton.setOnClickListener(onClickListener);
        mToggleFilter.setOnClickListener(onClickListener);
        mToggleFlash.setOnClickListener(onClickListener);
        mRetake.setOnClickListener(onClickListener);
        mProceedToSettings.setOnClickListener(onClickListener);
        mEditDescription.setOnClickListener(onClickListener);
        mEditDescriptionConfirm.setOnClickListener(onClickListener);
        mEditDescriptionCancel.setOnClickListener(onClickListener);
        mSendIcon.setOnClickListener(onClickListener);
        mDescriptionText.addTextChangedListener(new DescriptionTextWatcher());

        mGlCameraRecord = (CameraRecordGLSurfaceView) findViewById(R.id.gl_camera_record);
        mGlCameraRecord.setFitFullView(true);
        mGlCameraRecord.setZOrderOnTop(false);

        defaultCamera = mPrivateStory ? privateStoryManager.getDefaultCamera() : storyManager.getDefaultCamera();

        // Check if camera is front or back then forward mForward variable
        if (defaultCamera == 0) {
            // presetCameraForward receives whether the current camera instance faces back when the
            // setting is 0; for any other setting, the else branch passes whether it faces front.
            mGlCameraRecord.presetCameraForward(mGlCameraRecord.cameraInstance().getFacing() == Camera.CameraInfo.CAMERA_FACING_BACK);
        } else {
            mGlCameraRecord.presetCameraForward(mGlCameraRecord.cameraInstance().getFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT);
        }

        int storyCaptureWidth = mPrivateStory ? privateStoryManager.getVideoCaptureWidth() : storyManager.getVideoCaptureWidth();
        int storyCaptureHeight = mPrivateStory ? privateStoryManager.getVideoCaptureHeight() : storyManager.getVideoCaptureHeight();

        // The recording resolution comes from the manager chosen by mPrivateStory.
        mGlCameraRecord.presetRecordingSize(storyCaptureWidth, storyCaptureHeight);

        // Runs once the GL view has set up; it marks the view usable and applies the saved filter
        // configuration when filter mode is on.
        mGlCameraRecord.setOnCreateCallback(new CameraGLSurfaceView.OnCreateCallback() {
            @Override
            public void createOver(boolean success) {
                mCameraRecordCreated = true;

                if (mFilterModeOn) {
                    final String filter = mPrivateStory ? privateStoryManager.getFilterConfiguration() : storyManager.getFilterConfiguration();
                    mGlCameraRecord.setFilterWithConfig(filter);
                }
            }
        });

        mDescriptionText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // The keyboard action confirms when the text has more than three characters and
                // cancels otherwise; both handlers throw unless the state is STATE_DESCRIPTION.
                if (mDescriptionText.getText().length() > 3) {
                    onDescriptionConfirmationClicked();
                } else {
                    onDescriptionCancelClicked();
                }
                return true;
            }
        });

        // The preview has no on-screen controls and a fixed width; its single player is created
        // here and reused for every preview.
        mPvPreview = (PlayerView) findViewById(R.id.pv_preview);
        mPvPreview.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
        mPvPreview.setUseController(false);

        SimpleExoPlayer player = preparePlayer();
        mPvPreview.setPlayer(player);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(STATE_PERMISSION_CHECK_REQUIRED, mPermissionCheckRequired);
        outState.putBoolean(STATE_FILTER_MODE_ON, mFilterModeOn);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The permission flow leads to onInitializationCompleted, which only acts while still in
        // STATE_INITIALIZE, so later resumes do not reset the flow.
        checkVideoPermission();

        // Call a resume for making the camera work probably
        mGlCameraRecord.onResume();
        // Restarts the playback paused in onPause while a clip is on screen.
        if (mCapturingState == STATE_EDIT || mCapturingState == STATE_PREVIEW || mCapturingState == STATE_DESCRIPTION) {
            mPvPreview.getPlayer().setPlayWhenReady(true);
        }
    }

    @Override
    protected void onPause() {
        // Pause the camera to avoid unwanted results
        mGlCameraRecord.onPause();

        // Leaving the screen ends any recording (kept or discarded by the usual length rule),
        // cancels a countdown back to ready, and pauses a playing preview.
        switch (mCapturingState) {
            case STATE_CAPTURE:
                stopCapture();
                break;
            case STATE_COUNTDOWN:
                hideCountDownLayout(STATE_READY);
                showReadyLayout(STATE_COUNTDOWN);
                break;
            case STATE_EDIT:
            case STATE_DESCRIPTION:
            case STATE_PREVIEW:
                mPvPreview.getPlayer().setPlayWhenReady(false);
                break;
        }
        // Call the superclass's onPause() method.
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The player created in onCreate is stopped and released here, so the preview must not be
        // used afterwards.
        mPvPreview.getPlayer().stop();
        mPvPreview.getPlayer().release();
        super.onDestroy();
    }

    /**
     * Sets STATE_READY and shows the capture controls. From initialize it prepares the camera;
     * from preview or edit it shows and resumes the camera preview and clears the recovered story
     * so it is not reopened. Countdown and capture need nothing more, and description or any other
     * value throws.
     */
    private void showReadyLayout(int fromState) {
        // Set the state
        mCapturingState = STATE_READY;

        // Show the story capture buttons
        mCaptureButtons.setVisibility(View.VISIBLE);

        // Check from which state was previous state
        switch (fromState) {
            case STATE_INITIALIZE:
                prepareCamera();
                break;
            case STATE_COUNTDOWN:
                break;
            case STATE_CAPTURE:
                break;
            case STATE_PREVIEW:
            case STATE_EDIT:
                mGlCameraRecord.setVisibility(View.VISIBLE);
                mGlCameraRecord.resumePreview();
                if (!mPrivateStory) {
                    StoryManager.getInstance(this).clearRecoveredStory();
                } else {
                    PrivateStoryManager.getInstance(this).clearRecoveredStory();
                }
                break;
            default:
                throw new IllegalStateException();
        }

        // Set the only available buttons to visible
        mCaptureButton.setVisibility(View.VISIBLE);
        mToggleCamera.setVisibility(View.VISIBLE);
        mToggleFilter.setVisibility(mFilterEnabled ? View.VISIBLE : View.GONE);
        mToggleFlash.setVisibility(mFlashEnabled ? View.VISIBLE : View.GONE);
        mGalleryButton.setVisibility(mGalleryButtonEnabled ? View.VISIBLE : View.GONE);
        showTipLayout();

        if (mGlCameraRecord.isCameraBackForward()) {
            displayBackCameraLayout();
        } else {
            displayFrontCameraLayout();
        }
    }

    /**
     * The tip banner appears only when enabled and only for public stories, loading its image
     * through the application's image loader.
     */
    private void showTipLayout() {
        if (mTipEnabled && !mPrivateStory) {
            mStoryTip.setVisibility(View.VISIBLE);
            mStoryTipImage.setImageUrl(mTipImageUrl, VLCoreApplication.getInstance().getImageLoader());
            mStoryTipText.setText(mTipText);
        } else {
            mStoryTip.setVisibility(View.GONE);
        }
    }

    private void hideTipLayout() {
        mStoryTip.setVisibility(View.GONE);
    }

    /**
     * Only the move to countdown is allowed. Camera, flash, filter and gallery buttons hide, while
     * the capture button stays, and a tap on it during the countdown cancels it.
     */
    private void hideReadyLayout(int toState) {
        switch (toState) {
            case STATE_COUNTDOWN:
                break;
            default:
                throw new IllegalStateException();
        }

        // Hide the camera and capture buttons
        mToggleCamera.setVisibility(View.GONE);
        mToggleFlash.setVisibility(View.GONE);
        mToggleFilter.setVisibility(View.GONE);
        mGalleryButton.setVisibility(View.GONE);
    }

    /**
     * Entered only from ready; onTick and onFinish throw unless the state is STATE_COUNTDOWN, so
     * the state is set along with starting the timer.
     */
    private void showCountDownLayout(int fromState) {
        switch (fromState) {
            case STATE_READY:
                break;
            default:
                throw new IllegalStateException();
        }

        // Set the state
        mCapturingState = STATE_COUNTDOWN;

        // Show the countdown
        mCountDown.setVisibility(View.VISIBLE);

        // Start the counter
        mCountDownTimer.start();
    }

    /**
     * Leaving the countdown for ready or capture cancels the timer, so no further onTick or
     * onFinish arrives in the new state.
     */
    private void hideCountDownLayout(int toState) {
        switch (toState) {
            case STATE_READY:
            case STATE_CAPTURE:
                break;
            default:
                throw new IllegalStateException();
        }

        // Cancel the counter
        mCountDownTimer.cancel();

        // Hide the countdown
        mCountDown.setVisibility(View.GONE);
    }

    /**
     * Only records the state; fromState is not checked.
     */
    private void showCaptureLayout(int fromState) {
        // Set the state
        mCapturingState = STATE_CAPTURE;
    }

    /**
     * A move to ready leaves the camera and its buttons visible for another take.
     */
    private void hideCaptureLayout(int toState) {
        // Only moving to the preview hides the camera and its buttons
        if (toState == STATE_PREVIEW) {
            mGlCameraRecord.setVisibility(View.GONE);
            mCaptureButtons.setVisibility(View.GONE);
        }
    }

    /**
     * Accepts capture (also used for gallery picks) or initialize (a recovered story). Builds a
     * media source for mStoryPath and loops it in the shared player with REPEAT_MODE_ALL.
     */
    private void showPreviewLayout(int fromState) {
        switch (fromState) {
            case STATE_CAPTURE:
                break;
            case STATE_INITIALIZE:
                break;
            default:
                throw new IllegalStateException();
        }

        // Set the state
        mCapturingState = STATE_PREVIEW;

        // Show the stuff
        mRetakeAndNext.setVisibility(View.VISIBLE);
        mPvPreview.setVisibility(View.VISIBLE);

        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(this, Util.getUserAgent(this, getApplicationInfo().name), null);

        ExtractorMediaSource videoSource = new ExtractorMediaSource.Factory(dataSourceFactory)
                .createMediaSource(mStoryPath);

        SimpleExoPlayer player = (SimpleExoPlayer) mPvPreview.getPlayer();
        player.prepare(videoSource);
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        player.setPlayWhenReady(true);
    }

    /**
     * Going to ready or capture stops playback and hides the view; going to edit keeps the video
     * looping behind the settings panel. The retake and next row hides in every allowed case.
     */
    private void hidePreviewLayout(int toState) {
        switch (toState) {
            case STATE_READY:
            case STATE_CAPTURE:
                mPvPreview.getPlayer().stop();
                mPvPreview.setVisibility(View.GONE);
                break;
            case STATE_EDIT:
                break;
            default:
                throw new IllegalStateException();
        }

        mRetakeAndNext.setVisibility(View.GONE);
    }

    /**
     * Only reachable from preview; shows the settings panel over the still-playing video.
     */
    private void showEditLayout(int fromState) {
        if (fromState != STATE_PREVIEW) {
            throw new IllegalStateException();
        }
        mCaptureSettings.setVisibility(View.VISIBLE);
    }

    /**
     * Only allows the move back to ready; hides the description and settings panels and stops the
     * preview.
     */
    private void hideEditLayout(int toState) {
        if (toState != STATE_READY) {
            throw new IllegalStateException();
        }
        mCaptureDescription.setVisibility(View.GONE);
        mCaptureSettings.setVisibility(View.GONE);
        mPvPreview.getPlayer().stop();
        mPvPreview.setVisibility(View.GONE);
    }

    private void displayFrontCameraLayout() {
        // When front camera is open, disable the view
        mToggleFlash.setVisibility(View.GONE);
    }

    /**
     * The flash button follows the flash setting on the back camera; the front camera hides it.
     */
    private void displayBackCameraLayout() {
        mToggleFlash.setVisibility(mFlashEnabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs once permissions are in place; the state guard keeps repeated calls from resetting the
     * flow. A recovered story opens straight in preview, otherwise the ready screen appears.
     */
    private void onInitializationCompleted() {
        if (mCapturingState == STATE_INITIALIZE) {
            final Uri recoveredStory = mPrivateStory ? PrivateStoryManager.getInstance(this).getRecoveredStory() : StoryManager.getInstance(this).getRecoveredStory();
            if (recoveredStory == null) {
                showReadyLayout(STATE_INITIALIZE);
            } else {
                mStoryPath = recoveredStory;
                showPreviewLayout(STATE_INITIALIZE);
            }
        }
    }

    private void openGallery() {
        Intent photoPickerIntent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        } else {
            photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }

        photoPickerIntent.setDataAndType(null, "video/*");
        startActivityForResult(photoPickerIntent, ACTIVITY_SELECT_STORY);
    }

    /**
     * Switches the camera once when its instance reports back facing, then sets the flash button
     * for the resulting direction, shows the camera view and sets STATE_READY.
     */
    private void prepareCamera() {
        // Prepare the camera
        Log.d("StoryCapture", "" + mGlCameraRecord.cameraInstance().getFacing() + " " + mGlCameraRecord.isCameraBackForward());
        if (mGlCameraRecord.cameraInstance().getFacing() == Camera.CameraInfo.CAMERA_FACING_BACK) {
            mGlCameraRecord.switchCamera();
        }
        if (mGlCameraRecord.isCameraBackForward()) {
            displayBackCameraLayout();
        } else {
            displayFrontCameraLayout();
        }
        mGlCameraRecord.setVisibility(View.VISIBLE);
        mCapturingState = STATE_READY;
    }

    /**
     * Builds the single preview player with an adaptive track selector driven by a default
     * bandwidth meter.
     */
    private SimpleExoPlayer preparePlayer() {
        // Create a default TrackSelector
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        return ExoPlayerFactory.newSimpleInstance(this,
                new DefaultTrackSelector(videoTrackSelectionFactory));
    }

    @Override
    public void onExtractExtras(Intent extras) {
        super.onExtractExtras(extras);
        mUserVerified = extras.getBooleanExtra(EXTRA_VERIFIED, false);
        mPrivateStory = extras.getBooleanExtra(EXTRA_PRIVATE_STORY, false);
        mUser2Id = extras.getStringExtra(EXTRA_PRIVATE_STORY_USER2ID);
    }

    /**
     * Handles the gallery result. A readable URI whose duration lies within the gallery limits
     * becomes the story, recorded as the uploading URI with source "gallery". A cancelled pick or
     * a null URI leaves the state unchanged, and a failed check does too but shows a toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ACTIVITY_SELECT_STORY && resultCode == RESULT_OK) {
            final Uri imageUri = data.getData();
            if (imageUri != null) {
                if (!validateVideoPath(imageUri)) {
                    videoNotFoundToast();
                } else {
                    if (!validateVideoLength(imageUri)) {
                        invalidVideoLengthToast(StoryManager.getInstance(this).getMinGalleryCaptureDurationMs(),
                                StoryManager.getInstance(this).getMaxGalleryCaptureDurationMs());
                    } else {
                        mStoryPath = imageUri;
                        StoryManager.getInstance(this).updateUploadingStoryUri(mStoryPath);
                        mStorySource = "gallery";

                        // STATE_CAPTURE is passed as the origin because showPreviewLayout accepts
                        // only capture or initialize.
                        hideCaptureLayout(STATE_PREVIEW);
                        showPreviewLayout(STATE_CAPTURE);
                    }
                }
            }
        }
    }

    private void onCloseClicked() {
        displayCloseDialog();
    }

    /**
     * Allowed only in ready; after switching, the flash button is reset for the new direction.
     */
    private void onToggleCameraClicked() {
        if (mCapturingState != STATE_READY) {
            throw new IllegalStateException();
        }

        mGlCameraRecord.switchCamera();
        if (mGlCameraRecord.isCameraBackForward()) {
            displayBackCameraLayout();
        } else {
            displayFrontCameraLayout();
        }
    }

    /**
     * Asks for storage read permission before opening the picker; denial shows a toast and a
     * blocked permission shows a dialog.
     */
    private void onGalleryButtonClicked() {
        PermissionManager.getInstance().readExternalStoragePermission(this, new PermissionManager.PermissionListener() {
            @Override
            public void onPermissionGranted() {
                openGallery();
            }

            @Override
            public void onPermissionDenied() {
                Utils.showToast(StoryCaptureActivity.this, R.string.permission_denied);
            }

            @Override
            public void onPermissionBlocked() {
                DialogUtils.showPermissionBlockedAlertDialog(StoryCaptureActivity.this, R.string.permission_blocked_message_photo);
            }
        });
    }

    /**
     * Throws unless counting down; shows the remaining seconds passed in from onTick.
     */
    private void onCountDownTimerChanged(long seconds) {
        if (mCapturingState != STATE_COUNTDOWN) {
            throw new IllegalStateException();
        }

        // Display left seconds
        mCountDown.setText(getString(R.string.format_number, seconds));
    }

    /**
     * The timer's final call shows 0, hides the countdown and starts recording, which needs the
     * state to still be STATE_COUNTDOWN.
     */
    private void onCountDownTimerCompleted() {
        if (mCapturingState != STATE_COUNTDOWN) {
            throw new IllegalStateException();
        }

        // Display zero countdown
        mCountDown.setText(getString(R.string.format_number, 0));
        // Hide the countdown layout
        mCountDown.setVisibility(View.GONE);
        // Start recording action
        startCapture();
    }

    private void onMaxStoryDurationReached() {
        stopCapture();
    }

    /**
     * Moves to STATE_CAPTURE, reserves a new file from the chosen manager, and starts the progress
     * animation and then recording. A failed start is handled on the UI thread by stopping the
     * capture and showing an error toast.
     */
    private void startCapture() {
        if (mCapturingState != STATE_COUNTDOWN) {
            throw new IllegalStateException();
        }

        // Show the animations
        showCaptureLayout(STATE_COUNTDOWN);

        // Start the progress animation
        final StoryManager storyManager = StoryManager.getInstance(this);
        final PrivateStoryManager privateStoryManager = PrivateStoryManager.getInstance(this);

        mStoryPath = mPrivateStory ? privateStoryManager.reserveStoryFile() : storyManager.reserveStoryFile();
        mStorySource = "camera";
        mCaptureProgressAnimation.start();

        // Start recording
        mGlCameraRecord.startRecording(mStoryPath.getPath(), new CameraRecordGLSurfaceView.StartRecordingCallback() {
            @Override
            public void startRecordingOver(final boolean success) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!success) {
                            stopCapture();
                            Toast.makeText(StoryCaptureActivity.this, R.string.an_error_occurred, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
        // The start time is taken after startRecording is called, so the measured length counts
        // from that call rather than from reserving the file.
        mCaptureStartTimeMs = SystemClock.elapsedRealtime();
    }

    /**
     * Callable only in STATE_CAPTURE. The flag is set before the animation is cancelled because
     * Animator.cancel also calls onAnimationEnd, which calls stopCapture again, and that second
     * call must return early.
     */
    private void stopCapture() {
        if (mCapturingState != STATE_CAPTURE) {
            throw new IllegalStateException();
        }

        if (mStoppingCaptureInProgress) {
            return;
        }
        mStoppingCaptureInProgress = true;

        // Reset progress
        mCaptureProgressAnimation.cancel();
        mCaptureProgress.setProgress(0);

        // Calculate video length
        final long videoLengthMs = SystemClock.elapsedRealtime() - mCaptureStartTimeMs;

        // Finished capturing, do whatever necessary here
        mGlCameraRecord.endRecording(new StoryCaptureEndCallback(videoLengthMs));
    }

    /**
     * Carries the length measured in stopCapture to onCaptureStopped when the recorder reports the
     * end.
     */
    private class StoryCaptureEndCallback implements CameraRecordGLSurfaceView.EndRecordingCallback {

        private long mVideoLength;

        StoryCaptureEndCallback(long videoLength) {
            mVideoLength = videoLength;
        }

        @Override
        public void endRecordingOK() {
            // Don't need to know if it's successful
            // Since if the recording length is too short, it will be removed
            onCaptureStopped(mVideoLength);
        }
    }

    /**
     * A clip shorter than the minimum (for example 2500 ms against 3000) is deleted, mStoryPath is
     * cleared, and the ready screen returns with a toast; otherwise preview starts. The state
     * stays STATE_CAPTURE until the runnable switches it, and the stopping flag clears only then.
     * UI work goes through runOnUiThread so it does not depend on the callback's thread.
     */
    private void onCaptureStopped(long captureLength) {
        if (captureLength < (mPrivateStory ? PrivateStoryManager.getInstance(this).getMinCaptureDurationMs()
                : StoryManager.getInstance(this).getMinCaptureDurationMs())) {
            if (!mPrivateStory) {
                StoryManager.getInstance(this).removeStory(mStoryPath);
            } else {
                PrivateStoryManager.getInstance(this).removeStory(mStoryPath);
            }

            mStoryPath = null;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideCaptureLayout(STATE_READY);
                    showReadyLayout(STATE_CAPTURE);
                    tooShortToast();
                    mStoppingCaptureInProgress = false;
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideCaptureLayout(STATE_PREVIEW);
                    showPreviewLayout(STATE_CAPTURE);
                    mStoppingCaptureInProgress = false;
                }

            });
        }
    }

    /**
     * Returns false only when opening the URI for reading throws FileNotFoundException; the
     * descriptor is closed at once, and any other IOException still returns true.
     */
    private boolean validateVideoPath(Uri videoPath) {
        ContentResolver cr = this.getContentResolver();
        try {
            AssetFileDescriptor afd = cr.openAssetFileDescriptor(videoPath, "r");
            if (afd != null) {
                afd.close();
            }
        } catch (FileNotFoundException e) {
            return false;
        } catch (IOException e) {
            return true;
        }

        return true;
    }

    @SneakyThrows
    private boolean validateVideoLength(final Uri videoPath) {
        final MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        final long duration;
        try {
            retriever.setDataSource(this, videoPath);
            final String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (time == null) {
                return false;
            }
            duration =  Long.parseLong(time);
        } catch (RuntimeException e) {
            return false;
        } finally {
            retriever.release();
        }

        // Both gallery limits are inclusive: with limits of 3000 and 60000 ms, 3000 and 60000 pass
        // while 2999 and 60001 fail.
        if (duration < StoryManager.getInstance(this).getMinGalleryCaptureDurationMs() || duration > StoryManager.getInstance(this).getMaxGalleryCaptureDurationMs()) {
            return false;
        } else {
            return true;
        }
    }

    private void tooShortToast() {
        Toast.makeText(this, R.string.too_short_story, Toast.LENGTH_LONG).show();
    }

    private void videoNotFoundToast() {
        Toast.makeText(this, R.string.story_upload_error, Toast.LENGTH_LONG).show();
    }

    /**
     * Converts the millisecond limits to whole seconds by truncation, so 3500 ms shows as 3.
     */
    private void invalidVideoLengthToast(int minVideoLength, int maxVideoLength) {
        Toast.makeText(this, getString(R.string.invalid_video_length, TimeUnit.MILLISECONDS.toSeconds(minVideoLength), TimeUnit.MILLISECONDS.toSeconds(maxVideoLength)), Toast.LENGTH_LONG).show();
    }

    /**
     * Allowed only in ready. Torch goes to off by way of auto; any other mode, including none
     * reported, turns the torch on.
     */
    private void onToggleFlashClicked() {
        if (mCapturingState != STATE_READY) {
            throw new IllegalStateException();
        }

        // Toggle between torch state
        String currentMode = mGlCameraRecord.cameraInstance().getParams().getFlashMode();
        if ("torch".equals(currentMode)) {
            // Reset the mode to avoid weird things
            mGlCameraRecord.setFlashLightMode("auto");

            // Turn into off mode
            mGlCameraRecord.setFlashLightMode("off");
        } else {
            mGlCameraRecord.setFlashLightMode("torch");
        }
    }

    /**
     * Allowed only in ready. Flips filter mode and, once the GL view exists, applies the manager's
     * filter configuration or an empty one, each with a toast; before that point createOver
     * applies the flipped value.
     */
    private void onToggleFilterClicked() {
        if (mCapturingState != STATE_READY) {
            throw new IllegalStateException();
        }
        final StoryManager storyManager = StoryManager.getInstance(this);
        final PrivateStoryManager privateStoryManager = PrivateStoryManager.getInstance(this);

        mFilterModeOn = !mFilterModeOn;
        if (mCameraRecordCreated) {
            if (mFilterModeOn) {
                final String filter = mPrivateStory ? privateStoryManager.getFilterConfiguration() : storyManager.getFilterConfiguration();
                mGlCameraRecord.setFilterWithConfig(filter);
                Toast.makeText(this, R.string.beauty_mode_on, Toast.LENGTH_LONG).show();
            } else {
                mGlCameraRecord.setFilterWithConfig("");
                Toast.makeText(this, R.string.beauty_mode_off, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Allowed only from preview; stops the preview and returns to the camera through the preview
     * branch of showReadyLayout.
     */
    private void onRetakeClicked() {
        if (mCapturingState != STATE_PREVIEW) {
            throw new IllegalStateException();
        }

        // Hide the stuff
        hidePreviewLayout(STATE_READY);
        showReadyLayout(STATE_PREVIEW);
    }

    /**
     * Allowed only from preview. Public stories go to the edit panel while the video keeps
     * playing. Private stories are posted at once with the current description (or null) and the
     * recipient id, then the activity returns RESULT_OK and finishes.
     */
    private void onProceedToSettingsClicked() {
        if (mCapturingState != STATE_PREVIEW) {
            throw new IllegalStateException();
        }

        if (!mPrivateStory) {
            mCapturingState = STATE_EDIT;

            hidePreviewLayout(STATE_EDIT);
            showEditLayout(STATE_PREVIEW);
        } else {
            final String description = mStoryDescription == null ? null : String.valueOf(mStoryDescription);
            PrivateStoryManager.getInstance(this).postPrivateVideo(mStoryPath, description, mUser2Id);
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Allowed only in edit; swaps the settings panel for the description panel and focuses the
     * field with an implicit keyboard request.
     */
    private void onEditDescriptionClicked() {
        if (mCapturingState != STATE_EDIT) {
            throw new IllegalStateException();
        }

        mCapturingState = STATE_DESCRIPTION;
        mCaptureSettings.setVisibility(View.GONE);
        mCaptureDescription.setVisibility(View.VISIBLE);

        mDescriptionText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mDescriptionText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Allowed only in description; returns to edit and keeps the typed text, since the text
     * watcher has already kept mStoryDescription up to date.
     */
    private void onDescriptionConfirmationClicked() {
        if (mCapturingState != STATE_DESCRIPTION) {
            throw new IllegalStateException();
        }

        mCapturingState = STATE_EDIT;
        // Show edit screen

        mCaptureDescription.setVisibility(View.GONE);
        mCaptureSettings.setVisibility(View.VISIBLE);
        hideKeyboard(this);
    }

    /**
     * Allowed only in description; text of 0, 1 or 2 characters is cleared before returning to
     * edit, and longer text is kept.
     */
    private void onDescriptionCancelClicked() {
        if (mCapturingState != STATE_DESCRIPTION) {
            throw new IllegalStateException();
        }

        mCapturingState = STATE_EDIT;
        // Show edit screen
        if (mDescriptionText.getText().length() < 3) {
            mDescriptionText.setText("");
        }
        mCaptureDescription.setVisibility(View.GONE);
        mCaptureSettings.setVisibility(View.VISIBLE);
        hideKeyboard(this);
    }

    /**
     * Called for every text change; start, before and count are unused.
     */
    private void onDescriptionTextChanged(CharSequence text, int start, int before, int count) {

        // The whole text length decides. Two or more characters show confirm. Fewer show cancel.
        if (text.length() >= 2) {
            mEditDescriptionCancel.setVisibility(View.GONE);
            mEditDescriptionConfirm.setVisibility(View.VISIBLE);
            mStoryDescription = text;
        } else {
            mEditDescriptionCancel.setVisibility(View.VISIBLE);
            mEditDescriptionConfirm.setVisibility(View.GONE);
            mStoryDescription = null;
        }

    }

    /**
     * Posts the public story with its URI, its description or null, and its source, then closes;
     * the state is not checked here.
     */
    private void onSendVideoClicked() {
        final String description = mStoryDescription == null ? null : String.valueOf(mStoryDescription);
        StoryManager.getInstance(this).postStory(mStoryPath, description, mStorySource);
        finish();
    }

    /**
     * Counts down CAPTURE_COUNTDOWN_TIMER ms in one-second ticks, feeding onCountDownTimerChanged
     * and then onCountDownTimerCompleted.
     */
    private class CaptureCountDownTimer extends CountDownTimer {

        CaptureCountDownTimer() {
            super(CAPTURE_COUNTDOWN_TIMER, CAPTURE_COUNTDOWN_TIMER_TICK);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // ms to s, slightly stretched so the first tick shows the full count
            long seconds = Math.round(millisUntilFinished / 1100d);
            if (seconds != 0) {
                onCountDownTimerChanged(seconds);
            }
        }

        @Override
        public void onFinish() {
            onCountDownTimerCompleted();
        }
    }

    /**
     * Maps each view id to its handler; most handlers throw when clicked in the wrong state.
     */
    private class CaptureOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Log.d("state", "" + mCapturingState);
            switch (view.getId()) {
                // Close
                case R.id.iv_story_cancel:
                    onCloseClicked();
                    break;
                // Toggle camera (front <-> back)
                case R.id.iv_capture_change_camera:
                    onToggleCameraClicked();
                    break;
                case R.id.iv_story_gallery:
                    onGalleryButtonClicked();
                    break;
                // Capture
                case R.id.iv_capture_take:
                    // The capture button serves three states: it starts the countdown, stops
                    // recording, or cancels the countdown. Any other state is recorded to
                    // Crashlytics instead of throwing.
                    if (mCapturingState == STATE_READY) {
                        hideReadyLayout(STATE_COUNTDOWN);
                        hideTipLayout();
                        showCountDownLayout(STATE_READY);
                    }
                    else if (mCapturingState == STATE_CAPTURE) {
                        stopCapture();
                    }
                    else if (mCapturingState == STATE_COUNTDOWN) {
                        hideCountDownLayout(STATE_READY);
                        showTipLayout();
                        showReadyLayout(STATE_COUNTDOWN);
                    } else {
                        FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("Current state is not defined"));
                    }
                    break;
                // Flash
                case R.id.iv_capture_flash:
                    onToggleFlashClicked();
                    break;
                // Filter
                case R.id.iv_capture_filter:
                    onToggleFilterClicked();
                    break;
                // Retake
                case R.id.tv_capture_retake:
                    onRetakeClicked();
                    break;
                // Continue to edit/social
                case R.id.tv_capture_next:
                    onProceedToSettingsClicked();
                    break;
                // Upload
                case R.id.iv_capture_send:
                    onSendVideoClicked();
                    break;
                case R.id.iv_capture_keyboard:
                    onEditDescriptionClicked();
                    break;
                case R.id.iv_capture_description_done:
                    onDescriptionConfirmationClicked();
                    break;
                case R.id.iv_capture_description_cancel:
                    onDescriptionCancelClicked();
                    break;
            }
        }
    }

    /**
     * Forwards each text change to onDescriptionTextChanged; the other two callbacks do nothing.
     */
    private class DescriptionTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            onDescriptionTextChanged(text, start, before, count);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * Only the end event is used. It fires when the animation completes at the maximum duration,
     * and also when stopCapture cancels it.
     */
    private class CaptureProgressAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            onMaxStoryDurationReached();
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }
    }

    /**
     * Returns early when isUnavailable() reports true; OK finishes the activity and cancel just
     * closes the dialog.
     */
    private void displayCloseDialog() {
        if (isUnavailable()) return;

        BorderlessButtonStyleDialog dialog = BorderlessButtonStyleDialog.newInstance(0,
                getString(R.string.do_you_want_to_exit),
                getString(R.string.ok),
                getString(R.string.cancel));
        dialog.setListener(new BorderlessButtonStyleDialog.DialogListener() {

            @Override
            public void onPositiveButtonClicked() {
                finish();
            }

            @Override
            public void onNegativeButtonClicked() {
            }
        });
        dialog.showDialog(StoryCaptureActivity.this);
    }

    /**
     * When the check is required and the camera or microphone permission is missing, a rationale
     * dialog appears if the system asks for one or the "storyPermission" preference is unset;
     * otherwise the request goes out directly. With both permissions granted, initialization
     * completes. When the check is not required, this resume skips it and re-arms it for the next
     * one.
     */
    private void checkVideoPermission() {
        if (mPermissionCheckRequired) {
            boolean hasPermission = PermissionManager.getInstance().hasPermission(this, Manifest.permission.CAMERA) && PermissionManager.getInstance().hasPermission(this, Manifest.permission.RECORD_AUDIO);
            if (!hasPermission) {
                boolean permissionAskedBefore = VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getBoolean("storyPermission", false);
                boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO);
                if (shouldShowRationale || !permissionAskedBefore) {
                    displayVideoDialogRationale();
                } else {
                    askVideoPermission();
                }
            } else {
                onInitializationCompleted();
            }
        } else {
            mPermissionCheckRequired = true;
        }
    }

    private void displayVideoDialogRationale() {
        if (isUnavailable()) return;

        // The positive button requests the permissions; cancelling the dialog closes the activity.
        AlertDialog dialog = new AlertDialog.Builder(this, pelmelin.core.R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setTitle(R.string.video_permission_dialog_title)
                .setMessage(R.string.video_permission_dialog_message)
                .setIcon(R.drawable.message_photo)
                .setPositiveButton(R.string.delete_profile_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        askVideoPermission();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                })
                .create();
        dialog.show();
        // The colour is set after show() because AlertDialog creates its buttons only when the
        // dialog is shown.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.dialog_primary_color));
    }

    /**
     * Passes this activity as the listener, so the result lands in onPermissionGranted,
     * onPermissionDenied or onPermissionBlocked.
     */
    private void askVideoPermission() {
        PermissionManager.getInstance().videoPermission(this, this);
    }

    @Override
    public void onBackPressed() {
        // Back steps one stage back: a close dialog from initialize or ready, countdown cancel,
        // recording stop, preview or edit back to ready, and description cancel.
        switch (mCapturingState) {
            case STATE_INITIALIZE:
            case STATE_READY:
                displayCloseDialog();
                break;
            case STATE_COUNTDOWN:
                hideCountDownLayout(STATE_READY);
                showReadyLayout(STATE_COUNTDOWN);
                break;
            case STATE_CAPTURE:
                stopCapture();
                break;
            case STATE_PREVIEW:
                hidePreviewLayout(STATE_READY);
                showReadyLayout(STATE_PREVIEW);
                break;
            case STATE_EDIT:
                hideEditLayout(STATE_READY);
                showReadyLayout(STATE_EDIT);
                break;
            case STATE_DESCRIPTION:
                onDescriptionCancelClicked();
            default:
                break;
        }
    }

    @Override
    public void onPermissionGranted() {
        // A grant completes initialization, which only acts while still in STATE_INITIALIZE.
        onInitializationCompleted();
    }

    @Override
    public void onPermissionDenied() {
        // Denying the video permission closes the screen.
        finish();
    }

    @Override
    public void onPermissionBlocked() {
        // Clearing the flag makes the next resume, such as a return from app settings, skip the
        // check once; the dialog offers app settings or closes the screen on cancel.
        mPermissionCheckRequired = false;

        new ObvaRiaDialogBuilder(this)
                .setTitle(R.string.allow_permission)
                .setMessage(R.string.permission_blocked_video)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setPositiveButton(R.string.app_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ContextUtils.openAppSettings(StoryCaptureActivity.this);
                    }
                })
                .setOnCancelListener(
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                finish();
                            }
                        })
                .show();
    }

    @Override
    public StaticAdBoardAddress getAdBoardAddress() {
        // Reports EXCLUDE as the ad board address for this screen.
        return StaticAdBoardAddress.EXCLUDE;
    }
}
