package pelmelin.core.advertisement.banner.model;

/**
 * Told by a banner how its load ended.
 */
public interface VLBannerListener {
    void onBannerLoaded(String placementId, VLBanner banner);

    void onBannerLoadFailed(String placementId, VLBanner banner);
}
