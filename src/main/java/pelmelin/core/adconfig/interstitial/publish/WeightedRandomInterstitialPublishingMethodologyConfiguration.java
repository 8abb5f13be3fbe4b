package pelmelin.core.adconfig.interstitial.publish;

import java.util.List;

import pelmelin.core.adconfig.interstitial.metadata.InterstitialMetadata;

/**
 * Each try draws a placement at random, with odds in proportion to its weight.
 */
public class WeightedRandomInterstitialPublishingMethodologyConfiguration extends InterstitialPublishingMethodologyConfiguration {
    public WeightedRandomInterstitialPublishingMethodologyConfiguration(List<InterstitialMetadata> placements) {
        super(Type.WEIGHTED_RANDOM, placements);
    }
}
