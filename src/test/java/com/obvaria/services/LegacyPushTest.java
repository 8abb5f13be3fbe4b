/*
 * Two tests feed a GCM receive intent into the legacy push path and inspect what the shadow
 * notification manager shows. The first calls the receiver directly, then captures the service
 * start it queues and runs it by hand. The resulting notification must carry a two-intent back
 * stack with the matched user's profile on top. The second passes the intent straight to the
 * service; because it is addressed to a username other than the signed-in one, nothing may be
 * posted.
 */
package com.obvaria.services;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.obvaria.gcm.GcmBroadcastReceiver;
import com.obvaria.gcm.GcmIntentService;
import com.obvaria.profile.ProfileActivity;
import com.obvaria.test.BackendTestBase;
import com.obvaria.wmatch.activity.MeetNewFriendsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A legacy GCM push reaches the receiver, which hands it to the intent service; its plain
 * notification opens the matched user's profile above the meet-new-friends screen.
 */
public class LegacyPushTest extends BackendTestBase {

    private static List<Notification> shownNotifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return Shadows.shadowOf(manager).getAllNotifications();
    }

    @Test
    public void matchPushShowsNotificationThatOpensTheProfile() throws Exception {
        signIn(registerUser("gcmowner", "secret123", 0));
        Application app = RuntimeEnvironment.getApplication();
        // The params extra is a JSON string naming the matched user. The test later expects that
        // name on the profile intent.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("username", "gcmowner").putExtra("category", "match")
                .putExtra("message", "You and ann are a match").putExtra("useBackUpSystem", "true")
                .putExtra("params", new JSONObject().put("username", "ann").toString());
        new GcmBroadcastReceiver().onReceive(app, push);

        // The receiver does not post the notification itself. The next started service must be
        // GcmIntentService, and its intent is reused to run it.
        Intent serviceIntent = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), serviceIntent.getComponent().getClassName());
        Robolectric.buildService(GcmIntentService.class, serviceIntent).create().startCommand(0, 1);
        waitFor(() -> !shownNotifications().isEmpty());

        Notification notification = shownNotifications().get(0);
        assertEquals("You and ann are a match",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntents returns the intents the PendingIntent was built from, in order. Index 0
        // is the screen left underneath and index 1 is the one that opens.
        Intent[] stack = Shadows.shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(MeetNewFriendsActivity.class.getName(), stack[0].getComponent().getClassName());
        assertEquals(ProfileActivity.class.getName(), stack[1].getComponent().getClassName());
        assertEquals("ann", stack[1].getStringExtra("username"));
    }

    @Test
    public void pushForAnotherUserShowsNothing() throws Exception {
        signIn(registerUser("gcmowner2", "secret123", 0));
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("username", "someoneelse").putExtra("category", "match")
                .putExtra("message", "hi").putExtra("useBackUpSystem", "true");
        Robolectric.buildService(GcmIntentService.class, push).create().startCommand(0, 1);
        // With no event to wait for, the test calls settle so pending work can run before it
        // checks that the list stays empty.
        settle();
        assertTrue(shownNotifications().isEmpty());
    }
}
