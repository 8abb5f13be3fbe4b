package com.obvaria.preferences;

import androidx.appcompat.app.AlertDialog;

import com.obvaria.preferences.activity.PrivacyPreferencesActivity;
import com.obvaria.test.BackendTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/**
 * The privacy screen lists the server's privacy choices and the ads switch; a choice made
 * in the list's dialog and the switch turned off are saved (the switch saves all at once).
 */
public class PrivacySettingsTest extends BackendTestBase {

    @Test
    public void listChoiceAndAdsSwitchAreSaved() throws Exception {
        JSONObject auth = registerUser("privacyuser", "secret123", 0);
        signIn(auth);
        PrivacyPreferencesActivity activity = Robolectric.buildActivity(PrivacyPreferencesActivity.class).setup().get();
        waitFor(() -> {
            try {
                PreferenceRows.tapRow(activity, "Who can message me");
                return true;
            } catch (AssertionError notYet) {
                return false;
            }
        });
        settle();
        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        Shadows.shadowOf(choices.getListView()).performItemClick(1);
        settle();
        PreferenceRows.tapRow(activity, "Personalised ads");
        waitFor(() -> call("GET", "profile/change_privacy", auth.getString("session_id"), null).getInt("privacy_ads") == 0);
        JSONObject saved = call("GET", "profile/change_privacy", auth.getString("session_id"), null);
        assertEquals(1, saved.getJSONArray("privacy_preference").getJSONObject(1).getInt("value"));
    }
}
