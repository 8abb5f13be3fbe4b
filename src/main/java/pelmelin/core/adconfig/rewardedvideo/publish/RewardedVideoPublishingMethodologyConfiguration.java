/*
 * Turns the rewarded video section of the ad config into a typed list of placements. It falls back
 * to an empty BLANK configuration when the section is null or its type is not a Type name. The
 * base class parses and validates the placements, with RewardedVideoMetadata supplying the step
 * for each one.
 */
package pelmelin.core.adconfig.rewardedvideo.publish;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import pelmelin.core.adconfig.PlacementPublishingMethodologyConfiguration;
import pelmelin.core.adconfig.rewardedvideo.metadata.RewardedVideoMetadata;

/**
 * The rewarded video placements of a board. WEIGHTED tries them from the highest weight down,
 * WEIGHTED_RANDOM draws them by weight, BLANK has none.
 */
public class RewardedVideoPublishingMethodologyConfiguration extends PlacementPublishingMethodologyConfiguration<RewardedVideoMetadata> {

    private RewardedVideoPublishingMethodologyConfiguration(Type type, List<RewardedVideoMetadata> placements) {
        super(type, placements);
    }

    public static RewardedVideoPublishingMethodologyConfiguration blankConfiguration() {
        return new RewardedVideoPublishingMethodologyConfiguration(Type.BLANK, new ArrayList<RewardedVideoMetadata>());
    }

    public static RewardedVideoPublishingMethodologyConfiguration fromJSONObject(JSONObject json) {
        if (json == null) {
            return blankConfiguration();
        }
        Type type;
        try {
            // A missing type key yields an empty string, which valueOf also rejects, so it too
            // ends in the blank configuration.
            type = Type.valueOf(json.optString(KEY_TYPE));
        } catch (IllegalArgumentException e) {
            return blankConfiguration();
        }
        return new RewardedVideoPublishingMethodologyConfiguration(type, parsePlacements(json, RewardedVideoMetadata::fromJSONObject));
    }

    public static boolean validate(JSONObject json, StringBuilder log) {
        // Each placement is checked by the rewarded video rules and writes to the same log as the
        // outer check.
        return validate(json, placement -> RewardedVideoMetadata.validate(placement, log), log);
    }
}
