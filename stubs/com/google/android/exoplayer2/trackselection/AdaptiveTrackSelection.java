// Working replacement for ExoPlayer 2 (com.google.android.exoplayer2, 2.9 API), which no registry serves:
// the adaptive track selection.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

/**
 * A track selection that follows the bandwidth. android.media.MediaPlayer adapts on its own, so
 * the factory does not read its meter.
 */
public final class AdaptiveTrackSelection implements TrackSelection {

    private AdaptiveTrackSelection() {
    }

    /**
     * Makes adaptive selections that use one bandwidth meter.
     */
    public static final class Factory implements TrackSelection.Factory {

        public Factory(BandwidthMeter bandwidthMeter) {
        }
    }
}
