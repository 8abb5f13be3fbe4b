// Working replacement for ExoPlayer 2 (com.google.android.exoplayer2, 2.9 API), which no registry serves:
// the default track selector.
package com.google.android.exoplayer2.trackselection;

/**
 * The default selector. android.media.MediaPlayer selects the tracks itself, so the factory is not
 * read.
 */
public final class DefaultTrackSelector extends TrackSelector {

    public DefaultTrackSelector(TrackSelection.Factory trackSelectionFactory) {
    }
}
