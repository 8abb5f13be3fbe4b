/*
 * Checks a parsed ad configuration JSON object, writes a readable log of its findings into a
 * caller-supplied StringBuilder, and returns whether the configuration is usable. validate first
 * checks the top-level flags. It then checks the native ad, ad board, interstitial and rewarded
 * video sections, each built from the public check helpers, and hands nested objects to the
 * validate methods of other config classes. Two placement-id sets are threaded through the section
 * checks and compared at the end. Only the section results feed the return value, so warnings and
 * placement-id mismatches are logged without failing validation. main reads JSON from arguments or
 * standard input, validates it, runs a prediction on success and prints the log.
 */
package pelmelin.core.adconfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pelmelin.core.adconfig.board.ListAdBoardAddress;
import pelmelin.core.adconfig.board.ListAdBoardConfiguration;
import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.adconfig.board.StaticAdBoardConfiguration;
import pelmelin.core.adconfig.interstitial.metadata.InterstitialPath;
import pelmelin.core.adconfig.interstitial.publish.InterstitialPublishingMethodologyConfiguration;
import pelmelin.core.adconfig.nativead.NativeAdProviderType;
import pelmelin.core.adconfig.nativead.queue.NativeAdQueueConfig;
import pelmelin.core.adconfig.rewardedvideo.publish.RewardedVideoPublishingMethodologyConfiguration;

/**
 * All members are static and the class keeps no state, so the only data shared between calls is
 * the log builder and the placement-id sets that callers pass in.
 */
public class AdConfigValidator {

    /**
     * Platform line separator, so the log uses the host's line endings. Every logged message ends
     * with it, and most helper messages add a second line holding the whole object's JSON text.
     */
    public static final String NEW_LINE = System.getProperty("line.separator");

    public static final String MISSING_KEY = "Missing key ";

    /**
     * Severity prefixes start each log line. The fatal prefix matters beyond display: main
     * searches the final log text for it to cross-check the boolean result.
     */
    public static final String LOG_TYPE_INFO = "Info: ";
    public static final String LOG_TYPE_WARNING = "Warning: ";
    public static final String LOG_TYPE_ERROR = "Error: ";
    public static final String LOG_TYPE_FATAL = "Fatal: ";


    /**
     * Shown in the missing-key message when a string key has no fallback, e.g. Missing key
     * appOfTheDayPlacementId, "No default value" will be used.
     */
    public static final String NO_DEFAULT_VALUE = "No default value";

