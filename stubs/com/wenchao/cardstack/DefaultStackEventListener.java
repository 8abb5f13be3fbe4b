// Working replacement for the AndroidSwipeableCardStack library (com.wenchao.cardstack, fork API), which no
// registry serves: the default listener that decides whether a drag is a swipe.
package com.wenchao.cardstack;

import android.content.Context;

/**
 * Listener base class. swipeEnd tells a swipe from a short drag: a move of at least
 * SWIPE_DISTANCE_DP, or a quick flick of at least FLING_DISTANCE_DP made faster than
 * FLING_VELOCITY_DP_PER_MS. The other callbacks do nothing here.
 */
public class DefaultStackEventListener implements CardStack.CardEventListener {

    private static final String TAG = "DefaultStackEventListener";

    private static final float SWIPE_DISTANCE_DP = 120f;
    private static final float FLING_DISTANCE_DP = 30f;
    private static final float FLING_VELOCITY_DP_PER_MS = 1f;

    private final float mSwipeDistance;
    private final float mFlingDistance;
    private final float mFlingVelocity;

    public DefaultStackEventListener(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        mSwipeDistance = SWIPE_DISTANCE_DP * density;
        mFlingDistance = FLING_DISTANCE_DP * density;
        mFlingVelocity = FLING_VELOCITY_DP_PER_MS * density;
    }

    /**
     * Returns true when the drag from (x1, y1) to (x2, y2), which took elapsed milliseconds, should
     * discard the top card.
     */
    @Override
    public boolean swipeEnd(float x1, float y1, float x2, float y2, long elapsed) {
        float distance = (float) Math.hypot(x2 - x1, y2 - y1);
        if (distance >= mSwipeDistance)
            return true;

        return elapsed > 0 && distance >= mFlingDistance && distance / elapsed >= mFlingVelocity;
    }

    @Override
    public void discarded(int position, int degree) {
    }

    @Override
    public void topCardTapped() {
    }
}
