/*
 * Drives the match screen end to end against the backend. Two users are registered and the swipe
 * tutorial flag is switched off, so the first user's "Match me" lands straight on the cards. The
 * test waits for the swipe buttons to show, likes the shown card and confirms the dialog. It then
 * polls the second user's panel until its like count is 1. Choreographer is paused before each
 * test, and waitDrawing idles the main looper and draws the card view itself between checks.
 */
package com.obvaria.wmatch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.obvaria.social.R;
import com.obvaria.test.BackendTestBase;
import com.obvaria.view.SwipeFindaFriendView;
import com.obvaria.wmatch.activity.MatchActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;


/**
 * The drawer's "match me" opens the older swipe screen, whose like button likes the shown
 * card after the first-time confirmation.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LegacySwipeTest extends BackendTestBase {

    @Before
    public void holdFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** Waits while the clock moves and the card view draws (it loads and shows cards as it draws). */
    private static void waitDrawing(View view, Callable<Boolean> condition) throws Exception {
        // Gives waitFor up to four tries, with i running from 0 to 3. An AssertionError from any
        // of the first three is swallowed and the next try starts; the fourth is rethrown.
        for (int i = 0; ; i++) {
            try {
                waitFor(() -> {
                    ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                    // Bitmap.createBitmap rejects a zero width or height, so nothing is drawn
                    // until layout has sized the view.
                    if (view.getWidth() > 0 && view.getHeight() > 0) {
                        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
                    }
                    return condition.call();
                });
                return;
            } catch (AssertionError e) {
                if (i == 3) {
                    throw e;
                }
            }
        }
    }

    @Test
    public void drawerMatchMeLikesTheShownCard() throws Exception {
        registerUser("legacyswiper", "secret123", 1);
        JSONObject other = registerUser("legacycard", "secret123", 0);
        // The hand-drawn tutorial was watched on an earlier visit.
        RuntimeEnvironment.getApplication().getSharedPreferences("swipe_shared_pref", Context.MODE_PRIVATE)
                .edit().putBoolean("show_tutorial", false).commit();
        // The cast fails with ClassCastException if the drawer item opens any other activity.
        MatchActivity swipe = (MatchActivity) openDrawerItem("legacyswiper", "secret123", "Match me");
        SwipeFindaFriendView cards = swipe.findViewById(R.id.swipe_find_a_friend);
        View buttons = swipe.findViewById(R.id.rel_swipe_buttons);
        waitDrawing(cards, () -> buttons.getVisibility() == View.VISIBLE);
        swipe.findViewById(R.id.rel_swipe_like).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Success is checked on the backend by fetching the second user's panel with that user's
        // own session, while the cards keep being drawn.
        waitDrawing(cards, () -> call("GET", "panel", other.getString("session_id"), null).optInt("profile_like_count") == 1);
    }
}