    /**
     * Returns true only when the native ad, ad board, interstitial and rewarded video sections all
     * pass. All findings go to logOutputBuilder, and json must not be null because every check
     * reads from it directly.
     */
    public static boolean validate(final JSONObject json, final StringBuilder logOutputBuilder) {

        // Top-level flags are only logged as warnings and their return values are discarded, so a
        // missing or mistyped flag never fails validation. The defaults here appear only in the
        // log text; the section checks read the flags again with their own optBoolean defaults.
        final String prefix = LOG_TYPE_WARNING;
        checkStringKeyValidity(json, "version", "", prefix, logOutputBuilder);
        checkBooleanKeyValidity(json, "statisticsEnabled", true, prefix, logOutputBuilder);
        checkBooleanKeyValidity(json, "bannerEnabled", true, prefix, logOutputBuilder);
        checkBooleanKeyValidity(json, "nativeAdEnabled", true, prefix, logOutputBuilder);
        checkBooleanKeyValidity(json, "interstitialEnabled", true, prefix, logOutputBuilder);
        checkBooleanKeyValidity(json, "rewardedVideoEnabled", true, prefix, logOutputBuilder);
        checkBooleanKeyValidity(json, "appOfTheDayEnabled", true, prefix, logOutputBuilder);
        checkBooleanKeyValidity(json, "measureLoadTime", true, prefix, logOutputBuilder);
        checkBooleanKeyValidity(json, "bannerBufferEnabled", false, prefix, logOutputBuilder);

        //NATIVE AD CONFIGURATION
        final Set<String> nativeAdPlacementIds = new HashSet<String>();
        // Runs on its own first, handing nativeAdPlacementIds to the native queue validators for
        // the cross-check at the end; its result is combined into the overall result below.
        final boolean nativeAdConfigurationsCount = checkNativeAdConfigurations(json, nativeAdPlacementIds, logOutputBuilder);

        // Every section is checked (and logged) even if an earlier one is already invalid
        final Set<String> usedPlacementIds = new HashSet<String>();
        // Ad board and interstitial checks share usedPlacementIds, the set later compared with the
        // native ad ids; the rewarded video check receives no set.
        boolean configurationIsValid = checkAdBoardConfigurations(json, usedPlacementIds, logOutputBuilder) && nativeAdConfigurationsCount;
        configurationIsValid = checkInterstitialConfigurations(json, usedPlacementIds, logOutputBuilder) && configurationIsValid;
        configurationIsValid = checkRewardedVideoConfigurations(json, logOutputBuilder) && configurationIsValid;

        // These two loops log the symmetric difference of the two sets as errors without changing
        // the returned result. Example: defined {a, b} and used {b, c} logs a as defined but not
        // used and c as used but not defined.
        for (final String nativeAdPlacementId : nativeAdPlacementIds) {
            if (!usedPlacementIds.contains(nativeAdPlacementId)) {
                logOutputBuilder.append(LOG_TYPE_ERROR).append("Placement id ").append(nativeAdPlacementId).append(" is defined but not used.").append(NEW_LINE);
            }
        }

        for (final String usedPlacementId : usedPlacementIds) {
            if (!nativeAdPlacementIds.contains(usedPlacementId)) {
                logOutputBuilder.append(LOG_TYPE_ERROR).append("Placement id ").append(usedPlacementId).append(" is used but not defined.").append(NEW_LINE);
            }
        }

        return configurationIsValid;
    }

