package com.obvaria.auth;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.obvaria.main.SplashActivity;
import com.obvaria.preferences.activity.MainPreferencesActivity;
import com.obvaria.test.BackendTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import pelmelin.core.app.VLCoreApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 13: logging out from the settings ends the session and restarts at the launcher.
 */
public class LogoutTest extends BackendTestBase {

    @Test
    public void logoutEndsTheSessionAndRestarts() throws Exception {
        JSONObject auth = registerUser("leaving01", "secret123", 0);
        signIn(auth);
        Intent settings = new Intent(VLCoreApplication.getInstance(), MainPreferencesActivity.class).putExtra("key", "logout");
        Robolectric.buildActivity(MainPreferencesActivity.class, settings).setup();
        settle();

        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUserId().isEmpty());

        Intent next = Shadows.shadowOf(VLCoreApplication.getInstance()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(call("GET", "panel", auth.getString("session_id"), null).optBoolean("session_invalid"));
    }
}
