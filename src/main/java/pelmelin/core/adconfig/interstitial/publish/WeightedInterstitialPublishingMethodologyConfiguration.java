/*
 * Interstitial methodology tagged WEIGHTED. It only fixes the type passed to the base and hands
 * the parsed placement list through unchanged.
 */
package pelmelin.core.adconfig.interstitial.publish;

import java.util.List;

import pelmelin.core.adconfig.interstitial.metadata.InterstitialMetadata;

/**
 * Placements are tried from the highest weight down.
 */
public class WeightedInterstitialPublishingMethodologyConfiguration extends InterstitialPublishingMethodologyConfiguration {
    public WeightedInterstitialPublishingMethodologyConfiguration(List<InterstitialMetadata> placements) {
        super(Type.WEIGHTED, placements);
    }
}
