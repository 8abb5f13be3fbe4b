/*
 * Checks two onboarding hints. The first is the boost control pointed out during swiping. The test
 * swipes eleven cards and asserts that no ShowcaseView is visible before any of those swipes. It
 * then waits for one to appear, and tapping boost must mark boost onboarding as completed and
 * start the boost store. The second hint belongs to a user at the just-registered step. Their own
 * profile starts a showcase overlay, and a touch on the overlay finishes it with RESULT_OK.
 * Feeding that result back to the profile must bring up the upload-photo dialog.
 */
package com.obvaria.jmatch;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.obvaria.iab.showcase.InAppBillingShowcaseActivity;
import com.obvaria.social.R;
import com.obvaria.test.BackendTestBase;
import com.obvaria.util.ShowcaseActivity;
import com.wenchao.cardstack.CardStack;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.util.ServerConfiguredSwitch;
import pelmelin.core.util.UserOnboardUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * After the tenth card the boost control is pointed out once, and tapping boost ends it;
 * a just-registered user's own profile points out where to add a photo.
 */
public class BoostOnboardingTest extends BackendTestBase {

    @Before
    public void holdFrames() {
        // Pauses frame callbacks so animations advance only when the test's frame-waiting helper
        // drives them.
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Searches the view tree depth first for a ShowcaseView and returns the first one found.
     * Visibility is checked only on that view itself, not on its parents; null means none was
     * found.
     */
    private static ShowcaseView showcase(View root) {
        if (root instanceof ShowcaseView && root.getVisibility() == View.VISIBLE) {
            return (ShowcaseView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ShowcaseView found = showcase(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void boostIsPointedOutAfterTheTenthCard() throws Exception {
        JSONObject me = registerUser("boostlearner", "secret123", 0);
        // Twelve other users give the stack enough cards. After the eleven swipes below, one card
        // is still left on top.
        for (int i = 0; i < 12; i++) {
            registerUser("boostcard" + i, "secret123", 1);
        }
        signIn(me);
        // What the sign-in stores for a man: his cards carry the boost control.
        VLCoreApplication.getInstance().getSessionSharedPreferencesManager().putString("genderSuperlike", "Male");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        CardStack stack = home.findViewById(R.id.card_stack);
        HomeHeaderTest.waitFrames(() -> stack.getTopView() != null && ServerConfiguredSwitch.isBoostEnabled());
        View decor = home.getWindow().getDecorView();
        // With card running from 0 to 10 there are eleven swipes. The assertion runs before each
        // one, so the hint must be absent after the first ten swipes and appears only after the
        // eleventh.
        for (int card = 0; card <= 10; card++) {
            assertNull("shown before card " + card, showcase(decor));
            HomeSwipeTest.controller(stack, true).performClick();
            HomeSwipeTest.runAnimations();
            // Each swipe is followed by waiting until a new card is on top, so the next check sees
            // the settled stack.
            HomeHeaderTest.waitFrames(() -> stack.getTopView() != null);
        }
        HomeHeaderTest.waitFrames(() -> showcase(decor) != null);

        home.findViewById(R.id.iv_boost).performClick();
        assertTrue(JMatchOnboardingUtils.isBoostOnBoardingCompleted());
        assertNotNull(HomeSwipeTest.startedActivity(home, InAppBillingShowcaseActivity.class));
    }

    @Test
    public void justRegisteredOwnerIsShownWhereToAddAPhoto() throws Exception {
        JSONObject me = registerUser("showcasenewbie", "secret123", 0);
        signIn(me);
        // What sign-up leaves when the server turns onboarding on: the first step.
        ServerConfiguredSwitch.setOnboardingEnabled(true);
        UserOnboardUtils.setUserOnboardStep(UserOnboardUtils.OnboardingSteps.JUST_REGISTERED);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.obvaria.profile.ProfileActivity.class);
        intent.putExtra("username", "showcasenewbie");
        com.obvaria.profile.ProfileActivity profile =
                Robolectric.buildActivity(com.obvaria.profile.ProfileActivity.class, intent).setup().get();
        // A one-slot array lets the lambda store the intent it finds, since a lambda can only
        // capture effectively final locals.
        Intent[] started = new Intent[1];
        HomeHeaderTest.waitFrames(() -> (started[0] = HomeSwipeTest.startedActivity(profile, ShowcaseActivity.class)) != null);

        ShowcaseActivity overlay = Robolectric.buildActivity(ShowcaseActivity.class, started[0]).setup().get();
        View dimmed = overlay.findViewById(R.id.sv_showcase);
        long t = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (5, 5) is enough; no ACTION_UP is sent, and the overlay must
        // already be finishing.
        dimmed.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(overlay.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(overlay).getResultCode());

        // Hands the overlay's result back to the profile as the system would deliver it on return.
        Shadows.shadowOf(profile).receiveResult(started[0], Activity.RESULT_OK, null);
        HomeHeaderTest.waitFrames(() -> profile.getSupportFragmentManager().findFragmentByTag("UploadPhotoDialog") != null);
    }
}
