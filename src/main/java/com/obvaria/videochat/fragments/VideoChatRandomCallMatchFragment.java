/*
 * Drives a random-call match from display to hand-off or close. The call info, configuration and
 * RTM channel code arrive as arguments. onCreate registers RTM listeners for the match's replies,
 * and view creation fills in the match's details, starts the dialog timeout and then either
 * accepts at once or shows the dialog. Each local choice, peer message and timeout first goes
 * through the shared VideoChatStateManager singleton. The resulting state decides whether to send
 * an accept or decline message, start the conversation through the host, or close back to
 * searching. Server events go out through the host listener, tagged with the current state label.
 */
package com.obvaria.videochat.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.view.CircularNetworkImageView;
import com.google.android.material.snackbar.Snackbar;
import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.app.ObvaRiaFragment;
import com.obvaria.social.R;
import com.obvaria.videochat.VideoChatConfigProvider;
import com.obvaria.videochat.VideoChatDirectCallStateManager;
import com.obvaria.videochat.VideoChatListener;
import com.obvaria.videochat.VideoChatMessage;
import com.obvaria.videochat.VideoChatStateManager;
import com.obvaria.videochat.activities.VideoChatRandomCallActivity;
import com.obvaria.videochat.agora.AgoraRtmHelper;
import com.obvaria.videochat.enumerations.VideoChatEvent;
import com.obvaria.videochat.enumerations.VideoChatServerEvent;
import com.obvaria.videochat.enumerations.VideoChatState;
import com.obvaria.videochat.helpers.VideoChatHelper;
import com.obvaria.videochat.pojos.VideoChatCallConfiguration;
import com.obvaria.videochat.pojos.VideoChatCallInfo;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.jni.PEER_MESSAGE_ERR_CODE;

import java.util.HashMap;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import me.grantland.widget.AutofitTextView;

import org.json.JSONException;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.util.ContextUtils;
import pelmelin.core.view.NetworkImageView;

/**
 * Match dialog for a random video call: shows the matched user, handles accept and decline, and
 * listens for the other side's choice over Agora RTM. The host activity must implement
 * VideoChatListener and VideoChatConfigProvider, and must be a ObvaRiaActivity and a
 * VideoChatRandomCallActivity, because it is cast to each of these.
 */
public class VideoChatRandomCallMatchFragment extends ObvaRiaFragment implements View.OnClickListener {
    /**
     * Main-looper handler and self-reposting runnable for the dots text; they are created only
     * when the dialog is shown manually and removed in onDestroy.
     */
    private Handler threeDotsHandler;
    private Runnable threeDotsRunnable;
    /**
     * One-shot timeout created in setDialogTimeout; stopDialogTimeout removes its pending post,
     * and both stay null until the view is built.
     */
    private Handler dialogTimeoutHandler;
    private Runnable dialogTimeoutRunnable;
    /**
     * The host activity, cast in onAttach; used to exit, close, start the conversation and send
     * server events.
     */
    private VideoChatListener matchListener;
    /**
     * The same host activity cast to the config provider; read for timeouts, signaling token,
     * balances and display type.
     */
    VideoChatConfigProvider configProvider;
    /**
     * Milliseconds computed in onCreate from a value in seconds; a config value of 20 gives 20000.
     */
    private int showDialogTimeoutMs;
    private VideoChatCallInfo mVideoChatCallInfo;
    private VideoChatCallConfiguration mVideoChatCallConfiguration;
    private TextView dotsTextView;
    /**
     * Embedded in every outgoing accept and decline message and passed with server events;
     * compared with incoming messages only when mShouldUseRtmChannelCode is true.
     */
    private String mRtmChannelCode;
    private boolean mShouldUseRtmChannelCode;

    /**
     * Bundle keys shared by newInstance, which writes them, and onExtractArguments, which reads
     * them back; the two must stay in step.
     */
    private static String KEY_ARG_CALL_INFO = "callInfo";
    private static String KEY_ARG_CALL_CONFIGURATION = "callConfiguration";
    private static String KEY_ARG_RTM_CHANNEL_CODE = "rtmChannelCode";
    private static String KEY_ARG_SHOULD_USE_RTM_CHANNEL_CODE = "shouldUseRtmChannelCode";

