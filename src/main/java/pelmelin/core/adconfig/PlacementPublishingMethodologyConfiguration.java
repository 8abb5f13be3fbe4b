package pelmelin.core.adconfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The placements of one ad kind (banner, interstitial, rewarded video) a board tries and how it
 * picks among them: WEIGHTED tries them from the highest weight down, WEIGHTED_RANDOM draws them
 * by weight, BLANK has none.
 */
public abstract class PlacementPublishingMethodologyConfiguration<M> {
    protected static final String KEY_TYPE = "type";
    protected static final String KEY_PLACEMENTS = "placements";

    public enum Type {
        BLANK,
        WEIGHTED,
        WEIGHTED_RANDOM
    }

    /**
     * Reads one placement object of the placements array.
     */
    protected interface PlacementParser<M> {
        M fromJSONObject(JSONObject json);
    }

    /**
     * Checks one placement object of the placements array, logging what is wrong.
     */
    protected interface PlacementValidator {
        boolean validate(JSONObject placement);
    }

    public final Type type;
    public final List<M> placements;

    protected PlacementPublishingMethodologyConfiguration(Type type, List<M> placements) {
        this.type = type;
        this.placements = placements;
    }

    protected static <M> List<M> parsePlacements(JSONObject json, PlacementParser<M> parser) {
        List<M> placements = new ArrayList<>();
        JSONArray array = json.optJSONArray(KEY_PLACEMENTS);
        for (int i = 0; array != null && i < array.length(); ++i) {
            placements.add(parser.fromJSONObject(array.optJSONObject(i)));
        }
        return placements;
    }

    /**
     * A known type is needed; BLANK needs nothing more, the others at least one placement, each an
     * object the validator accepts.
     */
    protected static boolean validate(JSONObject json, PlacementValidator validator, StringBuilder log) {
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
                isOk = validator.validate(placement) && isOk;
            }
        }
        return isOk;
    }
}
