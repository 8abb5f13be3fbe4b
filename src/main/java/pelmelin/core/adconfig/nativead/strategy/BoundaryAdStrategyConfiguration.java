/*
 * Configures ad slots at the list's edges. fromJSONObject receives a methodology the caller has
 * already parsed, and validate checks only the top and bottom flags, not the methodology.
 */
package pelmelin.core.adconfig.nativead.strategy;

import org.json.JSONObject;

import pelmelin.core.adconfig.AdConfigValidator;
import pelmelin.core.adconfig.nativead.publish.NativePublishingMethodologyConfiguration;

/**
 * Ad slots at the list's edges: before the first item and/or after the last one.
 */
public class BoundaryAdStrategyConfiguration extends AdStrategyConfiguration {
    private static final String KEY_TOP = "top";
    private static final String KEY_BOTTOM = "bottom";

    public final boolean top;
    public final boolean bottom;

    public BoundaryAdStrategyConfiguration(boolean top, boolean bottom, NativePublishingMethodologyConfiguration publishingMethodologyConfiguration) {
        super(StrategyType.BOUNDARY, publishingMethodologyConfiguration);
        this.top = top;
        this.bottom = bottom;
    }

    public static BoundaryAdStrategyConfiguration fromJSONObject(JSONObject json, NativePublishingMethodologyConfiguration publishingMethodologyConfiguration) {
        // Both flags fall back to true, so an object with neither key puts a slot at each edge.
        return new BoundaryAdStrategyConfiguration(json.optBoolean(KEY_TOP, true), json.optBoolean(KEY_BOTTOM, true), publishingMethodologyConfiguration);
    }

    public static boolean validate(JSONObject json, StringBuilder log) {
        boolean isOk = true;
        // Both keys are optional and are checked only when present.
        if (json.has(KEY_TOP)) {
            isOk = AdConfigValidator.checkBooleanKeyValidity(json, KEY_TOP, true, AdConfigValidator.LOG_TYPE_FATAL, log);
        }
        if (json.has(KEY_BOTTOM)) {
            // The check runs before isOk is read, so a bad top and a bad bottom are both logged.
            isOk = AdConfigValidator.checkBooleanKeyValidity(json, KEY_BOTTOM, true, AdConfigValidator.LOG_TYPE_FATAL, log) && isOk;
        }
        return isOk;
    }
}
