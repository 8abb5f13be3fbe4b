package pelmelin.core.advertisement.banner;

import pelmelin.core.advertisement.banner.model.VLBanner;

/**
 * Told by BannerProvider whether the banner it asked for came.
 */
public interface BannerProviderListener {
    void onBannerLoaded(VLBanner banner);

    void onBannerLoadFailed();
}
