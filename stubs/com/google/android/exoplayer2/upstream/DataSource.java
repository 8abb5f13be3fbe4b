// Working replacement for ExoPlayer 2 (com.google.android.exoplayer2, 2.9 API), which no registry serves:
// the data source interface.
package com.google.android.exoplayer2.upstream;

/**
 * Reads media data. In this replacement android.media.MediaPlayer reads the data itself, so a data
 * source only describes how to ask for it.
 */
public interface DataSource {

    /**
     * Describes the data sources it makes.
     */
    interface Factory {

        /**
         * Returns the User-Agent to send with requests, or null for the platform's own.
         */
        String getUserAgent();
    }
}
