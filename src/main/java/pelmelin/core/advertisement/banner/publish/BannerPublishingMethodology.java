/*
 * Chooses which banner placement to load next and drives the retry chain. loadNextAd asks the
 * subclass's decideNextBanner for a placement, records it in attempts and hands it to the
 * application's banner provider with this object as callback. A failed load calls loadNextAd again
 * with the stored activity. A loaded banner goes to the listener from setListener, so that
 * listener must be set before any banner loads. isAvailable is a shared filter: a placement passes
 * only if it is not yet attempted, allowed while refreshing, past its minimum impressions and
 * under both failure limits.
 */
package pelmelin.core.advertisement.banner.publish;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import pelmelin.core.adconfig.banner.BannerStyle;
import pelmelin.core.adconfig.banner.metadata.BannerMetadata;
import pelmelin.core.adconfig.banner.publish.BannerPublishingMethodologyConfiguration;
import pelmelin.core.adconfig.banner.publish.WeightedBannerPublishingMethodologyConfiguration;
import pelmelin.core.adconfig.banner.publish.WeightedRandomBannerPublishingMethodologyConfiguration;
import pelmelin.core.advertisement.AdStatTracker;
import pelmelin.core.advertisement.banner.BannerProviderListener;
import pelmelin.core.advertisement.banner.model.VLBanner;
import pelmelin.core.app.VLCoreApplication;

public abstract class BannerPublishingMethodology implements
  BannerProviderListener {
	/**
	 * Placements tried since the last reset. isAvailable rejects any placement in it, and once no
	 * placement is left, the native ones in it are waited on.
	 */
	private List<BannerMetadata> attempts = new ArrayList<BannerMetadata>();
	protected PublishingMethodologyListener listener;
	/**
	 * Set after a load succeeds, after cancel, or when the candidates run out; while it is set,
	 * only placements with useOnRefresh pass isAvailable.
	 */
	private boolean refreshing;
	private ViewGroup adContainer;
	private Activity lastActivity;

	public static BannerPublishingMethodology fromConfiguration(ViewGroup adContainer,
	  BannerPublishingMethodologyConfiguration configuration) {
		switch (configuration.type) {
			case WEIGHTED:
				return new WeightedBannerPublishingMethodology(adContainer, (WeightedBannerPublishingMethodologyConfiguration) configuration);
			case WEIGHTED_RANDOM:
				return new WeightedRandomBannerPublishingMethodology(adContainer, (WeightedRandomBannerPublishingMethodologyConfiguration) configuration);
			case BLANK:
				return new BlankPublishingMethodology();
			default:
				return null;
		}
	}

	public BannerPublishingMethodology(ViewGroup adContainer) {
		this.adContainer = adContainer;
	}

	public void setListener(PublishingMethodologyListener listener) {
		this.listener = listener;
	}

	public void loadNextAd(Activity activity) {
		// Kept so onBannerLoadFailed can retry on the same activity.
		this.lastActivity = activity;
		BannerMetadata banner = decideNextBanner();
		if (banner != null) {
			attempts.add(banner);
		}
		if (banner != null) {
			VLCoreApplication
			  .getInstance()
			  .getBannerProvider()
			  .loadBanner(
				banner,
				  activity,
				  adContainer,
				  this
			  );
		} else {
			// No candidate is left, so instead of loading a new placement this enters refresh mode
			// and waits on every native placement attempted so far.
			refreshing = true;
			for (BannerMetadata attempt : attempts) {
				if (attempt.style == BannerStyle.NATIVE) {
					VLCoreApplication
					  .getInstance()
					  .getBannerProvider()
					  .waitNativeBanner(attempt.placementId, this);
				}
			}
		}
	}

	public void reset() {
		attempts.clear();
	}

	public boolean isAvailable(BannerMetadata bannerMetadata) {
		// The limit is inclusive: with maxFail 3, the third recorded failure makes the placement
		// unavailable.
		boolean maxFail = bannerMetadata.maxFail <= AdStatTracker.getBannerTracker().getFailCount(
		  bannerMetadata.placementId
		);

		if (maxFail) {
			VLCoreApplication
			    .getInstance()
			    .getAdConfig()
			    .logMaxFailReached(
			        String.valueOf(bannerMetadata.provider),
			        bannerMetadata.placementId
			    );
		}

		boolean maxConsecutiveFail = bannerMetadata.maxConsecutiveFail <= AdStatTracker.getBannerTracker().getConsecutiveFailCount(
		  bannerMetadata.placementId
		);

		if (maxConsecutiveFail) {
			VLCoreApplication
			    .getInstance()
			    .getAdConfig()
			    .logMaxConsecutiveFailReached(
			        String.valueOf(bannerMetadata.provider),
			        bannerMetadata.placementId
			    );
		}

		//<editor-fold desc="available">
		boolean available = !attempts.contains(bannerMetadata)
		  && (!refreshing || bannerMetadata.useOnRefresh)
		  && bannerMetadata.minImpression <= AdStatTracker.getBannerTracker().getTotalImpression()
		  && !maxFail
		  && !maxConsecutiveFail;
		//</editor-fold>

		return available;
	}

	protected abstract BannerMetadata decideNextBanner();

	public abstract boolean isValidNativePlacementId(String placementId);

	/**
	 * Stops provider callbacks and marks refreshing, so a later loadNextAd considers only
	 * useOnRefresh placements.
	 */
	public void cancel() {
		refreshing = true;
		VLCoreApplication
		  .getInstance()
		  .getBannerProvider()
		  .unregisterListener(this);
	}

	@Override
	public void onBannerLoaded(VLBanner banner) {
		refreshing = true;
		listener.onBannerDecided(banner);
	}

	@Override
	public void onBannerLoadFailed() {
		// The failed placement is already in attempts, so isAvailable excludes it; this repeats
		// until decideNextBanner returns null.
		loadNextAd(lastActivity);
	}
}
