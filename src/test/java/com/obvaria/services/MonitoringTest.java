package com.obvaria.services;

import com.obvaria.jmatch.LikesActivity;
import com.obvaria.test.BackendTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import pelmelin.core.app.VLCoreApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 145: the app measures its session and its network use; when the next session starts, the
 * previous session's statistics go to the server.
 */
public class MonitoringTest extends BackendTestBase {

    @Test
    public void nextSessionReportsThePreviousSessionsStats() throws Exception {
        JSONObject auth = registerUser("monitored", "secret123", 0);
        signIn(auth);
        ActivityController<LikesActivity> screen = Robolectric.buildActivity(LikesActivity.class).setup();
        settle();
        screen.pause();

        // A new session: the application's hook that a process start (or a long break) calls.
        VLCoreApplication.getInstance().onSessionStart();
        waitFor(() -> sServer.records("monitor_performance").size() == 1);

        JSONObject stats = new JSONObject(sServer.records("monitor_performance").get(0).getString("stats"));
        assertTrue(stats.getLong("duration") > 0);
        assertEquals(auth.getString("user_id"), stats.getString("userId"));
        assertEquals("android", stats.getString("os"));
        assertTrue(stats.getJSONObject("network").getJSONObject("requestIntervals").length() > 0);
    }
}
