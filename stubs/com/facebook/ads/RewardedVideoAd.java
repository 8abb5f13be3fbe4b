// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): no ad ever fills and nothing goes to the network.
package com.facebook.ads;

import android.content.Context;

/**
 * Rewarded video. A load never fills: it reports {@link AdError#NO_FILL} to the listener on the
 * main thread, and show does nothing.
 */
public class RewardedVideoAd extends NoFillAd {

    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(RewardedVideoAdListener adListener) {
        setListener(adListener);
    }

    public void loadAd() {
        postNoFill();
    }

    /**
     * @return false, because no video is ever loaded to show
     */
    public boolean show() {
        return false;
    }
}
