package pelmelin.core.adconfig.interstitial.publish;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import pelmelin.core.adconfig.AdConfigValidator;
import pelmelin.core.adconfig.interstitial.metadata.InterstitialMetadata;

/**
 * Which interstitial placements a navigation tries and how it picks among them. BLANK shows none.
 */
public class InterstitialPublishingMethodologyConfiguration {
    private static final String KEY_TYPE = "type";
    private static final String KEY_PLACEMENTS = "placements";

    public enum Type {
        BLANK,
        WEIGHTED,
        WEIGHTED_RANDOM
    }

    public final Type type;
    public final List<InterstitialMetadata> placements;

    protected InterstitialPublishingMethodologyConfiguration(Type type, List<InterstitialMetadata> placements) {
        this.type = type;
        this.placements = placements;
    }

    public static InterstitialPublishingMethodologyConfiguration blankConfiguration() {
        return new InterstitialPublishingMethodologyConfiguration(Type.BLANK, new ArrayList<InterstitialMetadata>());
    }

    /**
     * A missing object or an unknown type gives the blank configuration.
     */
    public static InterstitialPublishingMethodologyConfiguration fromJSONObject(JSONObject json) {
        if (json == null) {
            return blankConfiguration();
        }
        List<InterstitialMetadata> placements = new ArrayList<>();
        JSONArray array = json.optJSONArray(KEY_PLACEMENTS);
        for (int i = 0; array != null && i < array.length(); ++i) {
            placements.add(InterstitialMetadata.fromJSONObject(array.optJSONObject(i)));
        }
        switch (json.optString(KEY_TYPE)) {
            case "WEIGHTED":
                return new WeightedInterstitialPublishingMethodologyConfiguration(placements);
            case "WEIGHTED_RANDOM":
                return new WeightedRandomInterstitialPublishingMethodologyConfiguration(placements);
            default:
                return blankConfiguration();
        }
    }

    public static boolean validate(JSONObject json, Set<String> placementIds, StringBuilder log) {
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
                isOk = InterstitialMetadata.validate(placement, placementIds, log) && isOk;
            }
        }
        return isOk;
    }
}
