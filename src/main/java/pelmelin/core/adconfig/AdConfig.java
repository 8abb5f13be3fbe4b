/*
 * Holds an ad setup read from a JSON object: feature switches, native-ad refresh settings,
 * per-provider-group limits, native queue preferences, ad board configurations keyed by address,
 * interstitial paths and rewarded-video methodologies keyed by ad board name. A subclass fills the
 * state by calling loadFromJSONObject, which falls back to the DEFAULT_ constants where optional
 * keys are absent, or calls disableAll to switch features off and empty the collections. Getters
 * then read that shared state, and the ad board and rewarded-video lookups substitute a blank
 * configuration for an unconfigured key. Loading calls the abstract getInterstitialFrequency, so
 * the subclass must be able to answer it while loadFromJSONObject runs.
 */
package pelmelin.core.adconfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
 * Subclasses supply getInterstitialFrequency and choose when to call loadFromJSONObject or
 * disableAll; the getters assume one of them has already run.
 */
public abstract class AdConfig {

    protected static final String KEY_AD_VERSION = "version";
    protected static final String DEFAULT_AD_VERSION = "";

    protected static final String KEY_MEASURE_LOAD_TIME = "measureLoadTime";
    protected static final boolean DEFAULT_MEASURE_LOAD_TIME = true;

    protected static final String KEY_BANNER_BUFFER_ENABLED = "bannerBufferEnabled";
    protected static final boolean DEFAULT_BANNER_BUFFER_ENABLED = false;

    protected static final String KEY_FORCE_STATS_BY_INTERSTITIAL_IMPRESSION = "forceStatsByInterstitialImpression";
    protected static final boolean DEFAULT_FORCE_STATS_BY_INTERSTITIAL_IMPRESSION = true;

    protected static final String KEY_BANNER_ENABLED = "bannerEnabled";
    protected static final boolean DEFAULT_BANNER_ENABLED = true;

    protected static final String KEY_STATISTICS_ENABLED = "statisticsEnabled";
    protected static final boolean DEFAULT_STATISTICS_ENABLED = true;

    protected static final String KEY_NATIVE_AD_ENABLED = "nativeAdEnabled";
    protected static final boolean DEFAULT_NATIVE_AD_ENABLED = true;

    protected static final String KEY_REWARDED_VIDEO_ENABLED = "rewardedVideoEnabled";
    protected static final boolean DEFAULT_REWARDED_VIDEO_ENABLED = true;

    protected static final String KEY_STORY_STATS_ENABLED = "storyStatsEnabled";
    protected static final boolean DEFAULT_STORY_STATS_ENABLED = true;

    protected static final String KEY_APP_OF_THE_DAY_ENABLED = "appOfTheDayEnabled";
    protected static final boolean DEFAULT_APP_OF_THE_DAY_ENABLED = true;

    protected static final String KEY_REFRESH_ON_SCROLL_ENABLED = "refreshOnScrollEnabled";
    protected static final boolean DEFAULT_REFRESH_ON_SCROLL_ENABLED = true;

    protected static final String KEY_INTERSTITIAL_ENABLED = "interstitialEnabled";
    protected static final boolean DEFAULT_INTERSTITIAL_ENABLED = true;

    protected static final String KEY_REMOVE_ADS_ENABLED = "removeAdsEnabled";
    protected static final boolean DEFAULT_REMOVE_ADS_ENABLED = false;

    protected static final String KEY_APP_OF_THE_DAY_PLACEMENT_ID = "appOfTheDayPlacementId";

    protected static final String KEY_INTERSTITIAL_DELAY = "interstitialDelay";

