package pelmelin.core.adconfig.banner.publish;

import java.util.List;

import pelmelin.core.adconfig.banner.metadata.BannerMetadata;

/**
 * Each try draws a placement at random, with odds in proportion to its weight.
 */
public class WeightedRandomBannerPublishingMethodologyConfiguration extends BannerPublishingMethodologyConfiguration {
    public WeightedRandomBannerPublishingMethodologyConfiguration(List<BannerMetadata> placements) {
        super(Type.WEIGHTED_RANDOM, placements);
    }
}
