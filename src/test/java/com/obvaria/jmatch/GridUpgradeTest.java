/*
 * Checks the two ways out of the meet-new-friends grid into the stores. The header's boost button
 * must start the boost showcase store with source "faf". The search-criteria menu's become-VIP
 * entry must start the subscription store. The boost test opens the grid twice, because only the
 * second visit sees the switch the first one loaded.
 */
package com.obvaria.jmatch;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.obvaria.chat.Screens;
import com.obvaria.iab.showcase.InAppBillingShowcaseActivity;
import com.obvaria.iab.subscription.InAppBillingSubscriptionActivity;
import com.obvaria.social.R;
import com.obvaria.test.BackendTestBase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

import pelmelin.core.util.ServerConfiguredSwitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The grid's upgrade header opens the boost showcase for the grid; VIP from its menu.
 */
public class GridUpgradeTest extends BackendTestBase {

    @Before
    public void holdFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** The shown boost button of the header pager, or null. */
    private static View boostButton(View root) {
        Screens.texts(root);
        if (root.getId() == R.id.button_boost && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = boostButton(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void headerUpgradeOpensTheGridShowcase() throws Exception {
        JSONObject me = registerUser("gridupgrader", "secret123", 0);
        registerUser("gridmember", "secret123", 1);
        signIn(me);
        // The first visit loads the server's panel, which turns the grid's upgrade header on for later visits.
        Robolectric.buildActivity(MeetNewFriendsActivity.class).setup();
        HomeHeaderTest.waitFrames(ServerConfiguredSwitch::isShowcaseFafEnabled);
        MeetNewFriendsActivity grid = Robolectric.buildActivity(MeetNewFriendsActivity.class).setup().get();
        View content = grid.findViewById(R.id.vg_fragment);
        // The button is searched for again after the wait, and that second result is the one
        // clicked.
        HomeHeaderTest.waitFrames(() -> boostButton(content) != null);
        boostButton(content).performClick();
        Intent next = HomeSwipeTest.startedActivity(grid, InAppBillingShowcaseActivity.class);
        assertNotNull(next);
        // The "source" extra is how the showcase store tells that it was opened from the grid.
        assertEquals("faf", next.getStringExtra("source"));
    }

    @Test
    public void menuBecomeVipOpensTheSubscriptionStore() throws Exception {
        JSONObject me = registerUser("gridvipmenu", "secret123", 0);
        signIn(me);
        MeetNewFriendsActivity grid = Robolectric.buildActivity(MeetNewFriendsActivity.class).setup().get();
        grid.findViewById(R.id.action_search_criteria).performClick();
        // Picks the popup entry by the become_vip string, so a change to that text changes what is
        // tapped.
        HomeHeaderTest.pickFromPopup(grid.getString(R.string.become_vip));
        assertNotNull(HomeSwipeTest.startedActivity(grid, InAppBillingSubscriptionActivity.class));
    }
}