    /**
     * These native-ad keys, like the video, remove-ads, test placement, provider limit, queue and
     * app-of-the-day placement keys, are read from the nested nativeAdConfiguration object, not
     * from the root object.
     */
    protected static final String KEY_NATIVE_AD_REFRESHING_INTERVAL_SECONDS = "nativeAdRefreshingIntervalSeconds";
    protected static final String KEY_NATIVE_AD_REFRESH_ENABLED = "nativeAdRefreshEnabled";
    protected static final boolean DEFAULT_NATIVE_AD_REFRESH_ENABLED = true;

    protected static final boolean DEFAULT_NATIVE_VIDEO_ENABLED = false;
    protected static final String KEY_NATIVE_VIDEO_ENABLED = "videoEnabled";

    /**
     * Given in seconds and multiplied by 1000 on load, so the default of 10 becomes a 10000 ms
     * interval.
     */
    protected static final int DEFAULT_NATIVE_AD_REFRESH_INTERVAL_SECONDS = 10;

    /**
     * The value under this key may be either a JSON array of address names or a single address
     * string; loading accepts both.
     */
    protected static final String KEY_AD_BOARD_ADDRESS = "adBoardAddress";
    protected static final String KEY_AD_BOARDS = "adBoards";
    protected static final String KEY_INTERSTITIAL = "interstitial";
    protected static final String KEY_INTERSTITIAL_FREQUENCY = "interstitialAdFrequency";
    protected static final String KEY_INTERSTITIAL_INTERVAL_SECONDS = "interstitialAdMinFrequencySecond";
    protected static final String KEY_INTERSTITIAL_PATH = "paths";
    protected static final String KEY_INTERSTITIAL_LIMIT = "limit";
    /**
     * Shares its text with KEY_REWARDED_VIDEO_PUBLISHING_METHODOLOGY, but the two are read from
     * different objects: this one from the interstitial object, the other from each rewarded-video
     * entry.
     */
    protected static final String KEY_INTERSTITIAL_PUBLISHING_METHODOLOGY = "publishingMethodology";
    protected static final String KEY_REWARDED_VIDEO = "rewardedVideo";
    protected static final String KEY_REWARDED_VIDEO_PUBLISHING_METHODOLOGY = "publishingMethodology";

    /**
     * Limit given to a provider group whose first enum type has no entry in the providerLimits
     * JSON, or when that JSON object is absent.
     */
    protected static final int DEFAULT_PROVIDER_LIMIT = 0;
    protected static final String KEY_PROVIDER_LIMITS = "providerLimits";
    protected static final String KEY_NATIVE_QUEUE_PREFS = "nativeAdQueuePrefs";

    protected static final String KEY_NATIVE_AD_CONFIGURATION = "nativeAdConfiguration";
    protected static final String KEY_NATIVE_AD_TAGS = "nativeAdTags";

    protected static final String KEY_FACEBOOK_CTA_COLOR_TEST = "facebookCTAColorTestPlacementIds";
    protected static final String KEY_FACEBOOK_OVERLAY_TEST = "facebookOverlayTestPlacementIds";

    private String version;

    private boolean interstitialEnabled;
    private boolean statisticsEnabled;
    private boolean forceStatsByInterstitialImpression;
    private boolean bannerEnabled;
    private boolean nativeAdEnabled;
    private boolean nativeAdRefreshEnabled;
    private boolean refreshOnScrollEnabled;
    private boolean appOfTheDayEnabled;
    private boolean measureLoadTime;
    private boolean bannerBufferEnabled;
    private boolean isNativeVideoEnabled;
    private boolean rewardedVideoEnabled;

    private String appOfTheDayPlacementId;
    /**
     * Stored in milliseconds although the JSON value is in seconds.
     */
    private long nativeAdRefreshingIntervalMs;

    private List<String> facebookCTAColorTestPlacementIds;
    private List<String> facebookOverlayTestPlacementIds;

    private List<NativeAdQueueConfig> nativeQueuePreferences;
    /**
     * Keyed by NativeAdProviderType group; only groups of zero or more get an entry, and each
     * group's value comes from the first enum constant of that group.
     */
    private Map<Integer, Integer> providerLimits;

