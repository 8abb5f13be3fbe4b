// Stand-in for the Twitter Kit SDK (core): a user's OAuth token and secret.
package com.twitter.sdk.android.core;

/**
 * OAuth 1.0a user token and secret.
 */
public class TwitterAuthToken {

    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}
