// Working replacement for ExoPlayer 2 (com.google.android.exoplayer2, 2.9 API), which no registry serves:
// its constants.
package com.google.android.exoplayer2;

/**
 * Constants shared by the player classes.
 */
public final class C {

    /**
     * Stands for an unknown or unset time, such as the duration before the media is prepared.
     */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private C() {
    }
}
