package com.obvaria.videochat;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.messaging.RemoteMessage;
import com.obvaria.gcm.FcmListenerService;
import com.obvaria.social.R;
import com.obvaria.test.BackendTestBase;
import com.obvaria.videochat.activities.VideoChatDirectCallActivity;
import com.obvaria.videochat.dialogs.VideoChatNotEnoughCoinsDialog;
import com.obvaria.videochat.helpers.VideoChatHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Map;

import pelmelin.core.notification.VLNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 121: a direct video call is placed when the caller has the coins for it, and rings the
 * callee when the push about it arrives.
 */
public class DirectCallTest extends BackendTestBase {

    /** The notification manager is one per process; each test's application gets its own. */
    @Before
    public void newNotificationManager() {
        VLNotificationManager.mInstance = null;
    }

    private static Intent nextStarted() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void callWithoutCoinsShowsTheCoinDialog() throws Exception {
        JSONObject callee = registerUser("dcallee1", "secret123", 1);
        signIn(registerUser("dcaller1", "secret123", 0));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VideoChatHelper.initiateCall(null, host, callee.getInt("user_id"), host.getSupportFragmentManager());
        waitFor(() -> host.getSupportFragmentManager().findFragmentByTag("VCNotEnoughCoinsDialog") != null);
        assertTrue(host.getSupportFragmentManager().findFragmentByTag("VCNotEnoughCoinsDialog")
                instanceof VideoChatNotEnoughCoinsDialog);
        assertEquals(null, nextStarted());
    }

    @Test
    public void callWithCoinsOpensTheWaitingScreenAndRingsTheCallee() throws Exception {
        JSONObject callee = registerUser("dcallee2", "secret123", 1);
        JSONObject caller = registerUser("dcaller2", "secret123", 0);
        call("POST", "iap/claim_free_coins", caller.getString("session_id"), Map.of());
        signIn(caller);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VideoChatHelper.initiateCall(null, host, callee.getInt("user_id"), host.getSupportFragmentManager());
        waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent started = nextStarted();
        assertEquals(VideoChatDirectCallActivity.class.getName(), started.getComponent().getClassName());

        VideoChatDirectCallActivity screen = Robolectric.buildActivity(VideoChatDirectCallActivity.class, started)
                .setup().get();
        settle();
        TextView name = screen.findViewById(R.id.tv_display_name_age);
        assertTrue(name.getText().toString().contains("dcallee2"));
        // The callee's device finds the ringing call.
        JSONObject waiting = call("GET", "videochat/check_call", callee.getString("session_id"), null);
        assertNotNull(waiting.optJSONObject("call"));
    }

    @Test
    public void directCallPushRingsTheCallee() throws Exception {
        JSONObject callee = registerUser("dcallee3", "secret123", 1);
        JSONObject caller = registerUser("dcaller3", "secret123", 0);
        call("POST", "iap/claim_free_coins", caller.getString("session_id"), Map.of());
        call("POST", "videochat/initiate_call", caller.getString("session_id"),
                Map.of("userId", callee.getString("user_id"), "source", "default"));
        signIn(callee);

        Bundle bundle = new Bundle();
        bundle.putString("username", "dcallee3");
        bundle.putString("category", "direct_video_call");
        bundle.putString("message", "dcaller3 is calling you");
        bundle.putString("data", new JSONObject().put("type", "direct_video_call").toString());
        Robolectric.setupService(FcmListenerService.class).onMessageReceived(new RemoteMessage(bundle));

        waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent started = nextStarted();
        assertEquals(VideoChatDirectCallActivity.class.getName(), started.getComponent().getClassName());
        VideoChatDirectCallActivity screen = Robolectric.buildActivity(VideoChatDirectCallActivity.class, started)
                .setup().get();
        settle();
        TextView name = screen.findViewById(R.id.tv_display_name_age);
        assertTrue(name.getText().toString().contains("dcaller3"));
    }
}
