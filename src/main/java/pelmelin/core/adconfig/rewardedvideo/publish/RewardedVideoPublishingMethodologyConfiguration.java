package pelmelin.core.adconfig.rewardedvideo.publish;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import pelmelin.core.adconfig.AdConfigValidator;
import pelmelin.core.adconfig.rewardedvideo.metadata.RewardedVideoMetadata;

/**
 * The rewarded video placements of a board. WEIGHTED tries them from the highest weight down,
 * WEIGHTED_RANDOM draws them by weight, BLANK has none.
 */
public class RewardedVideoPublishingMethodologyConfiguration {
    private static final String KEY_TYPE = "type";
    private static final String KEY_PLACEMENTS = "placements";

    public enum Type {
        BLANK,
        WEIGHTED,
        WEIGHTED_RANDOM
    }

    public final Type type;
    public final List<RewardedVideoMetadata> placements;

    private RewardedVideoPublishingMethodologyConfiguration(Type type, List<RewardedVideoMetadata> placements) {
        this.type = type;
        this.placements = placements;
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
            type = Type.valueOf(json.optString(KEY_TYPE));
        } catch (IllegalArgumentException e) {
            return blankConfiguration();
        }
        List<RewardedVideoMetadata> placements = new ArrayList<>();
        JSONArray array = json.optJSONArray(KEY_PLACEMENTS);
        for (int i = 0; array != null && i < array.length(); ++i) {
            placements.add(RewardedVideoMetadata.fromJSONObject(array.optJSONObject(i)));
        }
        return new RewardedVideoPublishingMethodologyConfiguration(type, placements);
    }

    public static boolean validate(JSONObject json, StringBuilder log) {
        if (!AdConfigValidator.checkEnumKeyValidity(json, KEY_TYPE, Type.class, AdConfigValidator.LOG_TYPE_FATAL, log)) {
            return false;
        }
        if (Type.BLANK.name().equals(json.optString(KEY_TYPE))) {
            return true;
        }
        if (!AdConfigValidator.checkJSONArrayKeyMinLength(json, KEY_PLACEMENTS, 1, AdConfigValidator.LOG_TYPE_FATAL, log)) {
            return false;
        }
        boolean isOk = true;
        JSONArray array = json.optJSONArray(KEY_PLACEMENTS);
        for (int i = 0; i < array.length(); ++i) {
            JSONObject placement = array.optJSONObject(i);
            if (placement == null) {
                log.append(AdConfigValidator.LOG_TYPE_FATAL).append("JSONObject is expected for array ").append(KEY_PLACEMENTS).append(AdConfigValidator.NEW_LINE);
                isOk = false;
            } else {
                isOk = RewardedVideoMetadata.validate(placement, log) && isOk;
            }
        }
        return isOk;
    }
}
