/*
 * Hosts one direct video call from either side, chosen by the starter extra. onCreate checks that
 * the matching info is present, clears the shared state manager and shows the waiting fragment;
 * the callee's side also starts ringing. The waiting and call fragments drive the rest through
 * VideoChatListener: startConversation swaps in the call fragment and stops the ringing. Closing,
 * exiting, a failed payment and any move to random chat all end in endCall, which stops the sound,
 * destroys the shared call state, clears the app's in-video-chat flag and finishes. Ringing is
 * tracked by mShouldRing, which survives re-creation and restarts the tone on each onStart until
 * stopSound clears it.
 */
package com.obvaria.videochat.activities;

import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.app.ObvaRiaFragment;
import com.obvaria.iab.coin.NdInAppBillingCoinActivity;
import com.obvaria.iab.videosubscription.VideoSubscriptionActivity;
import com.obvaria.social.R;
import com.obvaria.videochat.VideoChatConfigProvider;
import com.obvaria.videochat.VideoChatListener;
import com.obvaria.videochat.VideoChatStateManager;
import com.obvaria.videochat.enumerations.VideoChatDirectCallStarter;
import com.obvaria.videochat.enumerations.VideoChatServerEvent;
import com.obvaria.videochat.fragments.VideoChatCallFragment;
import com.obvaria.videochat.fragments.VideoChatDirectCallWaitingFragment;
import com.obvaria.videochat.helpers.VideoChatHelper;
import com.obvaria.videochat.pojos.VideoChatCallConfiguration;
import com.obvaria.videochat.pojos.VideoChatCallInfo;
import com.obvaria.videochat.pojos.VideoChatDirectCalleeInfo;
import com.obvaria.videochat.pojos.VideoChatDirectCallerInfo;
import com.obvaria.videochat.pojos.VideoChatFakeCallConfiguration;
import com.obvaria.videochat.pojos.VideoChatRandomCallEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.app.VLCoreApplication;

/**
 * A direct (one to one) video call, for either side: the waiting screen rings until both sides
 * agreed over signaling, then the call screen takes over. The callee's screen shows over the lock
 * screen and rings. Leaving the call, in any way, closes the activity.
 */
public class VideoChatDirectCallActivity extends ObvaRiaActivity implements VideoChatListener, VideoChatConfigProvider {

    private static final String TAG = "VideoChatDirectCallAct";
    private static final String EXTRA_STARTER = "starter";
    private static final String EXTRA_CALLER_INFO = "callerInfo";
    private static final String EXTRA_CALLEE_INFO = "calleeInfo";
    /**
     * Reasons passed to onPaymentFailed that choose which purchase screen opens.
     */
    private static final String SHOW_COIN = "coin";
    private static final String SHOW_VIDEO_VIP = "videoVip";

    /**
     * Filled by onExtractExtras; only the info that matches the starter is expected to be present.
     */
    private VideoChatDirectCallStarter mStarter;
    private VideoChatDirectCallerInfo mCallerInfo;
    private VideoChatDirectCalleeInfo mCalleeInfo;
    /**
     * Set by the fragments through setConfig and not saved across re-creation.
     */
    private VideoChatRandomCallEntry mConfig;
    /**
     * Stays null when the preference is empty, which isEventDisabled treats as no label disabled.
     */
    private List<String> mDisabledEvents;
    /**
     * Created lazily in playSound and dropped in onStop, so a stopped screen holds no ringtone.
     */
    private Ringtone mRingtone;
    /**
     * True from the callee's first ring until stopSound; saved under STATE_RINGING so a re-created
     * screen goes on ringing.
     */
    private boolean mShouldRing;
    private static final String STATE_RINGING = "ringing";

    /**
     * Opens the caller's waiting screen for a call the server has placed.
     */
    public static void startAsCaller(Context context, VideoChatDirectCallerInfo callerInfo) {
        Intent intent = new Intent(context, VideoChatDirectCallActivity.class);
        // setFlags makes NEW_TASK the only flag, which lets a context that is not an Activity
        // start this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_STARTER, VideoChatDirectCallStarter.CALLER);
        intent.putExtra(EXTRA_CALLER_INFO, callerInfo);
        context.startActivity(intent);
    }

    /**
     * Rings a call that waits for this user.
     */
    public static void startAsCallee(Context context, VideoChatDirectCalleeInfo calleeInfo) {
        Intent intent = new Intent(context, VideoChatDirectCallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_STARTER, VideoChatDirectCallStarter.CALLEE);
        intent.putExtra(EXTRA_CALLEE_INFO, calleeInfo);
        context.startActivity(intent);
    }

