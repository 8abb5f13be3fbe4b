/*
 * Checks that launching the splash screen for a signed-in user posts a device_information record
 * to the test server only when the notification setting differs from the one last posted. Three
 * launches run in order. The first posts the enabled setting as "1". The second changes nothing
 * and must add no record. The third follows the shadow manager turning notifications off and must
 * add a second record with "0".
 */
package com.obvaria.services;

import android.app.NotificationManager;
import android.content.Context;

import com.obvaria.main.SplashActivity;
import com.obvaria.test.BackendTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Each start of a signed-in app reports the device's notification setting to the
 * server when it changed since the last report.
 */
public class DeviceInfoTest extends BackendTestBase {

    @Test
    public void startReportsTheNotificationSettingOnlyWhenItChanges() throws Exception {
        JSONObject auth = registerUser("deviceinfo", "secret123", 0);
        signIn(auth);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Waiting for exactly one record pins down the first report. If the unchanged second
        // launch also posted, the second record would hold "1" and the later assertion would fail.
        waitFor(() -> sServer.records("device_information").size() == 1);

        Robolectric.buildActivity(SplashActivity.class).setup();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // This is the only change between the second and third launches.
        Shadows.shadowOf(manager).setNotificationsEnabled(false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> sServer.records("device_information").size() == 2);

        List<JSONObject> reports = sServer.records("device_information");
        assertEquals("1", reports.get(0).getString("notificationSetting"));
        assertEquals("0", reports.get(1).getString("notificationSetting"));
        assertEquals(auth.getString("user_id"), reports.get(1).getString("user"));
    }
}
