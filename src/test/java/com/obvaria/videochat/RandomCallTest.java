package com.obvaria.videochat;

import android.Manifest;
import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.obvaria.social.R;
import com.obvaria.test.BackendTestBase;
import com.obvaria.videochat.activities.VideoChatRandomCallActivity;
import com.obvaria.videochat.agora.AgoraRtmHelper;
import com.obvaria.videochat.fragments.VideoChatCallFragment;
import com.obvaria.videochat.fragments.VideoChatRandomCallMatchFragment;
import com.obvaria.videochat.fragments.VideoChatRandomCallReadyFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.agora.rtm.RtmClient;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Random video chat from the ready screen through search and match (both sides accept
 * over signaling) to the call screen.
 */
public class RandomCallTest extends BackendTestBase {

    private static Fragment shown(VideoChatRandomCallActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.vg_fragment);
    }

    private JSONObject mMe;
    private JSONObject mOther;

    /** Signs in as a new user with coins and opens the ready screen. */
    private VideoChatRandomCallActivity openReady(String myName) throws Exception {
        mMe = registerUser(myName, "secret123", 0);
        call("POST", "iap/claim_free_coins", mMe.getString("session_id"), Map.of());
        signIn(mMe);
        // A device holds one signaling login; a new user in the same process starts afresh.
        AgoraRtmHelper.Companion.getInstance(RuntimeEnvironment.getApplication()).release();
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

        VideoChatRandomCallActivity activity = Robolectric.buildActivity(VideoChatRandomCallActivity.class,
                VideoChatRandomCallActivity.getStartIntent(RuntimeEnvironment.getApplication(), "test")).setup().get();
        waitFor(() -> shown(activity) instanceof VideoChatRandomCallReadyFragment && shown(activity).getView() != null);
        return activity;
    }

    /** Taps search on the ready screen while the other user is searching: the match dialog shows. */
    private static void searchAgainst(VideoChatRandomCallActivity activity, JSONObject other) throws Exception {
        call("POST", "videochat/search", other.getString("session_id"), Map.of());
        shown(activity).getView().findViewById(R.id.iv_search_match).performClick();
        // The community rules come first, on the first search only.
        Dialog rules = ShadowDialog.getLatestDialog();
        if (rules != null && rules.isShowing()) {
            rules.findViewById(R.id.tv_ok).performClick();
        }
        waitFor(() -> shown(activity) instanceof VideoChatRandomCallMatchFragment && shown(activity).getView() != null);
    }

    /** Searches with the other user waiting, accepts the match on both sides: the call screen shows. */
    private VideoChatRandomCallActivity startCall(String myName, String otherName) throws Exception {
        VideoChatRandomCallActivity activity = openReady(myName);
        mOther = registerUser(otherName, "secret123", 1);
        searchAgainst(activity, mOther);

        // The other side's device learns of the match and listens on signaling.
        JSONObject match = call("POST", "videochat/search", mOther.getString("session_id"), Map.of())
                .getJSONObject("match");
        String code = match.getString("rtmChannelCode");
        InCallTestBase.Peer peer = new InCallTestBase.Peer();
        peer.mClient = RtmClient.createInstance(activity, "app", peer);
        peer.mClient.login("", "rtm-" + mOther.getString("user_id"), null);
        settle();

        View accept = shown(activity).getView().findViewById(R.id.cv_accept_match);
        accept.performClick();
        // The accept goes out after the invitation delay.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        waitFor(() -> peer.mReceived.toString().contains("call_invitation_accept"));
        peer.mClient.sendMessageToPeer("rtm-" + mMe.getString("user_id"), peer.mClient.createMessage(
                VideoChatMessage.createVideoChatMessage("call_invitation_accept", "", code)), null, null);
        waitFor(() -> shown(activity) instanceof VideoChatCallFragment && shown(activity).getView() != null);
        peer.mClient.release();
        return activity;
    }

    @Test
    public void searchMatchesAWaitingUserAndBothAcceptingStartsTheCall() throws Exception {
        startCall("rcaller", "rcallee");
    }

    /** A match dialog left by stop search leaves no timeout behind to end the next match early. */
    @Test
    public void stoppingTheSearchKeepsTheNextMatchOpen() throws Exception {
        VideoChatRandomCallActivity activity = openReady("scaller");
        searchAgainst(activity, registerUser("sfirst", "secret123", 1));
        shown(activity).getView().findViewById(R.id.iv_stop_search_match).performClick();
        waitFor(() -> shown(activity) instanceof VideoChatRandomCallReadyFragment && shown(activity).getView() != null);
        // The dialog waits 15 s for answers; the next match comes 10 s after the first.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        searchAgainst(activity, registerUser("ssecond", "secret123", 1));
        Fragment next = shown(activity);
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertSame(next, shown(activity));
    }

    /** The like button in the call likes the other caller. */
    @Test
    public void likeInTheCallReachesTheOtherUser() throws Exception {
        VideoChatRandomCallActivity activity = startCall("lcaller", "lcallee");
        shown(activity).getView().findViewById(R.id.iv_like).performClick();
        waitFor(() -> call("GET", "like/view_likes/" + mOther.getString("user_id"), mOther.getString("session_id"), null).toString()
                .contains("lcaller"));
    }
}
