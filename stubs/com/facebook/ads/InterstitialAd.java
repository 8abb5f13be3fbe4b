// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): no ad ever fills and nothing goes to the network.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Full-screen ad. A load never fills: it reports {@link AdError#NO_FILL} to the listener on the
 * main thread, and show does nothing.
 */
public class InterstitialAd implements Ad {

    private final String mPlacementId;
    private InterstitialAdListener mAdListener;
    private boolean mDestroyed;

    public InterstitialAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && mAdListener != null) {
                    mAdListener.onError(InterstitialAd.this, AdError.NO_FILL);
                }
            }
        });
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

    @Override
    public void destroy() {
        mDestroyed = true;
    }

    @Override
    public boolean isAdInvalidated() {
        return true;
    }

    @Override
    public String getPlacementId() {
        return mPlacementId;
    }
}
