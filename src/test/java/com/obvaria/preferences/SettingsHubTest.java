/*
 * Checks that tapping the hub's notification_settings row starts NotificationPreferencesActivity,
 * by reading the started intent from the shadow activity without launching that screen.
 */
package com.obvaria.preferences;

import android.content.Intent;

import com.obvaria.preferences.activity.MainPreferencesActivity;
import com.obvaria.preferences.activity.NotificationPreferencesActivity;
import com.obvaria.test.BackendTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

/**
 * The settings hub lists the settings and opens the chosen screen.
 */
public class SettingsHubTest extends BackendTestBase {

    @Test
    public void hubOpensNotificationSettings() throws Exception {
        signIn(registerUser("hubuser", "secret123", 0));
        MainPreferencesActivity activity = Robolectric.buildActivity(MainPreferencesActivity.class).setup().get();
        settle();
        PreferenceRows.tap(activity, "notification_settings");
        // getNextStartedActivity takes the most recent intent that the hub started.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(NotificationPreferencesActivity.class.getName(), next.getComponent().getClassName());
    }
}
