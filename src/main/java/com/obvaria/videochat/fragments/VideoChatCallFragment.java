/*
 * Runs one video-chat call screen: it creates an RTC engine, joins the call channel, renders local
 * and remote video, and exchanges chat, translation, gift and payment messages with the matched
 * peer through an RTM helper. Progress is driven by the shared VideoChatStateManager, whose state
 * the RTC callbacks and several main-thread timeout runnables check before acting. Timeouts,
 * payment failures, peer departure and RTM errors end the call through leaveChannel, which records
 * the exit type and tears down the engine, while exitSend makes the host listener hear about the
 * end at most once. The payer side charges coins on a repeating interval through the payment
 * endpoint, and the other side arms a safety timer that ends the call unless an earned_point
 * server message arrives in time. A report flow keeps recent remote frames, pauses frame capture
 * while the user reviews one, and posts scaled Base64 images with a reason, while isReporting
 * holds back call-end notifications.
 */
package com.obvaria.videochat.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.renderscript.RenderScript;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.view.CircularNetworkImageView;
import com.github.zagum.speechrecognitionview.RecognitionProgressView;
import com.google.android.material.snackbar.Snackbar;
import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.app.ObvaRiaFragment;
import com.obvaria.gift.GiftPickerDialogFragmentWrapper;
import com.obvaria.gift.GiftPickerFragment;
import com.obvaria.iab.InAppBillingManager;
import com.obvaria.model.GiftItem;
import com.obvaria.social.R;
import com.obvaria.util.FixedSizeQueue;
import com.obvaria.util.GiftSenderInterceptor;
import com.obvaria.videochat.AgoraCustomSurfaceView;
import com.obvaria.videochat.AgoraCustomTextureView;
import com.obvaria.videochat.AgoraRemoteVideoStateListener;
import com.obvaria.videochat.AgoraSurfaceBlurCapabilityListener;
import com.obvaria.videochat.AgoraVideoView;
import com.obvaria.videochat.ScreenshotReadyListener;
import com.obvaria.videochat.ScreenshotVideoFrame;
import com.obvaria.videochat.VideoCallSendGiftSuccessListener;
import com.obvaria.videochat.VideoChatCoinPurchaseInCallSuccessListener;
import com.obvaria.videochat.VideoChatConfigProvider;
import com.obvaria.videochat.VideoChatFaceDetectorWrapper;
import com.obvaria.videochat.VideoChatListener;
import com.obvaria.videochat.VideoChatMessage;
import com.obvaria.videochat.VideoChatMessageAdapter;
import com.obvaria.videochat.VideoChatPreferencesVolatile;
import com.obvaria.videochat.VideoChatStateManager;
import com.obvaria.videochat.VideoChatTranslationListener;
import com.obvaria.videochat.agora.AgoraRtmHelper;
import com.obvaria.videochat.enumerations.VideoBlurType;
import com.obvaria.videochat.enumerations.VideoChatEvent;
import com.obvaria.videochat.enumerations.VideoChatKeyboardState;
import com.obvaria.videochat.enumerations.VideoChatLeaveChannelType;
import com.obvaria.videochat.enumerations.VideoChatMessageSenderType;
import com.obvaria.videochat.enumerations.VideoChatServerEvent;
import com.obvaria.videochat.enumerations.VideoChatState;
import com.obvaria.videochat.enumerations.VideoSurfaceType;
import com.obvaria.videochat.helpers.VideoChatHelper;
import com.obvaria.videochat.helpers.VideoSurfaceDecider;
import com.obvaria.videochat.imageprocessors.AgoraFaceDetector;
import com.obvaria.videochat.imageprocessors.YuvUtils;
import com.obvaria.videochat.pojos.VideoChatCallConfiguration;
import com.obvaria.videochat.pojos.VideoChatCallInfo;
import com.obvaria.videochat.pojos.VideoChatMessageItem;
import com.obvaria.videochat.speechtotext.RecognitionListenerAdapter;
import com.obvaria.videochat.speechtotext.SpeechToTextLanguageHelper;
import com.obvaria.videochat.speechtotext.VideoChatSpeechToTextMessageItem;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.mediaio.AgoraTextureView;
import io.agora.rtc.mediaio.MediaIO;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.com.pelmelin.support.iab.IabActivityInterceptor;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.util.BitmapUtils;
import pelmelin.core.util.ContextUtils;
import pelmelin.core.util.LanguageUtils;
import pelmelin.core.view.NetworkImageView;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.volley.VolleyProxy;
import pelmelin.core.warehouse.helper.ProfileLikeHelper;

/**
 * Implements many listener interfaces so that the renderers, face detector, gift picker, billing,
 * translation and payment helpers can call straight back into this fragment. Several of these
 * callbacks switch to the main thread with runOnUiThread before they touch views.
 */
public class VideoChatCallFragment extends ObvaRiaFragment implements View.OnClickListener, ScreenshotReadyListener, VideoChatTranslationListener, GiftPickerFragment.GiftPickerListener, VideoCallSendGiftSuccessListener, VideoChatCoinPurchaseInCallSuccessListener, GiftPickerFragment.CoinButtonClickedListener, AgoraFaceDetector.FaceDetectorListener, AgoraSurfaceBlurCapabilityListener, AgoraRemoteVideoStateListener {
    private static final String TAG = "VideoChatCallFragment";
    private static final String KEY_IS_VIDEO_CHAT_VIP = "is_video_chat_vip";
    private static final String KEY_SIGNALING_TOKEN = "signaling_token";
    private static final String KEY_CALL_INFO = "call_info";
    private static final String KEY_CALL_CONFIG = "call_config";
    private static final String KEY_USER_POINTS = "user_points";
    private static final String KEY_CALL_USER_COINS = "user_coins";
    private static final String KEY_IS_DIRECT_CALL = "is_direct_call";
    private static final String KEY_SHOW_TYPE = "show_type";
    private static final String KEY_ARG_RTM_CHANNEL_CODE = "rtmChannelCode";
    private static final String KEY_ARG_SHOULD_USE_RTM_CHANNEL_CODE = "shouldUseRtmChannelCode";
    /**
     * Capacity passed to the report screenshot queue in onCreate. The capture loop asks the
     * renderer for one frame per second while remote video plays.
     */
    private static final int SCREEN_SHOT_COUNT = 5;
    /**
     * Milliseconds added to the current time to give each chat item its expiry timestamp, so a
     * message created at time T carries T + 15000.
     */
    private static final int MESSAGE_TTL = 15000;

    /**
     * Remote video state value treated as the remote stream playing. onRemoteVideoStateChanged
     * compares the raw state against this to start the call, and the raw value 3 arms the freeze
     * timer instead.
     */
    private static final int AGORA_CODE_REMOTE_VIDEO_PLAYING_NORMALLY = 1;
    private static final int AGORA_CODE_REMOTE_VIDEO_FROZEN = 2;
    /**
     * Single monitor shared by foundAFace, notFoundAFace, stopFaceDetectionAndBlur and
     * surfaceCannotHandleBlurOperations. Detector callbacks can therefore never run between the
     * moment detection is switched off and the moment the blur is removed.
     */
    private final Object faceDetectorMutex = new Object();
    private VideoChatCallInfo mCallInfo;
    /**
     * Milliseconds, computed in onCreate as blur delay plus coin dialog time plus start payment
     * delay, with the grace time added on the non-payer side.
     */
    private int mVideoCallDuration;
    private VideoChatCallConfiguration mCallConfiguration;
    private boolean mIsDirectCall = false;
    /**
     * Milliseconds, computed as the configured video start delay in seconds times 1000.
     */
    private int mBlurDuration;
    private FrameLayout mRemoteVideoContainer;
    private String signalingToken;
    private RtcEngine mRtcEngine;
    private int userCoins;
    private boolean mIsVideoChatVip = false;
    private EditText editText;
    private TextView mTvUserCoins;
    private GiftItem mSelectedGiftItem;
    private int mSelectedGiftPosition;
    private boolean isReporting;
    private String showType;
    private String userPoints;
    private Handler threeDotsHandler;
    private RelativeLayout mRlReportScreenShotHolder;
    private IabActivityInterceptor mIabInterceptor;
    private NetworkImageView mNivGift;
    private LinearLayout mLlCoinPointHolder;
    private VideoChatFaceDetectorWrapper mFaceDetectorWrapper;
    // true if payment failed while reporting another user
    private boolean isPaymentFailedDuringReporting;
    /**
     * Set when the peer goes offline while the report screen is open. Pressing the negative report
     * button afterwards then leaves the channel with SKIP instead of staying in a call whose peer
     * is gone.
     */
    private boolean isRemoteUserLeftDuringReporting;
    private GiftSenderInterceptor mGiftSenderInterceptor;
    private boolean mIsSendingGift;
    /**
     * Set only when the peer goes offline before this side has started leaving. onLeaveChannel
     * uses it to report LEFT_CHANNEL_OTHER rather than LEFT_CHANNEL_SELF.
     */
    private boolean didRemoteUserLeave;
    private CountDownTimer videoCallTimeoutCountdownTimer;
    private CountDownTimer blurTimeoutCountdownTimer;
    private RelativeLayout reportDialogHolder;
    private TextView dotsTextView;

    //handler and runnable to trigger screenshot every second
    private Handler screenShotHandler;
    private Runnable screenShotRunnable;

    private Runnable threeDotsRunnable;
    private Runnable paymentIntervalTimeoutRunnable;
    private Handler paymentIntervalTimeoutHandler;

    private Handler paymentGraceTimeoutHandler;
    private Runnable paymentGraceTimeoutRunnable;

    /**
     * Payer-side flag, set once the first payment response succeeds. It switches the interval
     * timer from the start payment delay to the repeating payment interval, and for direct calls
     * it is what lets the interval timer be armed at all.
     */
    private boolean mFirstPayment = false;
    /**
     * Safety window in seconds, chosen in setPaymentSafetyTimer and converted to milliseconds when
     * the countdown is built.
     */
    private long mPaymentSafetyTimerValue = 0;
    private CountDownTimer mPaymentSafetyTimer;
    /**
     * Cleared for good by stopFaceDetectionAndBlur. Face detector callbacks that arrive afterwards
     * return without changing the blur.
     */
    private boolean isFaceDetectionActive = true;

    //handler and runnable to leave the call if remote video does not start in time
    private Handler remoteVideoTimeoutHandler;
    private Runnable remoteVideoTimeoutRunnable;

    /**
     * Stays null until the keyboard is first shown or hidden. Only the KEYBOARD_OPEN value is ever
     * compared against, so null counts as closed.
     */
    private VideoChatKeyboardState keyboardState;
    private VideoBlurType mVideoBlurType;

    /**
     * Coin dialog timeout in milliseconds. Its only use is as one term of mVideoCallDuration.
     */
    private int mPaymentRemainingTime;

    //handler and runnable to learn if we've lost remote video
    private Handler remoteVideoFrozenTimeoutHandler;
    private Runnable remoteVideoFrozenTimeoutRunnable;
    private ImageView mIvOpenKeyboard;
    private ImageView mIvGift;
    private ImageView mIvReportUser;
    /**
     * Wall-clock milliseconds at which the remote video first reported playing. It stays 0 before
     * that, so in displayAnythingWrongDialog the elapsed time is then huge and no report dialog
     * appears.
     */
    private long callStartTime;
    /**
     * Remote frames delivered through onScreenshotReady. requestScreenshot shows the newest one,
     * and reportUser uploads them all.
     */
    private FixedSizeQueue<ScreenshotVideoFrame> reportScreenshots;
    /**
     * Armed by the first back press and cleared by any click in onClick or by the key listener. A
     * second press while it is set opens the exit dialog.
     */
    private boolean mBackPressed = false;

    //handler and runnable to learn if local video did not start in time
    private Handler localVideoTimeoutHandler;
    private Runnable localVideoTimeoutRunnable;
    private ImageView mClickableOverlay;
    private AgoraVideoView mAgoraVideoView;
    private RenderScript mRenderScript;
    /**
     * Guard that makes callClosed or onExit fire at most once. Every path that notifies the host
     * checks or sets it first.
     */
    private boolean exitSend;
    private String mRtmChannelCode;
    /**
     * When true, incoming RTM messages whose channel code differs from mRtmChannelCode are
     * reported and dropped.
     */
    private boolean mShouldUseRtmChannelCode;
    private VideoChatListener videoChatListener;
    private VideoChatConfigProvider configProvider;
    private AgoraCustomSurfaceView mRemoteSurfaceView;
    private AgoraCustomTextureView mRemoteTextureView;
    private int userId;

    private List<VideoChatMessageItem> videoChatMessageItems;
    private RecyclerView recyclerView;
    private VideoChatMessageAdapter adapter;
    /**
     * Maps a message id to the index of its row in videoChatMessageItems, so a translation that
     * later arrives by id updates the right row. Entries are added for sent messages that wait for
     * translation and for every received message.
     */
    ConcurrentHashMap<String, Integer> messagesWaitingTranslation = new ConcurrentHashMap<>();
    /**
     * Set by every leaveChannel call. onStop uses it to skip the background event, and
     * onRemoteUserLeft uses it to avoid blaming the peer for a leave this side started.
     */
    boolean isLeaveChannelCalledBefore = false;
    private LinearLayout mSpeechToTextHolder;
    private SpeechRecognizer speechRecognizer;
    private TextView mSpeechLanguageButton;
    private RecognitionProgressView mRecognitionProgressView;
    private ImageView mSpeechToTextButton;
    private String selectedSpeechLanguage;
    private SpeechToTextLanguageHelper speechToTextLanguageHelper;
    /**
     * Exit type recorded by leaveChannel. It is read after teardown to choose between callClosed
     * for SKIP and onExit for EXIT.
     */
    private VideoChatLeaveChannelType leaveChannelType;
    /**
     * Event labels that isEventDisabled suppresses. Membership is checked only when the list is
     * non-null.
     */
    private ArrayList<String> disabledEvents;
    /**
     * Last recognized speech text. It is reset each time listening starts, so a result repeated
     * within one listening session is sent only once.
     */
    private String previouslyRecognizedSpeech = "";
    public VideoChatCallFragment() {
        // Required empty public constructor
    }

