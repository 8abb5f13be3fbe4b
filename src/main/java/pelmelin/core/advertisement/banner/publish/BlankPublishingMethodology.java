/*
 * Banner methodology that never chooses a banner and accepts no native placement id.
 */
package pelmelin.core.advertisement.banner.publish;

import pelmelin.core.adconfig.banner.metadata.BannerMetadata;

/**
 * Offers no banner, so the board stays empty.
 */
public class BlankPublishingMethodology extends BannerPublishingMethodology {

    public BlankPublishingMethodology() {
        // No container is passed to the base class.
        super(null);
    }

    @Override
    protected BannerMetadata decideNextBanner() {
        return null;
    }

    @Override
    public boolean isValidNativePlacementId(String placementId) {
        return false;
    }
}
