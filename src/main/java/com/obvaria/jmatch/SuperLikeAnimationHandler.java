package com.obvaria.jmatch;

/**
 * Implemented by the swipe screen that shows the super-like stamp over the top card once a
 * super-like has gone through.
 */
public interface SuperLikeAnimationHandler {

    /**
     * Plays the stamp animation over the card that was just super-liked.
     */
    void stampSuperLike();
}
