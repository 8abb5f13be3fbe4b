/*
 * Loads Audience Network native ads through a new ads manager on each run of the load runnable.
 * The manager's load callback takes one ad, wraps it to expire an hour after load and hands it to
 * the base queue. An empty batch or an SDK error goes to onError.
 */
package pelmelin.core.advertisement.nativead.queue;

import android.content.Context;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

import pelmelin.core.adconfig.nativead.queue.NativeAdQueueConfig;
import pelmelin.core.advertisement.nativead.model.FacebookNativeAd;

/**
 * Loads Audience Network native ads in batches through the ads manager; each ad of a batch
 * counts as one finished load.
 */
public class FacebookAdsManagerQueue extends NativeAdQueue {
    /**
     * One ad per request, so each load yields at most one queued ad.
     */
    private static final int BATCH_SIZE = 1;

    public FacebookAdsManagerQueue(Context context, NativeAdQueueConfig config) {
        super(context, config);
    }

    @Override
    protected Runnable getLoadRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    throwDestroyedException();
                    return;
                }
                final NativeAdsManager manager = new NativeAdsManager(mContext, mPlacementId, BATCH_SIZE);
                manager.setListener(new NativeAdsManager.Listener() {
                    @Override
                    public void onAdsLoaded() {
                        // Only the next ad is taken; null means the batch came back empty and
                        // counts as a failed load.
                        NativeAd nativeAd = manager.nextNativeAd();
                        if (nativeAd != null) {
                            onAdLoaded(new FacebookNativeAd(nativeAd, true), 0L);
                        } else {
                            onError("Ads manager loaded no ad");
                        }
                    }

                    @Override
                    public void onAdError(AdError adError) {
                        onError(adError.getErrorCode() + "-" + adError.getErrorMessage());
                    }
                });
                manager.loadAds();
            }
        };
    }
}
