/*
 * Hosts one banner slot in a parent view. It registers itself as the methodology's listener,
 * starts a fresh round of attempts on resume, cancels it on pause, and swaps the displayed banner
 * whenever the methodology decides one. An optional shadow view is visible only while a banner is
 * displayed.
 */
package pelmelin.core.advertisement.board;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.adconfig.board.StaticAdBoardStyle;
import pelmelin.core.advertisement.banner.model.VLBanner;
import pelmelin.core.advertisement.banner.publish.BannerPublishingMethodology;
import pelmelin.core.advertisement.banner.publish.PublishingMethodologyListener;
import pelmelin.core.advertisement.log.AdLogger;

public class BannerAdBoard extends StaticAdBoard implements PublishingMethodologyListener {
	private final Activity activity;
	private final BannerPublishingMethodology publishingMethodology;
	private View shadowView;
	private final ViewGroup parentView;
	private VLBanner banner;

	protected BannerAdBoard(StaticAdBoardStyle style,
							StaticAdBoardAddress address,
							Activity activity,
							ViewGroup parentView,
							BannerPublishingMethodology publishingMethodology) {
		super(style, address);
		this.publishingMethodology = publishingMethodology;
		this.publishingMethodology.setListener(this);
		this.activity = activity;
		this.parentView = parentView;
	}

	public void setShadowView(View shadowView) {
		this.shadowView = shadowView;

		if (this.shadowView != null) {
			// Stays hidden until a banner is displayed.
			this.shadowView.setVisibility(View.GONE);
		}
	}

	@Override
	public void pause() {
		AdLogger.log(2, this + " is paused");
		if (banner != null) {
			banner.pause();
		}
		publishingMethodology.cancel();
	}

	@Override
	public void resume() {
		AdLogger.log(2, this + " is resumed");
		AdLogger.log(4, "Trying to display next banner on " + this);
		if (banner != null) {
			banner.resume();
		}
		// Clearing attempts first lets every placement be tried again after a pause.
		publishingMethodology.reset();
		publishingMethodology.loadNextAd(activity);
	}

	@Override
	public void destroy() {
		AdLogger.log(2, this + " is destroyed");
		destroyBanner();
	}

	@Override
	public void onBannerDecided(VLBanner banner) {
		// The previous banner is destroyed and all child views are removed before the new banner
		// is placed, so old views do not stay behind.
		if (this.banner != null) {
			destroyBanner();
			parentView.removeAllViews();
		}
		this.banner = banner;
		banner.displayBanner(
		  parentView,
		  getAddress()
		);
		if (shadowView != null) {
			shadowView.setVisibility(View.VISIBLE);
		}

		AdLogger.log(4, banner + " is displayed on " + this);
	}

	/**
	 * Used on destroy and before replacing a banner; it hides the shadow together with the banner.
	 */
	protected void destroyBanner() {
		if (banner != null) {
			banner.destroy();
		}
		if (shadowView != null) {
			shadowView.setVisibility(View.GONE);
		}
	}

	@Override
	public String toString() {
		return "BannerAdBoard@" + getAddress();
	}

	public VLBanner getBanner() {
		return banner;
	}
}
