/*
 * Describes a navigation rule that may show an interstitial, pairing a from and a to screen
 * address with a frequency, a limit, an optional tag and an interstitial methodology. The JSON
 * constructor fills the defaults: ANY for both screens, frequency 1, no limit and a null tag.
 * validate checks the keys and forwards the shared placement id set to the methodology's
 * validator, where native placements are recorded.
 */
package pelmelin.core.adconfig.interstitial.metadata;

import java.util.Set;

import org.json.JSONObject;

import pelmelin.core.adconfig.AdConfigValidator;
import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.adconfig.interstitial.publish.InterstitialPublishingMethodologyConfiguration;

/**
 * A navigation from one screen to another that may show an interstitial: every frequency-th time
 * it is taken, at most limit times, with the placements of its methodology. ANY matches every
 * screen.
 */
public class InterstitialPath {
    private static final String KEY_FROM = "from";
    private static final String KEY_TO = "to";
    private static final String KEY_FREQUENCY = "frequency";
    private static final String KEY_LIMIT = "limit";
    private static final String KEY_TAG = "tag";
    private static final String KEY_PUBLISHING_METHODOLOGY = "publishingMethodology";

    public final StaticAdBoardAddress from;
    public final StaticAdBoardAddress to;
    /**
     * This is the only non-final field, so other code may change it after parsing.
     */
    public int frequency;
    public final int limit;
    public final String tag;
    public final InterstitialPublishingMethodologyConfiguration publishingMethodology;

    public InterstitialPath(StaticAdBoardAddress from, StaticAdBoardAddress to, int frequency, int limit, String tag,
                            InterstitialPublishingMethodologyConfiguration publishingMethodology) {
        this.from = from;
        this.to = to;
        this.frequency = frequency;
        this.limit = limit;
        this.tag = tag;
        this.publishingMethodology = publishingMethodology;
    }

    /**
     * A missing or non-positive limit means no limit.
     */
    public InterstitialPath(JSONObject json) {
        // An unknown screen name makes valueOf throw. A limit of 0 or below becomes
        // Integer.MAX_VALUE: limit -3 or a missing limit gives 2147483647, while limit 5 stays 5.
        this(StaticAdBoardAddress.valueOf(json.optString(KEY_FROM, StaticAdBoardAddress.ANY.name())),
                StaticAdBoardAddress.valueOf(json.optString(KEY_TO, StaticAdBoardAddress.ANY.name())),
                json.optInt(KEY_FREQUENCY, 1),
                json.optInt(KEY_LIMIT, 0) <= 0 ? Integer.MAX_VALUE : json.optInt(KEY_LIMIT),
                json.optString(KEY_TAG, null),
                InterstitialPublishingMethodologyConfiguration.fromJSONObject(json.optJSONObject(KEY_PUBLISHING_METHODOLOGY)));
    }

    public static boolean validate(JSONObject json, Set<String> placementIds, StringBuilder log) {
        // from and to go through the enum check without a has() guard, unlike the optional keys
        // elsewhere in this package.
        boolean isOk = AdConfigValidator.checkEnumKeyValidity(json, KEY_FROM, StaticAdBoardAddress.class, AdConfigValidator.LOG_TYPE_FATAL, log);
        isOk = AdConfigValidator.checkEnumKeyValidity(json, KEY_TO, StaticAdBoardAddress.class, AdConfigValidator.LOG_TYPE_FATAL, log) && isOk;
        // The third argument, 1, matches the frequency fallback used by the JSON constructor.
        isOk = AdConfigValidator.checkIntegerMinValue(json, KEY_FREQUENCY, 1, 1, AdConfigValidator.LOG_TYPE_FATAL, log) && isOk;
        // A publishingMethodology object is required. Without it the path fails even if every
        // other key is valid.
        if (AdConfigValidator.checkJSONObjectKeyValidity(json, KEY_PUBLISHING_METHODOLOGY, AdConfigValidator.LOG_TYPE_FATAL, log)) {
            isOk = InterstitialPublishingMethodologyConfiguration.validate(json.optJSONObject(KEY_PUBLISHING_METHODOLOGY), placementIds, log) && isOk;
        } else {
            isOk = false;
        }
        return isOk;
    }
}
