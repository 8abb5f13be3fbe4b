package pelmelin.core.advertisement.banner.publish;

import pelmelin.core.advertisement.banner.model.VLBanner;

/**
 * Told which loaded banner a board shows.
 */
public interface PublishingMethodologyListener {
    void onBannerDecided(VLBanner banner);
}