    private Map<StaticAdBoardAddress, StaticAdBoardConfiguration> staticAdBoardConfigurations;
    private Map<ListAdBoardAddress, ListAdBoardConfiguration> listAdBoardConfigurations;
    /**
     * Keyed by the raw ad board name string from the JSON; when several entries list the same
     * board, the last one read wins.
     */
    private Map<String, RewardedVideoPublishingMethodologyConfiguration> rewardedVideoConfigurations;
    /**
     * Configured paths in JSON order, followed by one default ANY-to-ANY path that loading always
     * appends last.
     */
    private List<InterstitialPath> interstitialPaths;
    private List<String> tags;

    /**
     * Taken with optLong and no default, so it is 0 when the interstitial object has no delay key.
     */
    private long interstitialClickDelay;
    private boolean storyStatsEnabled;
    private boolean removeAdsEnabled;

    /**
     * Each call starts from new collections, so a reload replaces earlier content instead of
     * adding to it. It requires nativeAdConfiguration when native ads are on, adBoards always,
     * interstitial when interstitials are on and rewardedVideo when rewarded video is on; without
     * them a null is dereferenced and a NullPointerException escapes.
     */
    protected void loadFromJSONObject(JSONObject config) {
        // Starts as an empty object so the provider-limit loop still runs when no providerLimits
        // are given, giving each group DEFAULT_PROVIDER_LIMIT.
        JSONObject providerLimitsJSON = new JSONObject();
        providerLimits = new HashMap<>();
        nativeQueuePreferences = new ArrayList<>();
        staticAdBoardConfigurations = new HashMap<>();
        listAdBoardConfigurations = new HashMap<>();

        facebookCTAColorTestPlacementIds = new ArrayList<>();
        facebookOverlayTestPlacementIds = new ArrayList<>();

        interstitialPaths = new ArrayList<>();
        rewardedVideoConfigurations = new HashMap<>();
        tags = new ArrayList<>();

        version = config.optString(KEY_AD_VERSION, DEFAULT_AD_VERSION);

        statisticsEnabled = config.optBoolean(KEY_STATISTICS_ENABLED, DEFAULT_STATISTICS_ENABLED);
        forceStatsByInterstitialImpression = config.optBoolean(KEY_FORCE_STATS_BY_INTERSTITIAL_IMPRESSION, DEFAULT_FORCE_STATS_BY_INTERSTITIAL_IMPRESSION);

        bannerEnabled = config.optBoolean(KEY_BANNER_ENABLED, DEFAULT_BANNER_ENABLED);
        nativeAdEnabled = config.optBoolean(KEY_NATIVE_AD_ENABLED, DEFAULT_NATIVE_AD_ENABLED);
        interstitialEnabled = config.optBoolean(KEY_INTERSTITIAL_ENABLED, DEFAULT_INTERSTITIAL_ENABLED);
        rewardedVideoEnabled = config.optBoolean(KEY_REWARDED_VIDEO_ENABLED, DEFAULT_REWARDED_VIDEO_ENABLED);

        appOfTheDayEnabled = config.optBoolean(KEY_APP_OF_THE_DAY_ENABLED, DEFAULT_APP_OF_THE_DAY_ENABLED);
        measureLoadTime = config.optBoolean(KEY_MEASURE_LOAD_TIME, DEFAULT_MEASURE_LOAD_TIME);
        bannerBufferEnabled = config.optBoolean(KEY_BANNER_BUFFER_ENABLED, DEFAULT_BANNER_BUFFER_ENABLED);

        storyStatsEnabled = config.optBoolean(KEY_STORY_STATS_ENABLED, DEFAULT_STORY_STATS_ENABLED);

        // The nested native block is read only when native ads are on; otherwise the native
        // fields, test placement lists, limits, queue preferences and placement id are not
        // assigned here and stay as they were.
        if (nativeAdEnabled) {
            JSONObject nativeAdConfig = config.optJSONObject(KEY_NATIVE_AD_CONFIGURATION);

            nativeAdRefreshEnabled = nativeAdConfig.optBoolean(KEY_NATIVE_AD_REFRESH_ENABLED, DEFAULT_NATIVE_AD_REFRESH_ENABLED);
            // The int product is computed before widening to long; for example 30 seconds becomes
            // 30000 ms.
            nativeAdRefreshingIntervalMs = nativeAdConfig.optInt(KEY_NATIVE_AD_REFRESHING_INTERVAL_SECONDS, DEFAULT_NATIVE_AD_REFRESH_INTERVAL_SECONDS) * 1000;
            // Scroll refresh depends on refresh as a whole: with nativeAdRefreshEnabled false,
            // refreshOnScrollEnabled is false even if its own key is true.
            refreshOnScrollEnabled = nativeAdRefreshEnabled && (nativeAdConfig.optBoolean(KEY_REFRESH_ON_SCROLL_ENABLED, DEFAULT_REFRESH_ON_SCROLL_ENABLED));
            isNativeVideoEnabled = nativeAdConfig.optBoolean(KEY_NATIVE_VIDEO_ENABLED, DEFAULT_NATIVE_VIDEO_ENABLED);
            removeAdsEnabled = nativeAdConfig.optBoolean(KEY_REMOVE_ADS_ENABLED, DEFAULT_REMOVE_ADS_ENABLED);

            JSONArray colorTestArray = nativeAdConfig.optJSONArray(KEY_FACEBOOK_CTA_COLOR_TEST);
            if (colorTestArray != null) {
                for (int i = 0; i < colorTestArray.length(); ++i) {
                    facebookCTAColorTestPlacementIds.add(colorTestArray.optString(i));
                }
            }
            JSONArray overlayTestArray = nativeAdConfig.optJSONArray(KEY_FACEBOOK_OVERLAY_TEST);
            if (overlayTestArray != null) {
                for (int i = 0; i < overlayTestArray.length(); ++i) {
                    facebookOverlayTestPlacementIds.add(overlayTestArray.optString(i));
                }
            }
            JSONObject providerLimitObject = nativeAdConfig.optJSONObject(KEY_PROVIDER_LIMITS);
            if (providerLimitObject != null) {
                providerLimitsJSON = providerLimitObject;
            }
            // Walks every provider type in enum declaration order; the null check means only the
            // first type of a group sets that group's limit. For example, if types A and B share
            // group 1, group 1 takes the value under key "A" and the key "B" is never consulted.
            for (NativeAdProviderType type : NativeAdProviderType.values()) {
                if (type.group >= 0 && providerLimits.get(type.group) == null) {
                    providerLimits.put(type.group, providerLimitsJSON.optInt(type.name(), DEFAULT_PROVIDER_LIMIT));
                }
            }

            // The feature is kept only if a placement id exists: getString throws JSONException
            // for a missing key, and the catch turns appOfTheDayEnabled off. This check runs only
            // inside the native block, so with native ads off the root flag stands unchecked.
            if (appOfTheDayEnabled) {
                try {
                    appOfTheDayPlacementId = nativeAdConfig.getString(KEY_APP_OF_THE_DAY_PLACEMENT_ID);
                } catch (JSONException e) {
                    appOfTheDayEnabled = false;
                }
            }

            // Optional; when absent the preference list stays empty and getNativeQueuePreference
            // returns null for every placement.
            JSONArray nativeQueuePrefsArray = nativeAdConfig.optJSONArray(KEY_NATIVE_QUEUE_PREFS);
            if (nativeQueuePrefsArray != null) {
                for (int i = 0; i < nativeQueuePrefsArray.length(); ++i) {
                    nativeQueuePreferences.add(NativeAdQueueConfig.fromJSONObject(nativeQueuePrefsArray.optJSONObject(i)));
                }
            }
        }

        JSONArray adBoardsArray = config.optJSONArray(KEY_AD_BOARDS);
        for (int i = 0; i < adBoardsArray.length(); ++i) {
            JSONObject adBoardObject = adBoardsArray.optJSONObject(i);
            // A single-string address is wrapped in a one-element array so the loop below handles
            // both forms the same way.
            JSONArray addressArray = adBoardObject.optJSONArray(KEY_AD_BOARD_ADDRESS);
            if (addressArray == null) {
                addressArray = new JSONArray();
                addressArray.put(adBoardObject.optString(KEY_AD_BOARD_ADDRESS));
            }
            // Every address parses the same adBoardObject again, so each address gets its own
            // configuration instance built from identical JSON.
            for (int j = 0; j < addressArray.length(); ++j) {
                String adBoardAddressString = addressArray.optString(j);
                // Tries the list address enum first. valueOf throws IllegalArgumentException when
                // no constant matches, and the catch then tries the static enum. If neither
                // matches, the second valueOf throws out of loadFromJSONObject and loading stops.
                try {
                    ListAdBoardAddress address = ListAdBoardAddress.valueOf(adBoardAddressString);
                    listAdBoardConfigurations.put(address, ListAdBoardConfiguration.fromJSONObject(adBoardObject));
                } catch (IllegalArgumentException ignored) {
                    StaticAdBoardAddress address = StaticAdBoardAddress.valueOf(adBoardAddressString);
                    staticAdBoardConfigurations.put(address, StaticAdBoardConfiguration.fromJSONObject(adBoardObject));
                }
            }
        }

        if (interstitialEnabled) {
            JSONObject interstitialObject = config.optJSONObject(KEY_INTERSTITIAL);
            interstitialClickDelay = interstitialObject.optLong(KEY_INTERSTITIAL_DELAY);

            JSONArray pathsArray = interstitialObject.optJSONArray(KEY_INTERSTITIAL_PATH);
            if (pathsArray != null) {
                for (int i = 0; i < pathsArray.length(); ++i) {
                    InterstitialPath path = new InterstitialPath(pathsArray.optJSONObject(i));
                    interstitialPaths.add(path);
                }
            }

            // An absent limit and any value of zero or below both end up as Integer.MAX_VALUE; for
            // example 0 becomes Integer.MAX_VALUE while 5 stays 5.
            int limit = interstitialObject.optInt(KEY_INTERSTITIAL_LIMIT, Integer.MAX_VALUE);
            limit = (limit <= 0 ? Integer.MAX_VALUE : limit);
            InterstitialPublishingMethodologyConfiguration interstitialPathMethodology = InterstitialPublishingMethodologyConfiguration.fromJSONObject(interstitialObject.optJSONObject(KEY_INTERSTITIAL_PUBLISHING_METHODOLOGY));
            // The catch-all path runs from StaticAdBoardAddress.ANY to ANY with the subclass's
            // frequency and the limit above. It is added after the JSON paths, so it always ends
            // the list.
            InterstitialPath defaultPath = new InterstitialPath(StaticAdBoardAddress.ANY, StaticAdBoardAddress.ANY, getInterstitialFrequency(), limit, null, interstitialPathMethodology);

            interstitialPaths.add(defaultPath);
        }
        // Each rewarded-video entry builds one methodology and maps it to every ad board name in
        // that entry's adBoards array; the array is required in each entry.
        if (rewardedVideoEnabled) {
            JSONArray rewardedVideoArray = config.optJSONArray(KEY_REWARDED_VIDEO);
            for (int i = 0; i < rewardedVideoArray.length(); ++i) {
                JSONObject rewardedVideoObject = rewardedVideoArray.optJSONObject(i);
                RewardedVideoPublishingMethodologyConfiguration rvConfig = RewardedVideoPublishingMethodologyConfiguration.fromJSONObject(rewardedVideoObject.optJSONObject(KEY_REWARDED_VIDEO_PUBLISHING_METHODOLOGY));
                JSONArray adBoardArray = rewardedVideoObject.optJSONArray(KEY_AD_BOARDS);
                for (int j = 0; j < adBoardArray.length(); ++j) {
                    String adBoard = adBoardArray.optString(j);
                    rewardedVideoConfigurations.put(adBoard, rvConfig);
                }
            }
        }

        // Tags are read from the root object whether or not native ads are on; with the key absent
        // the list stays empty.
        JSONArray tagsArray = config.optJSONArray(KEY_NATIVE_AD_TAGS);
        if (tagsArray != null) {
            for (int i = 0; i < tagsArray.length(); ++i) {
                tags.add(tagsArray.optString(i));
            }
        }
    }