    /**
     * Packs all four values into the arguments bundle so they survive fragment recreation;
     * onExtractArguments reads them only from that bundle, so a plain constructor leaves every
     * field at its default.
     */
    public static VideoChatRandomCallMatchFragment newInstance(VideoChatCallInfo callInfo, VideoChatCallConfiguration callConfiguration, String rtmChannelCode, boolean shouldUseRtmChannelCode) {
        VideoChatRandomCallMatchFragment fragment = new VideoChatRandomCallMatchFragment();

        Bundle arguments = new Bundle();
        arguments.putParcelable(KEY_ARG_CALL_INFO, callInfo);
        arguments.putParcelable(KEY_ARG_CALL_CONFIGURATION, callConfiguration);
        arguments.putString(KEY_ARG_RTM_CHANNEL_CODE, rtmChannelCode);
        arguments.putBoolean(KEY_ARG_SHOULD_USE_RTM_CHANNEL_CODE, shouldUseRtmChannelCode);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onAttach runs before onCreate, so configProvider is already set here; the timeout value
        // is converted from seconds to milliseconds.
        showDialogTimeoutMs = configProvider.getConfig().getShowDialogTimeout() * 1000;
        // Listeners are registered before any view exists, which is why their handlers check
        // getView and getActivity before touching the UI.
        setAgoraCallbacks();
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the shared state is READY on resume, the dialog has nothing left to decide, so the
        // host is told to exit.
        if (VideoChatStateManager.getInstance().getmCurrentState() == VideoChatState.READY)
            matchListener.onExit();
        if (getActivity() != null) {
            // The action bar is hidden while the dialog is visible and shown again in onDetach;
            // the cast requires the host to be an ObvaRiaActivity.
            ActionBar supportActionBar = ((ObvaRiaActivity) getActivity()).getSupportActionBar();
            if (supportActionBar != null)
                supportActionBar.hide();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All setup runs while the view is created, including the timeout and the possible
        // auto-accept.
        View view = inflater.inflate(R.layout.fragment_video_chat_match, container, false);
        initializeView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    protected void onExtractArguments(Bundle arguments) {
        super.onExtractArguments(arguments);

        // Reads getArguments() rather than the parameter; without a bundle, the objects stay null
        // and the flag stays false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mVideoChatCallConfiguration = bundle.getParcelable(KEY_ARG_CALL_CONFIGURATION);
            mVideoChatCallInfo = bundle.getParcelable(KEY_ARG_CALL_INFO);
            mRtmChannelCode = bundle.getString(KEY_ARG_RTM_CHANNEL_CODE);
            mShouldUseRtmChannelCode = bundle.getBoolean(KEY_ARG_SHOULD_USE_RTM_CHANNEL_CODE);
        }
    }

    private void initializeView(View view) {
        // The fragment is set as listener on all three views, but fillViewWithMatchData later
        // replaces the accept and decline listeners, so onClick only ever receives the stop-search
        // view.
        View btnAccept = view.findViewById(R.id.cv_accept_match);
        btnAccept.setOnClickListener(this);
        View btnDecline = view.findViewById(R.id.cv_decline_match);
        btnDecline.setOnClickListener(this);
        View btnStopSearch = view.findViewById(R.id.iv_stop_search_match);
        btnStopSearch.setOnClickListener(this);

        fillViewWithMatchData(view);
        // The timeout is armed on both paths; when it fires, it acts only if the state is still
        // waiting for an acceptance.
        setDialogTimeout();

        //Prevent pressing back while loading details of the call
        setBackButtonClickListener(view);

        // Auto-start accepts without showing the match container; switchViewToConnectingState then
        // swaps in the connecting holder after its exit animation.
        if (mVideoChatCallConfiguration.isAutoStart()) {
            onAcceptCallButtonClicked(view);
        } else {
            View container = view.findViewById(R.id.rl_video_chat_match_holder);
            // Only the manual path makes the match container visible and runs the enter animation.
            container.setVisibility(View.VISIBLE);

            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.transition_enter_from_bottom);
            container.startAnimation(animation);

            //Start animating the three dots
            dotsTextView = (TextView) view.findViewById(R.id.tv_animated_dots);
            // Dots run only on the manual path, so under auto-start threeDotsHandler stays null,
            // which onDestroy checks for.
            startThreeDotsAnim();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Both casts throw ClassCastException unless the host implements VideoChatListener and
        // VideoChatConfigProvider.
        matchListener = (VideoChatListener) context;
        configProvider = (VideoChatConfigProvider) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (getActivity() != null) {
            // Restores the action bar hidden in onResume.
            ActionBar supportActionBar = ((ObvaRiaActivity) getActivity()).getSupportActionBar();
            if (supportActionBar != null)
                supportActionBar.show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Removes pending posts so neither runnable fires after destruction; without this the dots
        // runnable would keep reposting itself.
        if (threeDotsHandler != null) {
            threeDotsHandler.removeCallbacks(threeDotsRunnable);
        }
        stopDialogTimeout();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_stop_search_match: {
                // Stop-search tells the match with a decline message first, then stops searching
                // and exits; this path sends no event to the state manager.
                sendDeclineMessage();

                VideoChatHelper.stopSearching();
                matchListener.onExit();
                break;
            }
        }
    }

    private void setBackButtonClickListener(View rootView) {
        // The root view must be focusable in touch mode and hold focus to get key events through
        // its OnKeyListener.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on the release of BACK, so one press triggers once; because onKey
                // returns true, every key event reaching this view is consumed, including the
                // press itself.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    View view = getView();
                    FragmentActivity activity = getActivity();

                    // Skips the close when the fragment has no view or activity, as happens after
                    // detaching.
                    if (view != null && activity != null) {
                        VideoChatHelper.stopSearching();
                        matchListener.callClosed();
                    }

                }

                return true;
            }
        });
    }

    /**
     * Only the dialog timeout is stopped here; the dots animation keeps reposting itself until
     * onDestroy.
     */
    private void clearTimeouts() {
        stopDialogTimeout();
    }

    private void stopDialogTimeout() {
        // The handler is null when the view was never built, so there is nothing to remove.
        if (dialogTimeoutHandler != null) {
            dialogTimeoutHandler.removeCallbacks(dialogTimeoutRunnable);
        }
    }

    private void setDialogTimeout() {
        // Bound to the main looper, so the timeout runs on the UI thread whoever calls this.
        dialogTimeoutHandler = new Handler(Looper.getMainLooper());
        dialogTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                VideoChatState currentState = VideoChatStateManager.getInstance().getmCurrentState();
                // Acts only in the three accept-pending states; once the state has moved on, for
                // example to video start or READY, firing does nothing.
                if (currentState == VideoChatState.NEED_BOTH_ACCEPT
                        || currentState == VideoChatState.NEED_MATCH_ACCEPT
                        || currentState == VideoChatState.NEED_SELF_ACCEPT) {
                    // The event is picked before the transition changes the state:
                    // NEED_MATCH_ACCEPT maps to DIALOG_TIMED_OUT_OTHER, while NEED_BOTH_ACCEPT and
                    // NEED_SELF_ACCEPT map to DIALOG_TIMED_OUT_SELF.
                    VideoChatServerEvent event = currentState == VideoChatState.NEED_MATCH_ACCEPT ?
                            VideoChatServerEvent.DIALOG_TIMED_OUT_OTHER : VideoChatServerEvent.DIALOG_TIMED_OUT_SELF;
                    VideoChatStateManager.VideoChatStateTransition transition = VideoChatStateManager.getInstance().onEvent(VideoChatEvent.DIALOG_TIMEOUT);

                    if (transition.isSuccess()) {
                        // The server event is sent after the transition, so its current_state
                        // parameter carries the post-timeout state, not the one that chose the
                        // event.
                        lookForACall();
                        sendEventToServer(event, null);
                    }
                }
            }
        };
        dialogTimeoutHandler.postDelayed(dialogTimeoutRunnable, showDialogTimeoutMs);
    }

    private void startThreeDotsAnim() {
        // Each step waits 500 ms, so a full cycle of four texts takes 2 seconds.
        int dotsDelay = 500; //in milli seconds

        threeDotsHandler = new Handler(Looper.getMainLooper());
        threeDotsRunnable = new Runnable() {
            @Override
            public void run() {
                // The runnable still reposts when the text view is missing, so it keeps running
                // until onDestroy.
                if (dotsTextView != null) {
                    String currentText = dotsTextView.getText().toString();
                    String dotsTextToSet;
                    // Cycles "" → "." → ".." → "..." → ""; any other starting text, such as the
                    // layout's initial value, jumps to "..." and joins the cycle from there.
                    switch (currentText) {
                        case "":
                            dotsTextToSet = ".";
                            break;
                        case ".":
                            dotsTextToSet = "..";
                            break;
                        case "..":
                            dotsTextToSet = "...";
                            break;
                        case "...":
                            dotsTextToSet = "";
                            break;
                        default:
                            dotsTextToSet = "...";
                            ;
                    }

                    dotsTextView.setText(dotsTextToSet);
                }
                threeDotsHandler.postDelayed(threeDotsRunnable, dotsDelay);
            }
        };
        threeDotsHandler.postDelayed(threeDotsRunnable, dotsDelay);
    }

    private void lookForACall() {
        // Stops only the dialog timeout and then hands control to the host through callClosed.
        clearTimeouts();
        matchListener.callClosed();
    }

    private void sendEventToServer(VideoChatServerEvent event, HashMap<String, String> extras) {

        // current_state is put first, so an extras entry with the same key replaces it.
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("current_state", VideoChatStateManager.getInstance().getmCurrentState().getLabel());

        if (extras != null) {
            params.putAll(extras);
        }

        String matchSignalingUsername = null;
        String videoChannelCode = null;
        if (mVideoChatCallInfo != null) {
            // With no call info, the username and video channel code go to the host as null.
            matchSignalingUsername = mVideoChatCallInfo.getUserId();
            videoChannelCode = mVideoChatCallInfo.getVideoChannel();
        }

        // The host must be a VideoChatRandomCallActivity; events whose label it reports as
        // disabled, and all events while detached, are dropped without notice.
        if (getActivity() != null && !((VideoChatRandomCallActivity) getActivity()).isEventDisabled(event.getLabel())) {
            matchListener.sendServerEvent(event, matchSignalingUsername, videoChannelCode, mRtmChannelCode, params);
        }
    }

    private void onAcceptCallButtonClicked(final View view) {
        // The UI switches first; ACCEPT_MATCH_SELF is reported before the OWN_CHOICE_ACCEPTED
        // transition, so current_state holds the pre-accept state.
        switchViewToConnectingState(view);
        sendEventToServer(VideoChatServerEvent.ACCEPT_MATCH_SELF, null);
        final VideoChatStateManager.VideoChatStateTransition stateResult = VideoChatStateManager.getInstance().onEvent(VideoChatEvent.OWN_CHOICE_ACCEPTED);

        //Send invitation accept to the other person
        if (stateResult.isSuccess()) {
            // new Handler() binds to the calling thread's looper, which is the main thread for
            // both the click and the auto-start call; the delay comes from the config in
            // milliseconds.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Create and send accept invite
                    String acceptMessage = VideoChatMessage.createVideoChatMessage("call_invitation_accept", "", mRtmChannelCode);
                    // A null or empty message means nothing is sent, and this path then doesn't
                    // start the conversation either.
                    if (acceptMessage != null && !TextUtils.isEmpty(acceptMessage)) {
                        AgoraRtmHelper rtmHelper = AgoraRtmHelper.Companion.getInstance(getNonNullContext());
                        rtmHelper.sendMessage(mVideoChatCallInfo.getMatchedSignalingUsername(), acceptMessage, null);

                        // This path and the accept case of the message listener each start the
                        // conversation only when their own transition lands on
                        // NEED_BOTH_VIDEO_START, so the start comes from whichever acceptance is
                        // processed second.
                        if (stateResult.getAfterState() == VideoChatState.NEED_BOTH_VIDEO_START) {
                            matchListener.startConversation(mVideoChatCallInfo, mVideoChatCallConfiguration, configProvider.getConfig().getSignalingToken(), configProvider.getConfig().getCoins(), configProvider.getConfig().isVideoChatVip(), configProvider.getConfig().getShowType(), configProvider.getConfig().getPoints(), mRtmChannelCode, mShouldUseRtmChannelCode);
                        }
                    }
                }
            }, configProvider.getConfig().getCallInvitationDelayMS());
        }
    }

    private void sendDeclineMessage() {
        // The message has an empty body and the stored channel code; it goes to the match's
        // signaling username, so mVideoChatCallInfo must be set.
        String declineMessage = VideoChatMessage.createVideoChatMessage("call_invitation_decline", "", mRtmChannelCode);
        if (declineMessage != null && !TextUtils.isEmpty(declineMessage)) {
            AgoraRtmHelper rtmHelper = AgoraRtmHelper.Companion.getInstance(getNonNullContext());
            rtmHelper.sendMessage(mVideoChatCallInfo.getMatchedSignalingUsername(), declineMessage, null);
        }
    }

    private void onDeclineCallButtonClicked() {
        // Reported before the transition, so current_state is the state before the decline.
        sendEventToServer(VideoChatServerEvent.DECLINE_MATCH_SELF, null);
        VideoChatStateManager.VideoChatStateTransition declineResult = VideoChatStateManager.getInstance().onEvent(VideoChatEvent.OWN_CHOICE_DECLINED);
        // The message and exit animation happen only when the decline succeeds and lands in READY;
        // otherwise no message is sent and the dialog stays as it is.
        if (declineResult.isSuccess() && declineResult.getAfterState() == VideoChatState.READY) {
            sendDeclineMessage();
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        View view = getView();
                        if (view != null) {
                            RelativeLayout viewToAnimate = (RelativeLayout) view.findViewById(R.id.rl_video_chat_match_holder);
                            // The holder is hidden at once, and the exit animation then plays on
                            // it; the host is told to close only when that animation ends.
                            viewToAnimate.setVisibility(View.GONE);

                            Animation bottomDown = AnimationUtils.loadAnimation(getContext(), R.anim.transition_exit_from_bottom);
                            bottomDown.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    lookForACall();
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });

                            viewToAnimate.startAnimation(bottomDown);
                        }
                    }
                });
            }
        }
    }

    private void fillViewWithMatchData(final View view) {
        TextView tvUserCoins = (TextView) view.findViewById(R.id.tv_user_coins);
        ImageView ivUserCoins = (ImageView) view.findViewById(R.id.iv_user_coins);
        NetworkImageView nivProfileImage = (NetworkImageView) view.findViewById(R.id.niv_profile_image);
        AutofitTextView autofitTextViewName = (AutofitTextView) view.findViewById(R.id.atv_display_name);
        AutofitTextView autofitTextViewLocation = (AutofitTextView) view.findViewById(R.id.atv_location_info);
        AutofitTextView autofitTextViewAge = (AutofitTextView) view.findViewById(R.id.atv_extra);

        // The match's large photo, name, location and extra info fill the dialog; the background
        // comes from the config, unlike the connecting view, which uses the match's blurred photo.
        nivProfileImage.setImageUrl(mVideoChatCallInfo.getPhoto720(), VLCoreApplication.getInstance().getImageLoader());
        autofitTextViewName.setText(mVideoChatCallInfo.getDisplayName());
        autofitTextViewLocation.setText(mVideoChatCallInfo.getLocation());
        autofitTextViewAge.setText(mVideoChatCallInfo.getExtraInfo());

        // Only the exact value "points" shows the points value and point icon; any other value
        // shows the coin count through String.valueOf, and a null show type would throw here.
        if (configProvider.getConfig().getShowType().equals("points")) {
            tvUserCoins.setText(configProvider.getConfig().getPoints());
            ivUserCoins.setImageDrawable(getResources().getDrawable(R.drawable.point_icon_18));
        } else {
            tvUserCoins.setText(String.valueOf(configProvider.getConfig().getCoins()));
        }

        ((CardView) view.findViewById(R.id.cv_accept_match)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAcceptCallButtonClicked(view);
            }
        });

        ((CardView) view.findViewById(R.id.cv_decline_match)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeclineCallButtonClicked();
            }
        });

        // Blurred background image from the config
        NetworkImageView blurredImageView = (NetworkImageView) view.findViewById(R.id.niv_background_image);
        blurredImageView.setImageUrl(configProvider.getConfig().getPhoto720Blurred(), VLCoreApplication.getInstance().getImageLoader());

        // Badges are only ever made visible here, never hidden, so when a flag is false the
        // visibility set in the layout stays.
        if (mVideoChatCallInfo.isMatchedSubscribed()) {
            View iconVipBadge = view.findViewById(R.id.iv_vip_badge);
            iconVipBadge.setVisibility(View.VISIBLE);
        }
        if (mVideoChatCallInfo.isMatchVerified()) {
            View iconViewBadge = view.findViewById(R.id.iv_verify_badge);
            iconViewBadge.setVisibility(View.VISIBLE);
        }
    }

    private void fillViewWithConnectingData(View view) {
        NetworkImageView blurredImageView = (NetworkImageView) view.findViewById(R.id.niv_background_image);
        CircularNetworkImageView imageView = (CircularNetworkImageView) view.findViewById(R.id.cniv_profile_photo);
        TextView username = (TextView) view.findViewById(R.id.tv_user_name);

        // Blurred background image of the match
        blurredImageView.setImageUrl(mVideoChatCallInfo.getPhoto720Blurred(), VLCoreApplication.getInstance().getImageLoader());
        imageView.setImageUrl(mVideoChatCallInfo.getPhoto(), VLCoreApplication.getInstance().getImageLoader());
        username.setText(mVideoChatCallInfo.getDisplayName());
    }

    private void switchViewToConnectingState(final View view) {
        FragmentActivity activity = getActivity();

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        RelativeLayout viewToAnimate = (RelativeLayout) view.findViewById(R.id.rl_video_chat_match_holder);
                        // The view is hidden at once, and the exit animation runs on it; the
                        // connecting holder is swapped in when the animation ends.
                        viewToAnimate.setVisibility(View.GONE);

                        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.transition_exit_from_bottom);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Re-reads getView() at animation end, so nothing is touched if
                                // the view was destroyed during the animation.
                                View updatedView = getView();

                                if (updatedView != null) {
                                    fillViewWithConnectingData(updatedView);
                                    updatedView.findViewById(R.id.rl_video_chat_match_holder).setVisibility(View.GONE);
                                    updatedView.findViewById(R.id.rl_video_chat_connecting_holder).setVisibility(View.VISIBLE);
                                    updatedView.findViewById(R.id.cniv_profile_photo).setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                        viewToAnimate.startAnimation(animation);
                    }
                }
            });
        }
    }

    private void clearEverythingAndGoToReadyState() {
        if (getView() != null) {
            // The connection-failed message shows only while a view exists; the cleanup below runs
            // either way.
            Snackbar.make(getView(), getResources().getString(R.string.connection_failed), Snackbar.LENGTH_SHORT).show();
        }

        clearTimeouts();
        matchListener.onExit();

        AgoraRtmHelper rtmHelper = AgoraRtmHelper.Companion.getInstance(getNonNullContext());

        // Delete all callbacks
        rtmHelper.clearDefaultCallbacks();
    }

    private void showUserHasLeftWarningUI() {
        FragmentActivity activity = getActivity();
        View view = getView();
        if (activity != null && view != null) {
            try {
                // If the Snackbar fails, the same text is shown as a toast instead.
                Snackbar.make(view, getResources().getString(R.string.video_chat_user_left_channel, mVideoChatCallInfo.getDisplayName()), Snackbar.LENGTH_SHORT).show();
            } catch (Exception e) {
                ContextUtils.showToast(getContext(), getResources().getString(R.string.video_chat_user_left_channel, mVideoChatCallInfo.getDisplayName()));
            }
        }
    }

    private void setAgoraCallbacks() {
        // Called from onCreate, when the fragment is attached, so a context is available.
        AgoraRtmHelper rtmHelper = AgoraRtmHelper.Companion.getInstance(getNonNullContext());

        // Delete all callbacks
        rtmHelper.clearDefaultCallbacks();

        rtmHelper.setDefaultLoginResultListener(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
            }

            @Override
            public void onFailure(final ErrorInfo errorInfo) {
                // Error code 8 is ignored; any other code is reported as an AGORA_ERROR of type
                // "login" and tears the dialog down on the UI thread.
                if (errorInfo.getErrorCode() == 8) {
                } else {
                    HashMap<String, String> information = new HashMap<>();
                    information.put("ecode", String.valueOf(errorInfo.getErrorCode()));
                    information.put("edescription", errorInfo.getErrorDescription());
                    information.put("type", "login");

                    // This goes to VideoChatDirectCallStateManager, not the VideoChatStateManager
                    // used elsewhere in this class.
                    VideoChatDirectCallStateManager.getInstance().onEvent(VideoChatEvent.ON_ERROR);
                    sendEventToServer(VideoChatServerEvent.AGORA_ERROR, information);

                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                clearEverythingAndGoToReadyState();
                            }
                        });
                    }
                }
            }
        });

        rtmHelper.setDefaultMessageReceivedListener(new Function2<RtmMessage, String, Void>() {
            @Override
            public Void invoke(RtmMessage rtmMessage, String ownSignalingUsername) {
                // Drops messages whose second argument differs from the match's signaling
                // username; with no call info, nothing is filtered.
                if (mVideoChatCallInfo != null && !ownSignalingUsername.equals(mVideoChatCallInfo.getMatchedSignalingUsername()))
                    return null;
                try {
                    if (configProvider != null) {
                        // Parsed with the config's signaling token; an unparseable message closes
                        // the dialog through lookForACall.
                        VideoChatMessage videoChatMessage = VideoChatMessage.getVideoChatMessage(rtmMessage.getText(), configProvider.getConfig().getSignalingToken());

                        if (videoChatMessage == null) {
                            lookForACall();
                            return null;
                        }

                        // Verify that the channel code given by the other user is the same as the one got from the server
                        if (mShouldUseRtmChannelCode && !videoChatMessage.getRtmChannelCode().equals(mRtmChannelCode)) {
                            HashMap<String, String> extrasMap = new HashMap<>();
                            extrasMap.put("otherRtmChannelCode", videoChatMessage.getRtmChannelCode());
                            extrasMap.put("type", videoChatMessage.getType());
                            extrasMap.put("message", videoChatMessage.getBody());

                            sendEventToServer(VideoChatServerEvent.RTM_CHANNEL_CODE_CHECK_FAILED, extrasMap);
                            return null;
                        }

                        // Message types other than accept and decline are ignored.
                        switch (videoChatMessage.getType()) {
                            case "call_invitation_accept": {
                                // Reported before the MATCH_CHOICE_ACCEPTED transition, so
                                // current_state is the state before the match's acceptance.
                                sendEventToServer(VideoChatServerEvent.ACCEPT_MATCH_OTHER, null);
                                VideoChatStateManager.VideoChatStateTransition otherAcceptResult = VideoChatStateManager.getInstance().onEvent(VideoChatEvent.MATCH_CHOICE_ACCEPTED);

                                if (otherAcceptResult.isSuccess() && otherAcceptResult.getAfterState() == VideoChatState.NEED_BOTH_VIDEO_START) {
                                    matchListener.startConversation(mVideoChatCallInfo, mVideoChatCallConfiguration, configProvider.getConfig().getSignalingToken(), configProvider.getConfig().getCoins(), configProvider.getConfig().isVideoChatVip(), configProvider.getConfig().getShowType(), configProvider.getConfig().getPoints(), mRtmChannelCode, mShouldUseRtmChannelCode);
                                }
                                break;
                            }
                            case "call_invitation_decline": {
                                sendEventToServer(VideoChatServerEvent.DECLINE_MATCH_OTHER, null);
                                VideoChatStateManager.VideoChatStateTransition otherDeclineResult = VideoChatStateManager.getInstance().onEvent(VideoChatEvent.MATCH_CHOICE_DECLINED);
                                // Only a decline that lands in READY continues: it stops the
                                // timeout, shows the left-channel warning, marks the dialog shown,
                                // then closes on the UI thread.
                                if (otherDeclineResult.isSuccess() && otherDeclineResult.getAfterState() == VideoChatState.READY) {
                                    clearTimeouts();

                                    showUserHasLeftWarningUI();
                                    if (getActivity() != null) {
                                        // SHOWED_DIALOG is fired before the close is posted, and
                                        // its result isn't checked.
                                        VideoChatStateManager.getInstance().onEvent(VideoChatEvent.SHOWED_DIALOG);

                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                lookForACall();
                                            }
                                        });
                                    }
                                }

                                break;
                            }
                        }
                    }
                } catch (JSONException e) {
                }

                //Kotlin return Unit equivalent
                return null;
            }
        });

        rtmHelper.setDefaultSendMessageListener(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                // Every send failure is reported to the server, but only the two codes below tear
                // the dialog down.
                HashMap<String, String> information = new HashMap<>();
                information.put("ecode", String.valueOf(errorInfo.getErrorCode()));
                information.put("edescription", String.valueOf(errorInfo.getErrorDescription()));
                information.put("type", "message-send");

                sendEventToServer(VideoChatServerEvent.AGORA_ERROR, information);

                if (errorInfo.getErrorCode() == PEER_MESSAGE_ERR_CODE.PEER_MESSAGE_ERR_USER_NOT_LOGGED_IN.swigValue() || errorInfo.getErrorCode() == PEER_MESSAGE_ERR_CODE.PEER_MESSAGE_ERR_FAILURE.swigValue()) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                clearEverythingAndGoToReadyState();
                            }
                        });
                    }
                }
            }
        });

        rtmHelper.setDefaultDisconnectListener(new Function0<Void>() {
            @Override
            public Void invoke() {
                // Runs on the listener's own call, not posted to the UI thread as in the failure
                // handlers.
                clearEverythingAndGoToReadyState();
                return null;
            }
        });
    }
}
