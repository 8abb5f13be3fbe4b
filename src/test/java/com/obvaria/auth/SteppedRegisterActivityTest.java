/*
 * Tests the stepped e-mail registration from the welcome screen. The test backend is first set to
 * turn stepped registration on and to send a notice. The test waits until the app has stored that
 * choice, taps the e-mail button, dismisses the notice and answers gender, birth date and account
 * details one screen at a time. It then checks that the app restarts in register mode as the new
 * male user.
 */
package com.obvaria.auth;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obvaria.jmatch.SteppedRegisterActivity;
import com.obvaria.main.SplashActivity;
import com.obvaria.social.R;
import com.obvaria.test.BackendTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import pelmelin.core.app.VLCoreApplication;

import static org.junit.Assert.assertEquals;

/**
 * The welcome screen shows the server's notice before the e-mail path, which the
 * server turns to registration one question at a time (gender, birth date, account).
 */
public class SteppedRegisterActivityTest extends BackendTestBase {

    @Test
    public void welcomeLeadsThroughTheServersNoticeAndTheStepsToANewAccount() throws Exception {
        // The choices are set before the welcome screen is built, so they are in the settings it
        // reads.
        sServer.setChoiceForTest(null, "IsSteppedRegisterOn", true);
        sServer.setChoiceForTest(null, "show_ugc_dialog", new JSONObject().put("title", "Be kind")
                .put("description", "Photos and messages are checked.").put("buttonText", "Got it"));
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The welcome screen must have stored the server's choice before the e-mail button is
        // pressed; otherwise that button would go elsewhere.
        waitFor(() -> VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getBoolean("IsSteppedRegisterOn", false));
        welcome.findViewById(R.id.btn_email).performClick();
        settle();
        // The notice is found through its fragment tag, so that tag must stay the same.
        DialogFragment notice = (DialogFragment) welcome.getSupportFragmentManager().findFragmentByTag("PhotoVerificationInfo");
        assertEquals("Be kind", ((TextView) notice.getDialog().findViewById(R.id.tv_nd_dialog_title)).getText().toString());
        notice.getDialog().findViewById(R.id.tv_nd_dialog_button).performClick();
        settle();
        // Dismissing the notice is what starts the stepped screen.
        Intent steps = Shadows.shadowOf(welcome).getNextStartedActivity();
        SteppedRegisterActivity stepped = Robolectric.buildActivity(SteppedRegisterActivity.class, steps).setup().get();
        ((RadioGroup) stepped.findViewById(R.id.rd_gender)).check(R.id.rd_male);
        stepped.findViewById(R.id.btn_next).performClick();

        stepped.findViewById(R.id.txt_date).performClick();
        settle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from zero, so (1991, 2, 3) is 3 March 1991, shown as 03-03-1991.
        picker.updateDate(1991, 2, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("03-03-1991", ((TextView) stepped.findViewById(R.id.txt_date)).getText().toString());
        stepped.findViewById(R.id.btn_next).performClick();

        ((EditText) stepped.findViewById(R.id.txt_username)).setText("stepper01");
        ((EditText) stepped.findViewById(R.id.txt_email)).setText("stepper01@mail.example");
        ((EditText) stepped.findViewById(R.id.txt_password)).setText("secret123");
        stepped.findViewById(R.id.btn_next).performClick();
        // The account request is asynchronous; the test waits for the next screen.
        waitFor(() -> Shadows.shadowOf(stepped).peekNextStartedActivity() != null);

        Intent next = Shadows.shadowOf(stepped).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(LoginRegisterActivity.REGISTER_EXTRA, next.getStringExtra("parameter"));
        String sessionId = VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getSessionId();
        JSONObject panel = call("GET", "panel", sessionId, null);
        assertEquals("stepper01", panel.getString("logged_user"));
        assertEquals(0, panel.getInt("gender"));
    }
}