    /**
     * Returns true when native ads are disabled, or when the configuration object exists, has at
     * least one queue pref and every pref that is checked passes. Refresh settings, provider
     * limits and the app-of-the-day id are only logged.
     */
    private static boolean checkNativeAdConfigurations(final JSONObject json, final Set<String> adPlacementIds, final StringBuilder logActionBuilder) {

        logActionBuilder.append(LOG_TYPE_INFO).append("Checking native ad configurations...").append(NEW_LINE);

        boolean configurationIsValid = true;
        // A missing nativeAdEnabled counts as enabled, which matches the true default logged by
        // the top-level flag check.
        if (json.optBoolean("nativeAdEnabled", true)) {
            if (checkJSONObjectKeyValidity(json, "nativeAdConfiguration", LOG_TYPE_FATAL, logActionBuilder)) {
                final JSONObject nativeAdJSON = json.optJSONObject("nativeAdConfiguration");
                checkBooleanKeyValidity(nativeAdJSON, "nativeAdRefreshEnabled", true, LOG_TYPE_WARNING, logActionBuilder);
                checkIntegerKeyValidity(nativeAdJSON, "nativeAdRefreshingIntervalSeconds", 10, LOG_TYPE_WARNING, logActionBuilder);

                if (checkJSONObjectKeyValidity(nativeAdJSON, "providerLimits", LOG_TYPE_WARNING, logActionBuilder)) {
                    final JSONObject providerLimitsJSON = nativeAdJSON.optJSONObject("providerLimits");
                    final Set<Integer> allocatedTypes = new HashSet<Integer>();
                    for (final NativeAdProviderType providerType : NativeAdProviderType.values()) {
                        // Provider limits are keyed by group rather than by provider. The first
                        // enum constant of each non-negative group, in declaration order, names
                        // the key that is checked, and constants with a negative group get no key.
                        // E.g. if two constants share group 1, only the first one's name is looked
                        // up.
                        if (providerType.group >= 0 && !allocatedTypes.contains(providerType.group)) {
                            checkIntegerKeyValidity(providerLimitsJSON, providerType.name(), 0, LOG_TYPE_WARNING, logActionBuilder);
                            allocatedTypes.add(providerType.group);
                        }
                    }
                }

                // Reads appOfTheDayEnabled from the native ad object, not from the top level. When
                // it is enabled but the placement id is missing or empty, an error and then a
                // warning are logged, and neither affects the result.
                if (nativeAdJSON.optBoolean("appOfTheDayEnabled", true) && !checkStringKeyValidity(nativeAdJSON, "appOfTheDayPlacementId", LOG_TYPE_ERROR, logActionBuilder)) {
                    logActionBuilder.append(LOG_TYPE_WARNING).append("App of the day is disabled").append(NEW_LINE);
                }

                logActionBuilder.append(LOG_TYPE_INFO).append("Checking native ad queues definitions...").append(NEW_LINE);
                // A missing, non-array or empty nativeAdQueuePrefs is fatal and fails the whole
                // section.
                if (!checkJSONArrayKeyMinLength(nativeAdJSON, "nativeAdQueuePrefs", 1, LOG_TYPE_FATAL, logActionBuilder)) {
                    configurationIsValid = false;
                } else {
                    final JSONArray prefs = nativeAdJSON.optJSONArray("nativeAdQueuePrefs");
                    configurationIsValid = true;
                    for (int i = 0; i < prefs.length(); ++i) {
                        final JSONObject pref = prefs.optJSONObject(i);
                        // configurationIsValid is tested before the call, so once one pref fails,
                        // the later prefs are never passed to NativeAdQueueConfig.validate and the
                        // result stays false. A non-object element reaches the validator as null
                        // from optJSONObject.
                        if (configurationIsValid && NativeAdQueueConfig.validate(pref, adPlacementIds, logActionBuilder)) {
                            configurationIsValid = true;
                        } else {
                            configurationIsValid = false;
                        }
                    }
                }
                logActionBuilder.append(LOG_TYPE_INFO).append("Native ad queues definitions are checked").append(NEW_LINE);
            } else {
                configurationIsValid = false;
            }
        } else {
            // isNull is also true for an explicit JSON null, so only a real value triggers this
            // note.
            if (!json.isNull("nativeAdConfiguration")) {
                logActionBuilder.append(LOG_TYPE_INFO).append("nativeAdConfiguration is defined although native ads are disabled.").append(NEW_LINE);
            }
        }
        logActionBuilder.append(LOG_TYPE_INFO).append("Native ad configurations are checked.").append(NEW_LINE);
        return configurationIsValid;
    }

