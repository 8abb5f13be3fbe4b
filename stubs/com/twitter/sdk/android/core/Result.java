// Stand-in for the Twitter Kit SDK (core): the value a successful call hands back.
package com.twitter.sdk.android.core;

/**
 * Wraps the data of a successful call.
 */
public class Result<T> {

    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
