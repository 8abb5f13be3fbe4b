// Stand-in for the MoPub SDK (com.mopub): no ad ever fills and nothing goes to the network.
package com.mopub.nativeads;

/**
 * Renders a static native ad into the views its {@link ViewBinder} names.
 */
public class MoPubStaticNativeAdRenderer {

    private final ViewBinder mViewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        mViewBinder = viewBinder;
    }
}
