/*
 * Configures ad slots placed at a fixed item interval after an offset. fromJSONObject takes a
 * methodology already parsed by the caller, and validate checks only frequency and offset.
 */
package pelmelin.core.adconfig.nativead.strategy;

import org.json.JSONObject;

import pelmelin.core.adconfig.AdConfigValidator;
import pelmelin.core.adconfig.nativead.publish.NativePublishingMethodologyConfiguration;

/**
 * An ad slot before item offset and then before every frequency-th item after it.
 */
public class FrequencyAdStrategyConfiguration extends AdStrategyConfiguration {
    private static final String KEY_FREQUENCY = "frequency";
    private static final String KEY_OFFSET = "offset";

    public final int frequency;
    public final int offset;

    public FrequencyAdStrategyConfiguration(int frequency, int offset, NativePublishingMethodologyConfiguration publishingMethodologyConfiguration) {
        super(StrategyType.FREQUENCY, publishingMethodologyConfiguration);
        this.frequency = frequency;
        this.offset = offset;
    }

    public static FrequencyAdStrategyConfiguration fromJSONObject(JSONObject json, NativePublishingMethodologyConfiguration publishingMethodologyConfiguration) {
        // A missing frequency means 10 and a missing offset means 0.
        return new FrequencyAdStrategyConfiguration(json.optInt(KEY_FREQUENCY, 10), json.optInt(KEY_OFFSET, 0), publishingMethodologyConfiguration);
    }

    public static boolean validate(JSONObject json, StringBuilder log) {
        // Frequency is checked whether or not the key is present. The third argument, 10, matches
        // the parse fallback.
        boolean isOk = AdConfigValidator.checkIntegerMinValue(json, KEY_FREQUENCY, 10, 1, AdConfigValidator.LOG_TYPE_FATAL, log);
        if (json.has(KEY_OFFSET)) {
            // Offset is optional, and when present it is checked with 0 as both numeric arguments.
            isOk = AdConfigValidator.checkIntegerMinValue(json, KEY_OFFSET, 0, 0, AdConfigValidator.LOG_TYPE_FATAL, log) && isOk;
        }
        return isOk;
    }
}
