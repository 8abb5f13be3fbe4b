package com.obvaria.services;

import android.app.Activity;
import android.app.Instrumentation;

import androidx.test.platform.app.InstrumentationRegistry;

import com.obvaria.test.BackendTestBase;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app measures its session and its network use; when the next session starts (a
 * return after a break of more than five minutes), the previous session's statistics go to the
 * server. The monitor reads the clock the test moves.
 */
@Config(instrumentedPackages = "pelmelin.core.performance")
public class MonitoringTest extends BackendTestBase {

    @BeforeClass
    public static void serverTurnsMonitorsOn() throws Exception {
        sServer.setChoiceForTest(null, "android/monitor_performance_config",
                new JSONObject().put("network", true).put("battery", true));
    }

    @Test
    public void returnAfterABreakReportsThePreviousSessionsStats() throws Exception {
        JSONObject auth = registerUser("monitored", "secret123", 0);
        Activity home = signInFromLogin("monitored", "secret123");
        settle();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(home);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(6));
        instrumentation.callActivityOnResume(home);
        waitFor(() -> sServer.records("monitor_performance").size() == 1);

        JSONObject stats = new JSONObject(sServer.records("monitor_performance").get(0).getString("stats"));
        assertTrue(stats.getLong("duration") > 0);
        assertEquals(auth.getString("user_id"), stats.getString("userId"));
        assertEquals("android", stats.getString("os"));
        assertTrue(stats.getJSONObject("network").getJSONObject("requestIntervals").length() > 0);
    }
}
