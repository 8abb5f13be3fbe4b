// Stand-in for the Twitter Kit SDK (core): the signed-in user's session.
package com.twitter.sdk.android.core;

/**
 * The OAuth token of a signed-in user.
 */
public class TwitterSession {

    private final TwitterAuthToken mAuthToken;

    public TwitterSession(TwitterAuthToken authToken) {
        mAuthToken = authToken;
    }

    public TwitterAuthToken getAuthToken() {
        return mAuthToken;
    }
}
