/*
 * Reads and checks the JSON entry for one native ad queue. validate runs over the raw entry and
 * registers its placement id in a set shared across all entries, which catches duplicates. The
 * private constructor, reached through fromJSONObject, fills every field with a fallback.
 */
package pelmelin.core.adconfig.nativead.queue;

import java.util.Set;

import org.json.JSONObject;

import pelmelin.core.adconfig.AdConfigValidator;
import pelmelin.core.adconfig.nativead.NativeAdProviderType;

/**
 * Settings of one native ad queue: its placement, network and sizes, whether its ads may stand in
 * for other placements of the same group (transient), and when it starts and stops loading.
 */
public class NativeAdQueueConfig {
    private static final String KEY_PLACEMENT_ID = "placementId";
    private static final String KEY_PUBLISHER_ID = "publisherId";
    private static final String KEY_TYPE = "type";
    private static final String KEY_MINIMUM_SIZE = "minimumSize";
    private static final String KEY_INITIAL_SIZE = "initialSize";
    private static final String KEY_MAXIMUM_SIZE = "maximumSize";
    private static final String KEY_TRANSIENT = "transient";
    private static final String KEY_MIN_IMPRESSION = "minImpression";
    private static final String KEY_MAX_FAIL = "maxFail";
    private static final String KEY_MAX_CONSECUTIVE_FAIL = "maxConsecutiveFail";

    public final String placementID;
    public final String publisherID;
    public final NativeAdProviderType type;
    public final int minimumSize;
    public final int initialSize;
    public final int maximumSize;
    /**
     * The leading underscore is needed because transient is a Java keyword.
     */
    public final boolean _transient;
    public final int minImpression;
    public final int maxFail;
    public final int maxConsecutiveFail;

    private NativeAdQueueConfig(JSONObject json) {
        placementID = json.optString(KEY_PLACEMENT_ID);
        publisherID = json.optString(KEY_PUBLISHER_ID);
        // Type has no fallback, so a missing or unknown name makes valueOf throw.
        type = NativeAdProviderType.valueOf(json.optString(KEY_TYPE));
        minimumSize = json.optInt(KEY_MINIMUM_SIZE, 1);
        // initialSize falls back to minimumSize and is taken as given, with no clamping against
        // the other sizes.
        initialSize = json.optInt(KEY_INITIAL_SIZE, minimumSize);
        // maximumSize never drops below minimumSize. With minimumSize 3, a maximumSize of 2 or
        // none gives 3.
        maximumSize = Math.max(json.optInt(KEY_MAXIMUM_SIZE, minimumSize), minimumSize);
        _transient = json.optBoolean(KEY_TRANSIENT, false);
        minImpression = json.optInt(KEY_MIN_IMPRESSION, 0);
        // Integer.MAX_VALUE stands for no failure cap when the key is absent.
        maxFail = json.optInt(KEY_MAX_FAIL, Integer.MAX_VALUE);
        maxConsecutiveFail = json.optInt(KEY_MAX_CONSECUTIVE_FAIL, Integer.MAX_VALUE);
    }

    public static NativeAdQueueConfig fromJSONObject(JSONObject json) {
        return new NativeAdQueueConfig(json);
    }

    /**
     * Adds the placement id to placementIds when the entry is valid; a placement defined twice is
     * fatal.
     */
    public static boolean validate(JSONObject json, Set<String> placementIds, StringBuilder log) {
        // A null entry means the array element was not a JSON object, so it is logged as fatal.
        if (json == null) {
            log.append(AdConfigValidator.LOG_TYPE_FATAL).append("JSONObject is expected for array nativeAdQueuePrefs").append(AdConfigValidator.NEW_LINE);
            return false;
        }
        boolean isOk = AdConfigValidator.checkStringKeyValidity(json, KEY_PLACEMENT_ID, AdConfigValidator.LOG_TYPE_FATAL, log);
        isOk = AdConfigValidator.checkEnumKeyValidity(json, KEY_TYPE, NativeAdProviderType.class, AdConfigValidator.LOG_TYPE_FATAL, log) && isOk;
        isOk = AdConfigValidator.checkIntegerMinValue(json, KEY_MINIMUM_SIZE, 1, 0, AdConfigValidator.LOG_TYPE_FATAL, log) && isOk;
        // initialSize and maximumSize only produce warnings. Their results are ignored and never
        // change the return value.
        AdConfigValidator.checkIntegerMinValue(json, KEY_INITIAL_SIZE, 1, 0, AdConfigValidator.LOG_TYPE_WARNING, log);
        AdConfigValidator.checkIntegerMinValue(json, KEY_MAXIMUM_SIZE, 1, 0, AdConfigValidator.LOG_TYPE_WARNING, log);
        // Only valid entries register their id, so a broken entry cannot cause a false duplicate
        // report later.
        if (isOk) {
            String placementId = json.optString(KEY_PLACEMENT_ID);
            // Set.add returns false when the id is already there, so the second definition of a
            // placement is the one reported.
            if (!placementIds.add(placementId)) {
                log.append(AdConfigValidator.LOG_TYPE_FATAL).append("Placement id ").append(placementId).append(" is defined twice.").append(AdConfigValidator.NEW_LINE);
                isOk = false;
            }
        }
        return isOk;
    }
}
