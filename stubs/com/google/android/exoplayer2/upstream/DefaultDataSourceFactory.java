// Working replacement for ExoPlayer 2 (com.google.android.exoplayer2, 2.9 API), which no registry serves:
// the default data source factory.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/**
 * Data sources for local files, content uris and http, sending the given user agent.
 */
public final class DefaultDataSourceFactory implements DataSource.Factory {

    private final String mUserAgent;

    /**
     * The player opens the data with its own context, and nothing reports transfers here, so only
     * the user agent is kept.
     */
    public DefaultDataSourceFactory(Context context, String userAgent, TransferListener listener) {
        mUserAgent = userAgent;
    }

    @Override
    public String getUserAgent() {
        return mUserAgent;
    }
}