    /**
     * Fails when adBoards is missing, is not an array or is empty. Otherwise each element must be
     * an object whose adBoardAddress names a ListAdBoardAddress or StaticAdBoardAddress constant;
     * the element is then checked by the matching configuration class with the shared placement-id
     * set.
     */
    private static boolean checkAdBoardConfigurations(final JSONObject json, final Set<String> placementIds, final StringBuilder logActionBuilder) {

        boolean configurationIsValid = true;
        if (checkJSONArrayKeyValidity(json, "adBoards", LOG_TYPE_FATAL, logActionBuilder)) {
            if (checkJSONArrayKeyMinLength(json, "adBoards", 1, LOG_TYPE_WARNING, logActionBuilder)) {

                final JSONArray adBoardConfigurations = json.optJSONArray("adBoards");
                for (int i = 0; i < adBoardConfigurations.length(); ++i) {
                    final JSONObject adBoardConfiguration = adBoardConfigurations.optJSONObject(i);

                    if (adBoardConfiguration != null) {
                        final JSONArray adBoardAddressArray = adBoardConfiguration.optJSONArray("adBoardAddress");
                        String adBoardAddressValue = null;
                        if (adBoardAddressArray != null) {
                            // In the array form only the first element is used; a missing or null
                            // first element falls back to reading the key as a string.
                            adBoardAddressValue = adBoardAddressArray.optString(0, null);
                        }
                        if (adBoardAddressValue == null) {
                            // A null result here means the key is absent or null, which is fatal
                            // for the section.
                            adBoardAddressValue = adBoardConfiguration.optString("adBoardAddress", null);
                            if (adBoardAddressValue == null) {
                                logActionBuilder.append(LOG_TYPE_FATAL).append("Expected String or JSONArray for key adBoardAddress").append(NEW_LINE);
                                configurationIsValid = false;
                            }
                        }

                        // Ad boards are only validated while all previous ones are valid
                        if (configurationIsValid) {
                            try {
                                // The address picks the validator: a ListAdBoardAddress constant
                                // goes to the list validator, and anything else tries the static
                                // one. The catch wraps both the lookup and the list validation, so
                                // an exception from either moves on to the static attempt. Each
                                // validator's result overwrites configurationIsValid.
                                ListAdBoardAddress.valueOf(adBoardAddressValue);
                                configurationIsValid = ListAdBoardConfiguration.validate(adBoardConfiguration, placementIds, logActionBuilder);
                            } catch (Exception e) {
                                try {
                                    StaticAdBoardAddress.valueOf(adBoardAddressValue);
                                    configurationIsValid = StaticAdBoardConfiguration.validate(adBoardConfiguration, placementIds, logActionBuilder);
                                } catch (Exception e1) {
                                    // Reached when the value matches neither enum, e.g. a
                                    // misspelled address name.
                                    logActionBuilder.append(LOG_TYPE_FATAL).append("Expected ListAdBoardAddress or StaticAdBoardAddress for key adBoardAddress, found ").append(adBoardAddressValue).append(NEW_LINE);
                                    configurationIsValid = false;
                                }
                            }
                        }
                    } else {
                        // A non-object element is fatal. The loop still goes on, and later
                        // elements are still checked for a missing address.
                        logActionBuilder.append(LOG_TYPE_FATAL).append("JSONObject is expected for array adBoards").append(NEW_LINE);
                        configurationIsValid = false;
                    }
                }
            } else {
                configurationIsValid = false;
            }
        } else {
            configurationIsValid = false;
        }
        return configurationIsValid;
    }

    /**
     * Returns true when interstitials are disabled, or when the interstitial object exists, its
     * publishingMethodology validates and every entry of paths validates. A bad interstitialDelay,
     * a bad limit or a missing paths array is only a warning.
     */
    private static boolean checkInterstitialConfigurations(final JSONObject json, final Set<String> placementIds, final StringBuilder logActionBuilder) {
        boolean configurationIsValid = true;
        if (json.optBoolean("interstitialEnabled", true)) {
            if (checkJSONObjectKeyValidity(json, "interstitial", LOG_TYPE_FATAL, logActionBuilder)) {
                final JSONObject interstitialConfiguration = json.optJSONObject("interstitial");
                // Default 0 and minimum 0; e.g. interstitialDelay -5 logs that it should not be
                // less than 0, using 0, and the result is ignored.
                checkIntegerMinValue(interstitialConfiguration, "interstitialDelay", 0, 0, LOG_TYPE_WARNING, logActionBuilder);

                if (checkJSONObjectKeyValidity(interstitialConfiguration, "publishingMethodology", LOG_TYPE_FATAL, logActionBuilder)) {
                    configurationIsValid = InterstitialPublishingMethodologyConfiguration.validate(interstitialConfiguration.optJSONObject("publishingMethodology"), placementIds, logActionBuilder);
                } else {
                    configurationIsValid = false;
                }

                // The int default is widened to double, so the log shows 2.147483647E9 as the
                // fallback limit.
                checkDoubleMinValue(interstitialConfiguration, "limit", Integer.MAX_VALUE, 0, LOG_TYPE_WARNING, logActionBuilder);

                if (checkJSONArrayKeyValidity(interstitialConfiguration, "paths", LOG_TYPE_WARNING, logActionBuilder)) {
                    final JSONArray paths = interstitialConfiguration.optJSONArray("paths");
                    for (int i = 0; i < paths.length(); ++i) {
                        try {
                            // InterstitialPath.validate is called before the flag is tested, so
                            // every path is validated and logged even after a failure. The flag
                            // can only turn false here, never back to true.
                            if (!InterstitialPath.validate(paths.getJSONObject(i), placementIds, logActionBuilder) || !configurationIsValid) {
                                configurationIsValid = false;
                            }
                        } catch (JSONException jsonException) {
                            // getJSONObject throws for a non-object element, and that is fatal for
                            // the section.
                            configurationIsValid = false;
                            logActionBuilder.append(LOG_TYPE_FATAL).append("JSONObject is expected for array paths").append(NEW_LINE);
                        }
                    }
                }
            } else {
                configurationIsValid = false;
            }
        } else {
            // has is true even for a key set to an explicit null, unlike the isNull test used for
            // native ads.
            if (json.has("interstitial")) {
                logActionBuilder.append(LOG_TYPE_WARNING).append("Interstitial configurations are defined although interstitial ads are disabled.").append(NEW_LINE);
            }
        }
        return configurationIsValid;
    }

