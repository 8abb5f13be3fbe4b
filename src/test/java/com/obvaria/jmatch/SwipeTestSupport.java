package com.obvaria.jmatch;

import android.view.View;
import android.view.ViewGroup;

import com.obvaria.social.R;
import com.obvaria.test.BackendTestBase;
import com.wenchao.cardstack.CardStack;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import pelmelin.core.advertisement.rewardedvideo.RewardedVideoManager;
import pelmelin.core.util.BoostVipManager;
import pelmelin.core.util.RestrictionManager;

/**
 * Base of the swipe screen tests: frames run only when the clock moves (the radar behind the
 * cards pulses forever), so the waits here move it a little each round; a layout pass that is
 * due then no longer holds back the answers of the server.
 */
public abstract class SwipeTestSupport extends BackendTestBase {

    @Before
    public void holdFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Each test runs a new application, as a new process would; the card managers keep the
     * context they were first given, so they start over too.
     */
    @Before
    public void newManagers() {
        ReflectionHelpers.setStaticField(RestrictionManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(BoostVipManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(RewardedVideoManager.class, "sInstance", null);
    }

    /** Waits for the condition, moving the main looper's clock 10 ms per round (about 30 s in all). */
    static void waitTicking(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in time");
    }

    /** Signs the user in and opens the swipe screen; returns its card stack once a card shows. */
    static CardStack openHome(JSONObject me) throws Exception {
        signIn(me);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final CardStack stack = home.findViewById(R.id.card_stack);
        waitTicking(() -> stack.getTopView() != null);
        return stack;
    }

    static MatchSwipeFragment swipeFragment(CardStack stack) {
        return (MatchSwipeFragment) ((HomeActivity) stack.getContext()).getSupportFragmentManager()
                .findFragmentById(R.id.swipe_container);
    }

    /** The controller button at the index in the row under the top card. */
    static View controller(CardStack stack, int index) {
        ViewGroup controllers = stack.getTopView().findViewById(R.id.ll_controller);
        return controllers.getChildAt(index);
    }
}
