/*
 * Loads Flurry native ads for a queue whose base class runs the runnable returned by
 * getLoadRunnable. Each run makes a fresh FlurryAdNative for the configured placement, attaches a
 * listener, counts a network request and starts the fetch. A fetched ad is wrapped in
 * FlurryNativeAd and handed to onAdLoaded with the time taken. A failure passes the error type's
 * name to onError. Once the queue is destroyed, a run calls throwDestroyedException instead of
 * loading.
 */
package pelmelin.core.advertisement.nativead.queue;

import android.content.Context;
import android.util.Log;

import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeListener;

import pelmelin.core.adconfig.nativead.queue.NativeAdQueueConfig;
import pelmelin.core.advertisement.log.AdLogger;
import pelmelin.core.advertisement.nativead.model.FlurryNativeAd;
import pelmelin.core.app.VLCoreApplication;

public class FlurryNativeAdQueue extends NativeAdQueue {

    protected FlurryNativeAdQueue(Context context, NativeAdQueueConfig config) {
        super(context, config);
    }

    @Override
    protected Runnable getLoadRunnable() {
        return new LoadRunnable();
    }

    // Inner Classes

    /**
     * Load Runnable for Flurry Native Ads.
     */
    private class LoadRunnable implements Runnable {

        @Override
        public void run() {
            if (mDestroyed) {
                throwDestroyedException();
            } else {
                // The start time lets onFetched report load duration; an ad fetched 800 ms after
                // this line is passed with 800.
                final long initialTime = System.currentTimeMillis();
                final FlurryAdNative nativeAd = new FlurryAdNative(mContext, mPlacementId);
                nativeAd.setListener(new FlurryAdNativeListener() {
                    @Override
                    public void onFetched(FlurryAdNative adNative) {
                        // This listener only serves the fetch, because the FlurryNativeAd
                        // constructor sets its own listener on the ad.
                        FlurryNativeAdQueue.this.onAdLoaded(new FlurryNativeAd(adNative), System.currentTimeMillis() - initialTime);
                    }
                    @Override
                    public void onShowFullscreen(FlurryAdNative adNative) { }
                    @Override
                    public void onCloseFullscreen(FlurryAdNative adNative) { }
                    @Override
                    public void onAppExit(FlurryAdNative adNative) { }
                    @Override
                    public void onClicked(FlurryAdNative adNative) { }
                    @Override
                    public void onImpressionLogged(FlurryAdNative adNative) { }
                    @Override
                    public void onError(FlurryAdNative adNative, FlurryAdErrorType adErrorType, int i) {
                        // Only the error type's name is forwarded; the numeric code is dropped.
                        FlurryNativeAdQueue.this.onError(adErrorType.name());
                    }
                });

                AdLogger.log(Log.INFO, "Loading Native Ad  " +  mPlacementId + "...");

                VLCoreApplication.getInstance().getPerformanceMonitor().getNetworkMonitor().onConnectionRequest(3);
                // The outcome comes back through onFetched or onError of the listener above.
                nativeAd.fetchAd();
            }
        }
    }
}
