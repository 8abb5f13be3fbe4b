// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): no ad ever fills and nothing goes to the network.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * What the stand-in's interstitial, rewarded video and native ads share: a load never fills, it
 * reports {@link AdError#NO_FILL} to the listener on the main thread unless the ad was destroyed.
 */
abstract class NoFillAd implements Ad {

    private final String mPlacementId;
    private AdListener mAdListener;
    private boolean mDestroyed;

    NoFillAd(String placementId) {
        mPlacementId = placementId;
    }

    void setListener(AdListener adListener) {
        mAdListener = adListener;
    }

    void postNoFill() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && mAdListener != null) {
                    mAdListener.onError(NoFillAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    @Override
    public void destroy() {
        mDestroyed = true;
    }

    @Override
    public boolean isAdInvalidated() {
        // Nothing ever loaded, so there is no valid ad.
        return true;
    }

    @Override
    public String getPlacementId() {
        return mPlacementId;
    }
}
