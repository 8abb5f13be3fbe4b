// Working replacement for ExoPlayer 2 (com.google.android.exoplayer2, 2.9 API), which no registry serves:
// the track selection interface.
package com.google.android.exoplayer2.trackselection;

/**
 * A choice among the tracks of the media.
 */
public interface TrackSelection {

    /**
     * Makes track selections.
     */
    interface Factory {
    }
}
