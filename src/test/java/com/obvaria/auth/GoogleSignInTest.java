/*
 * Tests Google sign-in against the test backend. A shared helper presses the Google button and
 * answers the sign-in request with an auth code built from an e-mail. A registered account is
 * expected to reach the splash screen logged in. A fresh address is expected to be sent through
 * the stepped questions, whose result the test passes back to the welcome screen before checking
 * the created account.
 */
package com.obvaria.auth;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.RadioGroup;

import com.obvaria.jmatch.SteppedRegisterActivity;
import com.obvaria.main.SplashActivity;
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
import static org.junit.Assert.assertTrue;

/**
 * Google sign-in signs a known account in and takes a new one through the stepped
 * questions.
 */
public class GoogleSignInTest extends BackendTestBase {

    /** Taps the shown Google button and answers the sign-in screen with the given account. */
    private static void signInWithGoogle(WelcomeActivity welcome, String email) {
        assertTrue(welcome.findViewById(R.id.btn_google).isShown());
        welcome.findViewById(R.id.btn_google).performClick();
        // The sign-in screen is opened for a result, so its intent is needed later to deliver the
        // answer.
        ShadowActivity.IntentForResult signIn = Shadows.shadowOf(welcome).getNextStartedActivityForResult();
        // The same start is also queued as a plain started activity; taking it off here means the
        // later peeks only see activities started after sign-in.
        Shadows.shadowOf(welcome).getNextStartedActivity();
        // Each e-mail yields its own auth code, so the tests' accounts are kept apart.
        Intent result = new Intent().putExtra("serverAuthCode", "test-google-" + email);
        Shadows.shadowOf(welcome).receiveResult(signIn.intent, Activity.RESULT_OK, result);
    }

    private static String sessionId() {
        // The session id the app stored after signing in, used to ask the backend who is logged
        // in.
        return VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getSessionId();
    }

    @Test
    public void knownAccountIsSignedIn() throws Exception {
        registerUser("googler01", "secret123", 0);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        settle();
        signInWithGoogle(welcome, "googler01@mail.example");
        // The app reacts to the server's reply asynchronously, so the test waits until a new
        // activity is started.
        waitFor(() -> Shadows.shadowOf(welcome).peekNextStartedActivity() != null);

        assertEquals(SplashActivity.class.getName(),
                Shadows.shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertEquals("googler01", call("GET", "panel", sessionId(), null).getString("logged_user"));
    }

    @Test
    public void newAccountAnswersTheSteppedQuestions() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        settle();
        signInWithGoogle(welcome, "fresh.face@mail.example");
        settle();
        // A new account is expected to be sent to the stepped questions, started for a result.
        waitFor(() -> Shadows.shadowOf(welcome).peekNextStartedActivityForResult() != null);

        ShadowActivity.IntentForResult stepsIntent = Shadows.shadowOf(welcome).getNextStartedActivityForResult();
        assertEquals(SteppedRegisterActivity.class.getName(), stepsIntent.intent.getComponent().getClassName());
        // The flag marks a registration coming from a social sign-in rather than from the e-mail
        // form.
        assertTrue(stepsIntent.intent.getBooleanExtra("googleOrFbRegister", false));

        SteppedRegisterActivity stepped = Robolectric.buildActivity(SteppedRegisterActivity.class, stepsIntent.intent).setup().get();
        ((RadioGroup) stepped.findViewById(R.id.rd_gender)).check(R.id.rd_female);
        stepped.findViewById(R.id.btn_next).performClick();
        stepped.findViewById(R.id.txt_date).performClick();
        settle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 6 is July: 9 July 1994.
        picker.updateDate(1994, 6, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        stepped.findViewById(R.id.btn_next).performClick();
        // The stepped screen finishes itself once the server accepts the answers.
        waitFor(stepped::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(stepped).getResultCode());

        // The two activities were built separately, so the stepped screen's result is handed to
        // the welcome screen by hand.
        Shadows.shadowOf(welcome).receiveResult(stepsIntent.intent, Activity.RESULT_OK, null);
        Intent next = Shadows.shadowOf(welcome).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(LoginRegisterActivity.REGISTER_EXTRA, next.getStringExtra("parameter"));
        JSONObject panel = call("GET", "panel", sessionId(), null);
        // The female choice is stored as 1 on the server.
        assertEquals(1, panel.getInt("gender"));
        assertEquals("fresh.face@mail.example", panel.getString("user_email"));
    }
}
