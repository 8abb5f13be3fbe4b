/*
 * Shows a match dialog for a made-up match, filled from the call info and fake call configuration
 * passed to newInstance. A main-looper timer declines on its own after the configured timeout.
 * Accept, decline, stop and the timer all go through markAnswered, so only the first of them acts,
 * and it also cancels the timer. Each answer records a state event, reports a server event and
 * tells the host listener what to show next.
 */
package com.obvaria.videochat.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvaria.social.R;
import com.obvaria.videochat.VideoChatStateManager;
import com.obvaria.videochat.enumerations.VideoChatEvent;
import com.obvaria.videochat.enumerations.VideoChatServerEvent;
import com.obvaria.videochat.helpers.VideoChatHelper;
import com.obvaria.videochat.pojos.VideoChatCallInfo;
import com.obvaria.videochat.pojos.VideoChatFakeCallConfiguration;

import java.util.HashMap;

import me.grantland.widget.AutofitTextView;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.view.NetworkImageView;

/**
 * The match dialog for a match the server made up while nobody real was free. It looks like a
 * real match; accepting opens the screen that unlocks real calls (coins or video VIP), declining
 * or letting it time out goes on searching. Nothing is sent to the other "side". The host
 * activity must implement VideoChatListener and VideoChatConfigProvider and be a ObvaRiaActivity.
 */
public class VideoChatRandomCallFakeMatchFragment extends VideoChatRandomCallBaseFragment implements View.OnClickListener {

    private static final String TAG = "VCFakeMatchFragment";
    /**
     * Argument keys written by newInstance and read back in onExtractArguments.
     */
    private static final String KEY_ARG_CALL_INFO = "callInfo";
    private static final String KEY_ARG_FAKE_CALL_CONFIGURATION = "fakeCallConfiguration";

    private VideoChatCallInfo mCallInfo;
    private VideoChatFakeCallConfiguration mConfiguration;
    /**
     * Set once by markAnswered. It stays true for the life of this instance, so a second tap or
     * the timer firing after a tap does nothing.
     */
    private boolean mAnswered;
    /**
     * Bound to the main looper, so the timeout runs on the UI thread like the click handlers and
     * needs no locking around mAnswered.
     */
    private final Handler mTimeoutHandler = new Handler(Looper.getMainLooper());

