// Working replacement for ExoPlayer 2 (com.google.android.exoplayer2, 2.9 API), which no registry serves:
// the track selector base class.
package com.google.android.exoplayer2.trackselection;

/**
 * Chooses the tracks a player renders.
 */
public abstract class TrackSelector {
}
