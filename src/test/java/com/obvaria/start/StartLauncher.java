/*
 * Walks the app through its screens under Robolectric against a locally started backend. Class
 * setup starts the server and puts its base URL in the system property obvaria.server.url before
 * any activity exists, and class teardown stops it. The single test builds the splash activity and
 * then loops: it lets the main looper settle, prints each visible non-empty text in the window,
 * and builds whichever activity the current one started, passing on that intent. The loop ends
 * when no activity with a component was started, or after ten screens.
 */
package com.obvaria.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvaria.backend.BackendServer;
import com.obvaria.main.SplashActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The start: boots the app under Robolectric (its host here) against the backend stand-in, launches
 * the launcher activity, follows the activities it opens and prints what each screen shows.
 * Run with the README's start command; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartLauncher {

    /**
     * Written once in the class setup and read again in the teardown.
     */
    private static BackendServer sServer;

    @BeforeClass
    public static void startBackend() {
        sServer = BackendServer.start();
        // Set here, before the test builds its first activity, so the address is in place when the
        // screens start.
        System.setProperty("obvaria.server.url", sServer.getBaseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        sServer.stop();
    }

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The cap of ten ends the walk even when screens keep starting one another, for example
        // two activities that open each other.
        for (int screen = 0; screen < 10 && activity != null; screen++) {
            settle();
            System.out.println("== Screen: " + activity.getClass().getName());
            printTexts(activity.getWindow().getDecorView());
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            // An intent without a component, such as an implicit one, also ends the walk, since
            // there is no class to build.
            if (next == null || next.getComponent() == null) {
                break;
            }
            // The class is loaded with the test class's own loader and built with the started
            // intent, so the new screen receives that intent's extras.
            activity = (Activity) Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName(), true, getClass().getClassLoader())
                            .asSubclass(Activity.class), next).setup().get();
        }
    }

    /** Lets the backend's answers arrive and the main looper run what they post. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of idling plus a 50 ms sleep give answers from other threads about one
        // second to arrive; idling again after each sleep runs what they posted.
        for (int i = 0; i < 20; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void printTexts(View view) {
        // A hidden view is skipped together with its whole subtree, because isShown is false for
        // anything under a hidden parent.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("   " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
