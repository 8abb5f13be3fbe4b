/*
 * Marks a banner configuration as WEIGHTED, and keeps the placement list it is given without
 * changing it.
 */
package pelmelin.core.adconfig.banner.publish;

import java.util.List;

import pelmelin.core.adconfig.banner.metadata.BannerMetadata;

/**
 * Placements are tried from the highest weight down.
 */
public class WeightedBannerPublishingMethodologyConfiguration extends BannerPublishingMethodologyConfiguration {
    public WeightedBannerPublishingMethodologyConfiguration(List<BannerMetadata> placements) {
        super(Type.WEIGHTED, placements);
    }
}
