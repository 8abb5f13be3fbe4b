/*
 * Fills a native ad queue from InMobi. The constructor has the application initialize InMobi.
 * getLoadRunnable returns a task that requests an ad for the configured placement. Its listener
 * sends success to onAdLoaded, with the milliseconds since the request began, and failure to
 * onError. Once mDestroyed is set, both results are dropped.
 */
package pelmelin.core.advertisement.nativead.queue;

import android.content.Context;
import android.util.Log;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiCustomNative;
import com.inmobi.ads.InMobiNative;

import pelmelin.core.adconfig.nativead.NativeAdProviderType;
import pelmelin.core.adconfig.nativead.queue.NativeAdQueueConfig;
import pelmelin.core.advertisement.log.AdLogger;
import pelmelin.core.advertisement.nativead.model.InMobiNativeAd;
import pelmelin.core.app.VLCoreApplication;

public class InMobiNativeAdQueue extends NativeAdQueue {
	public InMobiNativeAdQueue(Context context, NativeAdQueueConfig config) {
		super(context, config);
		VLCoreApplication.getInstance().initializeInMobi();
	}

	@Override
	protected Runnable getLoadRunnable() {
		return new Runnable() {
			@Override
			public void run() {
				// A destroyed queue starts no new request; it raises the base class's destroyed
				// error instead.
				if (mDestroyed) {
					throwDestroyedException();
					return;
				}
				final long initialTime = System.currentTimeMillis();
				// The placement id must be numeric; otherwise Long.parseLong throws before any
				// request is made.
				InMobiNative imn = new InMobiCustomNative(Long.parseLong(mPlacementId), new InMobiNative.NativeAdListener() {

					@Override
					public void onAdLoadSucceeded(InMobiNative inMobiNative) {
						if (mDestroyed)
							return;
						try {
							// The cast holds because this listener is attached only to the
							// InMobiCustomNative built here. Any exception while wrapping the ad
							// is reported through onError.
							onAdLoaded(new InMobiNativeAd((InMobiCustomNative) inMobiNative), System.currentTimeMillis() - initialTime);
						} catch (Exception e) {
							onError(e.getMessage());
						}
					}

					@Override
					public void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus inMobiAdRequestStatus) {
						if (mDestroyed)
							return;
						// Internal errors are also counted as a per-placement statistic before the
						// normal error path.
						if (inMobiAdRequestStatus.getStatusCode() == InMobiAdRequestStatus.StatusCode.INTERNAL_ERROR)
							VLCoreApplication.getInstance().getNativeAdStatisticsProxy().logPlacementIdStat(NativeAdProviderType.INMOBI.name(), mPlacementId, "INMOBI_INTERNAL_ERROR");
						onError(inMobiAdRequestStatus.getMessage());
					}

					@Override
					public void onAdDismissed(InMobiNative inMobiNative) {
					}

					@Override
					public void onAdDisplayed(InMobiNative inMobiNative) {
					}

					@Override
					public void onUserLeftApplication(InMobiNative inMobiNative) {
					}
				});
				AdLogger.log(Log.INFO, "Loading Native Ad " + " " + mPlacementId + "...");
				VLCoreApplication.getInstance().getPerformanceMonitor().getNetworkMonitor().onConnectionRequest(3);
				imn.load();
			}
		};
	}
}
