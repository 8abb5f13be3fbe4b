/*
 * Builds the strategy configuration for boards whose ad slots come from the server, taking its
 * native publishing methodology from the same JSON object, with placementIds handled only by
 * validate.
 */
package pelmelin.core.adconfig.nativead.strategy;

import org.json.JSONObject;

import pelmelin.core.adconfig.AdConfigValidator;
import pelmelin.core.adconfig.nativead.publish.NativePublishingMethodologyConfiguration;

/**
 * The server's list answer names the ad slots and their placements. The optional placementIds
 * only tell which placements the answers may use.
 */
public class ServerNavigatedAdStrategyConfiguration extends AdStrategyConfiguration {
    private static final String KEY_PLACEMENT_IDS = "placementIds";

    public ServerNavigatedAdStrategyConfiguration(NativePublishingMethodologyConfiguration publishingMethodologyConfiguration) {
        super(StrategyType.SERVER_NAVIGATED, publishingMethodologyConfiguration);
    }

    public static ServerNavigatedAdStrategyConfiguration fromJSONObject(JSONObject json) {
        return new ServerNavigatedAdStrategyConfiguration(NativePublishingMethodologyConfiguration.fromJSONObject(json));
    }

    /**
     * A missing placementIds key passes. A present one goes to checkJSONArrayKeyValidity at fatal
     * log level, and that result alone decides validation.
     */
    public static boolean validate(JSONObject json, StringBuilder log) {
        if (json.has(KEY_PLACEMENT_IDS)) {
            return AdConfigValidator.checkJSONArrayKeyValidity(json, KEY_PLACEMENT_IDS, AdConfigValidator.LOG_TYPE_FATAL, log);
        }
        return true;
    }
}
