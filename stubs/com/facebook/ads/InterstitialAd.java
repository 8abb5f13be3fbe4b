// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): no ad ever fills and nothing goes to the network.
package com.facebook.ads;

import android.content.Context;

/**
 * Full-screen ad. A load never fills: it reports {@link AdError#NO_FILL} to the listener on the
 * main thread, and show does nothing.
 */
public class InterstitialAd extends NoFillAd {

    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(InterstitialAdListener adListener) {
        setListener(adListener);
    }

    public void loadAd() {
        postNoFill();
    }

    public boolean isAdLoaded() {
        return false;
    }

    /**
     * @return false, because no ad is ever loaded to show
     */
    public boolean show() {
        return false;
    }
}
