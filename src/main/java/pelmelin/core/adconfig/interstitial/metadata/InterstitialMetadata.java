/*
 * Holds one interstitial placement read from JSON. validate checks the raw object first and
 * records native placement ids in a set shared with the rest of validation. The private
 * constructor reads every key with a fallback, and fromJSONObject is its only entry point.
 */
package pelmelin.core.adconfig.interstitial.metadata;

import java.util.Set;

import org.json.JSONObject;

import pelmelin.core.adconfig.AdConfigValidator;
import pelmelin.core.adconfig.interstitial.InterstitialAdProviderType;
import pelmelin.core.adconfig.interstitial.InterstitialStyle;

/**
 * One interstitial placement: the network, its ids, whether it shows as soon as it loads, and
 * when it may be tried (impressions, screen views, fail limits).
 */
public class InterstitialMetadata {
    private static final String KEY_PLACEMENT_ID = "placementId";
    private static final String KEY_PUBLISHER_ID = "publisherId";
    private static final String KEY_PROVIDER = "provider";
    private static final String KEY_STYLE = "style";
    private static final String KEY_WEIGHT = "weight";
    private static final String KEY_IMMEDIATE = "immediate";
    private static final String KEY_MIN_IMPRESSION = "minImpression";
    private static final String KEY_MIN_SCREEN_VIEW = "minScreenView";
    private static final String KEY_MAX_FAIL = "maxFail";
    private static final String KEY_MAX_CONSECUTIVE_FAIL = "maxConsecutiveFail";

    public final String placementId;
    public final String publisherId;
    public final InterstitialAdProviderType provider;
    public final InterstitialStyle style;
    public final int weight;
    public final boolean immediate;
    public final int minImpression;
    public final int minScreenView;
    public final int maxFail;
    public final int maxConsecutiveFail;

    private InterstitialMetadata(JSONObject json) {
        placementId = json.optString(KEY_PLACEMENT_ID);
        publisherId = json.optString(KEY_PUBLISHER_ID);
        // Provider has no fallback. A missing key gives an empty string, and that or an unknown
        // name makes valueOf throw.
        provider = InterstitialAdProviderType.valueOf(json.optString(KEY_PROVIDER));
        // A missing style means WEB.
        style = InterstitialStyle.valueOf(json.optString(KEY_STYLE, InterstitialStyle.WEB.name()));
        // A missing weight counts as 1. No range is checked for it here.
        weight = json.optInt(KEY_WEIGHT, 1);
        immediate = json.optBoolean(KEY_IMMEDIATE, false);
        minImpression = json.optInt(KEY_MIN_IMPRESSION, 0);
        minScreenView = json.optInt(KEY_MIN_SCREEN_VIEW, 0);
        // Integer.MAX_VALUE stands for no failure cap when the key is absent, for this field and
        // the next.
        maxFail = json.optInt(KEY_MAX_FAIL, Integer.MAX_VALUE);
        maxConsecutiveFail = json.optInt(KEY_MAX_CONSECUTIVE_FAIL, Integer.MAX_VALUE);
    }

    public static InterstitialMetadata fromJSONObject(JSONObject json) {
        return new InterstitialMetadata(json);
    }

    /**
     * Native placements are added to placementIds, since native interstitials take their ad from
     * the native ad queues.
     */
    public static boolean validate(JSONObject json, Set<String> placementIds, StringBuilder log) {
        boolean isOk = AdConfigValidator.checkStringKeyValidity(json, KEY_PLACEMENT_ID, AdConfigValidator.LOG_TYPE_FATAL, log);
        // Each check is called before isOk is read, so every bad key is logged in one pass rather
        // than stopping at the first.
        isOk = AdConfigValidator.checkEnumKeyValidity(json, KEY_PROVIDER, InterstitialAdProviderType.class, AdConfigValidator.LOG_TYPE_FATAL, log) && isOk;
        if (json.has(KEY_STYLE)) {
            isOk = AdConfigValidator.checkEnumKeyValidity(json, KEY_STYLE, InterstitialStyle.class, AdConfigValidator.LOG_TYPE_FATAL, log) && isOk;
        }
        // An id is added only for a fully valid entry whose style is written as NATIVE. A missing
        // style means WEB and adds nothing.
        if (isOk && InterstitialStyle.NATIVE.name().equals(json.optString(KEY_STYLE))) {
            placementIds.add(json.optString(KEY_PLACEMENT_ID));
        }
        return isOk;
    }

    @Override
    public String toString() {
        // Uses the enum constant name, not humanReadableName, so ADMOB with placement p1 prints
        // ADMOB@p1.
        return provider + "@" + placementId;
    }
}
