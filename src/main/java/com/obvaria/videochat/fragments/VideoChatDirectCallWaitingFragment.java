/*
 * Runs the waiting screen of a one-to-one video call over Agora RTM peer messages, for both the
 * side that waits (CALLER) and the side that can accept (CALLEE). onExtractArguments picks the
 * role, builds the CallWaitingViewModel and the RTM channel code, and advances the shared
 * direct-call state manager; onCreate then installs the RTM callbacks and logs in unless the call
 * is fake. After login the callee sends join_direct_call and the caller replies
 * join_direct_call_ack. The callee's accept_direct_call is answered with accept_direct_call_ack,
 * and each side then passes the call info to the host's startConversation. Every step is gated by
 * a successful onEvent transition, and a 5-second ack timer plus a visible wait countdown end the
 * attempt when the peer stays silent.
 */
package com.obvaria.videochat.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvaria.app.ObvaRiaFragment;
import com.obvaria.iab.coin.NdInAppBillingCoinActivity;
import com.obvaria.iab.videosubscription.VideoSubscriptionActivity;
import com.obvaria.social.R;
import com.obvaria.videochat.CallWaitingViewModel;
import com.obvaria.videochat.VideoChatDirectCallStateManager;
import com.obvaria.videochat.VideoChatListener;
import com.obvaria.videochat.VideoChatMessage;
import com.obvaria.videochat.VideoChatStateManager;
import com.obvaria.videochat.activities.VideoChatDirectCallActivity;
import com.obvaria.videochat.agora.AgoraRtmHelper;
import com.obvaria.videochat.dialogs.VideoChatCallFeedbackDialog;
import com.obvaria.videochat.dialogs.VideoChatMissedYourChanceDialog;
import com.obvaria.videochat.enumerations.VideoChatDirectCallStarter;
import com.obvaria.videochat.enumerations.VideoChatDirectCallState;
import com.obvaria.videochat.enumerations.VideoChatEvent;
import com.obvaria.videochat.enumerations.VideoChatServerEvent;
import com.obvaria.videochat.enumerations.VideoChatState;
import com.obvaria.videochat.helpers.VideoChatPermissionManager;
import com.obvaria.videochat.pojos.VideoChatCallConfiguration;
import com.obvaria.videochat.pojos.VideoChatCallInfo;
import com.obvaria.videochat.pojos.VideoChatDirectCalleeInfo;
import com.obvaria.videochat.pojos.VideoChatDirectCallerInfo;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmMessage;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import org.json.JSONObject;

import tr.com.pelmelin.support.permission.PermissionManager;
import tr.com.pelmelin.views.circularprogressbar.CircularProgressBar;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.view.NetworkImageView;

