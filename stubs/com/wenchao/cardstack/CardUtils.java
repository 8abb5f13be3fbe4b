// Working replacement for the AndroidSwipeableCardStack library (com.wenchao.cardstack, fork API), which no
// registry serves: the direction helper of the card stack.
package com.wenchao.cardstack;

/**
 * Geometry helpers for card swipes.
 */
public class CardUtils {

    private CardUtils() {
    }

    /**
     * Returns the direction of the move from (x1, y1) to (x2, y2) in whole degrees, 0 to 359, counted
     * counter-clockwise from the right with the screen's Y axis turned upward: right is 0, up is 90,
     * left is 180 and down is 270.
     */
    public static int directionDegreeYAxis(float x1, float y1, float x2, float y2) {
        double degree = Math.toDegrees(Math.atan2(y1 - y2, x2 - x1));
        int result = (int) Math.round(degree);
        return ((result % 360) + 360) % 360;
    }
}