    /**
     * Returns true when rewarded videos are disabled, or when rewardedVideo is an array whose
     * elements are all objects with a non-empty adBoards array and a publishingMethodology that
     * validates. An empty rewardedVideo array passes because the loop never runs.
     */
    private static boolean checkRewardedVideoConfigurations(final JSONObject json, final StringBuilder logActionBuilder) {
        boolean configurationIsValid = true;
        if (json.optBoolean("rewardedVideoEnabled", true)) {
            if (checkJSONArrayKeyValidity(json, "rewardedVideo", LOG_TYPE_FATAL, logActionBuilder)) {
                final JSONArray rewardedVideoConfigurations = json.optJSONArray("rewardedVideo");
                configurationIsValid = true;
                for (int i = 0; i < rewardedVideoConfigurations.length(); ++i) {
                    final JSONObject rewardedVideoConfiguration = rewardedVideoConfigurations.optJSONObject(i);
                    if (rewardedVideoConfiguration != null) {
                        // The adBoards check runs first and folds in the previous result. A
                        // failure in one entry therefore carries into every later entry, while
                        // each entry is still fully checked and logged.
                        boolean isValid = checkJSONArrayKeyMinLength(rewardedVideoConfiguration, "adBoards", 1, LOG_TYPE_FATAL, logActionBuilder) && configurationIsValid;
                        if (checkJSONObjectKeyValidity(rewardedVideoConfiguration, "publishingMethodology", LOG_TYPE_FATAL, logActionBuilder)) {
                            isValid = RewardedVideoPublishingMethodologyConfiguration.validate(rewardedVideoConfiguration.optJSONObject("publishingMethodology"), logActionBuilder) && isValid;
                        } else {
                            isValid = false;
                        }
                        configurationIsValid = isValid;
                    } else {
                        // optString logs the offending element's text form, e.g. a number 5 logs
                        // got 5.
                        logActionBuilder.append(LOG_TYPE_FATAL).append("Rewarded Video configuration expects JSONObject, got ").append(rewardedVideoConfigurations.optString(i)).append(NEW_LINE);
                        configurationIsValid = false;
                    }
                }

            } else {
                configurationIsValid = false;
            }
        } else {
            if (json.has("rewardedVideo")) {
                logActionBuilder.append(LOG_TYPE_WARNING).append("Rewarded video configurations are defined although rewarded video ads are disabled.").append(NEW_LINE);
            }
        }
        return configurationIsValid;
    }

