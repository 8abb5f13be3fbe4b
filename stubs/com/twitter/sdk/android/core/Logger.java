// Stand-in for the Twitter Kit SDK (core): where the SDK logs.
package com.twitter.sdk.android.core;

/**
 * A log sink.
 */
public interface Logger {
}