    /**
     * Puts every call parameter into the argument bundle, where onCreate reads them back. It also
     * tells the state manager a call is being initiated, which happens at construction time,
     * before the fragment is attached.
     */
    public static VideoChatCallFragment newInstance(VideoChatCallInfo videoChatCallInfo,
                                                    VideoChatCallConfiguration videoChatCallConfiguration,
                                                    String signalingToken,
                                                    int userCoins,
                                                    boolean isDirectCall,
                                                    boolean isVideoChatVip,
                                                    String sType, String points,
                                                    @Nullable String rtmChannelCode,
                                                    boolean shouldUseRtmChannelCode) {
        VideoChatStateManager.getInstance().onEvent(VideoChatEvent.INITIATING_CALL);
        VideoChatCallFragment videoChatCallFragment = new VideoChatCallFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_CALL_INFO, videoChatCallInfo);
        args.putParcelable(KEY_CALL_CONFIG, videoChatCallConfiguration);
        args.putString(KEY_SIGNALING_TOKEN, signalingToken);
        args.putInt(KEY_CALL_USER_COINS, userCoins);
        args.putBoolean(KEY_IS_DIRECT_CALL, isDirectCall);
        args.putBoolean(KEY_IS_VIDEO_CHAT_VIP, isVideoChatVip);
        args.putString(KEY_SHOW_TYPE, sType);
        args.putString(KEY_USER_POINTS, points);
        args.putString(KEY_ARG_RTM_CHANNEL_CODE, rtmChannelCode);
        args.putBoolean(KEY_ARG_SHOULD_USE_RTM_CHANNEL_CODE, shouldUseRtmChannelCode);
        videoChatCallFragment.setArguments(args);
        return videoChatCallFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reportScreenshots = new FixedSizeQueue<>(SCREEN_SHOT_COUNT);
        try {
            // The session user id is stored as a string, and a missing or non-numeric value falls
            // back to 0. The result decides payer status by comparison with getPayerUserId, and it
            // is also the RTC uid.
            userId = Integer.parseInt(VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getString("userID", "0"));
        } catch (Exception e) {
            userId = 0;
        }

        Bundle bundle = getArguments();
        // Without arguments mCallConfiguration stays null and the lines below dereference it. The
        // fragment therefore has to be created through newInstance.
        if (bundle != null) {
            mCallConfiguration = bundle.getParcelable(KEY_CALL_CONFIG);
            mCallInfo = bundle.getParcelable(KEY_CALL_INFO);
            signalingToken = bundle.getString(KEY_SIGNALING_TOKEN, "");
            userCoins = bundle.getInt(KEY_CALL_USER_COINS, 0);
            mIsDirectCall = bundle.getBoolean(KEY_IS_DIRECT_CALL, false);
            mIsVideoChatVip = bundle.getBoolean(KEY_IS_VIDEO_CHAT_VIP, false);
            showType = bundle.getString(KEY_SHOW_TYPE, "coins");
            userPoints = bundle.getString(KEY_USER_POINTS, "0");
            mRtmChannelCode = bundle.getString(KEY_ARG_RTM_CHANNEL_CODE, "");
            mShouldUseRtmChannelCode = bundle.getBoolean(KEY_ARG_SHOULD_USE_RTM_CHANNEL_CODE, false);
        }
        // Worked example: start delay 5 s, coin dialog 10 s and start payment delay 30 s give 5000
        // + 10000 + 30000 = 45000 ms on the payer side.
        mBlurDuration = mCallConfiguration.getVideoStartDelay() * 1000;
        mPaymentRemainingTime = mCallConfiguration.getVideoCoinDialogTimeout() * 1000;
        mVideoCallDuration = mBlurDuration + mPaymentRemainingTime + mCallConfiguration.getVideoStartPaymentDelay() * 1000;
        // The non-payer side also waits out the grace period, so with a grace of 5 s the example
        // becomes 50000 ms.
        if (mCallConfiguration.getPayerUserId() != userId) {
            mVideoCallDuration = mVideoCallDuration + mCallConfiguration.getVideoPaymentGraceTimeout() * 1000;
        }
        // Armed before any view exists. It does anything only when this user is not the payer.
        setPaymentSafetyTimer();
        mGiftSenderInterceptor = new GiftSenderInterceptor(this, getVolleyProxy());
        if (getActivity() != null) {
            mIabInterceptor = new IabActivityInterceptor(getActivity());
        }

        // One RenderScript context is shared by the custom remote renderers for blur and by
        // requestScreenshot for YUV-to-RGB conversion. onDetach destroys it.
        mRenderScript = RenderScript.create(getActivity());
        ObvaRiaApplication.getInstance().setUserInVideoChat(true);
        // A non-empty info text for the other side's screen capture also switches on secure-window
        // mode. onDetach clears the flag under the same test.
        if (!mCallConfiguration.getScreenCaptureOtherSideInfoText().isEmpty()) {
            // prevent screen capturing during the call
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Non-payer watchdog. It counts down a window within which the payer's payment must be
     * confirmed by an earned_point server message, and each such message calls this again, which
     * cancels the running timer and starts a fresh window.
     */
    private void setPaymentSafetyTimer() {
        if (mPaymentSafetyTimer != null) {
            mPaymentSafetyTimer.cancel();
            mPaymentSafetyTimer = null;
        }
        if (mCallConfiguration.getPayerUserId() != userId) {
            // Example with coin dialog 10, grace 5, start payment delay 30, start delay 5 and
            // interval 60. A direct call before the first payment gets 10 + 5 = 15 s, a random
            // call gets 30 + 5 + 10 + 5 = 50 s, and after the first payment the window is 60 + 10
            // + 5 = 75 s.
            if (mIsDirectCall && !mFirstPaymentReceived) {
                mPaymentSafetyTimerValue = mCallConfiguration.getVideoCoinDialogTimeout() + mCallConfiguration.getVideoPaymentGraceTimeout();
            } else if (!mIsDirectCall && !mFirstPaymentReceived) {
                mPaymentSafetyTimerValue = mCallConfiguration.getVideoStartPaymentDelay() + mCallConfiguration.getVideoStartDelay() + mCallConfiguration.getVideoCoinDialogTimeout() + mCallConfiguration.getVideoPaymentGraceTimeout();
            } else {
                mPaymentSafetyTimerValue = mCallConfiguration.getVideoPaymentInterval() + mCallConfiguration.getVideoCoinDialogTimeout() + mCallConfiguration.getVideoPaymentGraceTimeout();
            }
            // Seconds are converted to milliseconds, and the one-second ticks do nothing. Only
            // onFinish, which reports the missed payment and leaves with SKIP, has an effect.
            mPaymentSafetyTimer = new CountDownTimer(mPaymentSafetyTimerValue * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    Log.d(TAG, "Payment failed, finishing the call...");
                    sendEventToServer(VideoChatServerEvent.CALL_REMOTE_USER_DID_NOT_PAY_IN_TIME, null);
                    leaveChannel(VideoChatLeaveChannelType.SKIP);
                }
            }.start();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the state manager is already back in READY when the fragment resumes, the host's
        // onExit is invoked.
        if (VideoChatStateManager.getInstance().getmCurrentState() == VideoChatState.READY) {
            videoChatListener.onExit();
        }
        // The coin container is made unclickable when tapped and re-enabled here, so it accepts
        // one tap per resume.
        if (!mLlCoinPointHolder.isClickable()) {
            mLlCoinPointHolder.setClickable(true);
        }
        if (getActivity() != null) {
            ActionBar toolbar = ((ObvaRiaActivity) getActivity()).getSupportActionBar();
            if (toolbar != null) {
                toolbar.hide();
            }
        }
    }

    @Override
    public void onStop() {
        // The background event is sent only when no leave is already under way. Otherwise a stop
        // that follows a normal exit would be reported as going to the background.
        if (!isLeaveChannelCalledBefore) {
            sendEventToServer(VideoChatServerEvent.CALL_APP_ON_BACKGROUND, null);
        }
        super.onStop();
        // Every stop leaves the channel with EXIT, so a call does not survive the fragment being
        // stopped.
        leaveChannel(VideoChatLeaveChannelType.EXIT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment


        View view = inflater.inflate(R.layout.fragment_video_in_call, container, false);
        // initializeView creates the RTC engine. It has to run before joinChannel, which silently
        // returns when the engine is null.
        initializeView(view);
        joinChannel(mCallInfo.getVideoToken(), mCallInfo.getVideoChannel());
        ActionBar toolbar = ((ObvaRiaActivity) getActivity()).getSupportActionBar();
        if (toolbar != null) {
            toolbar.hide();
        }
        return view;
    }

    /**
     * Showing the tap overlay is refused while the report screenshot screen is visible, so the
     * overlay cannot cover it. Hiding always goes through.
     */
    private void setClickableOverlayVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            if (mRlReportScreenShotHolder.getVisibility() != View.VISIBLE) {
                mClickableOverlay.setVisibility(visibility);
            }
        } else {
            mClickableOverlay.setVisibility(visibility);
        }
    }

