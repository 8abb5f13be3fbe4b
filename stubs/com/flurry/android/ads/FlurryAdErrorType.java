// Stand-in for the Flurry Ads SDK (com.flurry.android.ads): no ad ever fills and nothing goes to the network.
package com.flurry.android.ads;

/**
 * The step at which an ad failed.
 */
public enum FlurryAdErrorType {
    FETCH,
    RENDER,
    CLICK
}