    /**
     * Every flag set here has a default of true, so negating the default turns each one off. The
     * refresh interval becomes Long.MAX_VALUE / 2 and the collections are emptied. Fields not
     * assigned here (measureLoadTime, bannerBufferEnabled, isNativeVideoEnabled, removeAdsEnabled,
     * storyStatsEnabled, interstitialClickDelay and the test placement lists) keep their previous
     * values.
     */
    protected void disableAll() {
        version = DEFAULT_AD_VERSION;

        statisticsEnabled = !DEFAULT_STATISTICS_ENABLED;
        forceStatsByInterstitialImpression = !DEFAULT_FORCE_STATS_BY_INTERSTITIAL_IMPRESSION;

        bannerEnabled = !DEFAULT_BANNER_ENABLED;
        nativeAdEnabled = !DEFAULT_NATIVE_AD_ENABLED;
        interstitialEnabled = !DEFAULT_INTERSTITIAL_ENABLED;
        rewardedVideoEnabled = !DEFAULT_REWARDED_VIDEO_ENABLED;
        appOfTheDayEnabled = !DEFAULT_APP_OF_THE_DAY_ENABLED;

        nativeAdRefreshEnabled = !DEFAULT_NATIVE_AD_REFRESH_ENABLED;
        nativeAdRefreshingIntervalMs = Long.MAX_VALUE / 2;
        refreshOnScrollEnabled = !DEFAULT_REFRESH_ON_SCROLL_ENABLED;

        appOfTheDayPlacementId = "";
        tags = new ArrayList<>();

        providerLimits = new HashMap<>();
        nativeQueuePreferences = new ArrayList<>();
        staticAdBoardConfigurations = new HashMap<>();
        listAdBoardConfigurations = new HashMap<>();
        interstitialPaths = new ArrayList<>();
        rewardedVideoConfigurations = new HashMap<>();
    }

