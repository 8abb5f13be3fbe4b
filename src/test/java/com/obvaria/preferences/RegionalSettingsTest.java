/*
 * Checks the city choice on the regional settings screen. Once the city row is enabled, tapping it
 * opens its list dialog, the second entry is clicked, and the server's user_city and then the
 * row's summary are compared with that entry's value.
 */
package com.obvaria.preferences;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.ListPreference;

import com.obvaria.preferences.activity.RegionalPreferencesActivity;
import com.obvaria.test.BackendTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.time.Duration;

import static org.junit.Assert.assertEquals;

/**
 * The regional screen lists the server's cities; the city chosen is saved at once.
 */
public class RegionalSettingsTest extends BackendTestBase {

    @Test
    public void chosenCityIsSaved() throws Exception {
        JSONObject auth = registerUser("regionuser", "secret123", 0);
        signIn(auth);
        RegionalPreferencesActivity activity = Robolectric.buildActivity(RegionalPreferencesActivity.class).setup().get();
        waitFor(() -> PreferenceRows.find(activity, "city").isEnabled());
        ListPreference city = (ListPreference) PreferenceRows.tap(activity, "city");
        AlertDialog choices = (AlertDialog) city.getDialog();
        // Lets the dialog's window draw its first frame, so it is attached and can be dismissed.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Shadows.shadowOf(choices.getListView()).performItemClick(1);
        // Index 1 matches the clicked position 1, so the expected city is read from the
        // preference's own values.
        String chosen = city.getEntryValues()[1].toString();
        waitFor(() -> chosen.equals(call("GET", "profile/change_regional_settings", auth.getString("session_id"), null)
                .getString("user_city")));
        // The summary is checked only after the row is enabled again.
        waitFor(() -> PreferenceRows.find(activity, "city").isEnabled());
        assertEquals(chosen, city.getSummary().toString());
    }
}
