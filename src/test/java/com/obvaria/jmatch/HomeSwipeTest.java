package com.obvaria.jmatch;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obvaria.social.R;
import com.obvaria.test.BackendTestBase;
import com.wenchao.cardstack.CardStack;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertNotNull;

/**
 * Liking the top card with its control; the grid icon.
 */
public class HomeSwipeTest extends BackendTestBase {

    /** The radar behind the cards pulses forever; frames then run only when a test moves the clock. */
    @Before
    public void holdFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** waitFor with a longer budget, for a loaded machine. */
    static void waitLong(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; ; i++) {
            try {
                waitFor(condition);
                return;
            } catch (AssertionError e) {
                if (i == 5) {
                    throw e;
                }
            }
        }
    }

    static CardStack openHome(JSONObject me) throws Exception {
        signIn(me);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final CardStack stack = home.findViewById(R.id.card_stack);
        waitLong(() -> stack.getTopView() != null);
        return stack;
    }

    /** Runs the card's throw-out animation to its end. */
    static void runAnimations() throws Exception {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        settle();
    }

    static Intent startedActivity(Activity activity, Class<?> type) {
        for (Intent next; (next = Shadows.shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        return null;
    }

    static View controller(CardStack stack, boolean like) {
        ViewGroup controllers = stack.getTopView().findViewById(R.id.ll_controller);
        return controllers.getChildAt(like ? controllers.getChildCount() - 1 : 0);
    }

    /** A finger's tap on the middle of the view: the window hands it to whatever view lies on top there. */
    static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void likeControllerLikesTheTopCard() throws Exception {
        JSONObject me = registerUser("swiper1", "secret123", 1);
        final JSONObject other = registerUser("swipee1", "secret123", 0);
        CardStack stack = openHome(me);
        // The floating boost button shows once the panel has answered; the tap waits for it and its layout.
        View boost = ((Activity) stack.getContext()).findViewById(R.id.rl_boost);
        HomeHeaderTest.waitFrames(() -> boost.isShown() && !boost.getRootView().isLayoutRequested());
        tap(controller(stack, true));
        runAnimations();
        waitLong(() -> call("GET", "panel", other.getString("session_id"), null).optInt("profile_like_count") == 1);
    }

    @Test
    public void gridIconTogglesToTheGrid() throws Exception {
        JSONObject me = registerUser("swiper5", "secret123", 1);
        signIn(me);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.iv_faf).performClick();
        assertNotNull(startedActivity(home, MeetNewFriendsActivity.class));
    }
}
