// Stand-in for the Twitter Kit SDK (core): outcome callback of a Twitter call.
package com.twitter.sdk.android.core;

/**
 * Told the result of a call or why it failed.
 */
public abstract class Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
