package com.obvaria.videochat;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obvaria.social.R;
import com.obvaria.test.BackendTestBase;
import com.obvaria.videochat.activities.VideoChatRandomCallActivity;
import com.obvaria.videochat.agora.AgoraRtmHelper;
import com.obvaria.videochat.fragments.VideoChatCallFragment;
import com.obvaria.videochat.fragments.VideoChatRandomCallMatchFragment;
import com.obvaria.videochat.fragments.VideoChatRandomCallReadyFragment;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;

/**
 * Brings a random video call up on both sides: this app (a man, who pays) and the other user's
 * device (a woman), which accepts over signaling and joins the video channel with its own engine.
 */
public abstract class InCallTestBase extends BackendTestBase {

    /** The other user's device: keeps what it hears on signaling and in the video channel. */
    protected static final class Peer extends IRtcEngineEventHandler implements RtmClientListener {
        final List<String> mReceived = new ArrayList<>();
        final List<Integer> mJoined = new ArrayList<>();
        final List<Integer> mOffline = new ArrayList<>();
        RtmClient mClient;
        RtcEngine mEngine;
        String mName;

        @Override
        public void onConnectionStateChanged(int state, int reason) {
        }

        @Override
        public void onMessageReceived(RtmMessage message, String peerId) {
            mReceived.add(message.getText());
        }

        @Override
        public void onTokenExpired() {
        }

        @Override
        public void onPeersOnlineStatusChanged(Map<String, Integer> peersStatus) {
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            mJoined.add(uid);
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            mOffline.add(uid);
        }

        /** Sends a call message of this type and body to the app over signaling. */
        void send(String to, String type, String body, String channelCode) {
            mClient.sendMessageToPeer(to, mClient.createMessage(
                    VideoChatMessage.createVideoChatMessage(type, body, channelCode)), null, null);
        }
    }

    protected JSONObject mMe;
    protected JSONObject mOther;
    protected Peer mPeer;
    protected String mChannelCode;
    protected VideoChatRandomCallActivity mActivity;

    @After
    public void hangUpPeer() {
        if (mPeer != null) {
            mPeer.mEngine.leaveChannel();
            mPeer.mClient.release();
        }
    }

    protected static Fragment shown(VideoChatRandomCallActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.vg_fragment);
    }

    protected View callView() {
        return shown(mActivity).getView();
    }

    protected String myRtmName() throws Exception {
        return "rtm-" + mMe.getString("user_id");
    }

    /** The rows of the call's message list as shown: each message, then its translation if shown. */
    protected List<String> messages() {
        RecyclerView list = callView().findViewById(R.id.rv_message_list);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView translation = holder.itemView.findViewById(R.id.tv_translated_message);
            rows.add(((TextView) holder.itemView.findViewById(R.id.tv_message)).getText()
                    + (translation.getVisibility() == View.VISIBLE ? " / " + translation.getText() : ""));
        }
        return rows;
    }

    /** The coins (or points) the call screen shows. */
    protected String shownCoins() {
        return ((TextView) callView().findViewById(R.id.tv_user_coins)).getText().toString();
    }

    /** Runs the main looper ahead by the given seconds of call time. */
    protected static void advance(int seconds) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Searches with the other user waiting, both sides accept, and both join the video channel:
     * the call screen shows the other side's video.
     */
    protected VideoChatCallFragment startCall(String myName, String otherName) throws Exception {
        mMe = registerUser(myName, "secret123", 0);
        mOther = registerUser(otherName, "secret123", 1);
        call("POST", "iap/claim_free_coins", mMe.getString("session_id"), Map.of());
        signIn(mMe);
        AgoraRtmHelper.Companion.getInstance(RuntimeEnvironment.getApplication()).release();
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

        mActivity = Robolectric.buildActivity(VideoChatRandomCallActivity.class,
                VideoChatRandomCallActivity.getStartIntent(RuntimeEnvironment.getApplication(), "test")).setup().get();
        waitFor(() -> shown(mActivity) instanceof VideoChatRandomCallReadyFragment && callView() != null);
        call("POST", "videochat/search", mOther.getString("session_id"), Map.of());
        callView().findViewById(R.id.iv_search_match).performClick();
        Dialog rules = ShadowDialog.getLatestDialog();
        rules.findViewById(R.id.tv_ok).performClick();
        waitFor(() -> shown(mActivity) instanceof VideoChatRandomCallMatchFragment && callView() != null);

        // The other device learns of the match, logs in on signaling and joins the video channel.
        JSONObject match = call("POST", "videochat/search", mOther.getString("session_id"), Map.of())
                .getJSONObject("match");
        mChannelCode = match.getString("rtmChannelCode");
        JSONObject info = match.getJSONObject("callInfo");
        mPeer = new Peer();
        mPeer.mName = "rtm-" + mOther.getString("user_id");
        mPeer.mClient = RtmClient.createInstance(mActivity, "app", mPeer);
        mPeer.mClient.login("", mPeer.mName, null);
        mPeer.mEngine = RtcEngine.create(mActivity, "app", mPeer);
        mPeer.mEngine.enableVideo();
        mPeer.mEngine.joinChannel(info.getString("videoToken"), info.getString("videoChannel"), "",
                mOther.getInt("user_id"));
        settle();

        callView().findViewById(R.id.cv_accept_match).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor(() -> mPeer.mReceived.toString().contains("call_invitation_accept"));
        mPeer.send(myRtmName(), "call_invitation_accept", "", mChannelCode);
        waitFor(() -> shown(mActivity) instanceof VideoChatCallFragment && callView() != null
                && callView().findViewById(R.id.rl_video_chat_connecting_holder).getVisibility() == View.GONE);
        return (VideoChatCallFragment) shown(mActivity);
    }
}