    @Override
    public void onExtractExtras(Intent intent) {
        super.onExtractExtras(intent);
        mStarter = (VideoChatDirectCallStarter) intent.getSerializableExtra(EXTRA_STARTER);
        mCallerInfo = intent.getParcelableExtra(EXTRA_CALLER_INFO);
        mCalleeInfo = intent.getParcelableExtra(EXTRA_CALLEE_INFO);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both sides keep the screen on for the whole handshake and call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (mStarter == VideoChatDirectCallStarter.CALLEE) {
            // setShowWhenLocked and setTurnScreenOn exist from API 27; older releases get the same
            // effect from the window flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                setShowWhenLocked(true);
                setTurnScreenOn(true);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            }
        }
        setContentView(R.layout.activity_video_chat_direct_call);
        // Set before the extras check, so the early finish below still goes through onDestroy,
        // which clears the flag again.
        ObvaRiaApplication.getInstance().setUserInVideoChat(true);
        readDisabledEvents();

        // A starter without its info, or no starter at all, leaves nothing to run a handshake
        // with, so the screen closes without showing anything.
        if ((mStarter == VideoChatDirectCallStarter.CALLER && mCallerInfo == null)
                || (mStarter == VideoChatDirectCallStarter.CALLEE && mCalleeInfo == null) || mStarter == null) {
            finish();
            return;
        }
        // Only a fresh start builds the waiting fragment; after re-creation the fragment manager
        // restores whichever fragment was showing.
        if (savedInstanceState == null) {
            // A new handshake starts from scratch; an old random call state must not leak in.
            VideoChatStateManager.getInstance().destroy();
            Fragment waitingFragment = mStarter == VideoChatDirectCallStarter.CALLER
                    ? VideoChatDirectCallWaitingFragment.newInstance(mStarter, mCallerInfo, mCallerInfo.getRtmChannelCode())
                    : VideoChatDirectCallWaitingFragment.newInstance(mStarter, mCalleeInfo, mCalleeInfo.getRtmChannelCode());
            // The waiting fragment gets the RTM channel code from the same side's info.
            getSupportFragmentManager().beginTransaction().replace(R.id.vg_fragment, waitingFragment).commit();
            if (mStarter == VideoChatDirectCallStarter.CALLEE) {
                mShouldRing = true;
                playSound();
            }
        } else {
            // No tone is played here after re-creation; onStart resumes it when the saved flag is
            // true.
            mShouldRing = savedInstanceState.getBoolean(STATE_RINGING, false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_RINGING, mShouldRing);
    }

