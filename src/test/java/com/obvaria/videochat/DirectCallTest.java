/*
 * Drives the direct video call screens against the backend, with a second signaling client acting
 * as the other user's device. The caller's side starts through VideoChatHelper.initiateCall, and
 * the callee's side through a direct_video_call push delivered to FcmListenerService. Either way,
 * the started VideoChatDirectCallActivity is built from the recorded intent. The peer helper logs
 * an RtmClient in as the other user, sends messages addressed to "rtm-" plus a user id, and
 * collects what it receives in mReceived, which the tests search by substring. assertAcceptedCall
 * ends each accepted case by checking the call fragment, the peer's log and the backend's recorded
 * videochat events.
 */
package com.obvaria.videochat;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.messaging.RemoteMessage;
import com.obvaria.gcm.FcmListenerService;
import com.obvaria.social.R;
import com.obvaria.test.BackendTestBase;
import com.obvaria.videochat.activities.VideoChatDirectCallActivity;
import com.obvaria.videochat.agora.AgoraRtmHelper;
import com.obvaria.videochat.dialogs.VideoChatNotEnoughCoinsDialog;
import com.obvaria.videochat.fragments.VideoChatCallFragment;
import com.obvaria.videochat.helpers.VideoChatHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Map;

import io.agora.rtm.RtmClient;

import pelmelin.core.notification.VLNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A direct video call is placed when the caller has the coins for it, and rings the
 * callee when the push about it arrives; accepted, it goes on to the call screen on either side.
 */
public class DirectCallTest extends BackendTestBase {

    /** The notification manager is one per process; each test's application gets its own. */
    @Before
    public void newNotificationManager() {
        VLNotificationManager.mInstance = null;
    }

    /**
     * Takes the next recorded activity start off the application, so a second call returns the one
     * after it, or null when none is left.
     */
    private static Intent nextStarted() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void callWithoutCoinsShowsTheCoinDialog() throws Exception {
        JSONObject callee = registerUser("dcallee1", "secret123", 1);
        signIn(registerUser("dcaller1", "secret123", 0));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The caller claimed no coins, so the helper is expected to show the coin dialog under
        // that tag instead of starting a call screen.
        VideoChatHelper.initiateCall(null, host, callee.getInt("user_id"), host.getSupportFragmentManager());
        waitFor(() -> host.getSupportFragmentManager().findFragmentByTag("VCNotEnoughCoinsDialog") != null);
        assertTrue(host.getSupportFragmentManager().findFragmentByTag("VCNotEnoughCoinsDialog")
                instanceof VideoChatNotEnoughCoinsDialog);
        // null here means no activity start was recorded at all.
        assertEquals(null, nextStarted());
    }

    @Test
    public void callWithCoinsOpensTheWaitingScreenAndRingsTheCallee() throws Exception {
        JSONObject callee = registerUser("dcallee2", "secret123", 1);
        JSONObject caller = registerUser("dcaller2", "secret123", 0);
        // Claiming the free coins through the backend before signIn is what lets this caller's
        // call go ahead, unlike in the first test.
        call("POST", "iap/claim_free_coins", caller.getString("session_id"), Map.of());
        signIn(caller);
        AgoraRtmHelper.Companion.getInstance(RuntimeEnvironment.getApplication()).release();
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VideoChatHelper.initiateCall(null, host, callee.getInt("user_id"), host.getSupportFragmentManager());
        // peek leaves the intent in place, so nextStarted on the next line gets the same one.
        waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent started = nextStarted();
        assertEquals(VideoChatDirectCallActivity.class.getName(), started.getComponent().getClassName());

        VideoChatDirectCallActivity screen = Robolectric.buildActivity(VideoChatDirectCallActivity.class, started)
                .setup().get();
        // settle pumps the main looper 20 times, 25 ms apart, so the screen's backend answers land
        // before its text is read.
        settle();
        TextView name = screen.findViewById(R.id.tv_display_name_age);
        assertTrue(name.getText().toString().contains("dcallee2"));
        // The callee's device finds the ringing call, joins it and accepts it.
        JSONObject waiting = call("GET", "videochat/check_call", callee.getString("session_id"), null);
        assertNotNull(waiting.optJSONObject("call"));
        JSONObject ringing = waiting.getJSONObject("call");
        InCallTestBase.Peer peer = peer(screen, callee);
        String code = ringing.getString("rtmChannelCode");
        // The peer is logged in as the callee and addresses the caller's client as "rtm-" plus the
        // caller's user id. The join must be acknowledged before the accept is sent.
        peer.send("rtm-" + caller.getString("user_id"), "join_direct_call", ringing.getJSONObject("callInfoMatch").toString(), code);
        waitFor(() -> peer.mReceived.toString().contains("join_direct_call_ack"));
        peer.send("rtm-" + caller.getString("user_id"), "accept_direct_call", "", code);
        assertAcceptedCall(screen, peer, code);
    }

