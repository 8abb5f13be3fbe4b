// Stand-in for the MoPub SDK (com.mopub): no ad ever fills and nothing goes to the network.
package com.mopub.nativeads;

import android.view.View;

/**
 * A loaded native ad. The stand-in never fills, so it never makes one.
 */
public class NativeAd {

    private MoPubNativeEventListener mMoPubNativeEventListener;

    private NativeAd() {
    }

    public void prepare(View view) {
        // Never reached: no ad is ever loaded.
    }

    public void renderAdView(View view) {
        // Never reached: no ad is ever loaded.
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        mMoPubNativeEventListener = listener;
    }

    public void destroy() {
        mMoPubNativeEventListener = null;
    }

    /**
     * Impression and click callbacks of a {@link NativeAd}.
     */
    public interface MoPubNativeEventListener {

        void onImpression(View view);

        void onClick(View view);
    }
}
