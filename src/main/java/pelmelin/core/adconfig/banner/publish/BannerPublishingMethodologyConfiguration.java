/*
 * Turns a banner section into the weighted or weighted-random subclass holding the parsed
 * placements, or into a blank configuration with an empty list. fromJSONObject chooses by the type
 * string and parses every placements entry with BannerMetadata.fromJSONObject. validate hands the
 * type and array checks to the shared base method, with BannerMetadata.validate as the check for
 * each entry.
 */
package pelmelin.core.adconfig.banner.publish;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import pelmelin.core.adconfig.PlacementPublishingMethodologyConfiguration;
import pelmelin.core.adconfig.banner.metadata.BannerMetadata;

/**
 * Which banner placements a board tries and how it picks among them. BLANK shows no banner.
 */
public class BannerPublishingMethodologyConfiguration extends PlacementPublishingMethodologyConfiguration<BannerMetadata> {

    protected BannerPublishingMethodologyConfiguration(Type type, List<BannerMetadata> placements) {
        super(type, placements);
    }

    /**
     * Each call builds a new blank instance with its own empty list.
     */
    public static BannerPublishingMethodologyConfiguration blankConfiguration() {
        return new BannerPublishingMethodologyConfiguration(Type.BLANK, new ArrayList<BannerMetadata>());
    }

    /**
     * A missing object or an unknown type gives the blank configuration.
     */
    public static BannerPublishingMethodologyConfiguration fromJSONObject(JSONObject json) {
        if (json == null) {
            return blankConfiguration();
        }
        switch (json.optString(KEY_TYPE)) {
            case "WEIGHTED":
                // Parsing does no checks of its own, so an entry with an unknown provider makes
                // BannerMetadata throw.
                return new WeightedBannerPublishingMethodologyConfiguration(parsePlacements(json, BannerMetadata::fromJSONObject));
            case "WEIGHTED_RANDOM":
                return new WeightedRandomBannerPublishingMethodologyConfiguration(parsePlacements(json, BannerMetadata::fromJSONObject));
            default:
                return blankConfiguration();
        }
    }

    public static boolean validate(JSONObject json, Set<String> placementIds, StringBuilder log) {
        // The lambda captures placementIds and log, so native ids found in any entry land in the
        // caller's set.
        return validate(json, placement -> BannerMetadata.validate(placement, placementIds, log), log);
    }
}
