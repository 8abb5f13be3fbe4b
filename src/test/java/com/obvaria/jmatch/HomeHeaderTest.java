/*
 * Checks the home header against the test backend. A profile visit makes a visitor count appear,
 * and that count opens the visitors list. An uploaded photo hides the profile badge. A popup menu
 * entry starts the subscription store. waitFrames and pickFromPopup are static helpers that other
 * tests in this package call as well. Frames are paused before each test, so every wait here has
 * to move the main looper clock itself.
 */
package com.obvaria.jmatch;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.obvaria.chat.Screens;
import com.obvaria.iab.subscription.InAppBillingSubscriptionActivity;
import com.obvaria.profile.ProfileTestSupport;
import com.obvaria.social.R;
import com.obvaria.test.BackendTestBase;
import com.obvaria.wmatch.fragment.VisitorsFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The home header's counters and shortcuts, and its popup menu.
 */
public class HomeHeaderTest extends BackendTestBase {

    @Before
    public void holdFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * waitLong that also lets frames run: a layout request holds ordinary messages back until the
     * next frame, and frames come only when the clock moves.
     */
    static void waitFrames(Callable<Boolean> condition) throws Exception {
        // Each poll idles the main looper for 50 ms before checking the condition, so delayed
        // messages and due frames can run. waitLong then retries the whole waitFor up to six times
        // before the last AssertionError is thrown.
        HomeSwipeTest.waitLong(() -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return condition.call();
        });
    }

    /** Taps the row of the latest popup menu that shows the text. */
    public static void pickFromPopup(String text) {
        ListPopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
        ListAdapter adapter = popup.getListView().getAdapter();
        // Each row is built anew from the adapter with no recycled view. Only the first row whose
        // title text matches exactly is clicked.
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, popup.getListView());
            if (((TextView) row.findViewById(R.id.text_title)).getText().toString().equals(text)) {
                row.performClick();
                return;
            }
        }
        // A text that no row shows fails the test rather than silently clicking nothing.
        throw new AssertionError("no popup row " + text);
    }

    @Test
    public void headerCountsVisitorsAndOpensThem() throws Exception {
        JSONObject me = registerUser("headerowner", "secret123", 0);
        JSONObject other = registerUser("headervisitor", "secret123", 1);
        // The visitor's session fetches the owner's profile. The visitor count of 1 asserted below
        // comes from this one call.
        call("GET", "profile/api_profile/" + me.getString("user_id"), other.getString("session_id"), null);
        signIn(me);
        // signIn must come before setup, because setup runs the activity through create, start and
        // resume in one go.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        TextView visitors = home.findViewById(R.id.tv_visitor_count);
        // The panel answer stores the counts; the header shows them from the next resume on.
        waitFrames(() -> {
            // The pause and resume happen inside every poll. The count therefore shows in
            // whichever round follows the stored panel answer, without a fixed delay.
            controller.pause().resume();
            return visitors.getVisibility() == View.VISIBLE;
        });
        assertEquals("1", visitors.getText().toString());

        home.findViewById(R.id.rl_visitors).performClick();
        // startedActivity drains the started-activity queue until an intent for VisitorsActivity
        // turns up, and it discards any others on the way.
        Intent next = HomeSwipeTest.startedActivity(home, VisitorsActivity.class);
        assertNotNull(next);
        // Robolectric does not start the next activity by itself, so the captured intent is handed
        // to a new controller.
        VisitorsActivity list = Robolectric.buildActivity(VisitorsActivity.class, next).setup().get();
        waitFrames(() -> {
            androidx.fragment.app.Fragment shown = list.getSupportFragmentManager().findFragmentById(R.id.vg_fragment);
            // The fragment's view exists only after the fragment is created, so the null check
            // comes before the text search.
            return shown instanceof VisitorsFragment && shown.getView() != null
                    && Screens.shows(shown.getView(), "headervisitor");
        });
    }

    @Test
    public void profileBadgeIsHiddenForAUserWithAPhoto() throws Exception {
        JSONObject me = registerUser("headerphoto", "secret123", 0);
        // The photo is uploaded before sign-in and before home is built, so the first panel answer
        // already reflects it.
        ProfileTestSupport.uploadPhoto(me);
        signIn(me);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        View badge = controller.get().findViewById(R.id.tv_profile_badge);
        // The panel answer stores the photo flag; the header reads it from the next resume on.
        waitFrames(() -> {
            controller.pause().resume();
            return badge.getVisibility() == View.GONE;
        });
    }

    @Test
    public void menuBecomeVipOpensTheSubscriptionStore() throws Exception {
        JSONObject me = registerUser("headermenu", "secret123", 0);
        signIn(me);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.iv_menu).performClick();
        // The menu text comes from the app's own string resource, so the match does not depend on
        // a hard-coded label.
        pickFromPopup(home.getString(R.string.become_vip));
        assertNotNull(HomeSwipeTest.startedActivity(home, InAppBillingSubscriptionActivity.class));
    }
}
