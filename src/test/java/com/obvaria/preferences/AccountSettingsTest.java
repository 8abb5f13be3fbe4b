/*
 * Drives each account entry of the settings hub end to end. A test registers a user, opens the hub
 * signed in through openHub, taps the entry's row by key with PreferenceRows.tap, fills the dialog
 * that appears and presses its positive button. The result is then read back from the server with
 * the user's session id through call, or taken from the latest toast. Each dialog is reached
 * through ShadowDialog.getLatestDialog or through the tapped preference's getDialog, and frames
 * runs between steps so that a newly shown dialog has drawn before its views or buttons are
 * touched.
 */
package com.obvaria.preferences;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.obvaria.preferences.activity.MainPreferencesActivity;
import com.obvaria.preferences.dialog.DialogPreferencesChangePassword;
import com.obvaria.social.R;
import com.obvaria.test.BackendTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The account entries of the settings hub change e-mail, username and password,
 * send feedback and delete the profile, each through its dialog and the server.
 */
public class AccountSettingsTest extends BackendTestBase {

    /**
     * The user is signed in before the hub is built, so the hub starts with a session; settle runs
     * after setup so the hub's start-up work has run before any row is tapped.
     */
    private static MainPreferencesActivity openHub(JSONObject auth) throws Exception {
        signIn(auth);
        MainPreferencesActivity hub = Robolectric.buildActivity(MainPreferencesActivity.class).setup().get();
        settle();
        return hub;
    }

    /** Lets a dialog shown meanwhile draw its first frame (and run what it posted). */
    private static void frames() {
        // Advances the main looper's clock by 100 ms and runs the tasks that fall due in that
        // span, including ones posted with a delay.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void changeEmail() throws Exception {
        JSONObject auth = registerUser("mailchanger", "secret123", 0);
        MainPreferencesActivity hub = openHub(auth);
        PreferenceRows.tap(hub, "change_email");
        // Both checks are needed: until the row's dialog is shown, the latest dialog is null or is
        // not one with a txt_edit field.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txt_edit) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txt_edit)).setText("new.address@mail.example");
        dialog.findViewById(R.id.btn_positive).performClick();
        // The new address is read back from the change_email endpoint's user_email field; putting
        // the literal first keeps a null answer from throwing inside the condition.
        waitFor(() -> "new.address@mail.example".equals(
                call("GET", "profile/change_email", auth.getString("session_id"), null).getString("user_email")));
    }

    @Test
    public void changeUsernameRestartsTheApp() throws Exception {
        JSONObject auth = registerUser("namechanger", "secret123", 0);
        MainPreferencesActivity hub = openHub(auth);
        PreferenceRows.tap(hub, "change_username");
        // The dialog is recognised by its txt_change view, and the new name goes into its txt_edit
        // field.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txt_change) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txt_edit)).setText("renamed_user");
        dialog.findViewById(R.id.btn_positive).performClick();
        waitFor(() -> "renamed_user".equals(
                call("GET", "profile/change_username", auth.getString("session_id"), null).getString("username")));
        waitFor(() -> !dialog.isShowing());
        // The toast is read once, only after the dialog has closed.
        assertEquals("Your username is changed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePasswordNeedsTheCurrentOne() throws Exception {
        JSONObject auth = registerUser("pwchanger", "secret123", 0);
        MainPreferencesActivity hub = openHub(auth);
        // tap returns the tapped preference, so its getDialog gives the dialog that this tap
        // opened.
        DialogPreferencesChangePassword preference =
                (DialogPreferencesChangePassword) PreferenceRows.tap(hub, "change_password");
        frames();
        // The fully qualified framework AlertDialog is used because the name AlertDialog is
        // imported here as the androidx class used for the other dialogs.
        android.app.AlertDialog dialog = (android.app.AlertDialog) preference.getDialog();
        ((EditText) dialog.findViewById(R.id.txt_edit1)).setText("wrong-one");
        ((EditText) dialog.findViewById(R.id.txt_edit2)).setText("better456");
        ((EditText) dialog.findViewById(R.id.txt_edit3)).setText("better456");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frames();
        waitFor(() -> "Your current password is wrong.".equals(ShadowToast.getTextOfLatestToast()));

        // The same preference object is tapped again, and getDialog now returns the newly opened
        // dialog, not the first one.
        PreferenceRows.tap(hub, "change_password");
        frames();
        android.app.AlertDialog again = (android.app.AlertDialog) preference.getDialog();
        ((EditText) again.findViewById(R.id.txt_edit1)).setText("secret123");
        ((EditText) again.findViewById(R.id.txt_edit2)).setText("better456");
        ((EditText) again.findViewById(R.id.txt_edit3)).setText("better456");
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frames();
        waitFor(() -> "Your password is changed.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sendFeedback() throws Exception {
        MainPreferencesActivity hub = openHub(registerUser("feedbacker", "secret123", 0));
        PreferenceRows.tap(hub, "feedback");
        // The feedback dialog is taken right after the tap, with no wait or frames in between.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.body)).setText("Please add dark mode.");
        dialog.findViewById(R.id.btn_positive).performClick();
        waitFor(() -> "Thank you for your feedback.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void deleteProfileAfterTwoConfirmationsAndAReason() throws Exception {
        JSONObject auth = registerUser("leavinguser", "secret123", 0);
        MainPreferencesActivity hub = openHub(auth);
        PreferenceRows.tap(hub, "delete_profile");
        frames();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frames();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frames();
        Dialog reasons = ShadowDialog.getLatestDialog();
        ((CheckBox) reasons.findViewById(R.id.few_response)).setChecked(true);
        reasons.findViewById(R.id.btn_positive).performClick();
        // The final confirmation is told apart from the reasons dialog by identity as well as by
        // type.
        waitFor(() -> ShadowDialog.getLatestDialog() != reasons && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        frames();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Afterwards the app's stored session id must read as an empty string.
        assertEquals("", pelmelin.core.app.VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getSessionId());
        // optBoolean gives false when session_invalid is absent, so only an answer that flags the
        // old session id passes.
        assertTrue(call("GET", "profile/change_email", auth.getString("session_id"), null).optBoolean("session_invalid"));
    }
}
