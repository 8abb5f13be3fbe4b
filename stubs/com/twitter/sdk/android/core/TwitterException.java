// Stand-in for the Twitter Kit SDK (core): an error of a Twitter call.
package com.twitter.sdk.android.core;

/**
 * Any Twitter Kit failure.
 */
public class TwitterException extends RuntimeException {

    public TwitterException(String message) {
        super(message);
    }
}
