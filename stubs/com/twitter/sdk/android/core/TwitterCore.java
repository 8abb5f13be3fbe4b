// Stand-in for the Twitter Kit SDK (core): access to the started Twitter client.
package com.twitter.sdk.android.core;

/**
 * Available once Twitter.initialize has run, as in the real SDK.
 */
public class TwitterCore {

    private final TwitterAuthConfig mAuthConfig;

    private TwitterCore(TwitterAuthConfig authConfig) {
        mAuthConfig = authConfig;
    }

    public static TwitterCore getInstance() {
        TwitterConfig config = Twitter.getConfig();
        if (config == null) {
            throw new IllegalStateException("Must initialize Twitter before using getInstance()");
        }
        return new TwitterCore(config.mAuthConfig);
    }

    public TwitterAuthConfig getAuthConfig() {
        return mAuthConfig;
    }
}