    private final Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // A timeout counts as a decline and is skipped if the user already answered.
            decline();
        }
    };

    public static VideoChatRandomCallFakeMatchFragment newInstance(VideoChatCallInfo callInfo, VideoChatFakeCallConfiguration config) {
        VideoChatRandomCallFakeMatchFragment fragment = new VideoChatRandomCallFakeMatchFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(KEY_ARG_CALL_INFO, callInfo);
        arguments.putParcelable(KEY_ARG_FAKE_CALL_CONFIGURATION, config);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void onExtractArguments(Bundle arguments) {
        super.onExtractArguments(arguments);
        // Reads getArguments() rather than the passed bundle. onCreateView dereferences both
        // fields, so the fragment must be created through newInstance.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCallInfo = bundle.getParcelable(KEY_ARG_CALL_INFO);
            mConfiguration = bundle.getParcelable(KEY_ARG_FAKE_CALL_CONFIGURATION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_chat_match, container, false);
        ((NetworkImageView) view.findViewById(R.id.niv_background_image)).setImageUrl(
                mConfigProvider.getConfig().getPhoto720Blurred(), VLCoreApplication.getInstance().getImageLoader());
        ((NetworkImageView) view.findViewById(R.id.niv_profile_image)).setImageUrl(
                mCallInfo.getPhoto720(), VLCoreApplication.getInstance().getImageLoader());
        ((AutofitTextView) view.findViewById(R.id.atv_display_name)).setText(mCallInfo.getDisplayName());
        ((AutofitTextView) view.findViewById(R.id.atv_location_info)).setText(mCallInfo.getLocation());
        ((AutofitTextView) view.findViewById(R.id.atv_extra)).setText(mCallInfo.getExtraInfo());
        view.findViewById(R.id.iv_vip_badge).setVisibility(mCallInfo.isMatchedSubscribed() ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.iv_verify_badge).setVisibility(mCallInfo.isMatchVerified() ? View.VISIBLE : View.GONE);

        TextView userCoins = view.findViewById(R.id.tv_user_coins);
        // A show type of "points" shows the points value with the points icon. Any other type
        // keeps the coin count and the layout's own icon.
        if (mConfigProvider.getConfig().getShowType().equals("points")) {
            userCoins.setText(mConfigProvider.getConfig().getPoints());
            ((ImageView) view.findViewById(R.id.iv_user_coins)).setImageResource(R.drawable.point_icon_18);
        } else {
            // String.valueOf is needed because TextView.setText(int) would treat the number as a
            // string resource id.
            userCoins.setText(String.valueOf(mConfigProvider.getConfig().getCoins()));
        }

        view.findViewById(R.id.cv_accept_match).setOnClickListener(this);
        view.findViewById(R.id.cv_decline_match).setOnClickListener(this);
        view.findViewById(R.id.iv_stop_search_match).setOnClickListener(this);

        View holder = view.findViewById(R.id.rl_video_chat_match_holder);
        holder.setVisibility(View.VISIBLE);
        holder.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.transition_enter_from_bottom));
        // The dialog timeout is treated as seconds: 15 becomes 15000 ms. The long literal keeps
        // the multiplication from overflowing int.
        mTimeoutHandler.postDelayed(mTimeoutRunnable, mConfiguration.getDialogTimeout() * 1000L);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancels the timer so decline cannot run against a destroyed view.
        mTimeoutHandler.removeCallbacks(mTimeoutRunnable);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cv_accept_match) {
            accept();
        } else if (id == R.id.cv_decline_match) {
            decline();
        } else if (id == R.id.iv_stop_search_match) {
            // Stop differs from decline: it also takes the user out of the server queue and leaves
            // random chat through onExit, instead of callClosed.
            if (markAnswered()) {
                VideoChatStateManager.getInstance().onEvent(VideoChatEvent.OWN_CHOICE_DECLINED);
                sendEventToServer(VideoChatServerEvent.FAKE_MATCH_DECLINED);
                VideoChatHelper.stopSearching();
                mVideoChatListener.onExit();
            }
        }
    }

    /**
     * Only the first answer counts.
     */
    private boolean markAnswered() {
        if (mAnswered) {
            return false;
        }
        mAnswered = true;
        // Cancelling here means an answered dialog never reaches decline through the timer.
        mTimeoutHandler.removeCallbacks(mTimeoutRunnable);
        return true;
    }

    private void accept() {
        if (markAnswered()) {
            VideoChatStateManager.getInstance().onEvent(VideoChatEvent.OWN_CHOICE_ACCEPTED);
            sendEventToServer(VideoChatServerEvent.FAKE_MATCH_ACCEPTED);
            // Reuses the payment-failed path with code 0 and the configuration's what-to-show
            // value, the same route the search screen takes for a showDialog refusal.
            mVideoChatListener.onPaymentFailed(0, mConfiguration.getWhatToShowOnAccept());
        }
    }

    private void decline() {
        // markAnswered runs first, so a timeout after the screen went away still marks the dialog
        // answered, but sends and reports nothing.
        if (markAnswered() && !isUnavailable()) {
            VideoChatStateManager.getInstance().onEvent(VideoChatEvent.OWN_CHOICE_DECLINED);
            sendEventToServer(VideoChatServerEvent.FAKE_MATCH_DECLINED);
            mVideoChatListener.callClosed();
        }
    }

    private void sendEventToServer(VideoChatServerEvent event) {
        HashMap<String, String> params = new HashMap<>();
        // The event is recorded before this call, so the label sent is the state after
        // OWN_CHOICE_ACCEPTED or OWN_CHOICE_DECLINED.
        params.put("current_state", VideoChatStateManager.getInstance().getmCurrentState().getLabel());
        // Channel and RTM code are null, so sendServerEvent leaves them out and only other_id and
        // current_state go with the event.
        mVideoChatListener.sendServerEvent(event, mCallInfo.getUserId(), null, null, params);
    }
}
