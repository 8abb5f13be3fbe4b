// Working replacement for ExoPlayer 2 (com.google.android.exoplayer2, 2.9 API), which no registry serves:
// the listener type that a data source factory takes (the app passes null).
package com.google.android.exoplayer2.upstream;

/**
 * Watches data transfers.
 */
public interface TransferListener {
}
