/*
 * Loads one Audience Network native ad per run of the load runnable. A new SDK ad gets a listener
 * that forwards success and failure to the base queue. The loaded ad is wrapped to expire an hour
 * after load, and media is cached only when the ad config enables native video.
 */
package pelmelin.core.advertisement.nativead.queue;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;

import pelmelin.core.adconfig.nativead.queue.NativeAdQueueConfig;
import pelmelin.core.advertisement.nativead.model.FacebookNativeAd;
import pelmelin.core.app.VLCoreApplication;

/**
 * Loads Audience Network native ads one request at a time.
 */
public class FacebookNativeAdQueue extends NativeAdQueue {

    public FacebookNativeAdQueue(Context context, NativeAdQueueConfig config) {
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
                final NativeAd nativeAd = new NativeAd(mContext, mPlacementId);
                nativeAd.setAdListener(new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Qualified because the listener's own onError(Ad, AdError) would
                        // otherwise be the method named.
                        FacebookNativeAdQueue.this.onError(adError.getErrorCode() + "-" + adError.getErrorMessage());
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Wraps the captured ad object rather than the callback argument.
                        FacebookNativeAdQueue.this.onAdLoaded(new FacebookNativeAd(nativeAd, true), 0L);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });
                // ALL caches the ad's media up front for video; NONE skips it.
                nativeAd.loadAd(VLCoreApplication.getInstance().getAdConfig().isNativeVideoEnabled()
                        ? NativeAdBase.MediaCacheFlag.ALL : NativeAdBase.MediaCacheFlag.NONE);
            }
        };
    }
}
