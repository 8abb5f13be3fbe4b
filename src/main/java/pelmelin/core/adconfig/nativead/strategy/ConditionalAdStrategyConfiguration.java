/*
 * Configures a strategy that is picked at run time from a list of conditions. Each condition pairs
 * a placement id with a nested strategy, parsed recursively by
 * AdStrategyConfiguration.fromJSONObject, and a default strategy is used when none applies.
 * validate walks the same structure, adds each condition's placement id to usedGroupIds and
 * recurses into every nested strategy.
 */
package pelmelin.core.adconfig.nativead.strategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import pelmelin.core.adconfig.AdConfigValidator;

/**
 * Picks a strategy when the list is made: the first condition whose placement has an ad ready,
 * else the default strategy.
 */
public class ConditionalAdStrategyConfiguration extends AdStrategyConfiguration {
    private static final String KEY_CONDITIONS = "conditions";
    private static final String KEY_PLACEMENT_ID = "placementId";
    private static final String KEY_STRATEGY = "strategy";
    private static final String KEY_DEFAULT_STRATEGY = "defaultStrategy";

    /**
     * These are parallel lists in JSON order, where index i pairs a placement with its strategy,
     * so order decides which condition is tried first.
     */
    public final List<String> conditionPlacementIds;
    public final List<AdStrategyConfiguration> conditionStrategies;
    public final AdStrategyConfiguration defaultStrategy;

    public ConditionalAdStrategyConfiguration(List<String> conditionPlacementIds, List<AdStrategyConfiguration> conditionStrategies,
                                              AdStrategyConfiguration defaultStrategy) {
        // This strategy's methodology is the default strategy's. For the NO_AD fallback below,
        // that methodology is null.
        super(StrategyType.CONDITIONAL, defaultStrategy.publishingMethodologyConfiguration);
        this.conditionPlacementIds = conditionPlacementIds;
        this.conditionStrategies = conditionStrategies;
        this.defaultStrategy = defaultStrategy;
    }

    public static ConditionalAdStrategyConfiguration fromJSONObject(JSONObject json) {
        List<String> placementIds = new ArrayList<>();
        List<AdStrategyConfiguration> strategies = new ArrayList<>();
        JSONArray conditions = json.optJSONArray(KEY_CONDITIONS);
        // A missing conditions array leaves both lists empty, so only the default strategy
        // remains.
        for (int i = 0; conditions != null && i < conditions.length(); ++i) {
            JSONObject condition = conditions.optJSONObject(i);
            placementIds.add(condition.optString(KEY_PLACEMENT_ID));
            strategies.add(AdStrategyConfiguration.fromJSONObject(condition.optJSONObject(KEY_STRATEGY)));
        }
        JSONObject defaultJSON = json.optJSONObject(KEY_DEFAULT_STRATEGY);
        // Without a defaultStrategy object the fallback is NO_AD with no methodology.
        AdStrategyConfiguration defaultStrategy = defaultJSON == null
                ? new AdStrategyConfiguration(StrategyType.NO_AD, null)
                : AdStrategyConfiguration.fromJSONObject(defaultJSON);
        return new ConditionalAdStrategyConfiguration(placementIds, strategies, defaultStrategy);
    }

    public static boolean validate(JSONObject json, Set<String> usedGroupIds, StringBuilder log) {
        // The conditions array is checked as fatal, but the loop below still walks it when it is
        // present.
        boolean isOk = AdConfigValidator.checkJSONArrayKeyValidity(json, KEY_CONDITIONS, AdConfigValidator.LOG_TYPE_FATAL, log);
        JSONArray conditions = json.optJSONArray(KEY_CONDITIONS);
        for (int i = 0; conditions != null && i < conditions.length(); ++i) {
            JSONObject condition = conditions.optJSONObject(i);
            // A non-object element is logged and skipped, and the remaining conditions are still
            // checked.
            if (condition == null) {
                log.append(AdConfigValidator.LOG_TYPE_FATAL).append("JSONObject is expected for array ").append(KEY_CONDITIONS).append(AdConfigValidator.NEW_LINE);
                isOk = false;
                continue;
            }
            // The placement id is recorded only when it passes the string check.
            if (AdConfigValidator.checkStringKeyValidity(condition, KEY_PLACEMENT_ID, AdConfigValidator.LOG_TYPE_FATAL, log)) {
                usedGroupIds.add(condition.optString(KEY_PLACEMENT_ID));
            } else {
                isOk = false;
            }
            // If the strategy key is missing or not an object, the nested validate is skipped
            // through short-circuit, and only that key's error is logged.
            isOk = AdConfigValidator.checkJSONObjectKeyValidity(condition, KEY_STRATEGY, AdConfigValidator.LOG_TYPE_FATAL, log)
                    && AdStrategyConfiguration.validate(condition.optJSONObject(KEY_STRATEGY), usedGroupIds, log) && isOk;
        }
        // defaultStrategy is optional. When present it must be an object and must itself be a
        // valid strategy.
        if (json.has(KEY_DEFAULT_STRATEGY)) {
            isOk = AdConfigValidator.checkJSONObjectKeyValidity(json, KEY_DEFAULT_STRATEGY, AdConfigValidator.LOG_TYPE_FATAL, log)
                    && AdStrategyConfiguration.validate(json.optJSONObject(KEY_DEFAULT_STRATEGY), usedGroupIds, log) && isOk;
        }
        return isOk;
    }
}
