/*
 * Tests logout from the settings screen. A helper opens the settings at the logout row. A
 * signed-in user who confirms is expected to have the stored user id cleared, the app restarted at
 * the splash screen and the old session rejected by the backend. A new Google user who is still
 * inside the stepped registration is instead expected to get the dialog that shows the account's
 * username and e-mail.
 */
package com.obvaria.auth;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.obvaria.dialog.LogoutDialog;
import com.obvaria.jmatch.SteppedRegisterActivity;
import com.obvaria.main.SplashActivity;
import com.obvaria.preferences.activity.MainPreferencesActivity;
import com.obvaria.social.R;
import com.obvaria.test.BackendTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import pelmelin.core.app.VLCoreApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Logging out from the settings ends the session and restarts at the launcher; a user
 * still inside the stepped registration is asked through the dialog that names the account.
 */
public class LogoutTest extends BackendTestBase {

    /** Opens the settings at their logout row. */
    private static void tapLogout() throws Exception {
        // The "key" extra makes the settings open at the logout row, which brings up the
        // confirmation.
        Intent settings = new Intent(VLCoreApplication.getInstance(), MainPreferencesActivity.class).putExtra("key", "logout");
        Robolectric.buildActivity(MainPreferencesActivity.class, settings).setup();
        settle();
    }

    @Test
    public void logoutEndsTheSessionAndRestarts() throws Exception {
        JSONObject auth = registerUser("leaving01", "secret123", 0);
        signIn(auth);
        tapLogout();

        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logout is done once the stored user id is empty.
        waitFor(() -> VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUserId().isEmpty());

        // The restart is started from the application context, so it is read from the
        // application's shadow and not an activity's.
        Intent next = Shadows.shadowOf(VLCoreApplication.getInstance()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // The old session id must no longer be accepted by the backend.
        assertTrue(call("GET", "panel", auth.getString("session_id"), null).optBoolean("session_invalid"));
    }

    @Test
    public void newGoogleUserInsideTheStepsGetsTheLogoutDialog() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        settle();
        welcome.findViewById(R.id.btn_google).performClick();
        ShadowActivity.IntentForResult signIn = Shadows.shadowOf(welcome).getNextStartedActivityForResult();
        // An unregistered address, so the welcome screen sends this user on to the stepped
        // questions.
        Shadows.shadowOf(welcome).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra("serverAuthCode", "test-google-halfway@mail.example"));
        waitFor(() -> Shadows.shadowOf(welcome).peekNextStartedActivityForResult() != null);
        // Building the stepped screen puts the user inside the stepped registration before logging
        // out.
        Robolectric.buildActivity(SteppedRegisterActivity.class,
                Shadows.shadowOf(welcome).getNextStartedActivityForResult().intent).setup();

        tapLogout();
        // A user who has not finished registering gets this dialog instead of the plain
        // confirmation.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LogoutDialog);
        // The rows that LogoutDialog fills with ": name" and ": address" carry their labels.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(findText(dialog, "Username"));
        assertNotNull(findText(dialog, "E-mail"));
    }
}