    /**
     * Returns true when the key holds a value that getBoolean accepts. Absent keys, JSON null and
     * wrong types are logged with the prefix, the fallback the caller says it will use, and the
     * whole object's JSON. defaultValue is only shown in the log; it is never returned or stored.
     */
    public static boolean checkBooleanKeyValidity(final JSONObject json, final String key, boolean defaultValue, final String logTypePrefix, final StringBuilder logActionBuilder) {
        if (json.isNull(key)) {
            logActionBuilder.append(logTypePrefix).append(MISSING_KEY).append(key).append(", ").append(defaultValue).append(" will be used.").append(NEW_LINE).append(json.toString()).append(NEW_LINE);
            return false;
        }
        try {
            json.getBoolean(key);
            return true;
        } catch (JSONException jsonException) {
            logActionBuilder.append(logTypePrefix).append("Boolean is expected for ").append(key).append(", ").append(defaultValue).append(" will be used").append(NEW_LINE).append(json.toString()).append(NEW_LINE);
            return false;
        }
    }

    /**
     * Overload for keys without a fallback; the log shows the NO_DEFAULT_VALUE text in its place.
     */
    public static boolean checkStringKeyValidity(final JSONObject json, final String key, final String logTypePrefix, final StringBuilder logActionBuilder) {
        return checkStringKeyValidity(json, key, NO_DEFAULT_VALUE, logTypePrefix, logActionBuilder);
    }

    /**
     * Passes any non-null value whose text form is non-empty. optString converts non-string
     * values, so a number such as 3 also passes.
     */
    public static boolean checkStringKeyValidity(final JSONObject json, final String key, final String defaultValue, final String logTypePrefix, final StringBuilder logActionBuilder) {
        if (json.isNull(key)) {
            logActionBuilder.append(logTypePrefix).append(MISSING_KEY).append(key).append(", \"").append(defaultValue).append("\" will be used.").append(NEW_LINE).append(json.toString()).append(NEW_LINE);
            return false;
        }
        if (json.optString(key).isEmpty()) {
            logActionBuilder.append(logTypePrefix).append("Empty key ").append(key).append(NEW_LINE).append(json.toString()).append(NEW_LINE);
            return false;
        }
        return true;
    }

    /**
     * Same shape as the boolean check. Whether a value counts as an integer is decided by getInt,
     * including any numeric coercion the library applies.
     */
    public static boolean checkIntegerKeyValidity(final JSONObject json, final String key, int defaultValue, final String logTypePrefix, final StringBuilder logActionBuilder) {
        if (json.isNull(key)) {
            logActionBuilder.append(logTypePrefix).append(MISSING_KEY).append(key).append(", ").append(defaultValue).append(" will be used.").append(NEW_LINE).append(json.toString()).append(NEW_LINE);
            return false;
        }
        try {
            json.getInt(key);
            return true;
        } catch (JSONException jsonException) {
            logActionBuilder.append(logTypePrefix).append("Integer is expected for ").append(key).append(", ").append(defaultValue).append(" will be used").append(NEW_LINE).append(json.toString()).append(NEW_LINE);
            return false;
        }
    }

    /**
     * The log mentions no fallback because no default is passed in.
     */
    public static boolean checkLongKeyValidity(final JSONObject json, final String key, final String logTypePrefix, final StringBuilder logActionBuilder) {
        if (json.isNull(key)) {
            logActionBuilder.append(logTypePrefix).append(MISSING_KEY).append(key).append(NEW_LINE).append(json.toString()).append(NEW_LINE);
            return false;
        }
        try {
            json.getLong(key);
            return true;
        } catch (JSONException jsonException) {
            logActionBuilder.append(logTypePrefix).append("Long is expected for ").append(key).append(NEW_LINE).append(json.toString()).append(NEW_LINE);
            return false;
        }
    }

