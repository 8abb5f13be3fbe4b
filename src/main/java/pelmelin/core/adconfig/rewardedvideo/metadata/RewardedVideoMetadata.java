/*
 * Parses one rewarded video placement into final public fields. The constructor calls valueOf on
 * the provider string, so the fatal provider check in validate is the step that catches a bad
 * name. toString gives a short provider@placementId label.
 */
package pelmelin.core.adconfig.rewardedvideo.metadata;

import org.json.JSONObject;

import pelmelin.core.adconfig.AdConfigValidator;
import pelmelin.core.adconfig.rewardedvideo.RewardedVideoAdProviderType;

/**
 * One rewarded video placement: the network, its id, the reward it grants and the server path
 * told about a reward.
 */
public class RewardedVideoMetadata {
    private static final String KEY_PLACEMENT_ID = "placementId";
    private static final String KEY_PROVIDER = "provider";
    private static final String KEY_REWARD = "reward";
    private static final String KEY_CALLBACK_URL = "callbackUrl";
    private static final String KEY_WEIGHT = "weight";
    private static final String KEY_MAX_FAIL = "maxFail";
    private static final String KEY_MAX_CONSECUTIVE_FAIL = "maxConsecutiveFail";

    public final String placementId;
    public final RewardedVideoAdProviderType provider;
    public final String reward;
    public final String callbackUrl;
    public final int weight;
    public final int maxFail;
    public final int maxConsecutiveFail;

    private RewardedVideoMetadata(JSONObject json) {
        placementId = json.optString(KEY_PLACEMENT_ID);
        // optString gives an empty string for a missing key, and valueOf throws
        // IllegalArgumentException on that or on any name that is not a constant.
        provider = RewardedVideoAdProviderType.valueOf(json.optString(KEY_PROVIDER));
        reward = json.optString(KEY_REWARD);
        callbackUrl = json.optString(KEY_CALLBACK_URL);
        // Missing values default to weight 1 and Integer.MAX_VALUE failure caps, a cap no int
        // count can go above.
        weight = json.optInt(KEY_WEIGHT, 1);
        maxFail = json.optInt(KEY_MAX_FAIL, Integer.MAX_VALUE);
        maxConsecutiveFail = json.optInt(KEY_MAX_CONSECUTIVE_FAIL, Integer.MAX_VALUE);
    }

    public static RewardedVideoMetadata fromJSONObject(JSONObject json) {
        return new RewardedVideoMetadata(json);
    }

    /**
     * Both fatal checks always run, so each problem is logged, and either failing makes the result
     * false. A missing or bad callbackUrl is only a warning and leaves the result unchanged.
     */
    public static boolean validate(JSONObject json, StringBuilder log) {
        boolean isOk = AdConfigValidator.checkStringKeyValidity(json, KEY_PLACEMENT_ID, AdConfigValidator.LOG_TYPE_FATAL, log);
        isOk = AdConfigValidator.checkEnumKeyValidity(json, KEY_PROVIDER, RewardedVideoAdProviderType.class, AdConfigValidator.LOG_TYPE_FATAL, log) && isOk;
        AdConfigValidator.checkStringKeyValidity(json, KEY_CALLBACK_URL, AdConfigValidator.LOG_TYPE_WARNING, log);
        return isOk;
    }

    @Override
    public String toString() {
        return provider + "@" + placementId;
    }
}
