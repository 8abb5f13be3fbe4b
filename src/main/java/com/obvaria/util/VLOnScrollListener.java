/*
 * Shows or hides a bar as a RecyclerView scrolls, based on the first fully visible item position.
 * onScrolled turns each change of that position into an extreme signal. onMainContentScrolled
 * clamps and accumulates that signal against a sensitivity read from resources.
 * autoShowOrHideActionBar reports only real changes of state to the onMoveDirection hook. The
 * layout manager must be a LinearLayoutManager.
 */
package com.obvaria.util;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import pelmelin.core.R;

public class VLOnScrollListener extends RecyclerView.OnScrollListener {
    static final int ITEMS_THRESHOLD = 0;

    private RecyclerView.LayoutManager mLayoutManager;
    private Context mContext;

    private boolean mActionBarAutoHideEnabled = false;
    private int mActionBarAutoHideSensivity = 0;
    private int mActionBarAutoHideMinY = 0;
    private int mActionBarAutoHideSignal = 0;
    private boolean mActionBarShown = true;

    public VLOnScrollListener(RecyclerView.LayoutManager layoutManager, Context context) {
        mLayoutManager = layoutManager;
        mContext = context;

        initActionBarAutoHide();
    }

    /**
     * The position seen in the previous callback, used to tell the scroll direction.
     */
    int lastFvi = 0;

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);

        // Gives -1 when no item is fully visible, which counts as being at the top, like position
        // 0.
        int fvi = ((LinearLayoutManager) mLayoutManager).findFirstCompletelyVisibleItemPosition();

        int signal = 0;
        // 0 while the list is at its top, otherwise treated as scrolled far down
        int top = fvi <= 0 ? 0 : Integer.MAX_VALUE;

        // A move to a lower position means scrolling up and gives a large negative signal; a
        // higher position gives a large positive one, and no change gives 0.
        if (lastFvi - fvi > 0) {
            signal = Integer.MIN_VALUE;
        } else if (lastFvi != fvi) {
            signal = Integer.MAX_VALUE;
        }

        onMainContentScrolled(top, signal);
        lastFvi = fvi;
    }

    private void initActionBarAutoHide() {
        mActionBarAutoHideEnabled = true;
        mActionBarAutoHideMinY = mContext.getResources().getDimensionPixelSize(
                R.dimen.bottom_navigation_auto_hide_min_y);
        mActionBarAutoHideSensivity =  mContext.getResources().getDimensionPixelSize(
                R.dimen.bottom_navigation_auto_hide_sensivity);
    }

    private void onMainContentScrolled(int y, int deltaY) {
        // cap the delta to the sensitivity in both directions
        int delta = Math.min(deltaY, mActionBarAutoHideSensivity);
        delta = Math.max(delta, -mActionBarAutoHideSensivity);

        if (Math.signum(delta) * Math.signum(mActionBarAutoHideSignal) < 0) {
            // direction changed, reset the accumulated signal
            mActionBarAutoHideSignal = delta;
        } else {
            mActionBarAutoHideSignal += delta;
        }

        // The bar shows while the list is near the top, or once upward signals reach the
        // sensitivity; otherwise it hides.
        boolean shouldShowActionBar = (y < mActionBarAutoHideMinY || mActionBarAutoHideSignal <= -mActionBarAutoHideSensivity);
        autoShowOrHideActionBar(shouldShowActionBar);
    }

    public void autoShowOrHideActionBar(boolean show) {
        // Repeated calls with the same state do nothing.
        if (show == mActionBarShown) {
            return;
        }
        mActionBarShown = show;
        onActionBarAutoShowOrHide(show);
    }

    protected void onActionBarAutoShowOrHide(boolean shown) {
        if (shown) {
            onMoveDirection(true);
        } else {
            onMoveDirection(false);
        }
    }

    /**
     * Empty here; true means the bar should show.
     */
    public void onMoveDirection(boolean direction) {

    }
}
