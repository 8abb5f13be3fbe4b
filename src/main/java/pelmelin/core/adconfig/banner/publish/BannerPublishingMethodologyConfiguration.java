package pelmelin.core.adconfig.banner.publish;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import pelmelin.core.adconfig.AdConfigValidator;
import pelmelin.core.adconfig.banner.metadata.BannerMetadata;

/**
 * Which banner placements a board tries and how it picks among them. BLANK shows no banner.
 */
public class BannerPublishingMethodologyConfiguration {
    private static final String KEY_TYPE = "type";
    private static final String KEY_PLACEMENTS = "placements";

    public enum Type {
        BLANK,
        WEIGHTED,
        WEIGHTED_RANDOM
    }

    public final Type type;
    public final List<BannerMetadata> placements;

    protected BannerPublishingMethodologyConfiguration(Type type, List<BannerMetadata> placements) {
        this.type = type;
        this.placements = placements;
    }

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
        List<BannerMetadata> placements = new ArrayList<>();
        JSONArray array = json.optJSONArray(KEY_PLACEMENTS);
        for (int i = 0; array != null && i < array.length(); ++i) {
            placements.add(BannerMetadata.fromJSONObject(array.optJSONObject(i)));
        }
        switch (json.optString(KEY_TYPE)) {
            case "WEIGHTED":
                return new WeightedBannerPublishingMethodologyConfiguration(placements);
            case "WEIGHTED_RANDOM":
                return new WeightedRandomBannerPublishingMethodologyConfiguration(placements);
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
                isOk = BannerMetadata.validate(placement, placementIds, log) && isOk;
            }
        }
        return isOk;
    }
}