    /**
     * Called by loadFromJSONObject while it builds the default interstitial path, so subclasses
     * must return a usable value at that point.
     */
    public abstract int getInterstitialFrequency();

    public boolean isBannerEnabled() {
        return bannerEnabled;
    }

    public boolean isInterstitialEnabled() {
        return interstitialEnabled;
    }

    public boolean isNativeAdEnabled() {
        return nativeAdEnabled;
    }

    /**
     * Returns the internal list itself, so changes made by a caller change this configuration.
     */
    public List<NativeAdQueueConfig> getNativeQueuePreferences() {
        return nativeQueuePreferences;
    }

    /**
     * A linear scan that returns the first preference whose placementID equals the argument, or
     * null when none matches or none were loaded.
     */
    public NativeAdQueueConfig getNativeQueuePreference(String placementId) {
        for (NativeAdQueueConfig config : nativeQueuePreferences) {
            if (config.placementID.equals(placementId)) {
                return config;
            }
        }
        return null;
    }

    /**
     * The map holds Integer values; for a group without an entry, get returns null and unboxing it
     * throws NullPointerException, which the catch turns into 0. The same happens before the first
     * load, when the map itself is null. For example, group 7 with no entry yields 0.
     */
    public int getProviderLimit(int group) {
        try {
            return providerLimits.get(group);
        } catch (Exception e) {
            return 0;
        }
    }

