/*
 * Builds the launcher with and without a signed-in user and checks the screen it starts: the
 * welcome screen on a fresh install and the discovery grid after signIn.
 */
package com.obvaria.main;

import android.content.Intent;

import com.obvaria.auth.WelcomeActivity;
import com.obvaria.jmatch.MeetNewFriendsActivity;
import com.obvaria.test.BackendTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

/**
 * The launcher chooses the first screen.
 */
public class SplashActivityTest extends BackendTestBase {

    @Test
    public void newInstallOpensWelcome() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // settle is called before the started intent is read, so work the launcher queued has a
        // chance to run.
        settle();
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signedInUserOpensTheDiscoveryGrid() throws Exception {
        signIn(registerUser("splashuser", "secret123", 0));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        settle();
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(MeetNewFriendsActivity.class.getName(), next.getComponent().getClassName());
    }
}
