/*
 * Holds one banner placement parsed from a placements entry, and checks such an entry before it is
 * parsed. validate requires placementId and a known provider, checks the style only when it is
 * present, and collects the ids of native-style placements. fromJSONObject reads every key with a
 * default but calls valueOf on the provider and the style, so it expects an entry that validate
 * accepted.
 */
package pelmelin.core.adconfig.banner.metadata;

import java.util.Set;

import org.json.JSONObject;

import pelmelin.core.adconfig.AdConfigValidator;
import pelmelin.core.adconfig.banner.BannerAdProviderType;
import pelmelin.core.adconfig.banner.BannerStyle;

/**
 * One banner placement of a board: the network, its ids, how it is shown and when it may be
 * tried (impressions seen so far, fail limits, use on refresh).
 */
public class BannerMetadata {
    private static final String KEY_PLACEMENT_ID = "placementId";
    private static final String KEY_PUBLISHER_ID = "publisherId";
    private static final String KEY_PROVIDER = "provider";
    private static final String KEY_STYLE = "style";
    private static final String KEY_WEIGHT = "weight";
    private static final String KEY_MIN_IMPRESSION = "minImpression";
    private static final String KEY_MAX_FAIL = "maxFail";
    private static final String KEY_MAX_CONSECUTIVE_FAIL = "maxConsecutiveFail";
    private static final String KEY_USE_ON_REFRESH = "useOnRefresh";
    private static final String KEY_APPLICATION_PACKAGE = "applicationPackage";

    public final String placementId;
    public final long publisherId;
    public final BannerAdProviderType provider;
    public final BannerStyle style;
    public final int weight;
    public final int minImpression;
    public final int maxFail;
    public final int maxConsecutiveFail;
    public final boolean useOnRefresh;
    public final String applicationPackage;

    private BannerMetadata(JSONObject json) {
        placementId = json.optString(KEY_PLACEMENT_ID);
        // A missing publisherId reads as 0.
        publisherId = json.optLong(KEY_PUBLISHER_ID);
        // valueOf throws IllegalArgumentException for a missing or unknown provider, and validate
        // reports that same case as fatal.
        provider = BannerAdProviderType.valueOf(json.optString(KEY_PROVIDER));
        // A missing style means WEB, while a present but unknown style throws just as the provider
        // does.
        style = BannerStyle.valueOf(json.optString(KEY_STYLE, BannerStyle.WEB.name()));
        // A missing weight reads as 1, minImpression as 0 and useOnRefresh as true.
        weight = json.optInt(KEY_WEIGHT, 1);
        minImpression = json.optInt(KEY_MIN_IMPRESSION, 0);
        // A missing fail limit becomes Integer.MAX_VALUE, the largest count an int can reach.
        maxFail = json.optInt(KEY_MAX_FAIL, Integer.MAX_VALUE);
        maxConsecutiveFail = json.optInt(KEY_MAX_CONSECUTIVE_FAIL, Integer.MAX_VALUE);
        useOnRefresh = json.optBoolean(KEY_USE_ON_REFRESH, true);
        applicationPackage = json.optString(KEY_APPLICATION_PACKAGE);
    }

    public static BannerMetadata fromJSONObject(JSONObject json) {
        return new BannerMetadata(json);
    }

    /**
     * Native placements are added to placementIds, since they are served from the native ad
     * queues.
     */
    public static boolean validate(JSONObject json, Set<String> placementIds, StringBuilder log) {
        // Each check is placed before && isOk, so it still runs after an earlier failure and the
        // log lists every problem in the entry.
        boolean isOk = AdConfigValidator.checkStringKeyValidity(json, KEY_PLACEMENT_ID, AdConfigValidator.LOG_TYPE_FATAL, log);
        isOk = AdConfigValidator.checkEnumKeyValidity(json, KEY_PROVIDER, BannerAdProviderType.class, AdConfigValidator.LOG_TYPE_FATAL, log) && isOk;
        if (json.has(KEY_STYLE)) {
            isOk = AdConfigValidator.checkEnumKeyValidity(json, KEY_STYLE, BannerStyle.class, AdConfigValidator.LOG_TYPE_FATAL, log) && isOk;
        }
        // An id is collected only when all checks passed, the style is NATIVE and the provider is
        // not IN_APP. A NATIVE entry from another provider adds its placementId, while a WEB
        // entry, an entry without a style, or an IN_APP entry adds nothing.
        if (isOk && BannerStyle.NATIVE.name().equals(json.optString(KEY_STYLE))
                && !BannerAdProviderType.IN_APP.name().equals(json.optString(KEY_PROVIDER))) {
            placementIds.add(json.optString(KEY_PLACEMENT_ID));
        }
        return isOk;
    }

    @Override
    public String toString() {
        return provider + "@" + placementId;
    }
}
