// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): no ad ever fills and nothing goes to the network.
package com.facebook.ads;

import android.content.Context;

/**
 * Base of the native ad formats. A load never fills: it reports {@link AdError#NO_FILL} to the
 * listener on the main thread, so the asset getters have nothing to return.
 */
public abstract class NativeAdBase extends NoFillAd {

    /**
     * Which media the SDK downloads before it reports a load.
     */
    public enum MediaCacheFlag {
        NONE,
        ALL
    }

    NativeAdBase(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(NativeAdListener adListener) {
        setListener(adListener);
    }

    public void loadAd(MediaCacheFlag mediaCacheFlag) {
        postNoFill();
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
}
