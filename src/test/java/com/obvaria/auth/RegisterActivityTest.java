/*
 * Tests the single-form e-mail registration. A helper fills every field and presses register,
 * after checking that the screen first offers the device's addresses. The tests expect a new
 * account to start the app in register mode, a taken username to mark the field with the server's
 * message, a short password to be refused before any request, and a birth date picked in January
 * to survive reopening the form.
 */
package com.obvaria.auth;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obvaria.main.SplashActivity;
import com.obvaria.social.R;
import com.obvaria.test.BackendTestBase;

import androidx.fragment.app.DialogFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.Calendar;

import pelmelin.core.app.VLCoreApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The single-form e-mail registration, with its field checks.
 */
public class RegisterActivityTest extends BackendTestBase {

    private static RegisterActivity fillForm(String username, String password, String email) {
        // Each call builds a new form, so earlier input does not carry over.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Play services first offer the device's e-mail addresses; the user types theirs instead.
        assertEquals("com.google.android.gms.auth.api.credentials.HINT_PICKER",
                Shadows.shadowOf(register).getNextStartedActivity().getAction());
        ((EditText) register.findViewById(R.id.txt_username)).setText(username);
        ((EditText) register.findViewById(R.id.txt_password)).setText(password);
        ((EditText) register.findViewById(R.id.txt_email)).setText(email);
        ((RadioGroup) register.findViewById(R.id.rd_gender)).check(R.id.rd_female);
        ((TextView) register.findViewById(R.id.txt_date)).setText("17-05-1990");
        register.findViewById(R.id.btn_register).performClick();
        return register;
    }

    @Test
    public void registerCreatesTheAccountAndStartsTheApp() throws Exception {
        RegisterActivity register = fillForm("newmember1", "secret123", "newmember1@mail.example");
        // Registration is asynchronous; the test waits for the next screen.
        waitFor(() -> Shadows.shadowOf(register).peekNextStartedActivity() != null);

        Intent next = Shadows.shadowOf(register).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(LoginRegisterActivity.REGISTER_EXTRA, next.getStringExtra("parameter"));
        String sessionId = VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getSessionId();
        JSONObject panel = call("GET", "panel", sessionId, null);
        assertEquals("newmember1", panel.getString("logged_user"));
        // The female choice is stored as 1 on the server.
        assertEquals(1, panel.getInt("gender"));
    }

    @Test
    public void takenUsernameIsMarkedOnTheField() throws Exception {
        registerUser("takenname1", "secret123", 0);
        RegisterActivity register = fillForm("takenname1", "secret123", "someoneelse@mail.example");
        EditText username = register.findViewById(R.id.txt_username);
        // The server's refusal shows up later as an error on the username field.
        waitFor(() -> username.getError() != null);

        assertTrue(username.getError().toString().contains("This username is taken."));
        // A refused registration must not leave the form.
        assertNull(Shadows.shadowOf(register).peekNextStartedActivity());
    }

    @Test
    public void januaryBirthDateIsKeptWhenTheFormIsReopened() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The picker opens on focus, not only on a click.
        register.findViewById(R.id.txt_date).requestFocus();
        settle();
        DialogFragment picker = (DialogFragment) register.getSupportFragmentManager().findFragmentByTag("Date Picker");
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        // Calendar.JANUARY is 0; it must be shown as month 01, not 00.
        dialog.updateDate(1990, Calendar.JANUARY, 17);
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("17-01-1990", ((TextView) register.findViewById(R.id.txt_date)).getText().toString());
        // Leaving the form and building a new one checks that the picked date is kept between
        // openings.
        register.onBackPressed();

        RegisterActivity reopened = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        assertEquals("17-01-1990", ((TextView) reopened.findViewById(R.id.txt_date)).getText().toString());
    }

    @Test
    public void shortPasswordIsRefusedBeforeSending() throws Exception {
        RegisterActivity register = fillForm("newmember2", "abc", "newmember2@mail.example");
        // A settle is enough because the form is expected to refuse before sending anything.
        settle();

        assertNotNull(((EditText) register.findViewById(R.id.txt_password)).getError());
        assertNull(Shadows.shadowOf(register).peekNextStartedActivity());
        // No user id stored shows that no account was created or signed in.
        assertEquals("", VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUserId());
    }
}