    /**
     * The preference holds a JSON array of event labels.
     */
    private void readDisabledEvents() {
        // A missing preference reads as an empty string and leaves mDisabledEvents null; a value
        // such as ["a","b"] disables those two labels.
        String disabledVideoChatEvents = VLCoreApplication.getInstance().getPersistentSharedPreferencesManager()
                .getString("disabled_video_chat_events", "");
        if (!disabledVideoChatEvents.isEmpty()) {
            mDisabledEvents = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(disabledVideoChatEvents);
                for (int i = 0; i < array.length(); i++) {
                    mDisabledEvents.add(array.getString(i));
                }
            } catch (JSONException e) {
                // The labels read before the error stay disabled.
            }
        }
    }

    /**
     * "video_chat_event_all_enabled" wins over everything, then "video_chat_event_all_disabled",
     * then the list of disabled labels.
     */
    public boolean isEventDisabled(String eventName) {
        // The preferences are read on every call, so a change takes effect without re-creating the
        // screen.
        if (VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().getBoolean("video_chat_event_all_enabled", false)) {
            return false;
        }
        boolean allEventsDisabled = VLCoreApplication.getInstance().getPersistentSharedPreferencesManager()
                .getBoolean("video_chat_event_all_disabled", false);
        // For example, with all_disabled false and the labels ["x"], "x" is disabled and "y" is
        // not.
        return allEventsDisabled || (mDisabledEvents != null && mDisabledEvents.contains(eventName));
    }

    private void playSound() {
        // getRingtone can return null, for instance when no default ringtone is available; nothing
        // rings then.
        if (mRingtone == null) {
            mRingtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        }
        // The isPlaying check keeps onStart from restarting a tone that is already playing.
        if (mRingtone != null && !mRingtone.isPlaying()) {
            mRingtone.play();
        }
    }

    /**
     * Stops the ringing, for good: it does not start again on this screen.
     */
    public void stopSound() {
        // Clearing the flag first means onStart will not start the tone again, even when no
        // ringtone is held right now.
        mShouldRing = false;
        if (mRingtone != null && mRingtone.isPlaying()) {
            mRingtone.stop();
        }
    }

    @Override
    protected void onStop() {
        // The tone stops whenever the screen leaves view, but mShouldRing is kept, so coming back
        // to the screen rings again through onStart.
        if (mRingtone != null && mRingtone.isPlaying()) {
            mRingtone.stop();
        }
        mRingtone = null;
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mShouldRing) {
            playSound();
        }
    }

    @Override
    protected void onDestroy() {
        // Also covers the early finish in onCreate and any close that did not go through endCall.
        stopSound();
        super.onDestroy();
        // Pairs with the flag set in onCreate.
        ObvaRiaApplication.getInstance().setUserInVideoChat(false);
    }

    /**
     * The shown screen handles back itself: the waiting screen ends the call, the call screen asks
     * before leaving.
     */
    @Override
    public void onBackPressed() {
        // The container holds either the waiting fragment or the call fragment.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.vg_fragment);
        // The call fragment gets its own branch; a fragment of neither type falls through to the
        // default back handling.
        if (fragment instanceof VideoChatCallFragment) {
            ((VideoChatCallFragment) fragment).onBackPressed();
        } else if (fragment instanceof ObvaRiaFragment.OnBackPressed) {
            ((ObvaRiaFragment.OnBackPressed) fragment).onBackPressed();
        } else {
            // Reached only when the shown fragment handles neither kind of back press, or no
            // fragment is shown.
            super.onBackPressed();
        }
    }

    /**
     * The callee hung up and read what they missed.
     */
    public void onUnderstandButtonPressed() {
        stopSound();
        finish();
    }

    /**
     * The shared exit for every path that leaves the call; destroying the state manager here pairs
     * with the reset in onCreate.
     */
    private void endCall() {
        stopSound();
        VideoChatStateManager.getInstance().destroy();
        ObvaRiaApplication.getInstance().setUserInVideoChat(false);
        finish();
    }

    @Override
    public void startConversation(VideoChatCallInfo callInfo, VideoChatCallConfiguration config, String signalingToken,
                                  int userCoins, boolean isVideoChatVip, String showType, String userPoints,
                                  String rtmChannelCode, boolean shouldUseRtmChannelCode) {
        stopSound();
        // Replaces the waiting fragment in the same container, so from now on back presses reach
        // the call fragment.
        VideoChatCallFragment fragment = VideoChatCallFragment.newInstance(callInfo, config, signalingToken, userCoins,
                true, isVideoChatVip, showType, userPoints, rtmChannelCode, shouldUseRtmChannelCode);
        // Signaling answers may arrive after the state was saved; the call starts anyway.
        getSupportFragmentManager().beginTransaction().replace(R.id.vg_fragment, fragment).commitAllowingStateLoss();
    }

    @Override
    public void callClosed() {
        endCall();
    }

    @Override
    public void onExit() {
        endCall();
    }

    /**
     * The coin or video VIP screen opens, and the call screen closes.
     */
    @Override
    public void onPaymentFailed(int minutesToPay, String reason) {
        // Any other reason opens no purchase screen, but the call still ends.
        if (SHOW_COIN.equals(reason)) {
            NdInAppBillingCoinActivity.start(this);
        } else if (SHOW_VIDEO_VIP.equals(reason)) {
            VideoSubscriptionActivity.start(this);
        }
        endCall();
    }

    @Override
    public void sendServerEvent(VideoChatServerEvent eventName, String chatId, String conversationId, String callbackUuid,
                                HashMap<String, String> additionalInfo) {
        VideoChatHelper.sendServerEvent(eventName, chatId, conversationId, callbackUuid, additionalInfo);
    }

    /**
     * Matches belong to random video chat, which this screen hands the user over to.
     */
    @Override
    public void matchFound(VideoChatCallInfo callInfo, VideoChatCallConfiguration config, String rtmChannelCode,
                           boolean shouldUseRtmChannelCode) {
        // Both match callbacks ignore their arguments.
        startSearching();
    }

    @Override
    public void fakeMatchFound(VideoChatCallInfo callInfo, VideoChatFakeCallConfiguration config) {
        startSearching();
    }

    /**
     * Searching is random video chat's; it opens, and this call screen closes.
     */
    @Override
    public void startSearching() {
        // The random chat screen is started before endCall finishes this one, with the label
        // "direct_call".
        VideoChatRandomCallActivity.start(this, "direct_call");
        endCall();
    }

    @Override
    public void showVideoChatSubscriptionActivity() {
        // Unlike onPaymentFailed, this leaves the call running.
        VideoSubscriptionActivity.start(this);
    }

    /**
     * Null unless random video chat's entry was handed over; the call screen then keeps only its
     * own coin count.
     */
    @Override
    public VideoChatRandomCallEntry getConfig() {
        return mConfig;
    }

    @Override
    public void setConfig(VideoChatRandomCallEntry config) {
        // Not saved across re-creation.
        mConfig = config;
    }

    @Override
    public StaticAdBoardAddress getAdBoardAddress() {
        return StaticAdBoardAddress.SCREEN_VIDEO_CHAT_DIRECT_CALL;
    }
}
