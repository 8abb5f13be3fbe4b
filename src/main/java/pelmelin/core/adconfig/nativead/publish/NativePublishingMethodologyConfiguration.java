package pelmelin.core.adconfig.nativead.publish;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import pelmelin.core.adconfig.AdConfigValidator;

/**
 * The native ad placements a list strategy fills its slots from, and how it picks one per slot:
 * DEFAULT and PATTERN cycle through them, INDEXED gives slot i the i-th one (the last repeats),
 * BACKED_UP takes the first with a ready ad, WEIGHTED the ready one with the highest weight and
 * WEIGHTED_RANDOM draws by weight.
 */
public class NativePublishingMethodologyConfiguration {
    private static final String KEY_TYPE = "type";
    private static final String KEY_PLACEMENT_IDS = "placementIds";
    private static final String KEY_WEIGHTS = "weights";

    public final ListPublishingMethodologyType type;
    public final List<String> placementIds;
    public final List<Integer> weights;

    protected NativePublishingMethodologyConfiguration(ListPublishingMethodologyType type, List<String> placementIds, List<Integer> weights) {
        this.type = type;
        this.placementIds = placementIds;
        this.weights = weights;
    }

    public static NativePublishingMethodologyConfiguration fromJSONObject(JSONObject json) {
        List<String> placementIds = new ArrayList<>();
        List<Integer> weights = new ArrayList<>();
        if (json == null) {
            return new NativePublishingMethodologyConfiguration(ListPublishingMethodologyType.DEFAULT, placementIds, weights);
        }
        JSONArray ids = json.optJSONArray(KEY_PLACEMENT_IDS);
        JSONArray weightArray = json.optJSONArray(KEY_WEIGHTS);
        for (int i = 0; ids != null && i < ids.length(); ++i) {
            placementIds.add(ids.optString(i));
            weights.add(weightArray == null ? 1 : Math.max(weightArray.optInt(i, 1), 0));
        }
        ListPublishingMethodologyType type = ListPublishingMethodologyType.valueOf(json.optString(KEY_TYPE, ListPublishingMethodologyType.DEFAULT.name()));
        return new NativePublishingMethodologyConfiguration(type, placementIds, weights);
    }

    /**
     * Every placement id used is added to usedGroupIds, for the check against the defined queues.
     */
    public static boolean validate(JSONObject json, Set<String> usedGroupIds, StringBuilder log) {
        boolean isOk = true;
        if (json.has(KEY_TYPE)) {
            isOk = AdConfigValidator.checkEnumKeyValidity(json, KEY_TYPE, ListPublishingMethodologyType.class, AdConfigValidator.LOG_TYPE_FATAL, log);
        }
        if (!AdConfigValidator.checkJSONArrayKeyMinLength(json, KEY_PLACEMENT_IDS, 1, AdConfigValidator.LOG_TYPE_FATAL, log)) {
            return false;
        }
        JSONArray ids = json.optJSONArray(KEY_PLACEMENT_IDS);
        for (int i = 0; i < ids.length(); ++i) {
            String id = ids.optString(i);
            if (id.isEmpty()) {
                log.append(AdConfigValidator.LOG_TYPE_FATAL).append("Empty placement id in ").append(KEY_PLACEMENT_IDS).append(AdConfigValidator.NEW_LINE);
                isOk = false;
            } else {
                usedGroupIds.add(id);
            }
        }
        return isOk;
    }

    @Override
    public String toString() {
        return type + placementIds.toString();
    }
}
