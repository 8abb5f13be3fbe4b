// Stand-in for the Twitter Kit SDK (core): configuration of the Twitter client.
package com.twitter.sdk.android.core;

import android.content.Context;

/**
 * The app's consumer key and secret and a logger.
 */
public class TwitterConfig {

    final TwitterAuthConfig mAuthConfig;

    private TwitterConfig(TwitterAuthConfig authConfig) {
        mAuthConfig = authConfig;
    }

    /** Builds a configuration. */
    public static class Builder {

        private TwitterAuthConfig mAuthConfig;

        public Builder(Context context) {
        }

        public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
            mAuthConfig = authConfig;
            return this;
        }

        public Builder logger(Logger logger) {
            return this;
        }

        public TwitterConfig build() {
            return new TwitterConfig(mAuthConfig);
        }
    }
}
