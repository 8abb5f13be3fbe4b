/*
 * Makes three wrong sign-in attempts for one registered user, dismissing each error dialog, then
 * expects the sign-in screen to have started the captcha screen. The captcha web view must have
 * loaded the url extra of the started intent, and a finished load of its successUrl extra must
 * close the screen.
 */
package com.obvaria.main;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.obvaria.auth.LoginActivity;
import com.obvaria.captcha.CaptchaActivity;
import com.obvaria.social.R;
import com.obvaria.test.BackendTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * After repeated wrong passwords the server asks for a captcha, which the app shows in a
 * web page that closes when the check is passed.
 */
public class CaptchaActivityTest extends BackendTestBase {

    @Test
    public void repeatedWrongPasswordsAskForACaptcha() throws Exception {
        registerUser("guessed01", "secret123", 0);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txt_username)).setText("guessed01");
        // Three attempts with the passwords guess0, guess1 and guess2.
        for (int attempt = 0; attempt < 3; attempt++) {
            ((EditText) login.findViewById(R.id.txt_password)).setText("guess" + attempt);
            login.findViewById(R.id.btn_login).performClick();
            // Each attempt must show a new AlertDialog; dismissing it means the next wait cannot
            // pass on the old dialog, since isShowing is then false.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();
        }

        // startedScreen takes started intents one by one until one names CaptchaActivity.
        Intent captchaIntent = ConsentScreensTest.startedScreen(login, CaptchaActivity.class);
        CaptchaActivity captcha = Robolectric.buildActivity(CaptchaActivity.class, captchaIntent).setup().get();
        WebView page = captcha.findViewById(R.id.wv_captcha);
        assertEquals(captchaIntent.getStringExtra("url"), Shadows.shadowOf(page).getLastLoadedUrl());
        assertTrue(Shadows.shadowOf(page).getLastLoadedUrl().contains("captcha"));

        // onPageFinished is called on the client by hand with the success address, as no page
        // really loads under Robolectric.
        Shadows.shadowOf(page).getWebViewClient().onPageFinished(page, captchaIntent.getStringExtra("successUrl"));
        assertTrue(captcha.isFinishing());
    }
}
