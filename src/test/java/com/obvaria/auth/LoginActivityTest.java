/*
 * Tests the username and password login screen against the test backend. A helper builds the
 * screen, types the credentials and presses login. The tests check that a good login restarts at
 * the splash screen as that user, that a wrong password shows the server's message in a dialog,
 * and that the forgotten-password dialog ends in a toast naming a masked address.
 */
package com.obvaria.auth;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.obvaria.main.SplashActivity;
import com.obvaria.social.R;
import com.obvaria.test.BackendTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pelmelin.core.app.VLCoreApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Signing in with username and password, and asking for a password reset.
 */
public class LoginActivityTest extends BackendTestBase {

    private static LoginActivity typeCredentials(String username, String password) {
        // A fresh activity each call, so the tests share no screen state.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txt_username)).setText(username);
        ((EditText) login.findViewById(R.id.txt_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void signInRestartsTheAppAsTheUser() throws Exception {
        String userId = registerUser("loginuser1", "secret123", 1).getString("user_id");
        LoginActivity login = typeCredentials("loginuser1", "secret123");
        // The login reply comes back asynchronously; the test waits until the app starts its next
        // activity.
        waitFor(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null);

        Intent next = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        String sessionId = VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getSessionId();
        // The stored user id must be the one the backend returned at registration.
        assertEquals(userId, VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUserId());
        assertEquals("loginuser1", call("GET", "panel", sessionId, null).getString("logged_user"));
        // The session is kept by its id; the password is not kept on the device.
        assertFalse(VLCoreApplication.getInstance().getSessionSharedPreferencesManager().containsPassword());
    }

    @Test
    public void wrongPasswordShowsTheServersFlash() throws Exception {
        registerUser("loginuser2", "secret123", 0);
        LoginActivity login = typeCredentials("loginuser2", "wrongpass");
        // The test waits until an AlertDialog is the latest dialog, which is where the server's
        // message is shown.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("The password is wrong.", message.getText().toString());
        // A failed login must not start any activity.
        assertNull(Shadows.shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void forgottenPasswordSendsTheResetMail() throws Exception {
        registerUser("loginuser3", "secret123", 0);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txt_forgot_password).performClick();
        settle();

        // The dialog is found through its fragment tag, so that tag must stay the same.
        DialogFragment fragment = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("ForgottenPasswordDialog");
        Dialog dialog = fragment.getDialog();
        ((EditText) dialog.findViewById(R.id.et_forgotten_password_email)).setText("loginuser3@mail.example");
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The reply arrives asynchronously and is shown as a toast.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("A link to reset your password was sent to l***@mail.example"));
    }
}
