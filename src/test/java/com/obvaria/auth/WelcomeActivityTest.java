/*
 * Tests the welcome screen's three plain links: the login text opens the login screen, the e-mail
 * button opens the single-form registration and the privacy text opens the terms page in a
 * browser. The activity starts are read one after another from the same shadow.
 */
package com.obvaria.auth;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.obvaria.social.R;
import com.obvaria.test.BackendTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;

/**
 * The welcome screen leads to login, e-mail registration and the terms.
 */
public class WelcomeActivityTest extends BackendTestBase {

    @Test
    public void welcomeLeadsToLoginRegisterAndTerms() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        settle();
        ShadowActivity shadow = Shadows.shadowOf(welcome);

        welcome.findViewById(R.id.txt_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        welcome.findViewById(R.id.btn_email).performClick();
        assertEquals(RegisterActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // The package manager is given an activity that answers this link, so the view intent can
        // resolve in the test.
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("https://terms.example/home/pptos"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Browser";
        Shadows.shadowOf(welcome.getPackageManager()).addResolveInfoForIntent(browse, browser);
        welcome.findViewById(R.id.txt_privacy_policy).performClick();
        Intent terms = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        // The terms link must open exactly this address.
        assertEquals("https://terms.example/home/pptos", terms.getDataString());
    }
}
