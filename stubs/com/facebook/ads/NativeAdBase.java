// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): no ad ever fills and nothing goes to the network.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Base of the native ad formats. A load never fills: it reports {@link AdError#NO_FILL} to the
 * listener on the main thread, so the asset getters have nothing to return.
 */
public abstract class NativeAdBase implements Ad {

    /**
     * Which media the SDK downloads before it reports a load.
     */
    public enum MediaCacheFlag {
        NONE,
        ALL
    }

    private final String mPlacementId;
    private NativeAdListener mAdListener;
    private boolean mDestroyed;

    NativeAdBase(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(NativeAdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(MediaCacheFlag mediaCacheFlag) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && mAdListener != null) {
                    mAdListener.onError(NativeAdBase.this, AdError.NO_FILL);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return false;
    }

    /**
     * @return null, because no ad is ever loaded
     */
    public String getAdvertiserName() {
        return null;
    }

    /**
     * @return null, because no ad is ever loaded
     */
    public String getAdBodyText() {
        return null;
    }

    /**
     * @return null, because no ad is ever loaded
     */
    public String getAdCallToAction() {
        return null;
    }

    /**
     * @return null, because no ad is ever loaded
     */
    public String getSponsoredTranslation() {
        return null;
    }

    public void unregisterView() {
        // No view is ever registered, because no ad is ever loaded.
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
