// Stand-in for the Twitter Kit SDK (core): start-up of the Twitter client.
package com.twitter.sdk.android.core;

/**
 * Keeps the configuration the app starts Twitter with.
 */
public class Twitter {

    private static volatile TwitterConfig sConfig;

    private Twitter() {
    }

    public static void initialize(TwitterConfig config) {
        sConfig = config;
    }

    static TwitterConfig getConfig() {
        return sConfig;
    }
}
