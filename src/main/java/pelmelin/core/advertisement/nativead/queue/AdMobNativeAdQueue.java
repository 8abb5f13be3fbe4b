/*
 * Loads AdMob native ads for the queue's placement. Each run of the load runnable checks the
 * destroyed flag and refuses format masks it cannot draw. It then builds an ad loader with only an
 * app install listener and reports a loaded ad or the error code back to the base queue.
 */
package pelmelin.core.advertisement.nativead.queue;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

import pelmelin.core.adconfig.nativead.queue.NativeAdQueueConfig;
import pelmelin.core.advertisement.nativead.model.AdMobNativeAppInstallAd;

/**
 * Loads AdMob native ads. The formats are a bit mask (1 app install, 2 content); the app draws
 * app install ads only, so a queue without that bit reports each load as failed.
 */
public class AdMobNativeAdQueue extends NativeAdQueue {
    /**
     * Bit 0 of the format mask; bit 1 (content) has no listener here.
     */
    private static final int FORMAT_APP_INSTALL = 1;

    private final int mFormats;

    public AdMobNativeAdQueue(Context context, NativeAdQueueConfig config, int formats) {
        super(context, config);
        mFormats = formats;
    }

    @Override
    protected Runnable getLoadRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                // A destroyed queue must not start a request, so the run reports it and stops.
                if (mDestroyed) {
                    throwDestroyedException();
                    return;
                }
                // With formats 2 (content only) this bit is clear and the run fails without a
                // request; 1 or 3 go on.
                if ((mFormats & FORMAT_APP_INSTALL) == 0) {
                    onError("No renderer for the requested AdMob formats");
                    return;
                }
                // Only the app install listener is registered, so a mask of 3 still asks for app
                // install ads only.
                AdLoader adLoader = new AdLoader.Builder(mContext, mPlacementId)
                        .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                            @Override
                            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                                onAdLoaded(new AdMobNativeAppInstallAd(ad), 0L);
                            }
                        })
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                // Failures reach the base queue's onError with the SDK's numeric
                                // code.
                                onError("AdMob error " + errorCode);
                            }
                        })
                        .build();
                adLoader.loadAd(new AdRequest.Builder().build());
            }
        };
    }
}