    /**
     * A missing key and a wrong type produce different log messages, but the returned flag does
     * not tell them apart.
     */
    public static boolean checkJSONObjectKeyValidity(final JSONObject json, final String key, final String logTypePrefix, final StringBuilder logActionBuilder) {
        if (json.isNull(key)) {
            logActionBuilder.append(logTypePrefix).append(MISSING_KEY).append(key).append(NEW_LINE).append(json.toString()).append(NEW_LINE);
            return false;
        }
        try {
            json.getJSONObject(key);
            return true;
        } catch (JSONException jsonException) {
            logActionBuilder.append(logTypePrefix).append("JSON Object is expected for ").append(key).append(NEW_LINE).append(json.toString()).append(NEW_LINE);
            return false;
        }
    }

    /**
     * Same as the object check, for arrays; callers use it both as a required check (fatal prefix)
     * and as an optional one (warning prefix).
     */
    public static boolean checkJSONArrayKeyValidity(final JSONObject json, final String key, final String logTypePrefix, final StringBuilder logActionBuilder) {
        if (json.isNull(key)) {
            logActionBuilder.append(logTypePrefix).append(MISSING_KEY).append(key).append(NEW_LINE).append(json.toString()).append(NEW_LINE);
            return false;
        }
        try {
            json.getJSONArray(key);
            return true;
        } catch (JSONException jsonException) {
            logActionBuilder.append(logTypePrefix).append("JSON Array is expected for ").append(key).append(NEW_LINE).append(json.toString()).append(NEW_LINE);
            return false;
        }
    }

    /**
     * First requires a non-empty value, then Enum.valueOf needs the exact, case-sensitive constant
     * name; e.g. a lower-case spelling fails and logs Invalid followed by the key and the value.
     */
    public static <T extends Enum<T>> boolean checkEnumKeyValidity(final JSONObject json, final String key, final Class<T> enumClass, final String logTypePrefix, final StringBuilder logActionBuilder) {
        if (checkStringKeyValidity(json, key, logTypePrefix, logActionBuilder)) {
            try {
                Enum.valueOf(enumClass, json.getString(key));
                return true;
            } catch (Exception exception) {
                logActionBuilder.append(logTypePrefix).append("Invalid ").append(key).append(" ").append(json.optString(key)).append(NEW_LINE).append(json.toString()).append(NEW_LINE);
                return false;
            }
        }
        return false;
    }

