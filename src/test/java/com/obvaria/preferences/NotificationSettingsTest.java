/*
 * Checks that a notification switch turned off reaches the server. Each test signs in, builds a
 * preference screen, waits until the switch is enabled and checked, taps it off, pauses the
 * activity and then polls the matching server endpoint until the stored option reads 0.
 */
package com.obvaria.preferences;

import android.preference.CheckBoxPreference;

import com.obvaria.preferences.activity.EmailPreferencesActivity;
import com.obvaria.preferences.activity.NotificationPreferencesActivity;
import com.obvaria.test.BackendTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Push and e-mail notification switches load from the server and a switch the
 * user turns off is saved when the screen is left.
 */
public class NotificationSettingsTest extends BackendTestBase {

    @Test
    public void pushSwitchTurnedOffIsSaved() throws Exception {
        JSONObject auth = registerUser("pushprefs", "secret123", 0);
        signIn(auth);
        ActivityController<NotificationPreferencesActivity> controller =
                Robolectric.buildActivity(NotificationPreferencesActivity.class).setup();
        // The tap must come only once the switch is enabled and shows the checked state, so that
        // the tap turns it off.
        waitFor(() -> PreferenceRows.find(controller.get(), "notifications_visitor").isEnabled()
                && ((CheckBoxPreference) PreferenceRows.find(controller.get(), "notifications_visitor")).isChecked());
        PreferenceRows.tap(controller.get(), "notifications_visitor");
        // Pausing the activity is how the test leaves the screen, and the save is expected only
        // then.
        controller.pause();
        waitFor(() -> call("GET", "profile/android_notifications", auth.getString("session_id"), null)
                .getJSONObject("options").getInt("visitor") == 0);
    }

    @Test
    public void emailSwitchTurnedOffIsSaved() throws Exception {
        JSONObject auth = registerUser("mailprefs", "secret123", 0);
        signIn(auth);
        ActivityController<EmailPreferencesActivity> controller =
                Robolectric.buildActivity(EmailPreferencesActivity.class).setup();
        waitFor(() -> PreferenceRows.find(controller.get(), "notifications_email_message").isEnabled()
                && ((CheckBoxPreference) PreferenceRows.find(controller.get(), "notifications_email_message")).isChecked());
        PreferenceRows.tap(controller.get(), "notifications_email_message");
        controller.pause();
        // The e-mail switches are read from a different endpoint, under valuedlist, where this
        // switch's value is message_sent.
        waitFor(() -> call("GET", "profile/edit_notifications", auth.getString("session_id"), null)
                .getJSONObject("valuedlist").getInt("message_sent") == 0);
    }
}