    @Test
    public void directCallPushRingsTheCallee() throws Exception {
        JSONObject callee = registerUser("dcallee3", "secret123", 1);
        JSONObject caller = registerUser("dcaller3", "secret123", 0);
        call("POST", "iap/claim_free_coins", caller.getString("session_id"), Map.of());
        // The call is placed on the backend directly, as the caller's device would place it. Its
        // channel code is kept to label this call's messages and to match its recorded events.
        String code = call("POST", "videochat/initiate_call", caller.getString("session_id"),
                Map.of("userId", callee.getString("user_id"), "source", "default"))
                .getJSONObject("caller").getString("rtmChannelCode");
        Intent started = ringCallee(callee, caller);
        assertEquals(VideoChatDirectCallActivity.class.getName(), started.getComponent().getClassName());
        VideoChatDirectCallActivity screen = Robolectric.buildActivity(VideoChatDirectCallActivity.class, started)
                .setup().get();
        settle();
        TextView name = screen.findViewById(R.id.tv_display_name_age);
        assertTrue(name.getText().toString().contains("dcaller3"));

        // The callee joins, the caller's device acks, the callee accepts and the caller acks.
        InCallTestBase.Peer peer = peer(screen, caller);
        // Advances the main looper's clock by 600 ms, running anything the screen posted with a
        // delay in that span, before waiting for the join.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // mReceived is matched by substring, so this check also passes once join_direct_call_ack
        // or any longer name containing it arrives.
        waitFor(() -> peer.mReceived.toString().contains("join_direct_call"));
        peer.send("rtm-" + callee.getString("user_id"), "join_direct_call_ack", "", code);
        settle();
        // The callee accepts by tapping the screen's accept button; the accept message must then
        // reach the caller's peer.
        screen.findViewById(R.id.iv_accept_call).performClick();
        waitFor(() -> peer.mReceived.toString().contains("accept_direct_call"));
        peer.send("rtm-" + callee.getString("user_id"), "accept_direct_call_ack", "", code);
        assertAcceptedCall(screen, peer, code);
    }

    @Test
    public void calleeLeavingBeforeJoiningSendsNoJoin() throws Exception {
        JSONObject callee = registerUser("dcallee4", "secret123", 1);
        JSONObject caller = registerUser("dcaller4", "secret123", 0);
        call("POST", "iap/claim_free_coins", caller.getString("session_id"), Map.of());
        call("POST", "videochat/initiate_call", caller.getString("session_id"),
                Map.of("userId", callee.getString("user_id"), "source", "default"));
        // The controller is kept so the screen can later be paused, stopped and destroyed in that
        // order.
        ActivityController<VideoChatDirectCallActivity> controller =
                Robolectric.buildActivity(VideoChatDirectCallActivity.class, ringCallee(callee, caller)).setup();
        settle();
        InCallTestBase.Peer peer = peer(controller.get(), caller);

        // The callee goes back before the join is due: the caller hears of the decline only.
        controller.get().onBackPressed();
        waitFor(() -> peer.mReceived.toString().contains("decline_direct_call"));
        controller.pause().stop().destroy();
        // The clock moves the same 600 ms as before the join in the previous test, but now after
        // the screen is destroyed, so a join posted with a delay would run here and be logged.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        settle();
        peer.mClient.release();
        // Because this is a substring check, it also rules out join_direct_call_ack and any other
        // name containing join_direct_call.
        assertFalse(peer.mReceived.toString().contains("join_direct_call"));
    }

    /** Signs the callee in and delivers the push of the caller's direct call; returns the screen it starts. */
    private static Intent ringCallee(JSONObject callee, JSONObject caller) throws Exception {
        signIn(callee);
        AgoraRtmHelper.Companion.getInstance(RuntimeEnvironment.getApplication()).release();
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

        Bundle bundle = new Bundle();
        bundle.putString("username", callee.getString("username"));
        bundle.putString("category", "direct_video_call");
        bundle.putString("message", caller.getString("username") + " is calling you");
        bundle.putString("data", new JSONObject().put("type", "direct_video_call").toString());
        // The message is handed straight to a created FcmListenerService, as Firebase would
        // deliver it; the call screen it starts is detected by the wait below.
        Robolectric.setupService(FcmListenerService.class).onMessageReceived(new RemoteMessage(bundle));
        waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return nextStarted();
    }

    /** The other user's device, signed in on signaling. */
    private static InCallTestBase.Peer peer(VideoChatDirectCallActivity screen, JSONObject user) throws Exception {
        InCallTestBase.Peer peer = new InCallTestBase.Peer();
        // The peer is its own listener, so messages sent to this login are collected in its
        // mReceived.
        peer.mClient = RtmClient.createInstance(screen, "app", peer);
        // Logs in under the same "rtm-" plus user id form that the tests use to address messages.
        peer.mClient.login("", "rtm-" + user.getString("user_id"), null);
        settle();
        return peer;
    }

    /** An accepted call goes on to the call screen: nobody is told of a decline, cancel or reject. */
    private static void assertAcceptedCall(VideoChatDirectCallActivity screen, InCallTestBase.Peer peer, String code)
            throws Exception {
        // An accepted call shows VideoChatCallFragment in vg_fragment. Waiting for it comes before
        // the peer is released, so every message sent up to then is in the log.
        waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.vg_fragment) instanceof VideoChatCallFragment);
        settle();
        peer.mClient.release();
        assertFalse(peer.mReceived.toString().contains("decline_direct_call"));
        // Checks each recorded videochat_event. An event with this call's channel code whose name
        // is exactly cancel_direct_call or reject_direct_call fails the test, because matches
        // needs the whole string to fit the pattern.
        for (JSONObject event : sServer.records("videochat_event")) {
            assertFalse(code.equals(event.optString("rtm_channel_code"))
                    && event.optString("event").matches("(cancel|reject)_direct_call"));
        }
    }
}
