/*
 * Configures grid ads placed after a set number of full lines. fromJSONObject takes a methodology
 * the caller has parsed, and validate checks the two counts.
 */
package pelmelin.core.adconfig.nativead.strategy;

import org.json.JSONObject;

import pelmelin.core.adconfig.AdConfigValidator;
import pelmelin.core.adconfig.nativead.publish.NativePublishingMethodologyConfiguration;

/**
 * For grids: an ad slot after every lineFrequency full lines of columnCount items.
 */
public class GridLineStrategyConfiguration extends AdStrategyConfiguration {
    private static final String KEY_COLUMN_COUNT = "columnCount";
    private static final String KEY_LINE_FREQUENCY = "lineFrequency";

    public final int columnCount;
    public final int lineFrequency;

    public GridLineStrategyConfiguration(int columnCount, int lineFrequency, NativePublishingMethodologyConfiguration publishingMethodologyConfiguration) {
        super(StrategyType.GRID_LINE, publishingMethodologyConfiguration);
        this.columnCount = columnCount;
        this.lineFrequency = lineFrequency;
    }

    public static GridLineStrategyConfiguration fromJSONObject(JSONObject json, NativePublishingMethodologyConfiguration publishingMethodologyConfiguration) {
        // Fallbacks are 2 columns and 5 lines, so a bare object places a slot after every 10
        // items.
        return new GridLineStrategyConfiguration(json.optInt(KEY_COLUMN_COUNT, 2), json.optInt(KEY_LINE_FREQUENCY, 5), publishingMethodologyConfiguration);
    }

    public static boolean validate(JSONObject json, StringBuilder log) {
        // Both keys are checked unconditionally. The third arguments, 2 and 5, match the parse
        // fallbacks.
        boolean isOk = AdConfigValidator.checkIntegerMinValue(json, KEY_COLUMN_COUNT, 2, 1, AdConfigValidator.LOG_TYPE_FATAL, log);
        // The line check runs before the column result is read, so both errors are logged
        // together.
        return AdConfigValidator.checkIntegerMinValue(json, KEY_LINE_FREQUENCY, 5, 1, AdConfigValidator.LOG_TYPE_FATAL, log) && isOk;
    }
}
