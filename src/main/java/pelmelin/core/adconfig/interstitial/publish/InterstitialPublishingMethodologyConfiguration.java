/*
 * Builds interstitial methodologies on the generic placement methodology base. The type string
 * picks the WEIGHTED or WEIGHTED_RANDOM subclass, and each placement entry is parsed by
 * InterstitialMetadata.fromJSONObject. validate hands each placement to
 * InterstitialMetadata.validate, which adds native interstitial ids to the shared set.
 */
package pelmelin.core.adconfig.interstitial.publish;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import pelmelin.core.adconfig.PlacementPublishingMethodologyConfiguration;
import pelmelin.core.adconfig.interstitial.metadata.InterstitialMetadata;

/**
 * Which interstitial placements a navigation tries and how it picks among them. BLANK shows none.
 */
public class InterstitialPublishingMethodologyConfiguration extends PlacementPublishingMethodologyConfiguration<InterstitialMetadata> {

    protected InterstitialPublishingMethodologyConfiguration(Type type, List<InterstitialMetadata> placements) {
        super(type, placements);
    }

    public static InterstitialPublishingMethodologyConfiguration blankConfiguration() {
        // Each call returns a new empty list, so blank configurations share no list.
        return new InterstitialPublishingMethodologyConfiguration(Type.BLANK, new ArrayList<InterstitialMetadata>());
    }

    /**
     * A missing object or an unknown type gives the blank configuration.
     */
    public static InterstitialPublishingMethodologyConfiguration fromJSONObject(JSONObject json) {
        if (json == null) {
            return blankConfiguration();
        }
        // Types are matched as plain strings. A missing or unknown type falls to blank instead of
        // throwing, unlike the valueOf parsing elsewhere.
        switch (json.optString(KEY_TYPE)) {
            case "WEIGHTED":
                return new WeightedInterstitialPublishingMethodologyConfiguration(parsePlacements(json, InterstitialMetadata::fromJSONObject));
            case "WEIGHTED_RANDOM":
                return new WeightedRandomInterstitialPublishingMethodologyConfiguration(parsePlacements(json, InterstitialMetadata::fromJSONObject));
            default:
                return blankConfiguration();
        }
    }

    public static boolean validate(JSONObject json, Set<String> placementIds, StringBuilder log) {
        return validate(json, placement -> InterstitialMetadata.validate(placement, placementIds, log), log);
    }
}
