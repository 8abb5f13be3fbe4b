/*
 * Configures one ad slot after the last item, gated by a minimum item count. The methodology is
 * parsed by the caller and passed in.
 */
package pelmelin.core.adconfig.nativead.strategy;

import org.json.JSONObject;

import pelmelin.core.adconfig.AdConfigValidator;
import pelmelin.core.adconfig.nativead.publish.NativePublishingMethodologyConfiguration;

/**
 * One ad slot after the last item, once the list holds at least minItemCount items.
 */
public class EndAdStrategyConfiguration extends AdStrategyConfiguration {
    private static final String KEY_MIN_ITEM_COUNT = "minItemCount";

    public final int minItemCount;

    public EndAdStrategyConfiguration(int minItemCount, NativePublishingMethodologyConfiguration publishingMethodologyConfiguration) {
        super(StrategyType.END, publishingMethodologyConfiguration);
        this.minItemCount = minItemCount;
    }

    public static EndAdStrategyConfiguration fromJSONObject(JSONObject json, NativePublishingMethodologyConfiguration publishingMethodologyConfiguration) {
        // A missing minItemCount means 1.
        return new EndAdStrategyConfiguration(json.optInt(KEY_MIN_ITEM_COUNT, 1), publishingMethodologyConfiguration);
    }

    public static boolean validate(JSONObject json, StringBuilder log) {
        // The key is optional. Absent, the strategy is valid with no further checks.
        if (json.has(KEY_MIN_ITEM_COUNT)) {
            // The third argument, 1, matches the fallback in fromJSONObject.
            return AdConfigValidator.checkIntegerMinValue(json, KEY_MIN_ITEM_COUNT, 1, 0, AdConfigValidator.LOG_TYPE_FATAL, log);
        }
        return true;
    }
}