    /**
     * When the array check itself fails, it has already logged and no second message is added.
     * Example: minLength 1 with [] logs that the key should not be an empty JSON Array.
     */
    public static boolean checkJSONArrayKeyMinLength(final JSONObject configuration, final String key, final int minLength, final String logTypePrefix, final StringBuilder logActionBuilder) {
        if (checkJSONArrayKeyValidity(configuration, key, logTypePrefix, logActionBuilder)) {
            if (configuration.optJSONArray(key).length() < minLength) {
                logActionBuilder.append(logTypePrefix).append(key).append(" should not be an empty JSON Array").append(NEW_LINE).append(configuration.toString()).append(NEW_LINE);
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * optInt falls back to defaultValue only if the value cannot be read, which the preceding
     * check has ruled out. A value below minValue is logged and rejected but is not replaced in
     * the object.
     */
    public static boolean checkIntegerMinValue(final JSONObject configuration, final String key, final int defaultValue, final int minValue, final String logTypePrefix, final StringBuilder logActionBuilder) {
        if (checkIntegerKeyValidity(configuration, key, defaultValue, logTypePrefix, logActionBuilder)) {
            if (configuration.optInt(key, defaultValue) < minValue) {
                logActionBuilder.append(logTypePrefix).append(key).append(" should not be less than ").append(minValue).append(", using ").append(defaultValue).append(NEW_LINE).append(configuration.toString()).append(NEW_LINE);
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Mirrors the integer check using getDouble, so numeric coercion by the library decides
     * acceptance.
     */
    public static boolean checkDoubleKeyValidity(final JSONObject configuration, final String key, double defaultValue, final String logTypePrefix, final StringBuilder logActionBuilder) {
        if (configuration.isNull(key)) {
            logActionBuilder.append(logTypePrefix).append(MISSING_KEY).append(key).append(", ").append(defaultValue).append(" will be used.").append(NEW_LINE).append(configuration.toString()).append(NEW_LINE);
            return false;
        }
        try {
            configuration.getDouble(key);
            return true;
        } catch (JSONException jsonException) {
            logActionBuilder.append(logTypePrefix).append("Double is expected for ").append(key).append(", ").append(defaultValue).append(" will be used").append(NEW_LINE).append(configuration.toString()).append(NEW_LINE);
            return false;
        }
    }

    /**
     * E.g. limit -1 with minimum 0 is logged and rejected, while the object itself keeps -1.
     */
    public static boolean checkDoubleMinValue(final JSONObject configuration, final String key, final double defaultValue, final double minValue, final String logTypePrefix, final StringBuilder logActionBuilder) {
        if (checkDoubleKeyValidity(configuration, key, defaultValue, logTypePrefix, logActionBuilder)) {
            if (configuration.optDouble(key, defaultValue) < minValue) {
                logActionBuilder.append(logTypePrefix).append(key).append(" should not be less than ").append(minValue).append(", using ").append(defaultValue).append(NEW_LINE).append(configuration.toString()).append(NEW_LINE);
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Checks a bare value rather than a key. A null value makes Enum.valueOf throw, which is
     * caught and logged as Invalid followed by the type name and null.
     */
    public static <T extends Enum<T>> boolean checkEnumValueValidity(final String value, final Class<T> enumClass, String logTypePrefix, StringBuilder logActionBuilder) {
        try {
            Enum.valueOf(enumClass, value);
            return true;
        } catch (Exception exception) {
            logActionBuilder.append(logTypePrefix).append("Invalid ").append(enumClass.getSimpleName()).append(" ").append(value).append(NEW_LINE);
            return false;
        }
    }

    /**
     * Command-line entry point. Arguments are joined with single spaces, so a JSON object that the
     * shell split into words is rebuilt; with no arguments, standard input is read instead.
     */
    public static void main(String[] args) throws IOException {
        final StringBuilder jsonStringBuilder = new StringBuilder();
        String json;

        if (args.length > 0) {
            for (final String arg : args) {
                jsonStringBuilder.append(arg).append(" ");
            }
            json = jsonStringBuilder.toString();
        } else {
            // Read lines from standard input until EOF or an empty line
            BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
            String line;
            json = "";
            // Lines are concatenated without separators, and the first empty line ends input, so a
            // JSON text containing a blank line is cut off there.
            while ((line = br.readLine()) != null && line.length() != 0) {
                json += line;
            }
        }
        // The builder is reused as the log, after its text has been copied into json.
        jsonStringBuilder.delete(0, jsonStringBuilder.length());
        try {
            // A parse failure lands in the catch below, which prints the raw input instead of a
            // log.
            final JSONObject jsonObject = new JSONObject(json);
            final boolean isFullyValid = validate(jsonObject, jsonStringBuilder);
            if (isFullyValid) {
                // The prediction runs only for a configuration that passed, and it appends to the
                // same log.
                new AdConfigPredictor().predict(jsonObject, jsonStringBuilder);
            }

            String finalCommentary = jsonStringBuilder.toString();
            System.out.println(finalCommentary);
            // Cross-check between the result and the log: the extra fatal line is printed when a
            // valid result has a fatal entry, or when an invalid result has none.
            if (isFullyValid == finalCommentary.contains(LOG_TYPE_FATAL)) {
                System.out.println(LOG_TYPE_FATAL + "There is something wrong. Please consult to Jordan :)");
            }
        } catch (JSONException jsonException) {
            System.out.println(LOG_TYPE_FATAL + "Invalid JSON String:" + json);
        }
    }
}
