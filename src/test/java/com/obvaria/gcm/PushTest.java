/*
 * Feeds push messages straight into FcmListenerService.onMessageReceived and checks what the
 * shadowed NotificationManager holds afterwards; token registration and the daily reward claim are
 * covered too. Each test signs a user in first, because the push bundle's "username" decides
 * whether it is shown, and a push naming another user posts nothing. Server state is read through
 * call(...) and polled with waitFor, while settle() is used where the test must let queued work
 * finish before checking that nothing happened or before acting on the push.
 */
package com.obvaria.gcm;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.messaging.RemoteMessage;
import com.obvaria.app.ObvaRiaNotificationManager;
import com.obvaria.chat.ChatActivity;
import com.obvaria.test.BackendTestBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.List;
import java.util.Map;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.notification.VLNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A push is shown as a notification, its button opens the screen it names, and a
 * new push token reaches the server.
 */
public class PushTest extends BackendTestBase {

    /** The notification manager is one per process; each test's application gets its own. */
    @Before
    public void newNotificationManager() {
        VLNotificationManager.mInstance = null;
    }

    /**
     * Builds a push of category "message" addressed to username, with payload as the "data"
     * string. The "message" field here differs from the text the test expects to be shown, which
     * comes from the payload's "text".
     */
    private static RemoteMessage message(String username, String payload) {
        Bundle bundle = new Bundle();
        bundle.putString("username", username);
        bundle.putString("category", "message");
        bundle.putString("message", "ann sent you a message");
        bundle.putString("data", payload);
        return new RemoteMessage(bundle);
    }

    private static List<Notification> shownNotifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns every notification posted to the shadow so far, whatever its id.
        return Shadows.shadowOf(manager).getAllNotifications();
    }

    @Test
    public void pushShowsNotificationAndItsButtonOpensTheChat() throws Exception {
        signIn(registerUser("pushuser", "secret123", 1));
        // The single action button is marked default and carries go_to_chat with the partner and
        // conversation in param; the test expects the notification's tap to lead to the chat from
        // it.
        JSONObject payload = new JSONObject().put("text", "ann: hello there")
                .put("type", "message").put("action_buttons", new JSONArray()
                        .put(new JSONObject().put("action", "go_to_chat").put("text", "Reply").put("default", true)
                                .put("param", new JSONObject().put("user_id", "77").put("username", "ann")
                                        .put("conversation_id", 5))));
        FcmListenerService service = Robolectric.setupService(FcmListenerService.class);
        service.onMessageReceived(message("pushuser", payload.toString()));
        // Posting may happen after onMessageReceived returns, so the list is polled until it is no
        // longer empty.
        waitFor(() -> !shownNotifications().isEmpty());

        Notification notification = shownNotifications().get(0);
        assertEquals("ann: hello there", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Without a header the notification is titled with the app's short name.
        assertEquals("ObvaRia", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // The tap is replayed by hand: the content intent's saved intent is handed to the
        // interaction listener, and the listener's launch is read from the application's shadow,
        // not from an activity's.
        Intent tap = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        Application app = RuntimeEnvironment.getApplication();
        new ObvaRiaNotificationManager.NotificationInteractionListener().onReceive(app, tap);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void notificationOnlyPushShowsItsBody() throws Exception {
        signIn(registerUser("pushuser3", "secret123", 1));
        Bundle bundle = new Bundle();
        bundle.putString("username", "pushuser3");
        // Only the gcm.notification.body key is set, with no category or data, and that body is
        // expected as the shown text.
        bundle.putString("gcm.notification.body", "ann liked your photo");
        Robolectric.setupService(FcmListenerService.class).onMessageReceived(new RemoteMessage(bundle));
        waitFor(() -> !shownNotifications().isEmpty());

        Notification notification = shownNotifications().get(0);
        // String.valueOf turns a missing text into "null", so the assertion fails cleanly instead
        // of throwing a NullPointerException.
        assertEquals("ann liked your photo", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void pushForAnotherUserIsNotShown() throws Exception {
        signIn(registerUser("pushuser2", "secret123", 1));
        FcmListenerService service = Robolectric.setupService(FcmListenerService.class);
        // The push names a different user from the one signed in, so it must be dropped.
        service.onMessageReceived(message("someoneelse", new JSONObject().put("text", "hi").toString()));
        // There is nothing to wait for here, so settle() lets pending work run before asserting
        // the list stayed empty.
        settle();
        assertTrue(shownNotifications().isEmpty());
    }

    @Test
    public void newTokenIsRegisteredWithTheServer() throws Exception {
        JSONObject auth = registerUser("tokenuser", "secret123", 0);
        signIn(auth);
        FcmInstanceIdService service = Robolectric.setupService(FcmInstanceIdService.class);
        service.onNewToken("token-abc");
        // The token is saved in the session preferences by the service; the test polls until it is
        // stored there.
        waitFor(() -> "token-abc".equals(VLCoreApplication.getInstance().getSessionSharedPreferencesManager()
                .getGCMRegistrationId()));
        // The server holds the token: unregistering exactly that token succeeds.
        JSONObject answer = call("POST", "android/unregister_gcm", null,
                Map.of("user_id", auth.getString("user_id"), "reg_id", "token-abc"));
        assertTrue(answer.optBoolean("success"));
        // The repeated call must fail, which shows the first one removed the one registration the
        // new-token handler made for exactly this token.
        assertFalse(call("POST", "android/unregister_gcm", null,
                Map.of("user_id", auth.getString("user_id"), "reg_id", "token-abc")).optBoolean("success"));
    }

    /** A daily reward push arms the claim; the claim adds the reward on the server. */
    @Test
    public void dailyRewardPushLetsTheUserClaimCoins() throws Exception {
        JSONObject auth = registerUser("rewarduser", "secret123", 0);
        signIn(auth);
        Bundle bundle = new Bundle();
        bundle.putString("username", "rewarduser");
        bundle.putString("category", "daily_reward");
        bundle.putString("message", "Your daily reward is waiting");
        bundle.putString("data", new JSONObject().put("type", "daily_reward").put("extras", new JSONObject()
                .put("title", "Daily reward").put("message", "Claim your coins").put("button", "Claim")).toString());
        Robolectric.setupService(FcmListenerService.class).onMessageReceived(new RemoteMessage(bundle));
        // The push is left to finish its work before the claim is made, since the claim depends on
        // what it set up.
        settle();

        // This activity is built only to give claimReward an activity to run on.
        com.obvaria.videochat.activities.VideoChatCallHistoryActivity screen = Robolectric.buildActivity(
                com.obvaria.videochat.activities.VideoChatCallHistoryActivity.class).setup().get();
        com.obvaria.util.DailyRewardHelper.claimReward(screen);
        // The reward is confirmed on the server: the user started with no purchases and user_coins
        // reaches 5.
        waitFor(() -> call("GET", "panel", auth.getString("session_id"), null).getInt("user_coins") == 5);
    }
}
