/*
 * Checks that liking someone who has already liked the user starts the match screen. The other
 * user's session calls the match-like endpoint for the user before home opens. Then the like
 * control of the top card is clicked and the throw-out animation is run. Finally, the home
 * activity's started intents are polled until one for ItsAMatchActivity appears.
 */
package com.obvaria.jmatch;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.obvaria.social.R;
import com.obvaria.test.BackendTestBase;
import com.wenchao.cardstack.CardStack;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Liking someone who liked me opens the match screen.
 */
public class ItsAMatchTest extends BackendTestBase {

    /** The radar behind the cards pulses forever; frames then run only when a test moves the clock. */
    @Before
    public void holdFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void likingSomeoneWhoLikedMeShowsItsAMatch() throws Exception {
        JSONObject me = registerUser("swiper3", "secret123", 1);
        JSONObject other = registerUser("swipee3", "secret123", 0);
        call("GET", "like/match_like/" + me.getString("user_id"), other.getString("session_id"), null);
        CardStack stack = HomeSwipeTest.openHome(me);
        // With true, controller picks the last child of the controller row under the top card.
        HomeSwipeTest.controller(stack, true).performClick();
        HomeSwipeTest.runAnimations();
        Activity home = (Activity) stack.getContext();
        // Each poll drains the queue of started intents, so intents for other screens are
        // discarded while searching.
        HomeSwipeTest.waitLong(() -> HomeSwipeTest.startedActivity(home, ItsAMatchActivity.class) != null);
    }
}