    private void showBlurView(View rootView) {
        if (rootView == null) {
            return;
        }
        // With REAL_BLUR the renderer blurs the frames itself, so the overlay background is made
        // transparent. Any other blur type covers the video with the overlay color instead.
        if (mVideoBlurType == VideoBlurType.REAL_BLUR) {
            rootView.findViewById(R.id.iv_video_overlay).setBackgroundColor(Color.TRANSPARENT);
        }else {
            rootView.findViewById(R.id.iv_video_overlay).setBackgroundColor(getResources().getColor(R.color.bg_video_chat_overlay));
        }

        // Taps on the message list and the tap overlay are disabled while blurred. removeBlurView
        // restores both.
        recyclerView.setOnClickListener(null);
        setClickableOverlayVisibility(View.GONE);
        rootView.findViewById(R.id.rl_blur_info).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.rl_video_overlay).setVisibility(View.VISIBLE);

    }

    private void removeBlurView(View rootView) {
        if (rootView == null) {
            return;
        }
        recyclerView.setOnClickListener(this);
        rootView.findViewById(R.id.rl_blur_info).setVisibility(View.GONE);
        rootView.findViewById(R.id.rl_video_overlay).setVisibility(View.GONE);
        setClickableOverlayVisibility(View.VISIBLE);

    }

    /**
     * Dereferences mIvOpenKeyboard, mIvGift, mClickableOverlay and mLlCoinPointHolder, so it must
     * run after initializeView has assigned them. That is why it is called near the end of that
     * method.
     */
    private void setClickListeners(View rootView) {
        rootView.findViewById(R.id.rl_send_message_button).setOnClickListener(this);
        rootView.findViewById(R.id.btn_report_positive).setOnClickListener(this);
        rootView.findViewById(R.id.btn_report_negative).setOnClickListener(this);
        mIvOpenKeyboard.setOnClickListener(this);
        mIvGift.setOnClickListener(this);
        rootView.findViewById(R.id.tv_remove_blur_btn).setOnClickListener(this);
        rootView.findViewById(R.id.cv_next_call).setOnClickListener(this);
        rootView.findViewById(R.id.iv_exit).setOnClickListener(this);
        rootView.findViewById(R.id.iv_like).setOnClickListener(this);
        mClickableOverlay.setOnClickListener(this);
        mLlCoinPointHolder.setOnClickListener(this);
        rootView.findViewById(R.id.rl_blur_info).setOnClickListener(this);
        rootView.findViewById(R.id.tv_blur_timer).setOnClickListener(this);
    }

    private void setBackButtonClickListener(View rootView) {
        // The root view needs focus to receive key events. showKeyboard later moves focus and the
        // key listener to the edit text.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up half of back is handled. When the view and activity exist, the
                // press either closes the report screen or closes an open keyboard, and true is
                // returned in both branches so the event counts as handled.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    View view = getView();
                    FragmentActivity activity = getActivity();
                    if (view != null && activity != null) {
                        if (mRlReportScreenShotHolder.getVisibility() == View.VISIBLE) {
                            mBackPressed = false;
                            closeReportView();
                            return true;
                        } else {
                            if (keyboardState == VideoChatKeyboardState.KEYBOARD_OPEN) {
                                mBackPressed = false;
                                hideKeyboard(getActivity(), view);
                            }
                            return true;
                        }
                    }

                }
                return false;
            }
        });

    }

    /**
     * Called by the host on back. The first press shows a toast and arms mBackPressed, and the
     * second opens the exit dialog for SKIP. If the user is reporting and a press is already
     * armed, the host is told the call closed.
     */
    public void onBackPressed() {
        if (mBackPressed && isReporting) {
            isReporting = false;
            exitSend = true;
            videoChatListener.callClosed();
        } else {
            if (mBackPressed) {
                displayAnythingWrongDialog(getView(), VideoChatLeaveChannelType.SKIP);
            } else {
                mBackPressed = true;
                Toast.makeText(getContext(), R.string.press_back_to_quit, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Installed on the edit text while it has focus. It hides the keyboard on back key-up but
     * returns false, so the event still continues to other handlers.
     */
    private void setEditTextBackButtonClickListener(View rootView) {
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        hideKeyboard(activity, getView());
                    }
                }
                return false;
            }
        });

    }

    /**
     * Shows the message buttons, hides the action buttons and, on random calls, hides the
     * next-call button. Margins are given in dp and scaled by density, so on a density of 2.0 the
     * 24 dp and 52 dp margins become 48 px and 104 px.
     */
    private void rearrangeViewsOnKeyboardOpened(View view) {
        if (getContext() != null) {
            float density = getContext().getResources().getDisplayMetrics().density;
            RelativeLayout localVideoContainer = view.findViewById(R.id.rl_local_video_container);
            RecyclerView recyclerView = view.findViewById(R.id.rv_message_list);
            view.findViewById(R.id.rl_message_buttons_holder).setVisibility(View.VISIBLE);
            view.findViewById(R.id.ll_action_buttons_holder).setVisibility(View.GONE);
            if (!mIsDirectCall) {
                view.findViewById(R.id.cv_next_call).setVisibility(View.GONE);
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) localVideoContainer.getLayoutParams();
            layoutParams.bottomMargin = (int) (24 * density);
            localVideoContainer.setLayoutParams(layoutParams);

            layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            layoutParams.bottomMargin = (int) (52 * density);
            recyclerView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Reverses rearrangeViewsOnKeyboardOpened: the local video margin goes back to 0 and the
     * message list margin to 24 dp.
     */
    private void rearrangeViewsOnKeyboardClosed(View view) {
        if (getContext() != null) {
            float density = getContext().getResources().getDisplayMetrics().density;
            RelativeLayout localVideoContainer = view.findViewById(R.id.rl_local_video_container);
            RecyclerView recyclerView = view.findViewById(R.id.rv_message_list);
            view.findViewById(R.id.rl_message_buttons_holder).setVisibility(View.GONE);
            view.findViewById(R.id.ll_action_buttons_holder).setVisibility(View.VISIBLE);
            if (!mIsDirectCall) {
                view.findViewById(R.id.cv_next_call).setVisibility(View.VISIBLE);
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) localVideoContainer.getLayoutParams();
            layoutParams.bottomMargin = 0;
            localVideoContainer.setLayoutParams(layoutParams);
            layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            layoutParams.bottomMargin = (int) (24 * density);
            recyclerView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Loops every 500 ms while the connecting screen is shown. The text cycles "" to "." to ".."
     * to "..." and back to "", and it stops when remote video starts or the fragment is destroyed.
     */
    private void startThreeDotsAnim() {
        threeDotsHandler = new Handler(Looper.getMainLooper());
        threeDotsRunnable = new Runnable() {
            @Override
            public void run() {
                if (dotsTextView != null) {
                    String dots = dotsTextView.getText().toString();

                    switch (dots) {
                        case "...":
                            dots = "";
                            break;
                        case "..":
                            dots = "...";
                            break;
                        case ".":
                            dots = "..";
                            break;
                        case "":
                            dots = ".";
                            break;
                        // Any other text, such as layout placeholder text, is reset to three dots
                        // so the cycle can start.
                        default:
                            dots = "...";
                    }
                    dotsTextView.setText(dots);
                }


                // Reposts itself, so the loop continues until stopThreeDotsAnim removes the
                // callback.
                threeDotsHandler.postDelayed(threeDotsRunnable, 500);
            }
        };

        threeDotsHandler.postDelayed(threeDotsRunnable, 500);
    }

    private void stopThreeDotsAnim() {
        if (threeDotsHandler != null) {
            threeDotsHandler.removeCallbacks(threeDotsRunnable);
        }

    }

    /**
     * Order matters here. The engine must exist before the video profile and local renderer are
     * set, and the payment interval is armed with the blur delay before any view fields are bound.
     */
    private void initializeView(View view) {
        dotsTextView = view.findViewById(R.id.tv_animated_dots);
        startThreeDotsAnim();
        initializeAgoraEngine(view);
        setupVideoProfile();
        setupLocalVideo(view);
        setBackButtonClickListener(view);
        // For a random call with start delay 5 and start payment delay 30, the first payment tick
        // comes after (5 + 30) * 1000 = 35000 ms. For a direct call this returns without arming,
        // and initCall pays immediately instead.
        setPaymentIntervalTimeout(mCallConfiguration.getVideoStartDelay());

        NetworkImageView bottomBlurImage =  view.findViewById(R.id.niv_background_image);
        CircularNetworkImageView remoteVideoTopImage =  view.findViewById(R.id.cniv_profile_photo);

        remoteVideoTopImage.setImageUrl(mCallInfo.getPhoto(), VLCoreApplication.getInstance().getImageLoader());
        mRemoteVideoContainer = view.findViewById(R.id.ff_remote_video_view_container);
        view.findViewById(R.id.ll_message_list_container).setOnClickListener(this);
        mTvUserCoins = view.findViewById(R.id.tv_user_coins);
        mNivGift = view.findViewById(R.id.niv_gift);
        mRlReportScreenShotHolder = view.findViewById(R.id.rl_report_screen_holder);
        mClickableOverlay = view.findViewById(R.id.iv_clickable_overlay);
        mIvOpenKeyboard = view.findViewById(R.id.iv_open_keyboard);
        mIvGift = view.findViewById(R.id.iv_gift);
        mIvGift.setVisibility(mCallConfiguration.isSendGiftButtonEnabled() ? View.VISIBLE : View.GONE);
        mSpeechToTextButton = view.findViewById(R.id.iv_speech_to_text);
        mSpeechLanguageButton = view.findViewById(R.id.tv_pick_language);
        mSpeechToTextHolder = view.findViewById(R.id.ll_speech_to_text_holder);
        mRecognitionProgressView = view.findViewById(R.id.rpv_listening);
        // The speech-to-text controls appear only when both the configuration and the device
        // support recognition. updateSelectedSpeechLanguage and the listeners below need the
        // helper created here.
        if (mCallConfiguration.isSpeechToTextEnabled() && SpeechRecognizer.isRecognitionAvailable(getContext())) {
            mSpeechToTextHolder.setVisibility(View.VISIBLE);
            speechToTextLanguageHelper = new SpeechToTextLanguageHelper(getContext());
            // The language saved from the picker dialog is used, falling back to the device
            // language.
            updateSelectedSpeechLanguage(VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getString("speech_language", LanguageUtils.getDeviceLanguage()));
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(getActivity());
            int textColor = ContextCompat.getColor(getContext(), R.color.video_chat_system_text_message_color);
            mRecognitionProgressView.setSpeechRecognizer(speechRecognizer);
            mRecognitionProgressView.setSpacingInDp(1);
            mRecognitionProgressView.setCircleRadiusInDp(3);
            mRecognitionProgressView.setRotationRadiusInDp(12);
            mRecognitionProgressView.setColors(new int[]{
                    textColor,
                    textColor,
                    textColor,
                    textColor,
                    textColor
            });
            mRecognitionProgressView.setBarMaxHeightsInDp(new int[]{
                    20,
                    22,
                    24,
                    22,
                    20
            });
            // Results and errors both restore the microphone button, hide the progress view and
            // re-enable local audio. The mRtcEngine null check stops them from acting after the
            // call has been torn down.
            mRecognitionProgressView.setRecognitionListener(new RecognitionListenerAdapter() {
                @Override
                public void onResults(Bundle results) {
                    Log.d(TAG, "onResults: ");
                    if (mRtcEngine == null) {
                        return;
                    }
                    ArrayList<String> result = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                    mSpeechToTextButton.setVisibility(View.VISIBLE);
                    sendEventToServer(VideoChatServerEvent.CALL_SPEECH_TO_TEXT_BUTTON_SEEN, null);

                    mRecognitionProgressView.setVisibility(View.GONE);
                    // Local RTC audio was switched off when listening started, and it is switched
                    // back on here, before the result is used.
                    mRtcEngine.enableLocalAudio(true);
                    if (result != null && !result.isEmpty()) {
                        String recognizedText = result.get(0);
                        // A result equal to the last one recognized in this session is ignored, so
                        // the same phrase, for example "hello", is not sent twice.
                        if (recognizedText.equals(previouslyRecognizedSpeech)) {
                            return;
                        }
                        previouslyRecognizedSpeech = recognizedText;
                        HashMap<String, String> details = new HashMap<>();
                        details.put("language", selectedSpeechLanguage);
                        sendEventToServer(VideoChatServerEvent.CALL_SPEECH_TO_TEXT_MESSAGE_SENT, details);
                        // Speech messages always ask for translation, unlike typed ones, which ask
                        // only when a matched language exists.
                        sendMessage(recognizedText, true, "speech");
                    }
                }

                @Override
                public void onError(int error) {
                    Log.d(TAG, "onError: " + error);
                    if (mRtcEngine == null) {
                        return;
                    }
                    sendEventToServer(VideoChatServerEvent.CALL_SPEECH_TO_TEXT_BUTTON_SEEN, null);
                    mSpeechToTextButton.setVisibility(View.VISIBLE);
                    mRecognitionProgressView.setVisibility(View.GONE);
                    mRtcEngine.enableLocalAudio(true);
                }
            });
            mSpeechToTextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "onClick: start listening");
                    if (mRtcEngine == null) {
                        return;
                    }
                    sendEventToServer(VideoChatServerEvent.CALL_SPEECH_TO_TEXT_BUTTON_CLICKED, null);
                    mSpeechToTextButton.setVisibility(View.GONE);
                    mRecognitionProgressView.setVisibility(View.VISIBLE);
                    // Local audio capture is off while the recognizer listens, until onResults or
                    // onError turns it back on.
                    mRtcEngine.enableLocalAudio(false);
                    previouslyRecognizedSpeech = "";
                    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, selectedSpeechLanguage);
                    speechRecognizer.startListening(intent);
                }
            });
            mSpeechLanguageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dialog items come from getSupportedLanguageStrings, and the chosen index
                    // picks the code at the same position in getSupportedLanguageCodes. The two
                    // arrays must stay in step.
                    new AlertDialog.Builder(getContext())
                            .setTitle("Pick the language you speak")
                            .setItems(speechToTextLanguageHelper.getSupportedLanguageStrings(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    updateSelectedSpeechLanguage(speechToTextLanguageHelper.getSupportedLanguageCodes()[which]);
                                    VLCoreApplication.getInstance().getSessionSharedPreferencesManager().putString("speech_language", selectedSpeechLanguage);
                                    Log.d(TAG, "onClick: " + selectedSpeechLanguage);
                                }
                            }).create().show();
                }
            });
            mRecognitionProgressView.play();
        }
        // In points mode the counter shows the points string and a point icon; otherwise it shows
        // the coin count.
        if (!showType.equals("points")) {
            mTvUserCoins.setText(String.valueOf(userCoins));
        } else {
            mTvUserCoins.setText(userPoints);
            ImageView imageView = view.findViewById(R.id.iv_user_coins);
            imageView.setImageResource(R.drawable.point_icon_18);
        }

        TextView userNameTextView = (TextView) view.findViewById(R.id.tv_user_name);

        final String userNameText = mCallInfo.getDisplayName();
        userNameTextView.setText(userNameText);
        recyclerView = view.findViewById(R.id.rv_message_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // Stacking from the end keeps the newest messages at the bottom, next to the input.
        layoutManager.setStackFromEnd(true);
        editText = view.findViewById(R.id.et_message_edittext);
        ImageView likeButton = view.findViewById(R.id.iv_like);
        likeButton.setImageResource(mCallInfo.isLiked() ? R.drawable.ic_videocall_liked_42_46_dp : R.drawable.ic_videocall_like_42_46_dp);
        ImageView translationHook = view.findViewById(R.id.iv_translation_hook);
        translationHook.setImageResource(mIsVideoChatVip ? R.drawable.ic_message_translate_active_24_dp : R.drawable.ic_message_translate_deactive_24_dp);
        translationHook.setOnClickListener(this);
        // The translation toggle is hidden when the peer has no matched language. In that case
        // typed messages are not sent for translation either.
        if (TextUtils.isEmpty(mCallInfo.getMatchedLang())) {
            translationHook.setVisibility(View.GONE);
        }
        // Direct calls have no next-call button.
        view.findViewById(R.id.cv_next_call).setVisibility(mIsDirectCall ? View.GONE : View.VISIBLE);
        mLlCoinPointHolder = view.findViewById(R.id.ll_coin_point_container);
        mIvReportUser = view.findViewById(R.id.iv_report_user);
        mIvReportUser.setVisibility(View.VISIBLE);
        mIvReportUser.setOnClickListener(this);
        String blurImageUrl = mCallInfo.getPhoto720Blurred();
        bottomBlurImage.setImageUrl(blurImageUrl, VLCoreApplication.getInstance().getImageLoader());

        String blurInfoText = getResources().getString(R.string.video_chat_start_blur_info, String.valueOf(mCallInfo.getRealDisplayName()));
        TextView blurInfoTextView = view.findViewById(R.id.tv_blur_timer);
        blurInfoTextView.setText(blurInfoText);

        // Listeners are attached only after every field they use is bound, and messaging is set up
        // last because it needs recyclerView.
        setClickListeners(view);
        initializeAgoraMessaging();

    }

    /**
     * Stores the code and shows its display name. This relies on speechToTextLanguageHelper, which
     * exists only when speech to text is enabled.
     */
    private void updateSelectedSpeechLanguage(String languageCode) {
        selectedSpeechLanguage = languageCode;
        mSpeechLanguageButton.setText(speechToTextLanguageHelper.toLanguageString(languageCode));
    }

    /**
     * The recognizer is released and the dots loop stopped before the fragment goes away.
     */
    @Override
    public void onDestroy() {
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
        stopThreeDotsAnim();
        super.onDestroy();
    }

    /**
     * Creates the message list and adapter and then registers the RTM callbacks, so incoming
     * messages always find an adapter to add to.
     */
    private void initializeAgoraMessaging() {
        videoChatMessageItems = new ArrayList<>();
        adapter = new VideoChatMessageAdapter(getContext(), videoChatMessageItems);
        recyclerView.setAdapter(adapter);
        setAgoraCallbacks();
    }


    /**
     * The row index equals the list size minus one after the add. The translation map stores this
     * index, so rows must only ever be appended.
     */
    private void addMessageToList(VideoChatMessageItem item) {
        videoChatMessageItems.add(item);
        adapter.notifyItemInserted(videoChatMessageItems.size() - 1);
        recyclerView.scrollToPosition(videoChatMessageItems.size() - 1);
    }

    /**
     * System messages carry an empty sender id and never ask for translation.
     */
    private void sendSystemMessage(String message) {
        Log.d(TAG, "sendSystemMessage: " + message);
        String uid = generateMessageId();
        addMessageToList(new VideoChatMessageItem(uid, "", message, VideoChatMessageSenderType.SYSTEM,
                false, System.currentTimeMillis() + MESSAGE_TTL));
    }

    /**
     * Runs once the state manager reports IN_CALL. Only the payer acts: a direct call pays at
     * once, while a random call only shows the startup system message, because its first payment
     * comes from the interval timer armed in initializeView.
     */
    private void initCall() {
        if (!isEventDisabled(VideoChatServerEvent.VIDEO_CALL_START_SUCCESS.getLabel())) {
            sendEventToServer(VideoChatServerEvent.VIDEO_CALL_START_SUCCESS, null);
        }
        final Activity activity = getActivity();
        if (mCallConfiguration.getPayerUserId() == userId) {
            if (mIsDirectCall) {
                makePayment();
            } else {
                // Posted to the UI thread because this is reached from RTC engine callbacks.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendSystemMessage(mCallConfiguration.getStartupSystemMessage());
                    }
                });
            }
        }
    }

    /**
     * The app id is read from manifest metadata. The handler below drives the call: local capture
     * and remote playback advance the state machine, and leave, error and offline callbacks end
     * the call.
     */
    private void initializeAgoraEngine(final View view) {
        try {
            mRtcEngine = RtcEngine.create(getActivity(), ContextUtils.getStringFromMetadata("agora.io.app.id"), new IRtcEngineEventHandler() {
                @Override
                public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                    super.onJoinChannelSuccess(channel, uid, elapsed);
                    // Plugged wired headphones keep audio off the speakerphone; otherwise the
                    // speaker is used.
                    if (isHeadphonesPlugged()) {
                        mRtcEngine.setEnableSpeakerphone(false);
                    } else {
                        mRtcEngine.setEnableSpeakerphone(true);
                    }
                }

                @Override
                public void onLocalVideoStateChanged(int localVideoState, int error) {
                    // Both this callback and the remote-playing callback check for IN_CALL after
                    // sending their event, so initCall runs from whichever one finds the manager
                    // in that state.
                    if (localVideoState == Constants.LOCAL_VIDEO_STREAM_STATE_CAPTURING) {
                        VideoChatStateManager.getInstance().onEvent(VideoChatEvent.SELF_STARTED_CALL);
                        if (VideoChatStateManager.getInstance().getmCurrentState() == VideoChatState.IN_CALL) {
                            initCall();
                        }
                    } else if (localVideoState == Constants.LOCAL_VIDEO_STREAM_STATE_FAILED) {
                        // Failed local capture ends a direct call with EXIT and a random call with
                        // SKIP.
                        if (mIsDirectCall) {
                            leaveChannel(VideoChatLeaveChannelType.EXIT);
                        } else {
                            leaveChannel(VideoChatLeaveChannelType.SKIP);
                        }
                    }
                }

                @Override
                public void onFirstRemoteAudioDecoded(int uid, int elapsed) {
                    super.onFirstRemoteAudioDecoded(uid, elapsed);
                    Log.d("FirstRemoteAudio", String.valueOf(mRtcEngine.isSpeakerphoneEnabled()));
                }

                // Reports the last-mile delay and total duration, labelled as a leave by this side
                // or by the peer according to didRemoteUserLeave.
                @Override
                public void onLeaveChannel(RtcStats stats) {
                    super.onLeaveChannel(stats);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("lastmileDelay", String.valueOf(stats.lastmileDelay));
                    params.put("duration", String.valueOf(stats.totalDuration));
                    if (!didRemoteUserLeave) {
                        if (!isEventDisabled(VideoChatServerEvent.LEFT_CHANNEL_SELF.getLabel())) {
                            sendEventToServer(VideoChatServerEvent.LEFT_CHANNEL_SELF, params);
                        }
                    } else {
                        if (!isEventDisabled(VideoChatServerEvent.LEFT_CHANNEL_OTHER.getLabel())) {
                            sendEventToServer(VideoChatServerEvent.LEFT_CHANNEL_OTHER, params);
                        }
                    }
                    // This is where the host hears about a leave when an engine existed. While
                    // reporting, nothing is sent, because the report dialog notifies the host
                    // itself.
                    if (leaveChannelType == VideoChatLeaveChannelType.SKIP && !isReporting && !exitSend) {
                        exitSend = true;
                        videoChatListener.callClosed();
                    } else if (leaveChannelType == VideoChatLeaveChannelType.EXIT && !isReporting && !exitSend) {
                        exitSend = true;
                        videoChatListener.onExit();
                    }
                }

                // The RTC callback is not on the UI thread, so the hop is needed before any
                // Snackbar or view work.
                @Override
                public void onUserOffline(final int uid, int reason) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onRemoteUserLeft();
                            }
                        });
                    }
                }

                @Override
                public void onUserMuteVideo(final int uid, final boolean muted) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onRemoteUserVideoMuted(view, uid, muted);

                            }
                        });
                    }

                }

                // Any RTC error is reported and the whole call is cleared. It calls clearVideoCall
                // directly, so it uses whatever exit type was recorded earlier.
                @Override
                public void onError(int err) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("err", String.valueOf(err));
                    params.put("type", "rtc");
                    if (!isEventDisabled(VideoChatServerEvent.AGORA_ERROR.getLabel())) {
                        sendEventToServer(VideoChatServerEvent.AGORA_ERROR, params);
                    }
                    clearVideoCall();
                }

                @Override
                public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
                    super.onRemoteVideoStateChanged(uid, state, reason, elapsed);
                    // The raw remote-video state value 3 arms the freeze timer, and any other
                    // value cancels it. The timer only ends the call if the state persists for the
                    // configured freeze timeout.
                    if (state == 3) {
                        setRemoteVideoFrozenTimeout();
                    } else {
                        stopRemoteVideoFrozenTimeout();
                    }
                    // Each report of normal playback sends OTHER_STARTED_CALL and resets
                    // callStartTime. initializeRenderSurface ignores repeats once a renderer
                    // exists.
                    if (state == AGORA_CODE_REMOTE_VIDEO_PLAYING_NORMALLY) {
                        VideoChatStateManager.getInstance().onEvent(VideoChatEvent.OTHER_STARTED_CALL);
                        callStartTime = System.currentTimeMillis();
                        if (VideoChatStateManager.getInstance().getmCurrentState() == VideoChatState.IN_CALL) {
                            initCall();
                        }
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setupRemoteVideo(view, uid);
                                    if (view != null) {
                                        view.findViewById(R.id.rl_video_chat_connecting_holder).setVisibility(View.GONE);
                                        stopThreeDotsAnim();
                                    }
                                }
                            });

                        }
                        // The screenshot loop starts only once remote video plays, so report
                        // screenshots always come from a live stream.
                        setReportScreenshotsHandler();
                    }
                }

                @Override
                public void onUserJoined(int i, int i1) {
                    super.onUserJoined(i, i1);
                }
            });
            // Both start timeouts are armed right after the engine is created, and clearVideoCall
            // cancels both.
            setRemoteVideoCallTimeout();
            setLocalVideoCallTimeout();
        } catch (Exception e) {
            if (getView() != null) {
                Snackbar.make(getView(), getResources().getString(R.string.connection_failed), Snackbar.LENGTH_SHORT).show();
            }

            leaveChannel(VideoChatLeaveChannelType.EXIT);
        }
    }

    /**
     * On API 23 and above the output devices are scanned for wired headphones or a headset; older
     * versions use isWiredHeadsetOn. Without an activity the answer is false.
     */
    private boolean isHeadphonesPlugged() {
        if (getActivity() != null) {
            AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            if (Build.VERSION.SDK_INT >= 23) {
                AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_ALL);
                for (AudioDeviceInfo device : devices) {
                    final int type = device.getType();
                    if (type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || type == AudioDeviceInfo.TYPE_WIRED_HEADSET) {
                        return true;
                    }
                }
                return false;
            } else {
                return audioManager.isWiredHeadsetOn();
            }
        }
        return false;
    }

    /**
     * A missing engine is reported and ends the call with EXIT. Otherwise video is enabled, the
     * audio route is chosen, and encoding is set to 640x360 at 15 fps in fixed portrait.
     */
    private void setupVideoProfile() {
        if (mRtcEngine == null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("reason", "mRtcEngine is null");
            sendEventToServer(VideoChatServerEvent.CALL_OTHER_ERROR, params);
            leaveChannel(VideoChatLeaveChannelType.EXIT);
            return;
        }
        mRtcEngine.enableVideo();
        if (isHeadphonesPlugged()) {
            mRtcEngine.setDefaultAudioRoutetoSpeakerphone(false);
        } else {
            mRtcEngine.setDefaultAudioRoutetoSpeakerphone(true);
        }

        mRtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                VideoEncoderConfiguration.VD_640x360,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                0,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));
    }

    /**
     * The local preview is a custom texture renderer that receives I420 frames as byte arrays.
     * Without a context the call ends with EXIT for direct calls and SKIP otherwise.
     */
    private void setupLocalVideo(View view) {
        if (mRtcEngine == null) {
            return;
        }
        if (getContext() != null) {
            FrameLayout container = view.findViewById(R.id.ff_local_video_view_container);
            AgoraTextureView localSurfaceView = new AgoraTextureView(getActivity());
            localSurfaceView.init(null);
            localSurfaceView.setBufferType(MediaIO.BufferType.BYTE_ARRAY);
            localSurfaceView.setPixelFormat(MediaIO.PixelFormat.I420);
            mRtcEngine.setLocalVideoRenderer(localSurfaceView);
            container.addView(localSurfaceView);
        } else {
            if (mIsDirectCall) {
                leaveChannel(VideoChatLeaveChannelType.EXIT);
            } else {
                leaveChannel(VideoChatLeaveChannelType.SKIP);
            }
        }

    }

    /**
     * An empty token is passed as null. The session userId becomes the RTC uid, so the peer's
     * offline and state callbacks refer to uids chosen this way.
     */
    private void joinChannel(String token, String channel) {
        if (mRtcEngine == null) {
            return;
        }
        if (token.isEmpty()) {
            token = null;
        }
        mRtcEngine.joinChannel(token, channel, "", userId);
    }

    /**
     * A null engine means the call was already torn down, so the host is told to exit. Audio
     * routing is re-applied after the renderer is attached.
     */
    private void setupRemoteVideo(View view, int uid) {
        if (mRtcEngine == null) {
            videoChatListener.onExit();
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        initializeRenderSurface(context, view, uid);

        if (isHeadphonesPlugged()) {
            mRtcEngine.setEnableSpeakerphone(false);
        } else {
            mRtcEngine.setEnableSpeakerphone(true);
        }
    }

    /**
     * Builds the remote renderer once. The decider picks a surface type and a blur type, and each
     * custom renderer gets the same buffer setup plus the blur, screenshot and face-detector
     * wiring this fragment needs.
     */
    private void initializeRenderSurface(Context context, View view, int uid) {
        // Later playing-state callbacks find the container populated and return, so only one
        // renderer is ever added.
        if (mRemoteVideoContainer.getChildCount() >= 1) {
            return;
        }

        VideoSurfaceDecider surfaceDecider = new VideoSurfaceDecider();
        VideoSurfaceDecider.Decision decision = surfaceDecider.decideSurfaceAndBlurOptions(context);

        mVideoBlurType = decision.getVideoBlurType();
        // OVERLAY blur shows the overlay immediately. REAL_BLUR leaves blurring to the renderer.
        if (mVideoBlurType == VideoBlurType.OVERLAY) {
            showBlurView(view);
        }
        if (decision.getVideoSurfaceType() == VideoSurfaceType.SURFACEVIEW) {
            mRemoteSurfaceView = new AgoraCustomSurfaceView(getActivity());
            mRemoteSurfaceView.init(null, mVideoBlurType == VideoBlurType.REAL_BLUR);
            mRemoteSurfaceView.setRenderScript(mRenderScript);
            mRemoteSurfaceView.setmBlurCapabilityListener(this);
            mRemoteSurfaceView.setmScreenshotReadyListener(this);
            mRemoteSurfaceView.setBufferType(MediaIO.BufferType.BYTE_ARRAY);
            mRemoteSurfaceView.setPixelFormat(MediaIO.PixelFormat.I420);
            mRtcEngine.setRemoteVideoRenderer(uid, mRemoteSurfaceView);
            mRemoteSurfaceView.setOnClickListener(this);
            mRemoteSurfaceView.setFaceDetectorListener(this);
            mRemoteVideoContainer.addView(mRemoteSurfaceView);
            mFaceDetectorWrapper = mRemoteSurfaceView;
            mAgoraVideoView = mRemoteSurfaceView;
        } else if (decision.getVideoSurfaceType() == VideoSurfaceType.TEXTUREVIEW) {
            mRemoteTextureView = new AgoraCustomTextureView(getActivity());
            mRemoteTextureView.init(null, mVideoBlurType == VideoBlurType.REAL_BLUR);
            mRemoteTextureView.setRenderScript(mRenderScript);
            mRemoteTextureView.setmBlurCapabilityListener(this);
            mRemoteTextureView.setmScreenshotReadyListener(this);
            mRemoteTextureView.setBufferType(MediaIO.BufferType.BYTE_ARRAY);
            mRemoteTextureView.setPixelFormat(MediaIO.PixelFormat.I420);
            mRtcEngine.setRemoteVideoRenderer(uid, mRemoteTextureView);
            // With a texture view, clicks are taken on the container rather than on the renderer
            // itself.
            mRemoteVideoContainer.setOnClickListener(this);
            mRemoteVideoContainer.addView(mRemoteTextureView);
            mFaceDetectorWrapper = mRemoteTextureView;
            mAgoraVideoView = mRemoteTextureView;
        } else {
            SurfaceView defaultRendererView = RtcEngine.CreateRendererView(context);
            mRemoteVideoContainer.addView(defaultRendererView);
            defaultRendererView.setOnClickListener(this);
            mRtcEngine.setupRemoteVideo(new VideoCanvas(defaultRendererView, VideoCanvas.RENDER_MODE_FIT, uid));
        }
    }

    /**
     * Leaves the channel and destroys the engine on a background thread, then nulls the field so
     * every other null check treats the call as over. The return value tells clearVideoCall
     * whether onLeaveChannel will still notify the host.
     */
    private boolean clearRtcEngine() {
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    RtcEngine.destroy();
                }
            });
            mRtcEngine = null;
            return true;
        }
        return false;
    }

    /**
     * Cancels every timer and the screenshot loop. If no engine existed, no onLeaveChannel
     * callback will come, so the host is notified here under the same SKIP or EXIT and exitSend
     * rules.
     */
    private void clearVideoCall() {
        boolean rtcWasEnginePresent = clearRtcEngine();
        stopLocalVideoCallTimeout();
        stopRemoteVideoCallTimeout();
        stopRemoteVideoFrozenTimeout();
        stopBlurTimeout();
        stopPaymentIntervalTimeout();
        stopPaymentGraceTimeout();
        stopVideoCallTimeout();
        stopScreenshotHandler();
        if (!rtcWasEnginePresent) {
            if (leaveChannelType == VideoChatLeaveChannelType.SKIP && !isReporting && !exitSend) {
                exitSend = true;
                videoChatListener.callClosed();
            } else if (leaveChannelType == VideoChatLeaveChannelType.EXIT && !isReporting && !exitSend) {
                exitSend = true;
                videoChatListener.onExit();
            }
        }
    }

    /**
     * Single entry for ending the call. It records the exit type before teardown because both
     * notification paths read it.
     */
    private void leaveChannel(VideoChatLeaveChannelType onExit) {
        isLeaveChannelCalledBefore = true;
        leaveChannelType = onExit;
        clearVideoCall();
    }

    private void showUserHasLeftWarningUI() {
        FragmentActivity fragmentActivity = getActivity();
        View view = getView();
        if (fragmentActivity != null && view != null) {
            Snackbar.make(view, getResources().getString(R.string.video_chat_user_left_channel, mCallInfo.getDisplayName()), Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * While reporting, the leave is deferred and only flagged. Otherwise the user is told the peer
     * left, the event is sent, and the call ends with SKIP.
     */
    private void onRemoteUserLeft() {
        if (!isLeaveChannelCalledBefore) {
            didRemoteUserLeave = true;
        }
        if (!isReporting) {
            showUserHasLeftWarningUI();
            if (!isEventDisabled(VideoChatServerEvent.CALL_REMOTE_USER_DID_OFFLINE.getLabel())) {
                sendEventToServer(VideoChatServerEvent.CALL_REMOTE_USER_DID_OFFLINE, null);
            }
            leaveChannel(VideoChatLeaveChannelType.SKIP);
        }else {
            isRemoteUserLeftDuringReporting = true;
        }
    }

    /**
     * Applies to whichever renderer the container holds.
     */
    private void onRemoteUserVideoMuted(View view, int uid, boolean muted) {
        View remoteView = mRemoteVideoContainer.getChildAt(0);
        if (remoteView != null) {
            remoteView.setVisibility(muted ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement both interfaces, otherwise this cast throws when the
        // fragment attaches.
        videoChatListener = (VideoChatListener) context;
        configProvider = (VideoChatConfigProvider) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Errors from destroying RenderScript are swallowed so the rest of detach still runs.
            mRenderScript.destroy();
        } catch (Throwable throwable) {
        }

        // An engine still alive at detach is torn down and reported as an error case.
        if (mRtcEngine != null) {
            clearVideoCall();
            HashMap<String, String> params = new HashMap<>();
            params.put("reason", "mRtcEngine is not null on detach");
            sendEventToServer(VideoChatServerEvent.CALL_OTHER_ERROR, params);
        }
        if (mPaymentSafetyTimer != null) {
            mPaymentSafetyTimer.cancel();
            mPaymentSafetyTimer = null;
        }
        if (!TextUtils.isEmpty(mCallConfiguration.getScreenCaptureOtherSideInfoText()) && getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Typed text is trimmed, and it asks for translation only when the peer has a matched
     * language. The box is cleared even when the text was empty and nothing was sent.
     */
    private void sendMessageFromChatBox() {
        sendMessage(editText.getText().toString().trim(), !TextUtils.isEmpty(mCallInfo.getMatchedLang()), "text");
        editText.setText("");
    }

    /**
     * Empty text is dropped. Otherwise the message is shown locally first, registered for
     * translation if requested, and then sent to the matched peer as a JSON envelope of type
     * "message" carrying id, body, origin and the translation flag.
     */
    private void sendMessage(String message, boolean waitingTranslation, String origin) {
        Log.d(TAG, "sendMessage: ");
        if (TextUtils.isEmpty(message)) {
            return;
        }
        String senderId = VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUserId();
        String uid = generateMessageId();
        addMessageToList(origin.equals("speech") ? new VideoChatSpeechToTextMessageItem(uid, senderId, message, VideoChatMessageSenderType.SELF,
                waitingTranslation, System.currentTimeMillis() + MESSAGE_TTL) :
                new VideoChatMessageItem(uid, senderId, message, VideoChatMessageSenderType.SELF,
                waitingTranslation, System.currentTimeMillis() + MESSAGE_TTL));

        if (waitingTranslation) {
            // The index of the row just added is stored, so gotTranslation can update it by id.
            sendMessageToTranslation(uid, message, adapter.getItemCount() - 1);
        }
        try {
            // The peer's onClientMessageReceived reads these same keys, with origin defaulting to
            // "text" there. A JSON failure here drops the send silently.
            JSONObject messageObject = new JSONObject();
            messageObject.put("waitingTranslate", waitingTranslation);
            messageObject.put("body", message);
            messageObject.put("id", uid);
            messageObject.put("origin", origin);
            String jsonBody = VideoChatMessage.createVideoChatMessage("message",
                    messageObject.toString(), mRtmChannelCode);
            if (!TextUtils.isEmpty(jsonBody)) {
                AgoraRtmHelper.Companion.getInstance(getContext()).sendMessage(mCallInfo.getMatchedSignalingUsername(),
                        jsonBody, null);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Acts only when some view has focus. It then hides the soft keyboard, marks the state closed
     * and restores the layout.
     */
    private void hideKeyboard(Activity activity, View rootView) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            keyboardState = VideoChatKeyboardState.KEYBOARD_CLOSED;
            view = view.findViewById(R.id.rl_message_buttons_holder);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            rearrangeViewsOnKeyboardClosed(rootView);
        }

    }

    /**
     * Forces the keyboard open, moves focus and the back listener to the edit text, and applies
     * the keyboard-open layout.
     */
    private void showKeyboard(Activity activity, View rootView) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
        editText.requestFocus();
        setEditTextBackButtonClickListener(editText);
        keyboardState = VideoChatKeyboardState.KEYBOARD_OPEN;
        rootView.findViewById(R.id.rl_message_buttons_holder).setVisibility(View.VISIBLE);
        rearrangeViewsOnKeyboardOpened(rootView);
    }

    /**
     * Any handled click disarms the back double-press, and every button except open keyboard, send
     * and translation closes the keyboard before acting.
     */
    @Override
    public void onClick(View v) {
        View rootView = getView();
        final Activity activity = getActivity();

        if (rootView == null || activity == null) {
            return;
        }
        mBackPressed = false;
        if (doesButtonClosesKeyboard(v.getId())) {
            hideKeyboard(getActivity(), rootView);
        }
        switch (v.getId()) {
            case R.id.rl_send_message_button:
                sendMessageFromChatBox();
                break;
            // Closing the report screen also settles anything deferred while it was open: a failed
            // payment is shown, or a departed peer ends the call.
            case R.id.btn_report_negative:
                closeReportView();

                mIvOpenKeyboard.setEnabled(true);
                mIvGift.setEnabled(true);

                if (isPaymentFailedDuringReporting) {
                    videoChatListener.onPaymentFailed(userCoins, mCallConfiguration.getWhatToShowOnCoinRunout());
                } else if (isRemoteUserLeftDuringReporting) {
                    leaveChannel(VideoChatLeaveChannelType.SKIP);
                }
                break;
            case R.id.btn_report_positive:
                reportUser(true, null, null);
                break;
            case R.id.cv_next_call:
                if (!isEventDisabled(VideoChatServerEvent.VIDEO_CHAT_NEXT_CLICKED.getLabel())) {
                    sendEventToServer(VideoChatServerEvent.VIDEO_CHAT_NEXT_CLICKED, null);
                }
                displayAnythingWrongDialog(rootView, VideoChatLeaveChannelType.SKIP);
                break;
            case R.id.iv_open_keyboard:
                showKeyboard(getActivity(), rootView);
                break;
            case R.id.iv_exit:
                if (!isEventDisabled(VideoChatServerEvent.VIDEO_CHAT_EXIT_CLICKED.getLabel())) {
                    sendEventToServer(VideoChatServerEvent.VIDEO_CHAT_EXIT_CLICKED, null);
                }

                getActivity().onBackPressed();
                displayAnythingWrongDialog(rootView, VideoChatLeaveChannelType.EXIT);
                break;
            // Reporting is marked before the screenshot is requested. requestScreenshot clears the
            // flag again if no frame is available.
            case R.id.iv_report_user:
                isReporting = true;
                requestScreenshot();
                break;
            case R.id.iv_gift:
                if (getFragmentManager() != null) {
                    GiftPickerDialogFragmentWrapper.showDialogInsideVideoChat(getChildFragmentManager(), userCoins);
                }
                break;
            case R.id.ll_coin_point_container:
                // The container is disabled until the next onResume. A purchase starts only in
                // coin mode and only when a default package is configured, where "none" disables
                // it.
                mLlCoinPointHolder.setClickable(false);
                if (getContext() != null) {
                    if (!showType.equals("points")) {
                        if (!mCallConfiguration.getDefaultCoinPackage().equals("none")) {
                            InAppBillingManager.instantPurchase(VideoChatCallFragment.this, getContext(), mIabInterceptor, mCallConfiguration.getDefaultCoinPackage(), "inapp");
                        }
                    }
                }
                break;
            case R.id.iv_like:
                // On success the icon is redrawn from mCallInfo.isLiked(), so it reflects the
                // state after the toggle rather than assuming it flipped.
                ProfileLikeHelper.toggleLike(VolleyProxy.getDefaultVolleyProxy(), mCallInfo, true, new ProfileLikeHelper.OnToggleLikeResponseListener() {
                    @Override
                    public void onSuccess(String message) {
                        if (getView() != null) {
                            ImageView imageView = getView().findViewById(R.id.iv_like);
                            imageView.setImageResource(mCallInfo.isLiked() ? R.drawable.ic_videocall_liked_42_46_dp : R.drawable.ic_videocall_like_42_46_dp);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        if (getView() != null) {
                            Snackbar.make(getView(), message, Snackbar.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            case R.id.tv_remove_blur_btn:
                stopFaceDetectionAndBlur();
                break;
            default:
                break;
        }
    }

    /**
     * Within the report window after the call started, the channel is left with reporting set, so
     * the host is not notified, and a reason dialog is shown. After the window, the call simply
     * ends.
     */
    public void displayAnythingWrongDialog(View rootView, final VideoChatLeaveChannelType leaveChannelType) {

        // Example: with a 60 s window, a call whose remote video began 40 s ago (40000 < 60000)
        // gets the dialog, and one at 90 s does not.
        if ((System.currentTimeMillis() - callStartTime) < mCallConfiguration.getVideoReportOnExitTimeout() * 1000) {
            isReporting = true;
            leaveChannel(leaveChannelType);
            if (keyboardState == VideoChatKeyboardState.KEYBOARD_OPEN && getActivity() != null) {
                hideKeyboard(getActivity(), rootView);
            }

            reportDialogHolder = rootView.findViewById(R.id.rl_report_dialog);
            reportDialogHolder.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.transition_enter_from_bottom);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    reportDialogHolder.bringToFront();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            reportDialogHolder.startAnimation(animation);
            //Set nothing to true
            final RadioButton rbNothingBotheredMe = reportDialogHolder.findViewById(R.id.rb_nothing);
            rbNothingBotheredMe.setChecked(true);

            final RadioButton rbNudity = reportDialogHolder.findViewById(R.id.rb_nudity);
            final RadioButton rbHarassment = reportDialogHolder.findViewById(R.id.rb_harassment);
            final RadioButton rbFalseGender = reportDialogHolder.findViewById(R.id.rb_false_gender);

            // Each reason sits in its own clickable row, so these handlers keep the four buttons
            // exclusive by hand.
            reportDialogHolder.findViewById(R.id.rl_nudity).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rbNudity.setChecked(true);
                    rbFalseGender.setChecked(false);
                    rbHarassment.setChecked(false);
                    rbNothingBotheredMe.setChecked(false);
                }
            });
            reportDialogHolder.findViewById(R.id.rl_harassment).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rbHarassment.setChecked(true);
                    rbNothingBotheredMe.setChecked(false);
                    rbNudity.setChecked(false);
                    rbFalseGender.setChecked(false);
                }
            });
            reportDialogHolder.findViewById(R.id.rl_false_gender).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rbFalseGender.setChecked(true);
                    rbHarassment.setChecked(false);
                    rbNothingBotheredMe.setChecked(false);
                    rbNudity.setChecked(false);
                }
            });
            reportDialogHolder.findViewById(R.id.rl_nothing).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rbNothingBotheredMe.setChecked(true);
                    rbNudity.setChecked(false);
                    rbHarassment.setChecked(false);
                    rbFalseGender.setChecked(false);
                }
            });
            reportDialogHolder.findViewById(R.id.tv_report_continue).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "Nothing bothered me" exits without a report. The other choices send the
                    // matching reason string, with "1" for nudity, "2" for harassment and "0" for
                    // false gender.
                    if (rbNothingBotheredMe.isChecked()) {
                        isReporting = false;
                        exitSend = true;
                        if (leaveChannelType == VideoChatLeaveChannelType.SKIP) {
                            videoChatListener.callClosed();
                        } else {
                            videoChatListener.onExit();
                        }
                    } else {
                        if (rbNudity.isChecked()) {
                            reportUser(false, "1", leaveChannelType);
                        } else if (rbHarassment.isChecked()) {
                            reportUser(false, "2", leaveChannelType);
                        } else if (rbFalseGender.isChecked()) {
                            reportUser(false, "0", leaveChannelType);
                        }
                    }


                }
            });


        } else {
            leaveChannel(leaveChannelType);
        }
    }

    private Bitmap getReportedImageAsBitmap(View rootView) {
        if (rootView != null) {
            ImageView ivReportedScreenshot = rootView.findViewById(R.id.iv_reported_screenshot);
            return ((BitmapDrawable) ivReportedScreenshot.getDrawable()).getBitmap();
        }
        return null;
    }

    /**
     * The reason sent is the tag of the checked button in the report radio group.
     */
    private String getReportReason(View rootView) {
        if (rootView != null) {
            RadioGroup radioGroup = rootView.findViewById(R.id.radioGroupReportUser);
            RadioButton selectedRadioButton = (RadioButton) rootView.findViewById(radioGroup.getCheckedRadioButtonId());
            return selectedRadioButton.getTag().toString();
        } else {
            return null;
        }
    }

    /**
     * Two report paths share one endpoint. During the call the reason comes from the radio group
     * and frames are scaled to 300, while after leaving the reason comes from the dialog and
     * frames are scaled to 600. In both, every queued frame is converted to a bitmap and
     * Base64-encoded into a JSON array.
     */
    private void reportUser(boolean onCall, final String reportReason, final VideoChatLeaveChannelType leaveChannelType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("reason", reportReason);
        if (onCall) {
            sendEventToServer(VideoChatServerEvent.CALL_SUCCESSFUL_REPORT, params);

            View rootView = getView();

            HashMap<String, String> reportParams = new HashMap<>();
            reportParams.put("userId", mCallInfo.getUserId());
            reportParams.put("channelName", mCallInfo.getVideoChannel());
            reportParams.put("reason", getReportReason(rootView));
            JSONArray photosArray = new JSONArray();
            for (ScreenshotVideoFrame screenshotVideoFrame : reportScreenshots) {
                byte[] screenshotByteArray = BitmapUtils.prepareScaledByteArrayFromBitmap((YuvUtils.getBitmapFromNV21(screenshotVideoFrame.getWidth(), screenshotVideoFrame.getHeight(), screenshotVideoFrame.getRotation(), screenshotVideoFrame.getData())), 300, true);
                photosArray.put(Base64.encodeToString(screenshotByteArray, 0));

            }
            reportParams.put("photos_base64",photosArray.toString());

            VolleyProxy.getDefaultVolleyProxy().sendVolleyRequestToServer(Request.Method.POST, "videochat/report_new", reportParams, new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response, boolean isCached, boolean isRetry) {
                    // Only a successful in-call report ends the call. On a failed request the call
                    // continues.
                    leaveChannel(VideoChatLeaveChannelType.SKIP);
                }
            }, false, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            // The report screen closes right after the request is queued, which clears reporting
            // and restarts the screenshot loop.
            closeReportView();
        } else {
            sendEventToServer(VideoChatServerEvent.CALL_SUCCESSFUL_REPORT_ON_EXIT, params);
            HashMap<String, String> reportParams = new HashMap<>();
            reportParams.put("userId", mCallInfo.getUserId());
            reportParams.put("channelName", mCallInfo.getVideoChannel());
            reportParams.put("reason", reportReason);
            JSONArray photosArray = new JSONArray();
            for (ScreenshotVideoFrame screenshotVideoFrame : reportScreenshots) {
                byte[] screenshotByteArray = BitmapUtils.prepareScaledByteArrayFromBitmap((YuvUtils.getBitmapFromNV21(screenshotVideoFrame.getWidth(), screenshotVideoFrame.getHeight(), screenshotVideoFrame.getRotation(), screenshotVideoFrame.getData())), 600, true);
                photosArray.put(Base64.encodeToString(screenshotByteArray, 0));

            }
            reportParams.put("photos_base64",photosArray.toString());
            VolleyProxy.getDefaultVolleyProxy().sendVolleyRequestToServer(Request.Method.POST, "videochat/report_new", reportParams, new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response, boolean isCached, boolean isRetry) {
                    // The channel was already left when the dialog opened, so the host is notified
                    // directly once the server accepts the report. Errors leave the user on the
                    // dialog.
                    exitSend = true;
                    if (leaveChannelType == VideoChatLeaveChannelType.SKIP) {
                        videoChatListener.callClosed();
                    } else {
                        videoChatListener.onExit();
                    }
                }
            }, false, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
        }

    }

    private void stopRemoteVideoCallTimeout() {
        if (remoteVideoTimeoutHandler != null) {
            remoteVideoTimeoutHandler.removeCallbacks(remoteVideoTimeoutRunnable);
        }
    }

    /**
     * After the start timeout, the call ends only if the remote side still has not started video
     * and the state manager accepts CALL_TIMEOUT.
     */
    private void setRemoteVideoCallTimeout() {
        remoteVideoTimeoutHandler = new Handler(Looper.getMainLooper());
        remoteVideoTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                VideoChatState state = VideoChatStateManager.getInstance().getmCurrentState();
                if (state == VideoChatState.NEED_BOTH_VIDEO_START || state == VideoChatState.NEED_MATCH_VIDEO_START) {
                    if (VideoChatStateManager.getInstance().onEvent(VideoChatEvent.CALL_TIMEOUT).isSuccess()) {
                        if (!isEventDisabled(VideoChatServerEvent.VIDEO_TIMEOUT_OTHER.getLabel())) {
                            sendEventToServer(VideoChatServerEvent.VIDEO_TIMEOUT_OTHER, null);
                        }

                        leaveChannel(VideoChatLeaveChannelType.SKIP);
                    }
                }
            }
        };
        remoteVideoTimeoutHandler.postDelayed(remoteVideoTimeoutRunnable, mCallConfiguration.getVideoStartTimeout() * 1000);
    }

    private void stopLocalVideoCallTimeout() {
        if (localVideoTimeoutHandler != null) {
            localVideoTimeoutHandler.removeCallbacks(localVideoTimeoutRunnable);
        }
    }

    /**
     * Same pattern for local video. It fires only in the states still waiting for this side's
     * video, and it also shows a connection error.
     */
    private void setLocalVideoCallTimeout() {
        localVideoTimeoutHandler = new Handler(Looper.getMainLooper());
        localVideoTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                VideoChatState state = VideoChatStateManager.getInstance().getmCurrentState();
                if (state == VideoChatState.NEED_BOTH_VIDEO_START || state == VideoChatState.NEED_SELF_VIDEO_START) {
                    if (VideoChatStateManager.getInstance().onEvent(VideoChatEvent.CALL_TIMEOUT).isSuccess()) {
                        if (!isEventDisabled(VideoChatServerEvent.VIDEO_TIMEOUT_OTHER.getLabel())) {
                            sendEventToServer(VideoChatServerEvent.VIDEO_TIMEOUT_OTHER, null);
                        }

                        if (getView() != null) {
                            Snackbar.make(getView(), getResources().getString(R.string.connection_failed), Snackbar.LENGTH_SHORT).show();
                        }
                        leaveChannel(VideoChatLeaveChannelType.SKIP);
                    }
                }
            }
        };
        localVideoTimeoutHandler.postDelayed(localVideoTimeoutRunnable, mCallConfiguration.getVideoStartTimeout() * 1000);
    }

    private void stopRemoteVideoFrozenTimeout() {
        if (remoteVideoFrozenTimeoutHandler != null) {
            remoteVideoFrozenTimeoutHandler.removeCallbacks(remoteVideoFrozenTimeoutRunnable);
        }
    }

    /**
     * Creates the handler and runnable anew each time the frozen state is reported. The call ends
     * only if the state manager accepts REMOTE_VIDEO_FROZEN.
     */
    private void setRemoteVideoFrozenTimeout() {
        remoteVideoFrozenTimeoutHandler = new Handler(Looper.getMainLooper());
        remoteVideoFrozenTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (VideoChatStateManager.getInstance().onEvent(VideoChatEvent.REMOTE_VIDEO_FROZEN).isSuccess()) {
                    if (!isEventDisabled(VideoChatServerEvent.REMOTE_VIDEO_FROZEN.getLabel())) {
                        sendEventToServer(VideoChatServerEvent.REMOTE_VIDEO_FROZEN, null);
                    }

                    if (getView() != null) {
                        Snackbar.make(getView(), getResources().getString(R.string.connection_failed), Snackbar.LENGTH_SHORT).show();
                    }
                    leaveChannel(VideoChatLeaveChannelType.SKIP);
                }
            }
        };
        remoteVideoFrozenTimeoutHandler.postDelayed(remoteVideoFrozenTimeoutRunnable, mCallConfiguration.getVideoFreezeTimeout() * 1000);
    }

    private void stopBlurTimeout() {
        if (blurTimeoutCountdownTimer != null) {
            blurTimeoutCountdownTimer.cancel();
        }
    }

    private void setBlurTimeout(final View rootView) {
        if (rootView != null) {
            final TextView blurTimerText = rootView.findViewById(R.id.tv_blur_timer);
            blurTimerText.setText(String.valueOf(mCallConfiguration.getVideoStartDelay()));
            if (mBlurDuration > 0) {
                blurTimeoutCountdownTimer = new CountDownTimer(mBlurDuration, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        long secondValue = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
                        String blurInfo = getResources().getString(R.string.video_chat_start_delay_info, String.valueOf(secondValue));
                        blurTimerText.setText(blurInfo);
                        mBlurDuration--;
                    }

                    @Override
                    public void onFinish() {
                        removeBlurView(rootView);
                    }
                }.start();
            }
        }
    }

    private void stopVideoCallTimeout() {
        if (videoCallTimeoutCountdownTimer != null) {
            videoCallTimeoutCountdownTimer.cancel();
        }
    }

    private void setVideoCallTimeout(final View rootView) {
        if (rootView != null) {
            final TextView callTimerText = rootView.findViewById(R.id.tv_call_timer_text);
            if (mVideoCallDuration > 0) {

                videoCallTimeoutCountdownTimer = new CountDownTimer(mVideoCallDuration, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        long secondsAndMinutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
                        long secondsOnly = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) * 60;
                        String countDownTimerComponents = String.format("%02d", secondsAndMinutes) + ":" + String.format("%02d", secondsOnly);
                        callTimerText.setText(countDownTimerComponents);
                        mVideoCallDuration--;
                    }

                    @Override
                    public void onFinish() {
                        callTimerText.setVisibility(View.GONE);
                    }
                }.start();
            }
        }
    }

    /**
     * The keyboard is closed on pause so the layout is restored when the fragment returns.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (keyboardState == VideoChatKeyboardState.KEYBOARD_OPEN && getActivity() != null) {
            hideKeyboard(getActivity(), getView());
        }
    }

    /**
     * Nulls the handler and runnable as well, because setPaymentIntervalTimeout refuses to arm
     * while both are non-null.
     */
    private void stopPaymentIntervalTimeout() {
        if (paymentIntervalTimeoutHandler != null) {
            paymentIntervalTimeoutHandler.removeCallbacks(paymentIntervalTimeoutRunnable);
        }
        paymentIntervalTimeoutHandler = null;
        paymentIntervalTimeoutRunnable = null;

    }

    /**
     * Arms one payment tick. Direct calls wait for their first payment, and an already armed timer
     * is left alone, so callers stop it first to re-arm.
     */
    private void setPaymentIntervalTimeout(int timeout) {
        if (mIsDirectCall && !mFirstPayment) {
            return;
        }
        if (paymentIntervalTimeoutHandler != null && paymentIntervalTimeoutRunnable != null) {
            return;
        }
        // Before any payment on a random call the delay is the start payment delay, and otherwise
        // the payment interval. For example, an interval of 60 with a timeout argument of 0 gives
        // 60000 ms.
        int firstPaymentOrOtherPaymentTimeout = !(mFirstPayment || mIsDirectCall) ? mCallConfiguration.getVideoStartPaymentDelay() : mCallConfiguration.getVideoPaymentInterval();
        int paymentIntervalTime = (timeout + firstPaymentOrOtherPaymentTimeout) * 1000;
        Log.d("PaymentIntervalTimeout", String.valueOf(paymentIntervalTime));
        paymentIntervalTimeoutHandler = new Handler(Looper.getMainLooper());
        paymentIntervalTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // The payer pays on each tick. The non-payer only restarts the grace timer, which
                // ends the call unless an earned_point message stops it first.
                if (mCallConfiguration.getPayerUserId() == userId) {
                    final Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                requestPayment(getView());
                            }
                        });
                    }

                } else {
                    stopPaymentGraceTimeout();
                    setPaymentGraceTimeout(paymentIntervalTime);
                }

            }
        };
        paymentIntervalTimeoutHandler.postDelayed(paymentIntervalTimeoutRunnable, paymentIntervalTime);
    }

    /**
     * Posts a SKIP leave after a delay built from the grace, coin dialog and start delays plus the
     * value passed in. stopPaymentGraceTimeout cancels it.
     */
    private void setPaymentGraceTimeout(int graceIntervalTimer) {
        paymentGraceTimeoutHandler = new Handler(Looper.getMainLooper());
        paymentGraceTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                leaveChannel(VideoChatLeaveChannelType.SKIP);
            }
        };
        Log.d("GraceIntervalTimeout", String.valueOf((mCallConfiguration.getVideoPaymentGraceTimeout() + mCallConfiguration.getVideoCoinDialogTimeout() + mCallConfiguration.getVideoStartDelay()) * 1000));
        paymentGraceTimeoutHandler.postDelayed(paymentGraceTimeoutRunnable, (mCallConfiguration.getVideoPaymentGraceTimeout() + mCallConfiguration.getVideoCoinDialogTimeout() + mCallConfiguration.getVideoStartDelay() + graceIntervalTimer) * 1000);
    }

    private void stopPaymentGraceTimeout() {
        if (paymentGraceTimeoutHandler != null) {
            paymentGraceTimeoutHandler.removeCallbacks(paymentGraceTimeoutRunnable);
        }
    }

    /**
     * Coins are checked locally before contacting the server. For example, 40 coins against a
     * price of 50 fails without a request.
     */
    private void requestPayment(View rootView) {
        if (rootView != null) {
            if (userCoins >= mCallConfiguration.getVideoCoinPaymentAmount()) {
                Log.d(TAG, "locally checking the coins: " + userCoins);
                makePayment();
            } else {

                Log.d(TAG, "payment is not successful leaving the call. coins: " + userCoins);
                Log.d(TAG, mCallConfiguration.getWhatToShowOnCoinRunout());
                sendEventToServer(VideoChatServerEvent.CALL_PAYMENT_NOT_ENOUGH_COINS, null);
                // The "none" setting ends the call quietly with SKIP. Any other value exits and
                // asks the host to show it, unless a report is open, in which case the prompt
                // waits for the negative report button.
                if (mCallConfiguration.getWhatToShowOnCoinRunout().equals("none")) {
                    leaveChannel(VideoChatLeaveChannelType.SKIP);
                } else {
                    leaveChannel(VideoChatLeaveChannelType.EXIT);
                    if (!isReporting) {
                        videoChatListener.onPaymentFailed(userCoins, mCallConfiguration.getWhatToShowOnCoinRunout());
                    } else {
                        isPaymentFailedDuringReporting = true;

                    }
                }
            }
        }
    }


    /**
     * Only coin mode shows coins in the counter, so nothing changes in points mode.
     */
    private void updateCoinText() {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getView() != null) {
                        if(!showType.equals("points")){
                            mTvUserCoins.setText(String.valueOf(userCoins));

                        }
                    }
                }
            });
        }
    }

    /**
     * Non-payer flag, set by the first earned_point server message. It selects the steady-state
     * safety window.
     */
    private boolean mFirstPaymentReceived;

    /**
     * Posts the payment for this channel and marks the first payment of a direct call. Success
     * updates coins and re-arms the interval, and any failure ends the call the same way as
     * running out of coins.
     */
    private void makePayment() {

        HashMap<String, String> params = new HashMap<>();
        params.put("video_channel_name", mCallInfo.getVideoChannel());
        
        if (!mFirstPayment && mIsDirectCall) {
            params.put("isFirstDirectCallPayment", "true");
        }
        
        VolleyProxy.getDefaultVolleyProxy().sendVolleyRequestToServer(Request.Method.POST, "videochat/payment", params, new CustomJsonRequest.JsonRequestListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, boolean isCached, boolean isRetry) {
                if (response.optBoolean("success")) {
                    // The coin total from the response replaces the local one, falling back to the
                    // current value when the field is missing, and is mirrored into the shared
                    // config.
                    userCoins = response.optInt("user_coins", userCoins);
                    if (configProvider.getConfig() != null) {
                        configProvider.getConfig().setCoins(userCoins);
                    }
                    String serverMessage = response.optString("server_message", "");
                    onUserMadePayment(serverMessage);
                    updateCoinText();
                } else {
                    Log.d(TAG, mCallConfiguration.getWhatToShowOnCoinRunout());
                    sendEventToServer(VideoChatServerEvent.CALL_PAYMENT_FAILED, null);
                    if (mCallConfiguration.getWhatToShowOnCoinRunout().equals("none")) {
                        leaveChannel(VideoChatLeaveChannelType.SKIP);
                    } else {
                        leaveChannel(VideoChatLeaveChannelType.EXIT);
                        videoChatListener.onPaymentFailed(userCoins, mCallConfiguration.getWhatToShowOnCoinRunout());
                    }

                }
            }
        }, false, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                sendEventToServer(VideoChatServerEvent.CALL_PAYMENT_FAILED, null);
                if (mCallConfiguration.getWhatToShowOnCoinRunout().equals("none")) {
                    leaveChannel(VideoChatLeaveChannelType.SKIP);
                } else {
                    leaveChannel(VideoChatLeaveChannelType.EXIT);
                    videoChatListener.onPaymentFailed(userCoins, mCallConfiguration.getWhatToShowOnCoinRunout());
                }
            }
        });
    }

    /**
     * The first successful payment hides the call timer text. Every payment sets mFirstPayment,
     * re-arms the interval and relays the server message to the peer.
     */
    private void onUserMadePayment(String serverMessage) {
        if (!mFirstPayment) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        View rootView = getView();
                        if (rootView != null) {
                            rootView.findViewById(R.id.tv_call_timer_text).setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
        mFirstPayment = true;

        // Stopped first because setPaymentIntervalTimeout ignores a timer that is already armed.
        // With 0 the next tick comes one payment interval from now.
        stopPaymentIntervalTimeout();
        setPaymentIntervalTimeout(0);
        String jsonBody = VideoChatMessage.createVideoChatMessage("server_message", serverMessage, mRtmChannelCode);
        if (!TextUtils.isEmpty(jsonBody)) {
            AgoraRtmHelper.Companion.getInstance(getNonNullContext()).sendMessage(mCallInfo.getMatchedSignalingUsername(), jsonBody, null);
        }
    }

    private void stopScreenshotHandler() {
        if (screenShotHandler != null) {
            screenShotHandler.removeCallbacks(screenShotRunnable);
        }
    }

    /**
     * Asks the renderer for a frame every second, and frames arrive through onScreenshotReady.
     * Each call creates a new handler, so it should follow stopScreenshotHandler.
     */
    private void setReportScreenshotsHandler() {
        screenShotHandler = new Handler(Looper.getMainLooper());
        screenShotRunnable = new Runnable() {
            @Override
            public void run() {
                if (mAgoraVideoView != null) {
                    mAgoraVideoView.takeScreenshot();
                }
                screenShotHandler.postDelayed(screenShotRunnable, 1000);
            }
        };
        screenShotHandler.postDelayed(screenShotRunnable, 1000);
    }

    /**
     * Clears reporting, hides the screen, restores the overlay and restarts frame capture, which
     * requestScreenshot had paused.
     */
    private void closeReportView() {
        isReporting = false;
        final View rootView = getView();
        if (rootView != null) {
            if (mRlReportScreenShotHolder != null) {
                mRlReportScreenShotHolder.setVisibility(View.GONE);
                setClickableOverlayVisibility(View.VISIBLE);
            }
        }
        setReportScreenshotsHandler();

    }

    /**
     * Runs on the UI thread. It pauses capture so the queued frames stay the ones under review,
     * shows the newest frame and disables keyboard and gift. With no frames it just clears
     * reporting.
     */
    private void requestScreenshot() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getView() != null && !reportScreenshots.isEmpty()) {

                        stopScreenshotHandler();
                        ImageView reportedScreenshot = getView().findViewById(R.id.iv_reported_screenshot);
                        try {
                            // The newest frame is the last element. A failure to convert it is
                            // ignored, and the screen still opens.
                            ScreenshotVideoFrame screenShot = reportScreenshots.getElementAtPosition(reportScreenshots.size() - 1);
                            reportedScreenshot.setImageBitmap(YuvUtils.yuvToRgb(mRenderScript, screenShot.getData(), screenShot.getWidth(), screenShot.getHeight()));
                        } catch (Exception e) {
                        }
                        mRlReportScreenShotHolder.setVisibility(View.VISIBLE);

                        setClickableOverlayVisibility(View.GONE);
                        mIvOpenKeyboard.setEnabled(false);
                        mIvGift.setEnabled(false);
                    } else {
                        isReporting = false;
                    }
                }
            });
        }
    }

    @Override
    public void onScreenshotReady(ScreenshotVideoFrame screenshotVideoFrame) {
        reportScreenshots.add(screenshotVideoFrame);
    }

    /**
     * Id made of the current time in milliseconds, a hyphen and a random number from 0 to
     * 9,999,998. It keys translations on both sides.
     */
    private String generateMessageId(){
        Random r = new Random();
        int rand = r.nextInt(9999999);
        return System.currentTimeMillis() + "-" + rand;
    }

    /**
     * The position is stored before the request, so the translation can be placed when it comes
     * back.
     */
    private void sendMessageToTranslation(String uid, String message, int position) {
        messagesWaitingTranslation.put(uid, position);
        VideoChatHelper.sendMessageToTranslation(mCallInfo.getVideoChannel(), uid, message, this);
    }


    private String getStringifiedJsonMessageTranslation(String uid, String translation) throws JSONException {
        JSONObject messageJson = new JSONObject();
        messageJson.put("body", translation);
        messageJson.put("id", uid);
        return messageJson.toString();
    }

    /**
     * Ids with no stored position are ignored. Otherwise the row at the stored index gets the
     * translation and is redrawn.
     */
    private void setTranslation(String uid, String translation) {
        if (messagesWaitingTranslation.containsKey(uid)) {
            int pos = messagesWaitingTranslation.get(uid);
            videoChatMessageItems.get(pos).setTranslatedMessage(translation);
            adapter.notifyItemChanged(pos);
        }
    }

    /**
     * Called with the translation of a message this side sent. The local row is updated and the
     * translation is forwarded so the peer can update its copy by the same id.
     */
    @Override
    public void gotTranslation(String uid, String translation) {
        setTranslation(uid, translation);
        try {
            String jsonBody = VideoChatMessage.createVideoChatMessage("message_translation",
                    getStringifiedJsonMessageTranslation(uid, translation),
                    mRtmChannelCode);
            if (!TextUtils.isEmpty(jsonBody)) {
                AgoraRtmHelper.Companion.getInstance(getNonNullContext()).sendMessage(mCallInfo.getMatchedSignalingUsername(), jsonBody, null);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * A global enable flag overrides everything, then a global disable flag applies, and only then
     * the per-label list when it exists.
     */
    private boolean isEventDisabled(String eventLabel) {
        if (VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().getBoolean("video_chat_event_all_enabled", false)) {
            return false;
        }
        boolean allEventsAreDisabled = VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().getBoolean("video_chat_event_all_disabled", false);
        if (disabledEvents != null) {
            return allEventsAreDisabled || disabledEvents.contains(eventLabel);
        }
        return allEventsAreDisabled;
    }

    /**
     * Open keyboard, send and translation toggle keep the keyboard open, and every other click
     * closes it.
     */
    private boolean doesButtonClosesKeyboard(int id) {
        return !(id == R.id.iv_open_keyboard || id == R.id.rl_send_message_button || id == R.id.iv_translation_hook);

    }


    /**
     * The gift and its position are kept so that onCoinPurchaseSuccessful can retry the same gift
     * after a purchase made mid-send.
     */
    @Override
    public void onGiftPicked(int position, GiftItem giftItem) {
        mIsSendingGift = true;
        mGiftSenderInterceptor.sendFromVideoChat(this, giftItem, this, mIabInterceptor, mCallInfo.getUserId());

        mSelectedGiftItem = giftItem;
        mSelectedGiftPosition = position;
        Log.d(TAG, "gift is picked" + giftItem.getTitle());
    }

    /**
     * Uses the same package rule as the coin container: no purchase when the default package is
     * "none".
     */
    @Override
    public void onCoinButtonClicked() {
        if (getNonNullContext() != null && !mCallConfiguration.getDefaultCoinPackage().equals("none")) {
            InAppBillingManager.instantPurchase(VideoChatCallFragment.this, getNonNullContext(), mIabInterceptor, mCallConfiguration.getDefaultCoinPackage(), "inapp");
        }
    }

    @Override
    public void onGiftSuccessfullySent(JSONObject object) {
        // A missing total is read as 0 by optInt. The server message is relayed to the peer, and
        // the send animation plays.
        userCoins = object.optInt("totalUserCoins");
        sendSystemMessage(object.optString("systemMessage"));
        String giftImageUrl = object.optString("giftImageUrl");
        updateCoinText();

        final String jsonBody = VideoChatMessage.createVideoChatMessage("server_message", object.optString("server_message"), mRtmChannelCode);
        if (!TextUtils.isEmpty(jsonBody)) {
            AgoraRtmHelper.Companion.getInstance(getNonNullContext()).sendMessage(mCallInfo.getMatchedSignalingUsername(), jsonBody, null);
        }
        playGiftSendAndReceiveAnimation(giftImageUrl, true);

        mIsSendingGift = false;
    }

    /**
     * Loads the sender or receiver animation. The gift image is visible only between its start and
     * end.
     */
    private void playGiftSendAndReceiveAnimation(String url, boolean sending) {
        Animation animation;
        if (!sending) {
            animation = AnimationUtils.loadAnimation(getNonNullContext(), R.anim.video_chat_gift_receiver);
        } else {
            animation = AnimationUtils.loadAnimation(getNonNullContext(), R.anim.video_chat_gift_sender);
        }

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mNivGift.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mNivGift.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mNivGift.setImageUrl(url, VLCoreApplication.getInstance().getImageLoader());
        mNivGift.setAnimation(animation);
    }

    /**
     * A purchase made while a gift send is pending re-sends that gift. In both branches the coin
     * total comes from the purchase response.
     */
    @Override
    public void onCoinPurchaseSuccessful(JSONObject jsonObject) {
        if (mIsSendingGift) {
            Log.d(TAG, "user is sending gift...");
            onGiftPicked(mSelectedGiftPosition, mSelectedGiftItem);
            userCoins = Integer.parseInt(jsonObject.optString("totalUserCoins"));
            updateCoinText();
        } else {
            userCoins = Integer.parseInt(jsonObject.optString("totalUserCoins"));
            updateCoinText();
        }
    }

    /**
     * Removes the blur when a face is seen, unless detection has been stopped. The check and the
     * post happen under the shared lock.
     */
    @Override
    public void foundAFace() {
        Log.d("VCFaceDetector", "found");
        synchronized (faceDetectorMutex) {
            if (!isFaceDetectionActive) {
                return;
            }
            final Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        View rootView = getView();
                        removeBlurView(rootView);
                    }
                });
            }
        }


    }

    /**
     * Mirror of foundAFace: the blur is shown again when no face is seen.
     */
    @Override
    public void notFoundAFace() {
        Log.d("VCFaceDetector", "not-found");
        synchronized (faceDetectorMutex) {
            if (!isFaceDetectionActive) {
                return;
            }
            final Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        View rootView = getView();
                        showBlurView(rootView);
                    }
                });
            }
        }
    }


    /**
     * Sets the flag first under the lock, so detector callbacks that follow see it off. It then
     * stops detection and blur in the renderer and removes the overlay.
     */
    private void stopFaceDetectionAndBlur() {
        synchronized (faceDetectorMutex) {
            try {
                isFaceDetectionActive = false;
                if (mAgoraVideoView != null) {
                    mAgoraVideoView.stopFaceDetection();
                    mAgoraVideoView.stopBlur();
                }
                final Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            View rootView = getView();
                            removeBlurView(rootView);
                        }
                    });
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Falls back to the overlay blur and records it in VideoChatPreferencesVolatile, so later
     * calls can start with the overlay.
     */
    @Override
    public void surfaceCannotHandleBlurOperations() {
        synchronized (faceDetectorMutex) {
            VideoChatPreferencesVolatile.getInstance().setVideoBlurType(VideoBlurType.OVERLAY);
            mVideoBlurType = VideoBlurType.OVERLAY;
        }
    }

    /**
     * Renderer-side freeze report. It follows the same rule as the freeze timer: the call ends
     * only if the state manager accepts the event.
     */
    @Override
    public void onRemoteVideoFrozen() {
        if (VideoChatStateManager.getInstance().onEvent(VideoChatEvent.REMOTE_VIDEO_FROZEN).isSuccess()) {
            if (!isEventDisabled(VideoChatServerEvent.REMOTE_VIDEO_FROZEN.getLabel())) {
                sendEventToServer(VideoChatServerEvent.REMOTE_VIDEO_FROZEN, null);
            }

            if (getView() != null) {
                Snackbar.make(getView(), getResources().getString(R.string.connection_failed), Snackbar.LENGTH_SHORT).show();
            }
            leaveChannel(VideoChatLeaveChannelType.SKIP);
        }
    }


    /**
     * Replaces whatever default callbacks the shared RTM helper held before. A failed send or a
     * disconnect ends the call with EXIT, and received messages are routed by type.
     */
    private void setAgoraCallbacks() {
        AgoraRtmHelper.Companion.getInstance(getNonNullContext()).clearDefaultCallbacks();
        AgoraRtmHelper.Companion.getInstance(getNonNullContext()).setDefaultSendMessageListener(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                HashMap<String, String> params = new HashMap<>();
                params.put("ecode", String.valueOf(errorInfo.getErrorCode()));
                params.put("edescription", errorInfo.getErrorDescription());
                params.put("type", "message-send");
                if (!isEventDisabled(VideoChatServerEvent.AGORA_ERROR.getLabel())) {
                    sendEventToServer(VideoChatServerEvent.AGORA_ERROR, params);
                }

                if (getView() != null) {
                    Snackbar.make(getView(), getResources().getString(R.string.connection_failed), Snackbar.LENGTH_SHORT).show();
                }
                leaveChannel(VideoChatLeaveChannelType.EXIT);
            }
        });
        AgoraRtmHelper.Companion.getInstance(getNonNullContext()).setDefaultMessageReceivedListener(new Function2<RtmMessage, String, Void>() {
            @Override
            public Void invoke(RtmMessage rtmMessage, String peerId) {
                try {
                    // Messages from anyone but the matched peer are ignored.
                    if (!peerId.equals(mCallInfo.getMatchedSignalingUsername())) {
                        return null;
                    }
                    // Parsing uses the signaling token, and messages that do not parse come back
                    // null and are dropped.
                    VideoChatMessage videoChatMessage = VideoChatMessage.getVideoChatMessage(rtmMessage.getText(), signalingToken);
                    if (videoChatMessage == null) {
                        return null;
                    }

                    // The channel code check applies only when required. Mismatches are reported
                    // with their type and body and then dropped.
                    if (mShouldUseRtmChannelCode && !videoChatMessage.getRtmChannelCode().equals(mRtmChannelCode)) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("otherRtmChannelCode", videoChatMessage.getRtmChannelCode());
                        params.put("type", videoChatMessage.getType());
                        params.put("message", videoChatMessage.getBody());
                        sendEventToServer(VideoChatServerEvent.RTM_CHANNEL_CODE_CHECK_FAILED, params);
                        return null;
                    }

                    final Activity activity = getActivity();
                    switch (videoChatMessage.getType()) {
                        case "message":
                            if (peerId.equals(mCallInfo.getMatchedSignalingUsername()) && activity != null) {
                                onClientMessageReceived(peerId, videoChatMessage, activity);
                            }
                            break;
                        case "server_message":
                            // Server and translation bodies are themselves JSON, and a parse
                            // failure drops the message through the outer catch.
                            JSONObject jsonObject = new JSONObject(videoChatMessage.getBody());
                            String type = jsonObject.optString("type");
                            onServerMessageReceived(activity, jsonObject, type);
                            break;
                        case "message_translation":
                            JSONObject object = new JSONObject(videoChatMessage.getBody());
                            String uid = object.optString("id");
                            String translatedMessage = object.optString("body");
                            onMessageTranslationReceived(activity, uid, translatedMessage);
                            break;

                        case "screen_capture_started":
                            // inform this side that the other side started screen capture
                            if (activity != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!mCallConfiguration.getScreenCaptureOtherSideInfoText().isEmpty()) {
                                            sendSystemMessage(mCallConfiguration.getScreenCaptureOtherSideInfoText());

                                        }
                                    }
                                });
                                // The peer is reported as the capturing user and this user as the
                                // subject of the capture.
                                HashMap<String, String> params = new HashMap<>();
                                params.put("abuserId", mCallInfo.getUserId());
                                params.put("victimId", String.valueOf(userId));
                                sendEventToServer(VideoChatServerEvent.CALL_SCREEN_CAPTURE_INFORMED, params);
                            }
                            break;
                    }
                } catch (JSONException e) {
                }
                return null;
            }
        });
        // An RTM disconnect is treated as fatal for the call.
        AgoraRtmHelper.Companion.getInstance(getContext()).setDefaultDisconnectListener(new Function0<Void>() {
            @Override
            public Void invoke() {
                HashMap<String, String> params = new HashMap<>();
                if (!isEventDisabled(VideoChatServerEvent.CALL_RTM_DISCONNECTED.getLabel())) {
                    sendEventToServer(VideoChatServerEvent.CALL_RTM_DISCONNECTED, params);
                }


                if (getView() != null) {
                    Snackbar.make(getView(), getResources().getString(R.string.connection_failed), Snackbar.LENGTH_SHORT).show();
                }

                leaveChannel(VideoChatLeaveChannelType.EXIT);
                return null;
            }
        });
    }

    /**
     * Received translations are applied on the UI thread using the id that onClientMessageReceived
     * recorded.
     */
    private void onMessageTranslationReceived(Activity activity, final String uid, final String translation) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setTranslation(uid, translation);
            }
        });
    }

    /**
     * An earned_point message confirms the payer paid: it resets the safety timer, adds the points
     * and restarts the grace cycle. A received_gift message shows the gift and its points.
     */
    private void onServerMessageReceived(Activity activity, final JSONObject jsonObject, String type) {
        if (type.equals("earned_point")) {
            // After this flag is set, the next safety window uses the steady-state interval
            // formula.
            mFirstPaymentReceived = true;
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setPaymentSafetyTimer();
                    }
                });
            }


            final int earnedPoints = jsonObject.optInt("earned_points");
            // Points are kept as a string and updated under this fragment's lock, because the gift
            // path updates them too. A value that cannot be parsed counts as 0.
            synchronized (this) {
                int userPointIntValue = 0;
                try {
                    userPointIntValue = Integer.parseInt(userPoints);
                } catch (Exception e) {
                }
                // Example: a stored "120" plus 15 earned points becomes "135".
                userPoints = String.valueOf(userPointIntValue + earnedPoints);
            }

            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (showType.equals("points")) {
                            mTvUserCoins.setText(userPoints);
                        }
                        if (!jsonObject.optBoolean("hidePointsEarnedText")) {
                            sendSystemMessage(getResources().getString(R.string.video_chat_earned_points_system_message, earnedPoints));

                        }
                    }
                });
            }

            // Cancels the pending grace leave and re-arms the interval, so the next payment is
            // expected one interval from now.
            stopPaymentGraceTimeout();
            stopPaymentIntervalTimeout();
            setPaymentIntervalTimeout(0);
        } else if (type.equals("received_gift")) {
            final int earnedPoints = jsonObject.optInt("earned_points");
            // The ":point" placeholder is replaced with the earned amount, so "You got :point
            // points" with 20 reads "You got 20 points".
            final String stringToBeDisplayed = jsonObject.optString("systemMessage").replaceAll(":point", String.valueOf(earnedPoints));
            final String giftImageUrl = jsonObject.optString("giftImageUrl");

            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sendSystemMessage(stringToBeDisplayed);
                    // Locks the same monitor as the earned_point path before changing userPoints.
                    synchronized (VideoChatCallFragment.this) {
                        userPoints = String.valueOf((Integer.parseInt(userPoints) + earnedPoints));
                    }
                    if (showType.equals("points")) {
                        mTvUserCoins.setText(userPoints);
                    }
                    playGiftSendAndReceiveAnimation(giftImageUrl, false);
                }
            });

        }
    }

    /**
     * Builds a speech or text row from the peer's JSON, defaulting origin to "text", and records
     * its position for any translation that follows.
     */
    private void onClientMessageReceived(final String peerId, final VideoChatMessage videoChatMessage, Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject(videoChatMessage.getBody());
                    boolean waitingTranslate = object.optBoolean("waitingTranslate");
                    String origin = object.optString("origin", "text");
                    String originalMessage = object.optString("body");
                    String uid = object.optString("id");
                    
                    VideoChatMessageItem item = origin.equals("speech") ? new VideoChatSpeechToTextMessageItem(uid, peerId, originalMessage,
                            VideoChatMessageSenderType.OTHER, waitingTranslate, System.currentTimeMillis() + MESSAGE_TTL) :
                            new VideoChatMessageItem(uid, peerId,originalMessage,
                                    VideoChatMessageSenderType.OTHER, waitingTranslate, System.currentTimeMillis() + MESSAGE_TTL);

                    addMessageToList(item);

                    // Every received message is recorded by id, whether or not it waits for
                    // translation.
                    messagesWaitingTranslation.put(uid, adapter.getItemCount() - 1);
                } catch (JSONException e) {
                }
            }
        });
    }


    /**
     * Adds the current state label to every event, then merges the caller's parameters. Events are
     * dropped while the listener or the call info is missing.
     */
    private void sendEventToServer(VideoChatServerEvent event, HashMap<String, String> params) {
        HashMap<String, String> eventData = new HashMap<>();
        eventData.put("current_state", VideoChatStateManager.getInstance().getmCurrentState().getLabel());
        if (params != null) {
            eventData.putAll(params);
        }
        if (videoChatListener != null && mCallInfo != null) {
            videoChatListener.sendServerEvent(event, mCallInfo.getUserId(), mCallInfo.getVideoChannel(), mRtmChannelCode, eventData);
        }
    }
}