    public boolean isNativeAdRefreshEnabled() {
        return nativeAdRefreshEnabled;
    }

    public long getNativeAdRefreshingIntervalMs() {
        return nativeAdRefreshingIntervalMs;
    }

    /**
     * Checks both flags, so after disableAll, or when refresh is off, scroll refresh reports false
     * whatever refreshOnScrollEnabled holds.
     */
    public boolean isRefreshOnScrollEnabled() {
        return nativeAdRefreshEnabled && refreshOnScrollEnabled;
    }

    /**
     * The returned list is the live internal list, with the default ANY-to-ANY path as its last
     * element after an interstitial-enabled load.
     */
    public List<InterstitialPath> getInterstitialPaths() {
        return interstitialPaths;
    }

    /**
     * Can be false even when the JSON flag was true, because loading switches it off when the
     * placement id is missing.
     */
    public boolean isAppOfTheDayEnabled() {
        return appOfTheDayEnabled;
    }

    public String getAppOfTheDayPlacementId() {
        return appOfTheDayPlacementId;
    }

    public boolean isStatisticsEnabled() {
        return statisticsEnabled;
    }

    public boolean isForceStatsByInterstitialImpression() {
        return forceStatsByInterstitialImpression;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Stays 0 when interstitials are disabled or the delay key is missing, because loading assigns
     * it only inside the interstitial block.
     */
    public long getInterstitialClickDelay() {
        return interstitialClickDelay;
    }

    /**
     * Never hands back the map's null for an unconfigured address; it substitutes
     * StaticAdBoardConfiguration.blankConfiguration() instead.
     */
    public StaticAdBoardConfiguration getAdBoardConfiguration(StaticAdBoardAddress address) {
        StaticAdBoardConfiguration configuration = staticAdBoardConfigurations.get(address);
        return configuration == null ? StaticAdBoardConfiguration.blankConfiguration() : configuration;
    }

    /**
     * The overload is picked by the address type; an unconfigured list address yields
     * ListAdBoardConfiguration.blankConfiguration().
     */
    public ListAdBoardConfiguration getAdBoardConfiguration(ListAdBoardAddress address) {
        ListAdBoardConfiguration configuration = listAdBoardConfigurations.get(address);
        return configuration == null ? ListAdBoardConfiguration.blankConfiguration() : configuration;
    }

    /**
     * The lookup uses the board name string exactly as it appeared in the JSON; an unknown name
     * yields the blank methodology.
     */
    public RewardedVideoPublishingMethodologyConfiguration getRewardedVideoPublishingMethodology(String adBoard) {
        RewardedVideoPublishingMethodologyConfiguration rvConfig = rewardedVideoConfigurations.get(adBoard);
        return rvConfig == null ? RewardedVideoPublishingMethodologyConfiguration.blankConfiguration() : rvConfig;
    }

    public boolean isMeasureLoadTime() {
        return measureLoadTime;
    }

    public boolean isBannerBufferEnabled() {
        return bannerBufferEnabled;
    }

    public boolean isNativeVideoEnabled() {
        return isNativeVideoEnabled;
    }

    /**
     * Filled only when native ads were enabled during loading; disableAll does not clear it.
     */
    public List<String> getFacebookCtaColorTestPlacementIds() {
        return facebookCTAColorTestPlacementIds;
    }

    public List<String> getFacebookOverlayTestPlacementIds() {
        return facebookOverlayTestPlacementIds;
    }

    public boolean isRewardedVideoEnabled() {
        return rewardedVideoEnabled;
    }

    public boolean isRemoveAdsEnabled() {
        return removeAdsEnabled;
    }

    public boolean isStoryStatsEnabled() {
        return storyStatsEnabled;
    }
}
