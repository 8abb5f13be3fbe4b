/*
 * Drives a left swipe on the home card stack with real touch events and checks through the backend
 * that the swiped user has left the swiper's search results. Two users are registered. The
 * swiper's home opens through HomeSwipeTest.openHome, and a down, move and up gesture is
 * dispatched. The latest dialog is accepted, the throw-out animation is run, and the swipe search
 * is polled.
 */
package com.obvaria.jmatch;

import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.appcompat.app.AlertDialog;

import com.obvaria.test.BackendTestBase;
import com.wenchao.cardstack.CardStack;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/**
 * A real swipe to the left dislikes the card after the first-time confirmation.
 */
public class HomeDislikeTest extends BackendTestBase {

    /** The radar behind the cards pulses forever; frames then run only when a test moves the clock. */
    @Before
    public void holdFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void swipingLeftDislikesAfterConfirmation() throws Exception {
        final JSONObject me = registerUser("swiper2", "secret123", 1);
        registerUser("swipee2", "secret123", 0);
        CardStack stack = HomeSwipeTest.openHome(me);
        long t = SystemClock.uptimeMillis();
        // All three events share the down time t, as one gesture needs. The finger goes from x 600
        // to x 0 on the same row, a 600 pixel move to the left over 200 ms.
        stack.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 500, 0));
        stack.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 300, 500, 0));
        stack.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 0, 500, 0));
        settle();
        // The cast expects the latest dialog to be the androidx AlertDialog. If no dialog was
        // shown, the button lookup throws and the test fails here.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        HomeSwipeTest.runAnimations();
        // With only one other user registered, an empty users list in the swiper's search is taken
        // as that user having been disliked.
        HomeSwipeTest.waitLong(() -> call("GET", "search/swipe", me.getString("session_id"), null)
                .getJSONArray("users").length() == 0);
    }
}