public class VideoChatDirectCallWaitingFragment extends ObvaRiaFragment implements
        View.OnClickListener, PermissionManager.PermissionListener, ObvaRiaFragment.OnBackPressed,
        VideoChatMissedYourChanceDialog.DialogListener {

    /**
     * Log tag, plus the argument keys and the ack timeout used below.
     */
    private static final String TAG = "VCDCWaitingFragment";
    private static final String KEY_ARG_IS_CALLER = "is_caller";
    private static final String KEY_ARG_INFO = "callerInfo";
    private static final String KEY_ARG_RTM_CHANNEL_CODE = "rtmChannelCode";
    /**
     * Delay, in milliseconds, before setAckTimeout's runnable checks whether the expected ack
     * arrived.
     */
    private static final int ACK_TIMEOUT_MS = 5000; // ms
    private boolean mPermissionCheckRequired = true;
    /**
     * Wait length in milliseconds, derived from viewModel.getWaitDuration() seconds; for example
     * 30 becomes 30000.
     */
    private int mCallWaitDuration;

    /**
     * Circular progress ring given the wait duration in setCallWaitTimeout and stopped with the
     * countdown.
     */
    private CircularProgressBar cbTimer;

    /**
     * The host context cast in onAttach; it receives startConversation and sendServerEvent calls.
     */
    private VideoChatListener matchListener;

    // Values extracted from fragment arguments
    private VideoChatDirectCallStarter directCallStarter;
    /**
     * Only filled in the CALLEE role, yet onAcceptCallButtonClicked and the callee login path read
     * it.
     */
    private VideoChatDirectCalleeInfo calleeInfo;
    /**
     * Channel code taken from the caller or callee info; it is attached to every outgoing RTM
     * message and server event.
     */
    private String mRtmChannelCode;
    /**
     * Becomes true once the role's expected join message carries a channel code equal to
     * mRtmChannelCode. From then on, messages with any other code are reported and dropped.
     */
    private boolean mShouldUseRtmChannelCode;

    /**
     * The handler and runnable of the pending ack timeout; stopAckTimeout removes the runnable
     * from this handler.
     */
    private Handler ackTimeoutHandler;
    private Runnable ackTimeoutRunnable;
    /**
     * blockUI is true while the loading overlay shows, and makes the back key get consumed.
     * dialogVisible stops a second dialog from stacking and stops the wait timeout from reporting
     * again.
     */
    private boolean blockUI, dialogVisible;
    private CallWaitingViewModel viewModel;
    /**
     * Set in onResume and cleared in onPause; decides whether an incoming accept starts the
     * conversation at once.
     */
    private boolean isActivityVisible;
    /**
     * Marks the call as ended or handed off. endCall does its work only while this is false, and
     * onResume closes the activity once it is true.
     */
    private boolean isCallFinished;
    private RelativeLayout mBlockingLayout;
    private CountDownTimer callWaitTimeoutCountdownTimer;
    /**
     * Call info and config passed to startConversation. The callee copies them from calleeInfo
     * after login; the caller parses them from the join message body.
     */
    private VideoChatCallInfo mVideoChatCallInfo;
    private VideoChatCallConfiguration mVideoChatCallConfiguration;
    /**
     * Kept as a field so onPermissionDenied can trigger the decline path by clicking it.
     */
    private ImageView ivDeclineCall;

    /**
     * Factory for the CALLER role. Both factories store their info under the same key, and the
     * stored role enum tells onExtractArguments which type to read back.
     */
    public static VideoChatDirectCallWaitingFragment newInstance(VideoChatDirectCallStarter videoChatDirectCallStarter, VideoChatDirectCallerInfo callerInfo, String rtmChannelCode) {
        VideoChatDirectCallWaitingFragment fr = new VideoChatDirectCallWaitingFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_ARG_IS_CALLER, videoChatDirectCallStarter);
        args.putParcelable(KEY_ARG_INFO, callerInfo);
        args.putString(KEY_ARG_RTM_CHANNEL_CODE, rtmChannelCode);
        fr.setArguments(args);
        return fr;
    }

    /**
     * Factory for the CALLEE role, storing a VideoChatDirectCalleeInfo under the same info key.
     */
    public static VideoChatDirectCallWaitingFragment newInstance(VideoChatDirectCallStarter videoChatDirectCallStarter, VideoChatDirectCalleeInfo calleeInfo, String rtmChannelCode) {
        VideoChatDirectCallWaitingFragment fr = new VideoChatDirectCallWaitingFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_ARG_IS_CALLER, videoChatDirectCallStarter);
        args.putParcelable(KEY_ARG_INFO, calleeInfo);
        args.putString(KEY_ARG_RTM_CHANNEL_CODE, rtmChannelCode);
        fr.setArguments(args);
        return fr;
    }

    private void clearTimeouts() {
        stopCallWaitTimeout();
        stopAckTimeout();
    }

    /**
     * Removes the RTM callbacks so later messages no longer reach this fragment, then stops both
     * timers.
     */
    private void clearEverythingAndGoToReadyState() {
        AgoraRtmHelper.Companion.getInstance(getNonNullContext()).clearDefaultCallbacks();
        clearTimeouts();
    }

    /**
     * endCall runs before the cleanup. An unfinished call therefore still sends its decline
     * message and reports a cancel or reject, depending on the role.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        endCall();
        clearEverythingAndGoToReadyState();
    }

    /**
     * Clears any callbacks already on the helper before setting new ones, so only this fragment's
     * handlers react to login, messages, send failures and disconnects.
     */
    private void setAgoraCallbacks() {
        AgoraRtmHelper.Companion.getInstance(getNonNullContext()).clearDefaultCallbacks();
        AgoraRtmHelper.Companion.getInstance(getNonNullContext()).setDefaultLoginResultListener(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Only the callee starts the handshake. The caller just waits for join_direct_call
                // in the message listener.
                if (directCallStarter == VideoChatDirectCallStarter.CALLEE) {
                    VideoChatDirectCallStateManager videoChatDirectCallStateManager = VideoChatDirectCallStateManager.getInstance();
                    // The join is sent only if the state manager accepts DIRECT_CALL_SENT_JOINED;
                    // a rejected transition leaves the callee waiting with no message sent.
                    if (videoChatDirectCallStateManager.onEvent(VideoChatEvent.DIRECT_CALL_SENT_JOINED).isSuccess()) {
                        mVideoChatCallInfo = calleeInfo.getCallInfoMe();
                        mVideoChatCallConfiguration = calleeInfo.getCallConfiguration();
                        // Delayed by viewModel.getCallInvitationDelayMS(). The runnable re-checks
                        // isCallFinished because the user may decline or leave during the delay.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isCallFinished) return;
                                String join = VideoChatMessage.createVideoChatMessage("join_direct_call", calleeInfo.getCallInfoMatch(), mRtmChannelCode);
                                if (!TextUtils.isEmpty(join) && join != null) {
                                    AgoraRtmHelper.Companion.getInstance(getNonNullContext()).sendMessage(viewModel.getMatchSignalingUsername(), join, null);
                                    // Arms the 5000 ms ack timer right after the join goes out; if
                                    // no join ack moves the state on in time, the activity closes.
                                    setAckTimeout();
                                }
                            }
                        }, viewModel.getCallInvitationDelayMS());
                    }
                }
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                // Error code 8 is ignored here. Any other login failure moves the state to
                // ON_ERROR, reports AGORA_ERROR with the code and description, and closes the
                // screen.
                if (errorInfo.getErrorCode() != 8) {
                    HashMap<String, String> errorMap = new HashMap<>();
                    errorMap.put("ecode", String.valueOf(errorInfo.getErrorCode()));
                    errorMap.put("edescription", errorInfo.getErrorDescription());
                    errorMap.put("type", "login");

                    VideoChatDirectCallStateManager videoChatDirectCallStateManager = VideoChatDirectCallStateManager.getInstance();
                    videoChatDirectCallStateManager.onEvent(VideoChatEvent.ON_ERROR);
                    sendEventToServer(VideoChatServerEvent.AGORA_ERROR, errorMap);

                    if (getActivity() != null) {
                        // The SDK callback may arrive off the main thread, so timer cleanup and
                        // finish are posted to the UI thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                clearEverythingAndGoToReadyState();
                                finishActivity();
                            }
                        });
                    }
                }
            }
        });

        // Decodes each peer message, checks the sender and channel code, then runs the step for
        // that message type. Every path returns null.
        AgoraRtmHelper.Companion.getInstance(getNonNullContext()).setDefaultMessageReceivedListener(new Function2<RtmMessage, String, Void>() { //message receive
            @Override
            public Void invoke(RtmMessage rtmMessage, String s) {
                try {
                    // Once the match's signaling username is known, messages from any other peer
                    // are ignored. While it is empty, every sender passes; the caller learns the
                    // username only when prepareVideo parses the join body.
                    if (!TextUtils.isEmpty(viewModel.getMatchSignalingUsername()) && !s.equals(viewModel.getMatchSignalingUsername())) {
                        return null;
                    }
                    // Messages are decoded with the signaling token; a message that fails to
                    // decode comes back null and is dropped.
                    VideoChatMessage videoChatMessage = VideoChatMessage.getVideoChatMessage(rtmMessage.getText(), viewModel.getSignalingToken());
                    if (videoChatMessage == null) return null;

                    // Locks onto the channel code. The caller checks it on join_direct_call and
                    // the callee on join_direct_call_ack, and only an equal, non-empty code sets
                    // the flag.
                    if ((
                            ((directCallStarter == VideoChatDirectCallStarter.CALLER && videoChatMessage.getType().equals("join_direct_call")) ||
                                    (directCallStarter == VideoChatDirectCallStarter.CALLEE && videoChatMessage.getType().equals("join_direct_call_ack")))
                                    && !TextUtils.isEmpty(videoChatMessage.getRtmChannelCode())
                                    && videoChatMessage.getRtmChannelCode().equals(mRtmChannelCode))) {
                        mShouldUseRtmChannelCode = true;
                    }
                    Log.d("RtmChannel", "My: " + mRtmChannelCode + " , message: " + videoChatMessage.getRtmChannelCode());
                    // After lock-in, a message whose channel code differs is reported as
                    // RTM_CHANNEL_CODE_CHECK_FAILED with its type and body, and is not processed.
                    if (mShouldUseRtmChannelCode && !videoChatMessage.getRtmChannelCode().equals(mRtmChannelCode)) {
                        HashMap<String, String> eventMap = new HashMap<>();
                        eventMap.put("otherRtmChannelCode", videoChatMessage.getRtmChannelCode());
                        eventMap.put("type", videoChatMessage.getType());
                        eventMap.put("message", videoChatMessage.getBody());

                        sendEventToServer(VideoChatServerEvent.RTM_CHANNEL_CODE_CHECK_FAILED, eventMap);
                        return null;
                    }

                    switch (videoChatMessage.getType()) {
                        case "join_direct_call":
                            VideoChatDirectCallStateManager videoChatDirectCallStateManager = VideoChatDirectCallStateManager.getInstance();
                            // Caller side: the join body holds the call info and optional config.
                            // prepareVideo stores them and sets the match username before the ack
                            // is sent to that username.
                            if (videoChatDirectCallStateManager.onEvent(VideoChatEvent.DIRECT_CALLEE_JOINED).isSuccess()) {
                                JSONObject jobj = new JSONObject(videoChatMessage.getBody());
                                prepareVideo(jobj);
                                String join_ack = VideoChatMessage.createVideoChatMessage("join_direct_call_ack", "", mRtmChannelCode);
                                if (!TextUtils.isEmpty(join_ack)) {
                                    AgoraRtmHelper.Companion.getInstance(getNonNullContext()).sendMessage(viewModel.getMatchSignalingUsername(), join_ack, null);
                                }
                            }
                            break;

                        case "join_direct_call_ack":
                            // The ack timer is stopped before the state check, so even an ack that
                            // fails the transition cancels the pending timeout.
                            stopAckTimeout();

                            videoChatDirectCallStateManager = VideoChatDirectCallStateManager.getInstance();
                            if (videoChatDirectCallStateManager.onEvent(VideoChatEvent.DIRECT_CALL_GOT_JOIN_ACK).isSuccess()) {
                                Activity activity = getActivity();
                                View view = getView();
                                if (activity != null) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The view is captured before posting; the check skips
                                            // the UI switch if the fragment had no view at that
                                            // moment.
                                            if (view != null) {
                                                switchViewToCalleeState();
                                                // Removes the loading overlay. setCallWaitTimeout
                                                // returns early when initializeView's countdown is
                                                // still running, so this starts a timer only if none
                                                // exists.
                                                setCallWaitTimeout(view);
                                            }
                                        }
                                    });
                                }

                            }
                            break;

                        case "accept_direct_call":
                            videoChatDirectCallStateManager = VideoChatDirectCallStateManager.getInstance();
                            // Caller side: the callee accepted. The caller reports
                            // ACCEPT_DIRECT_CALL, moves the shared video state to
                            // NEED_BOTH_VIDEO_START and sends the accept ack before starting.
                            if (videoChatDirectCallStateManager.onEvent(VideoChatEvent.DIRECT_CALLEE_ACCEPTED).isSuccess()) {
                                sendEventToServer(VideoChatServerEvent.ACCEPT_DIRECT_CALL, null);

                                VideoChatStateManager videoChatStateManager = VideoChatStateManager.getInstance();
                                videoChatStateManager.setmCurrentState(VideoChatState.NEED_BOTH_VIDEO_START);
                                String accept_ack = VideoChatMessage.createVideoChatMessage("accept_direct_call_ack", "", mRtmChannelCode);

                                AgoraRtmHelper.Companion.getInstance(getNonNullContext()).sendMessage(viewModel.getMatchSignalingUsername(), accept_ack, null);
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        stopCallWaitTimeout();
                                    }
                                });

                                // If the screen is paused, the call is only marked finished;
                                // onResume then closes the activity instead of starting the
                                // conversation.
                                if (!isActivityVisible) {
                                    isCallFinished = true;
                                    return null;
                                }

                                isCallFinished = true;
                                matchListener.startConversation(mVideoChatCallInfo, mVideoChatCallConfiguration, viewModel.getSignalingToken(),
                                        Integer.parseInt(viewModel.getUserCoins()), viewModel.isVideoChatVip(), viewModel.getShowType(),
                                        viewModel.getUserPoints(), mRtmChannelCode, mShouldUseRtmChannelCode);
                            }

                            break;

                        case "accept_direct_call_ack":
                            // Callee side: the caller confirmed the accept. Unlike the accept
                            // branch, this starts the conversation without checking visibility.
                            stopAckTimeout();
                            videoChatDirectCallStateManager = VideoChatDirectCallStateManager.getInstance();
                            if (videoChatDirectCallStateManager.onEvent(VideoChatEvent.DIRECT_CALL_GOT_ACCEPT_ACK).isSuccess()) {
                                VideoChatStateManager videoChatStateManager = VideoChatStateManager.getInstance();
                                videoChatStateManager.setmCurrentState(VideoChatState.NEED_BOTH_VIDEO_START);

                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        stopCallWaitTimeout();
                                    }
                                });
                                isCallFinished = true;
                                matchListener.startConversation(mVideoChatCallInfo, mVideoChatCallConfiguration, viewModel.getSignalingToken(),
                                        Integer.parseInt(viewModel.getUserCoins()), viewModel.isVideoChatVip(), viewModel.getShowType(),
                                        viewModel.getUserPoints(), mRtmChannelCode, mShouldUseRtmChannelCode);
                            }
                            break;

                        case "decline_direct_call":
                            boolean isStateChanged = false;
                            videoChatDirectCallStateManager = VideoChatDirectCallStateManager.getInstance();
                            // The same decline message maps to a different event by role: a caller
                            // receiving it sees the callee reject, while a callee receiving it
                            // sees the caller cancel.
                            if (directCallStarter == VideoChatDirectCallStarter.CALLER) {
                                isStateChanged = videoChatDirectCallStateManager.onEvent(VideoChatEvent.DIRECT_CALLER_CANCELLED).isSuccess();
                            } else {
                                isStateChanged = videoChatDirectCallStateManager.onEvent(VideoChatEvent.DIRECT_CALLEE_REJECTED).isSuccess();
                            }
                            if (isStateChanged) {
                                isCallFinished = true;
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            clearTimeouts();
                                        }
                                    });
                                }
                                // Shows the feedback dialog; it does nothing if another dialog is
                                // already visible.
                                checkRejectCancelDialogShow(R.string.user_left_try_luck_with_others);
                            }
                            break;
                    }

                } catch (Throwable ignore) {

                }
                return null;
            }
        });
        // A failed send reports AGORA_ERROR and closes the screen. For error code 6 the report
        // also names the match's signaling username.
        AgoraRtmHelper.Companion.getInstance(getNonNullContext()).setDefaultSendMessageListener(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                HashMap<String, String> errorMap = new HashMap<>();
                errorMap.put("ecode", String.valueOf(errorInfo.getErrorCode()));
                errorMap.put("edescription", errorInfo.getErrorDescription());
                errorMap.put("type", "message-send");
                if (errorInfo.getErrorCode() == 6)
                    errorMap.put("matchSignalingUsername", viewModel.getMatchSignalingUsername());
                sendEventToServer(VideoChatServerEvent.AGORA_ERROR, errorMap);

                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            clearEverythingAndGoToReadyState();
                            finishActivity();
                        }
                    });
                }
            }
        });

        // Losing the RTM connection ends the waiting screen the same way a send failure does, but
        // without a report.
        AgoraRtmHelper.Companion.getInstance(getNonNullContext()).setDefaultDisconnectListener(new Function0<Void>() {
            @Override
            public Void invoke() {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            clearEverythingAndGoToReadyState();
                            finishActivity();
                        }
                    });
                }
                return null;
            }
        });
    }

    /**
     * Besides storing the call info, this sets the match username that the message listener
     * filters senders by from then on.
     */
    private void setVideoCallData(JSONObject wrapper) {
        mVideoChatCallInfo = VideoChatCallInfo.getCallInfo(wrapper);
        viewModel.setMatchSignalingUsername(mVideoChatCallInfo.getMatchedSignalingUsername());
    }

    private void setVideoCallConfiguration(JSONObject wrapper) {
        mVideoChatCallConfiguration = VideoChatCallConfiguration.getConfiguration(wrapper);
    }

    /**
     * The config is optional. When "config" is missing or JSON null, mVideoChatCallConfiguration
     * keeps its previous value.
     */
    private void prepareVideo(JSONObject jobj) {
        setVideoCallData(jobj);
        if (!jobj.isNull("config")) setVideoCallConfiguration(jobj.optJSONObject("config"));
    }

    /**
     * Safe to call repeatedly. Nulling the timer lets setCallWaitTimeout start a new one later.
     */
    private void stopCallWaitTimeout() {
        Log.d(TAG, "stopCallWaitTimeout: ");
        if (callWaitTimeoutCountdownTimer == null) return;
        callWaitTimeoutCountdownTimer.cancel();
        callWaitTimeoutCountdownTimer = null;
        if (cbTimer != null) {
            cbTimer.stop();
        }
    }

    /**
     * Does nothing if a countdown already runs or the view is null. The duration is seconds times
     * 1000 and ticks every 1000 ms, showing whole seconds left; for example 29400 ms remaining
     * shows 29. With a duration of zero or less, only the ring's duration is set and no timer
     * starts.
     */
    private void setCallWaitTimeout(View v) {
        Log.d(TAG, "setCallWaitTimeout: ");
        if(callWaitTimeoutCountdownTimer != null){
            return;
        }
        if (v != null) {
            mCallWaitDuration = viewModel.getWaitDuration() * 1000;
            TextView tvTimer = (TextView) v.findViewById(R.id.tv_timer_text);
            cbTimer.setDuration(mCallWaitDuration);
            if (mCallWaitDuration > 0) {
                callWaitTimeoutCountdownTimer = new CountDownTimer(mCallWaitDuration, 1000L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        long sec = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
                        tvTimer.setText(String.valueOf(sec));
                        mCallWaitDuration--;
                    }

                    @Override
                    public void onFinish() {
                        // When time runs out and no dialog is open, CANCEL_DIRECT_CALL is reported
                        // and a feedback dialog with role-specific text is shown. The activity is
                        // not finished here.
                        if (!dialogVisible) {
                            sendEventToServer(VideoChatServerEvent.CANCEL_DIRECT_CALL, new HashMap<String, String>());
                            int dialogReason = directCallStarter == VideoChatDirectCallStarter.CALLER ?
                                    R.string.call_not_answered_try_luck_with_others :
                                    R.string.you_can_try_your_luck_with_other_users;
                            checkRejectCancelDialogShow(dialogReason);
                        }
                    }
                }.start();
            }
        }
    }

    /**
     * The null check covers calls made before any ack timeout was armed.
     */
    private void stopAckTimeout() {
        if (ackTimeoutHandler != null) ackTimeoutHandler.removeCallbacks(ackTimeoutRunnable);
    }

    /**
     * The runnable acts only if the state is still one of the two "waiting for caller ack" states
     * and ACK_TIMEOUT succeeds. An ack that moved the state earlier therefore makes it a no-op;
     * otherwise it reports INVITATION_TIMED_OUT and closes.
     */
    private void setAckTimeout() {
        ackTimeoutHandler = new Handler(Looper.getMainLooper());
        ackTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                VideoChatDirectCallStateManager videoChatDirectCallStateManager = VideoChatDirectCallStateManager.getInstance();
                VideoChatDirectCallState currentState = videoChatDirectCallStateManager.getmCurrentState();
                if ((currentState == VideoChatDirectCallState.WAITING_FOR_CALLER_JOIN_ACK
                        || currentState == VideoChatDirectCallState.WAITING_FOR_CALLER_ACCEPT_ACK)
                        && videoChatDirectCallStateManager.onEvent(VideoChatEvent.ACK_TIMEOUT).isSuccess()) {
                    HashMap<String, String> eventData = new HashMap<>();
                    eventData.put("other_id", String.valueOf(viewModel.getUserId()));
                    sendEventToServer(VideoChatServerEvent.INVITATION_TIMED_OUT, eventData);

                    Log.d(TAG, "Timeout in acknowledgment.");
                    finishActivity();
                }
            }
        };
        ackTimeoutHandler.postDelayed(ackTimeoutRunnable, ACK_TIMEOUT_MS);
    }

    /**
     * Reads viewModel, which onExtractArguments sets. The callbacks are installed before login so
     * the login result reaches the listener. Fake calls skip RTM entirely.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!viewModel.isFakeCall()) {
            setAgoraCallbacks();
            AgoraRtmHelper.Companion.getInstance(getNonNullContext()).login(viewModel.getSignalingUsername(), viewModel.getSignalingToken(), null);
        }
    }

    /**
     * Fires OPENED_ACTIVITY and FETCHING, then NO_MATCH_FOUND for the caller or MATCH_FOUND for
     * the callee. The viewModel and channel code are set only when the matching info object is
     * present.
     */
    @Override
    protected void onExtractArguments(Bundle arguments) {
        super.onExtractArguments(arguments);
        if (getArguments() != null) {
            VideoChatDirectCallStateManager videoChatDirectCallStateManager = VideoChatDirectCallStateManager.getInstance();
            videoChatDirectCallStateManager.onEvent(VideoChatEvent.OPENED_ACTIVITY);

            videoChatDirectCallStateManager = VideoChatDirectCallStateManager.getInstance();
            videoChatDirectCallStateManager.onEvent(VideoChatEvent.FETCHING);

            directCallStarter = (VideoChatDirectCallStarter) getArguments().getSerializable(KEY_ARG_IS_CALLER);
            if (directCallStarter == VideoChatDirectCallStarter.CALLER) {
                VideoChatDirectCallerInfo info = getArguments().getParcelable(KEY_ARG_INFO);

                videoChatDirectCallStateManager = VideoChatDirectCallStateManager.getInstance();
                videoChatDirectCallStateManager.onEvent(VideoChatEvent.NO_MATCH_FOUND);
                if (info != null) {
                    viewModel = new CallWaitingViewModel(info);
                    mRtmChannelCode = info.getRtmChannelCode();
                }
            } else if (directCallStarter == VideoChatDirectCallStarter.CALLEE) {
                calleeInfo = getArguments().getParcelable(KEY_ARG_INFO);

                videoChatDirectCallStateManager = VideoChatDirectCallStateManager.getInstance();
                videoChatDirectCallStateManager.onEvent(VideoChatEvent.MATCH_FOUND);
                if (calleeInfo != null) {
                    viewModel = new CallWaitingViewModel(calleeInfo);
                    mRtmChannelCode = calleeInfo.getRtmChannelCode();
                }
            }
        }
    }

    /**
     * Closes a call that finished while paused. If a dialog is up, the ringing sound is stopped
     * again.
     */
    @Override
    public void onResume() {
        super.onResume();
        isActivityVisible = true;
        if (isCallFinished) {
            finishActivity();
        }
        if (dialogVisible && getActivity() != null)
            ((VideoChatDirectCallActivity) getActivity()).stopSound();
    }

    @Override
    public void onPause() {
        super.onPause();
        isActivityVisible = false;
    }

    /**
     * Starts the video permission flow with this fragment as listener; a denial later clicks the
     * decline button.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_video_chat_direct_call, container, false);
        initializeView(root);
        if (!VideoChatPermissionManager.hasVideoPermission(getContext())) {
            VideoChatPermissionManager.startVideoPermissionFlow(getActivity(), isUnavailable(), this);
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void setCallerText(View root) {
        TextView tvName = root.findViewById(R.id.tv_display_name_age);
        tvName.setText(viewModel.getDisplayName());
    }

    /**
     * The description is rendered from HTML. The "coins" type dims it, hides the coin icon and
     * uses the coins background.
     */
    private void setTopDescription(View root) {
        TextView tvPointsTimerHolder = root.findViewById(R.id.tv_points_earned_timer_holder);
        TextView tvDescription = root.findViewById(R.id.tv_top_description);
        TextView tvIcon = root.findViewById(R.id.tv_coin_icon);
        tvDescription.setText(Html.fromHtml(viewModel.getTopDescriptionText()), TextView.BufferType.SPANNABLE);
        if (viewModel.getTopDescriptionType().equals("coins")) {
            tvPointsTimerHolder.setBackgroundResource(R.drawable.background_video_chat_collect_call_coins);
            tvDescription.setAlpha(0.52f);
            tvIcon.setVisibility(View.INVISIBLE);
        } else {
            tvIcon.setVisibility(View.VISIBLE);
            tvPointsTimerHolder.setBackgroundResource(R.drawable.background_video_chat_collect_call);
        }
    }

    /**
     * The caller can only decline, so the accept button and label are hidden.
     */
    private void switchViewToCallerState(View root) {
        root.findViewById(R.id.iv_decline_call).setVisibility(View.VISIBLE);
        root.findViewById(R.id.tv_decline).setVisibility(View.VISIBLE);
        root.findViewById(R.id.iv_accept_call).setVisibility(View.GONE);
        root.findViewById(R.id.tv_accept).setVisibility(View.GONE);
    }

    /**
     * Covers the screen with the blocking overlay until the join ack arrives. blockUI makes the
     * back key get consumed meanwhile.
     */
    private void switchViewToLoadingState() {
        blockUI = true;
        mBlockingLayout.setVisibility(View.VISIBLE);
        mBlockingLayout.bringToFront();
    }

    private void switchViewToCalleeState() {
        blockUI = false;
        mBlockingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onPermissionGranted() {

    }

    /**
     * Treats a denied permission as a decline, running onClick's decline path.
     */
    @Override
    public void onPermissionDenied() {
        ivDeclineCall.performClick();
    }

    @Override
    public void onPermissionBlocked() {
        if (getActivity() != null) {
            VideoChatPermissionManager.displayVideoPermissionBlockedDialog(getActivity());
        }
    }

    /**
     * mBlockingLayout and cbTimer must be found before the state switch and setCallWaitTimeout use
     * them. The callee starts blocked, and a fake call unblocks itself after 2000 ms because no
     * ack will arrive.
     */
    private void initializeView(View root) {
        mBlockingLayout = (RelativeLayout) root.findViewById(R.id.rl_blocking_layout);
        setBackButtonClickListener(root);
        cbTimer = root.findViewById(R.id.circularProgressBar);

        if (directCallStarter == VideoChatDirectCallStarter.CALLER) {
            switchViewToCallerState(root);
        } else {
            switchViewToLoadingState();
            if (viewModel.isFakeCall()) {
                new Handler(Looper.getMainLooper()).postDelayed(this::switchViewToCalleeState, 2000L);
            }
        }

        // Starts the wait countdown for both roles; the callee's later call on join ack finds it
        // running and returns.
        setCallWaitTimeout(root);
        setCallerText(root);
        setTopDescription(root);
        NetworkImageView userProfilePhoto = root.findViewById(R.id.niv_profile_photo);
        userProfilePhoto.setImageUrl(viewModel.getUserPhoto(), VLCoreApplication.getInstance().getImageLoader());

        if (viewModel.isMatchVerified()) {
            View verifyBadge = root.findViewById(R.id.iv_verify_badge);
            verifyBadge.setVisibility(View.VISIBLE);
        }

        if (viewModel.isMatchSubscribed()) {
            View vipBadge = root.findViewById(R.id.iv_vip_badge);
            vipBadge.setVisibility(View.VISIBLE);
        }

        TextView locationText = root.findViewById(R.id.tv_location);
        locationText.setText(viewModel.getLocation());

        root.findViewById(R.id.iv_accept_call).setOnClickListener(this);
        ivDeclineCall = root.findViewById(R.id.iv_decline_call);
        ivDeclineCall.setOnClickListener(this);
    }

    private void cancelCall() {
        HashMap<String, String> eventData = new HashMap<>();
        eventData.put("other_id", String.valueOf(viewModel.getUserId()));
        sendEventToServer(VideoChatServerEvent.CANCEL_DIRECT_CALL, eventData);
    }

    private void rejectCall() {
        HashMap<String, String> eventData = new HashMap<>();
        eventData.put("other_id", String.valueOf(viewModel.getUserId()));
        sendEventToServer(VideoChatServerEvent.REJECT_DIRECT_CALL, eventData);
    }

    /**
     * The callbacks are cleared even when the call is already finished. The remaining body runs
     * once: it sends the decline message, stops the timers, and reports a reject for the callee or
     * a cancel for the caller.
     */
    private void endCall() {
        AgoraRtmHelper.Companion.getInstance(getNonNullContext()).clearDefaultCallbacks();
        if (isCallFinished) {
            return;
        }
        isCallFinished = true;

        sendDeclineMessage();
        clearTimeouts();
        if (directCallStarter != VideoChatDirectCallStarter.CALLER) {
            rejectCall();
        } else {
            cancelCall();
        }
    }

    /**
     * Posts to the UI thread and re-checks the activity there, since it may detach in between. It
     * stops the ring, shows at most one feedback dialog, and finishes the activity if showing the
     * dialog throws; the dialog's listener clears dialogVisible.
     */
    private void checkRejectCancelDialogShow(final int dialogReason) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        ((VideoChatDirectCallActivity) getActivity()).stopSound();
                        if (!dialogVisible) {
                            VideoChatCallFeedbackDialog videoChatCallFeedbackDialog = VideoChatCallFeedbackDialog.newInstance(dialogReason,
                                    viewModel.isOnlineUsersShown(), viewModel.isRandomChatShown(), viewModel.getDisplayName(), mRtmChannelCode);
                            try {
                                videoChatCallFeedbackDialog.showDialog(getActivity());
                            } catch (Exception e) {
                                finishActivity();
                            }
                            videoChatCallFeedbackDialog.setListener(new VideoChatCallFeedbackDialog.DialogVisibilityListener() {
                                @Override
                                public void onDialogVisibilityChanged() {
                                    dialogVisible = false;
                                }
                            });

                            dialogVisible = true;
                        }
                    }
                }
            });
        }

    }

    private void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * The host must implement VideoChatListener; otherwise this cast throws ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        matchListener = (VideoChatListener) context;
    }


    /**
     * Decline always ends the call first. Then one of three paths runs: a missed-chance dialog
     * when the hang-up flag is off, a header exists and no dialog is open; an immediate close when
     * the flag is off without them; or the feedback dialog when the flag is on.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_accept_call) {
            onAcceptCallButtonClicked();
        } else if (id == R.id.iv_decline_call) {
            endCall();
            if (!viewModel.isHangUpDialogShownOnUserClose()) {
                if (viewModel.getDialogHeader() != null && viewModel.getDialogHeader().length() != 0 && !dialogVisible) {
                    dialogVisible = true;
                    if (getActivity() != null)
                        ((VideoChatDirectCallActivity) getActivity()).stopSound();
                    VideoChatMissedYourChanceDialog videoChatMissedYourChanceDialog = VideoChatMissedYourChanceDialog.newInstance(
                            viewModel.getDialogImage(),
                            viewModel.getDialogHeader(),
                            viewModel.getDialogExplanation(),
                            viewModel.getDialogButtonText());
                    videoChatMissedYourChanceDialog.showDialog(getActivity());
                } else {
                    clearEverythingAndGoToReadyState();
                    finishActivity();
                }
            } else {
                checkRejectCancelDialogShow(R.string.you_can_try_your_luck_with_other_users);
            }
        }
    }

    /**
     * Checked in order: a "coin" prompt or a fake call ends the call and opens coin purchase, and
     * "videoVip" opens the subscription screen. Otherwise, if the state transition succeeds,
     * accept_direct_call is sent and the ack timer is armed.
     */
    private void onAcceptCallButtonClicked() {
        if (calleeInfo.getShowDialogOnAcceptCall().equals("coin")) {
            endCall();
            finishActivity();
            if (getContext() != null)
                NdInAppBillingCoinActivity.start(getNonNullContext());
        } else if (calleeInfo.getShowDialogOnAcceptCall().equals("videoVip")) {
            endCall();
            finishActivity();
            if (getContext() != null)
                VideoSubscriptionActivity.start(getContext());
        } else if (viewModel.isFakeCall()) {
            endCall();
            finishActivity();
            if (getContext() != null) {
                NdInAppBillingCoinActivity.start(getContext());
            }
        } else if (VideoChatDirectCallStateManager.getInstance().onEvent(VideoChatEvent.DIRECT_CALL_SENT_ACCEPTED).isSuccess()) {
            String message = VideoChatMessage.createVideoChatMessage("accept_direct_call", "", mRtmChannelCode);
            AgoraRtmHelper.Companion.getInstance(getNonNullContext()).sendMessage(viewModel.getMatchSignalingUsername(), message, null);
            setAckTimeout();
        }
    }

    /**
     * Fake calls have no RTM peer, so no decline is sent.
     */
    private void sendDeclineMessage() {
        if (viewModel.isFakeCall()) return;

        String decline = VideoChatMessage.createVideoChatMessage("decline_direct_call", "", mRtmChannelCode);
        AgoraRtmHelper.Companion.getInstance(getNonNullContext()).sendMessage(viewModel.getMatchSignalingUsername(), decline, null);
    }

    /**
     * Every report carries the current state label, and extraData is added afterwards, so a
     * "current_state" key in extraData replaces it. Nothing is sent when the fragment is detached
     * or the activity marks this event as disabled.
     */
    private void sendEventToServer(VideoChatServerEvent event, HashMap<String, String> extraData) {
        HashMap<String, String> eventData = new HashMap<>();
        eventData.put("current_state", VideoChatDirectCallStateManager.getInstance().getmCurrentState().getLabel());
        if (extraData != null) {
            eventData.putAll(extraData);
        }

        String otherUserId = String.valueOf(viewModel.getUserId());
        if (getActivity() != null && !((VideoChatDirectCallActivity) getActivity()).isEventDisabled(event.getLabel())) {
            matchListener.sendServerEvent(event, otherUserId, null, mRtmChannelCode, eventData);
        }
    }

    @Override
    public void onBackPressed() {
        endCall();
        clearEverythingAndGoToReadyState();
        finishActivity();
    }

    /**
     * Called from the missed-chance dialog. A reject is reported only if the call was not already
     * ended, and the host activity handles the rest.
     */
    @Override
    public void onUnderstandButtonPressed() {

        dialogVisible = false;
        if (!isCallFinished) rejectCall();

        clearEverythingAndGoToReadyState();
        if (getActivity() != null) ((VideoChatDirectCallActivity) getActivity()).onUnderstandButtonPressed();
    }

    /**
     * The root view takes focus so it receives key events. Returning true consumes only a back-key
     * release while blockUI is set; otherwise back is handled normally.
     */
    private void setBackButtonClickListener(View container) {
        container.setFocusableInTouchMode(true);
        container.requestFocus();
        container.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return blockUI && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP;
            }
        });
    }
}
