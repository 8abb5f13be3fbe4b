/*
 * Builds and validates an ad strategy configuration from JSON by reading the strategyType key and
 * dispatching to the subclass for that type. Conditional and server-navigated strategies are
 * parsed and validated wholly by their own classes. The other types also get a
 * publishingMethodology object, which is parsed first and handed to the subclass factory. validate
 * appends messages to a shared StringBuilder and should pass before fromJSONObject runs, since
 * parsing does no checking of its own. The publishing configuration can later be swapped for a
 * paginated one.
 */
package pelmelin.core.adconfig.nativead.strategy;

import java.util.Set;

import org.json.JSONObject;

import pelmelin.core.adconfig.AdConfigValidator;
import pelmelin.core.adconfig.nativead.publish.ListPublishingMethodologyType;
import pelmelin.core.adconfig.nativead.publish.NativePublishingMethodologyConfiguration;
import pelmelin.core.adconfig.nativead.publish.PaginatedNativePublishingMethodologyConfiguration;

/**
 * Base holder for a strategy's type and publishing configuration; fromJSONObject returns
 * type-specific subclasses through this type.
 */
public class AdStrategyConfiguration {
    private static final String KEY_STRATEGY_TYPE = "strategyType";
    private static final String KEY_PUBLISHING_METHODOLOGY = "publishingMethodology";
    public StrategyType type;
    /**
     * Null for the NO_AD fallback built in fromJSONObject.
     */
    public NativePublishingMethodologyConfiguration publishingMethodologyConfiguration;

    public AdStrategyConfiguration(StrategyType type, NativePublishingMethodologyConfiguration publishingMethodologyConfiguration) {
        this.type = type;
        this.publishingMethodologyConfiguration = publishingMethodologyConfiguration;
    }

    /**
     * Wraps the current publishing configuration in a paginated one, passing the old one along. If
     * it is already PAGINATED, nothing changes and pageSize is ignored. Expects a non-null
     * publishing configuration.
     */
    public void setPaginatedPublishingMethodology(int pageSize) {
        if (publishingMethodologyConfiguration.type != ListPublishingMethodologyType.PAGINATED) {
            publishingMethodologyConfiguration = new PaginatedNativePublishingMethodologyConfiguration(publishingMethodologyConfiguration, pageSize);
        }
    }

    public static AdStrategyConfiguration fromJSONObject(final JSONObject adStrategyJSONObject) {
        // valueOf throws IllegalArgumentException when the value names no StrategyType constant.
        StrategyType type = StrategyType.valueOf(adStrategyJSONObject.optString(KEY_STRATEGY_TYPE));

        // These two types return before publishingMethodology is read, matching validate, which
        // does not require that key for them.
        if (type == StrategyType.CONDITIONAL) {
            return ConditionalAdStrategyConfiguration.fromJSONObject(adStrategyJSONObject);
        } else if (type == StrategyType.SERVER_NAVIGATED) {
            return ServerNavigatedAdStrategyConfiguration.fromJSONObject(adStrategyJSONObject);
        }

        final NativePublishingMethodologyConfiguration publishingMethodologyConfiguration =
                NativePublishingMethodologyConfiguration.fromJSONObject(adStrategyJSONObject.optJSONObject(KEY_PUBLISHING_METHODOLOGY));
        AdStrategyConfiguration adStrategyConfiguration;

        switch (type) {
            case FREQUENCY: {
                adStrategyConfiguration = FrequencyAdStrategyConfiguration.fromJSONObject(adStrategyJSONObject, publishingMethodologyConfiguration);
                break;
            }
            case END: {
                adStrategyConfiguration = EndAdStrategyConfiguration.fromJSONObject(adStrategyJSONObject, publishingMethodologyConfiguration);
                break;
            }
            case GRID_LINE: {
                adStrategyConfiguration = GridLineStrategyConfiguration.fromJSONObject(adStrategyJSONObject, publishingMethodologyConfiguration);
                break;
            }
            case BOUNDARY: {
                adStrategyConfiguration = BoundaryAdStrategyConfiguration.fromJSONObject(adStrategyJSONObject, publishingMethodologyConfiguration);
                break;
            }
            // Any other type, such as NO_AD, yields a NO_AD configuration with no publishing
            // methodology, and the one parsed above is dropped.
            default: {
                adStrategyConfiguration = new AdStrategyConfiguration(StrategyType.NO_AD, null);
            }
        }

        return adStrategyConfiguration;
    }

    /**
     * Returns false if anything is invalid, but keeps checking after the first failure so every
     * problem found is appended to errors. usedGroupIds is passed on to the conditional and
     * publishing validators.
     */
    public static boolean validate(final JSONObject adStrategyJSONObject, final Set<String> usedGroupIds, final StringBuilder errors) {
        boolean isOk = true;
        StrategyType type = null;
        // Stays true for types that have no detailed validator, such as NO_AD.
        boolean isOkForDetailedStrategy = true;

        if (AdConfigValidator.checkEnumKeyValidity(adStrategyJSONObject, KEY_STRATEGY_TYPE, StrategyType.class, "Fatal: ", errors)) {
            type = StrategyType.valueOf(adStrategyJSONObject.optString(KEY_STRATEGY_TYPE));

            switch (type) {
                case FREQUENCY: {
                    isOkForDetailedStrategy = FrequencyAdStrategyConfiguration.validate(adStrategyJSONObject, errors);
                    break;
                }
                case END: {
                    isOkForDetailedStrategy = EndAdStrategyConfiguration.validate(adStrategyJSONObject, errors);
                    break;
                }
                case GRID_LINE: {
                    isOkForDetailedStrategy = GridLineStrategyConfiguration.validate(adStrategyJSONObject, errors);
                    break;
                }
                case BOUNDARY: {
                    isOkForDetailedStrategy = BoundaryAdStrategyConfiguration.validate(adStrategyJSONObject, errors);
                    break;
                }
                case SERVER_NAVIGATED: {
                    isOkForDetailedStrategy = ServerNavigatedAdStrategyConfiguration.validate(adStrategyJSONObject, errors);
                    break;
                }
                case CONDITIONAL: {
                    isOkForDetailedStrategy = ConditionalAdStrategyConfiguration.validate(adStrategyJSONObject, usedGroupIds, errors);
                    break;
                }
            }
        } else {
            // type stays null here, so the check below still validates publishingMethodology and
            // reports its errors too.
            isOk = false;
        }

        if (type != StrategyType.CONDITIONAL && type != StrategyType.SERVER_NAVIGATED) {
            // The detailed check already ran and appended its errors above, so short-circuiting
            // here only skips the publishing validation when the key check fails.
            if (!AdConfigValidator.checkJSONObjectKeyValidity(adStrategyJSONObject, KEY_PUBLISHING_METHODOLOGY, "Fatal: ", errors)
                    || !NativePublishingMethodologyConfiguration.validate(adStrategyJSONObject.optJSONObject(KEY_PUBLISHING_METHODOLOGY), usedGroupIds, errors)
                    || !isOkForDetailedStrategy) {
                isOk = false;
            }
        } else {
            // type is non-null on this branch, so isOk was still true and only the detailed result
            // counts.
            isOk = isOkForDetailedStrategy;
        }

        return isOk;
    }
}
