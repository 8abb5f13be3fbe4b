// Working replacement for ExoPlayer 2 (com.google.android.exoplayer2, 2.9 API), which no registry serves:
// the bandwidth meter interface.
package com.google.android.exoplayer2.upstream;

/**
 * Estimates the available bandwidth. android.media.MediaPlayer picks its streams itself, so the
 * replacement's players take a meter without reading it.
 */
public interface BandwidthMeter {
}
