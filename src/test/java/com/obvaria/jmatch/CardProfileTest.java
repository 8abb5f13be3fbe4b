/*
 * Checks that a tap on the home screen's card stack opens the top card's profile, with that card's
 * username passed in the intent.
 */
package com.obvaria.jmatch;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.obvaria.test.BackendTestBase;
import com.wenchao.cardstack.CardStack;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Tapping the top card opens its profile.
 */
public class CardProfileTest extends BackendTestBase {

    /** The radar behind the cards pulses forever; frames then run only when a test moves the clock. */
    @Before
    public void holdFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void tappingTheCardOpensTheProfile() throws Exception {
        JSONObject me = registerUser("swiper4", "secret123", 1);
        registerUser("swipee4", "secret123", 0);
        CardStack stack = HomeSwipeTest.openHome(me);
        long t = SystemClock.uptimeMillis();
        // The down and up events come 50 ms apart at the same point, so there is no movement and
        // the stack handles them as a tap rather than a swipe.
        stack.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 500, 0));
        stack.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 500, 500, 0));
        Intent profile = HomeSwipeTest.startedActivity((Activity) stack.getContext(), ProfileActivity.class);
        assertNotNull(profile);
        // swipee4 is the only other user this test registers, so the test expects it to be the top
        // card.
        assertEquals("swipee4", profile.getStringExtra("username"));
    }
}
