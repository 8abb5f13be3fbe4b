/*
 * Hides a bottom navigation bar while content scrolls one way and brings it back when it scrolls
 * the other way. It works as a coordinator layout behavior. onLayoutChild records the bar's
 * height, onStartNestedScroll opts in to vertical nested scrolls only, and each onNestedPreScroll
 * starts a 200 ms slide toward hidden or shown.
 */
package com.obvaria.util;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomNavigationViewBehavior extends CoordinatorLayout.Behavior<BottomNavigationView> {

    /**
     * How far the bar slides to leave the screen. It is zero until the first layout pass has run.
     */
    private int height;

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, BottomNavigationView child, int layoutDirection) {
        this.height = child.getHeight();
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout,
                                  @NonNull BottomNavigationView child,
                                  @NonNull View target,
                                  int dx, int dy, @NonNull int[] consumed) {
        // Positive dy hides the bar, negative dy shows it, and zero leaves it as it is. consumed
        // is never written, so the whole scroll still reaches the target.
        if (dy > 0) {
            slideDown(child);
        }
        else if (dy < 0) {
            slideUp(child);
        }
    }

    private void slideUp(@NonNull BottomNavigationView child) {
        // Each call animates toward a fixed end point (0 or height), so repeated scroll steps in
        // one direction never move the bar past those two positions.
        child.clearAnimation();
        child.animate()
                .translationY(0)
                .setDuration(200)
                .setInterpolator(new DecelerateInterpolator());
    }

    private void slideDown(BottomNavigationView child) {
        child.clearAnimation();
        child.animate()
                .translationY(height)
                .setDuration(200)
                .setInterpolator(new DecelerateInterpolator());
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
                                       @NonNull BottomNavigationView child,
                                       @NonNull View directTargetChild,
                                       @NonNull View target,
                                       int nestedScrollAxes) {
        // The check uses exact equality, so only a purely vertical axes value is accepted. Any
        // other value returns false, and the behavior then gets no pre-scroll calls for that
        // scroll.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

}
