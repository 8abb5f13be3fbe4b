/*
 * Parses and checks a list board's section, which has an optional style and a strategy object.
 * fromJSONObject falls back to the DEFAULT style, and to a NO_AD strategy when the strategy object
 * is missing, the same pair that blankConfiguration builds. validate is stricter and returns false
 * whenever checkJSONObjectKeyValidity rejects the strategy key.
 */
package pelmelin.core.adconfig.board;

import java.util.Set;

import org.json.JSONObject;

import pelmelin.core.adconfig.AdConfigValidator;
import pelmelin.core.adconfig.nativead.strategy.AdStrategyConfiguration;
import pelmelin.core.adconfig.nativead.strategy.StrategyType;

/**
 * What a list board adds to its list: the style of its native ad items and the strategy that
 * places them.
 */
public class ListAdBoardConfiguration {
    private static final String KEY_STYLE = "style";
    private static final String KEY_STRATEGY = "strategy";

    public final ListAdBoardStyle style;
    public final AdStrategyConfiguration strategyConfiguration;

    private ListAdBoardConfiguration(ListAdBoardStyle style, AdStrategyConfiguration strategyConfiguration) {
        this.style = style;
        this.strategyConfiguration = strategyConfiguration;
    }

    public static ListAdBoardConfiguration blankConfiguration() {
        return new ListAdBoardConfiguration(ListAdBoardStyle.DEFAULT, new AdStrategyConfiguration(StrategyType.NO_AD, null));
    }

    public static ListAdBoardConfiguration fromJSONObject(JSONObject json) {
        // An unknown style makes valueOf throw IllegalArgumentException, and validate reports that
        // case as fatal.
        ListAdBoardStyle style = ListAdBoardStyle.valueOf(json.optString(KEY_STYLE, ListAdBoardStyle.DEFAULT.name()));
        JSONObject strategy = json.optJSONObject(KEY_STRATEGY);
        return new ListAdBoardConfiguration(style, strategy == null
                ? new AdStrategyConfiguration(StrategyType.NO_AD, null)
                : AdStrategyConfiguration.fromJSONObject(strategy));
    }

    public static boolean validate(JSONObject json, Set<String> placementIds, StringBuilder log) {
        boolean isOk = true;
        // The style is optional, so it is checked only when the key is present.
        if (json.has(KEY_STYLE)) {
            isOk = AdConfigValidator.checkEnumKeyValidity(json, KEY_STYLE, ListAdBoardStyle.class, AdConfigValidator.LOG_TYPE_FATAL, log);
        }
        if (AdConfigValidator.checkJSONObjectKeyValidity(json, KEY_STRATEGY, AdConfigValidator.LOG_TYPE_FATAL, log)) {
            // The style result comes after &&, so the strategy is still checked and logged when
            // the style was wrong.
            return AdStrategyConfiguration.validate(json.optJSONObject(KEY_STRATEGY), placementIds, log) && isOk;
        }
        // Without a usable strategy object the board fails, even if its style was fine.
        return false;
    }
}
