// Stand-in for the Twitter Kit SDK (core): the logcat logger.
package com.twitter.sdk.android.core;

/**
 * Logs at or above the given level; the stand-in has nothing to log.
 */
public class DefaultLogger implements Logger {

    private final int mLogLevel;

    public DefaultLogger(int logLevel) {
        mLogLevel = logLevel;
    }
}
