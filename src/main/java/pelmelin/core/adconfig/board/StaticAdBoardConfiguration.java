/*
 * Parses and validates the JSON for a screen's fixed ad board, which holds a style and a banner
 * publishing methodology. validate works on the raw JSON and passes the shared placement id set
 * down to the banner methodology's validator. fromJSONObject builds the immutable result, and
 * blankConfiguration gives a BLANK board with a blank methodology.
 */
package pelmelin.core.adconfig.board;

import java.util.Set;

import org.json.JSONObject;

import pelmelin.core.adconfig.AdConfigValidator;
import pelmelin.core.adconfig.banner.publish.BannerPublishingMethodologyConfiguration;

/**
 * What a screen's fixed board shows: its style and the banner placements it tries.
 */
public class StaticAdBoardConfiguration {
    private static final String KEY_STYLE = "style";
    private static final String KEY_PUBLISHING_METHODOLOGY = "publishingMethodology";

    public final StaticAdBoardStyle style;
    public final BannerPublishingMethodologyConfiguration publishingMethodologyConfiguration;

    private StaticAdBoardConfiguration(StaticAdBoardStyle style, BannerPublishingMethodologyConfiguration configuration) {
        this.style = style;
        this.publishingMethodologyConfiguration = configuration;
    }

    public static StaticAdBoardConfiguration blankConfiguration() {
        return new StaticAdBoardConfiguration(StaticAdBoardStyle.BLANK, BannerPublishingMethodologyConfiguration.blankConfiguration());
    }

    public static StaticAdBoardConfiguration fromJSONObject(JSONObject json) {
        // A missing style means BANNER. An unknown name makes valueOf throw
        // IllegalArgumentException, a case validate reports as fatal.
        StaticAdBoardStyle style = StaticAdBoardStyle.valueOf(json.optString(KEY_STYLE, StaticAdBoardStyle.BANNER.name()));
        return new StaticAdBoardConfiguration(style,
                BannerPublishingMethodologyConfiguration.fromJSONObject(json.optJSONObject(KEY_PUBLISHING_METHODOLOGY)));
    }

    public static boolean validate(JSONObject json, Set<String> placementIds, StringBuilder log) {
        boolean isOk = true;
        // Style is optional, so it is checked only when present.
        if (json.has(KEY_STYLE)) {
            isOk = AdConfigValidator.checkEnumKeyValidity(json, KEY_STYLE, StaticAdBoardStyle.class, AdConfigValidator.LOG_TYPE_FATAL, log);
        }
        // A BLANK board needs no methodology, so only the style result counts here and no
        // placement ids are collected.
        if (StaticAdBoardStyle.BLANK.name().equals(json.optString(KEY_STYLE))) {
            return isOk;
        }
        // Any other style needs a publishingMethodology object. If it is missing or not an object,
        // the board is invalid.
        if (AdConfigValidator.checkJSONObjectKeyValidity(json, KEY_PUBLISHING_METHODOLOGY, AdConfigValidator.LOG_TYPE_FATAL, log)) {
            // The nested validate is called before isOk is read, so its errors are logged even
            // when the style already failed.
            return BannerPublishingMethodologyConfiguration.validate(json.optJSONObject(KEY_PUBLISHING_METHODOLOGY), placementIds, log) && isOk;
        }
        return false;
    }
}
