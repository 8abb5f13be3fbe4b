/*
 * homeOfBuild signs in a new user, overwrites the installed package's versionCode in Robolectric's
 * package manager and builds the home grid, which each test expects to start the update screen.
 * With version 11 the skip button must be visible and must close the prompt; with version 5 the
 * home screen must be finishing and the skip button gone.
 */
package com.obvaria.main;

import android.content.Intent;
import android.view.View;

import com.obvaria.jmatch.MeetNewFriendsActivity;
import com.obvaria.social.R;
import com.obvaria.test.BackendTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import pelmelin.core.app.VLCoreApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * An old build is asked to update: softly (skippable) when it is merely behind, firmly
 * when the server no longer supports it.
 */
public class UpdateForcerActivityTest extends BackendTestBase {

    private static MeetNewFriendsActivity homeOfBuild(String username, int versionCode) throws Exception {
        signIn(registerUser(username, "secret123", 0));
        VLCoreApplication app = VLCoreApplication.getInstance();
        // The version is set before home is built, so home sees the old build on creation.
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = versionCode;
        return Robolectric.buildActivity(MeetNewFriendsActivity.class).setup().get();
    }

    @Test
    public void outdatedBuildGetsASkippableUpdatePrompt() throws Exception {
        MeetNewFriendsActivity home = homeOfBuild("oldbuild01", 11);
        // startedScreen waits for the update intent among the intents home started.
        Intent prompt = ConsentScreensTest.startedScreen(home, UpdateForcerActivity.class);

        UpdateForcerActivity update = Robolectric.buildActivity(UpdateForcerActivity.class, prompt).setup().get();
        View skip = update.findViewById(R.id.tv_skip_button);
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        assertTrue(update.isFinishing());
    }

    @Test
    public void unsupportedBuildMustUpdate() throws Exception {
        MeetNewFriendsActivity home = homeOfBuild("oldbuild02", 5);
        Intent prompt = ConsentScreensTest.startedScreen(home, UpdateForcerActivity.class);
        // In the forced case the home screen itself is also expected to close.
        assertTrue(home.isFinishing());

        UpdateForcerActivity update = Robolectric.buildActivity(UpdateForcerActivity.class, prompt).setup().get();
        // Without a skip button the forced prompt offers no way past it.
        assertEquals(View.GONE, update.findViewById(R.id.tv_skip_button).getVisibility());
    }
}
