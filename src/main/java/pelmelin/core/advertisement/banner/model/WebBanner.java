package pelmelin.core.advertisement.banner.model;

/**
 * A banner drawn by the network's own view.
 */
public abstract class WebBanner extends VLBanner {
    public WebBanner(String placementId, VLBannerListener bannerListener) {
        super(placementId, bannerListener);
    }
}
