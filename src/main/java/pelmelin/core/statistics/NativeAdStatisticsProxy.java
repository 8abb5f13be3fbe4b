/*
 * Records ad impressions, clicks and stat events into one JSON batch per ad config identifier,
 * keeps that batch in persistent preferences and posts it to "android/nativeadstats". The public
 * log methods map each ad type onto registerNativeAdEvent. That method loads or rebuilds the batch
 * and appends one info entry built by getNativeAdStatInfo. It sends and resets the batch when it
 * is full, stale or forced, or when the user or config version has changed. flush sends whatever
 * is stored under a key and removes that key. After each event is recorded, the state field and
 * the stored copy under statKey are written to match.
 */
package pelmelin.core.statistics;

import android.os.Build;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.device.yearclass.YearClass;
import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pelmelin.core.VLCoreSDK;
import pelmelin.core.adconfig.banner.BannerAdProviderType;
import pelmelin.core.adconfig.board.ListAdBoardAddress;
import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.adconfig.interstitial.InterstitialAdProviderType;
import pelmelin.core.adconfig.nativead.NativeAdProviderType;
import pelmelin.core.adconfig.rewardedvideo.RewardedVideoAdProviderType;
import pelmelin.core.advertisement.log.AdLogger;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.content.SessionSharedPreferencesManager;
import pelmelin.core.content.VLCoreSharedPrefManager;
import pelmelin.core.util.ArrayUtils;
import pelmelin.core.util.ContextUtils;
import pelmelin.core.util.StringUtils;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.volley.VolleyProxy;

public class NativeAdStatisticsProxy {
    /**
     * Names the array of event entries inside a batch; it is public so other code can read or
     * build batches with the same layout.
     */
    public static final String KEY_INFO = "info";

    private static final String KEY_USER_ID = "userId";
    private static final String KEY_GOOGLE_ADS_ID = "googleAdsId";
    private static final String KEY_NATIVE_AD_STATISTICS = "nativeAdStats";
    private static final String KEY_APP_NAME = "appName";
    private static final String KEY_BRAND = "brand";
    private static final String KEY_MODEL = "model";
    private static final String KEY_SDK_VERSION = "sdkVersion";
    private static final String KEY_OS = "os";
    private static final String KEY_CONFIG_IDENTIFIER = "adConfigIdentifier";
    private static final String KEY_APP_VERSION = "appVersion";
    private static final String KEY_AD_BOARD = "adBoard";
    private static final String KEY_INDEX = "index";
    private static final String KEY_PROVIDER = "provider";
    private static final String KEY_PLACEMENT_ID = "placementId";
    private static final String KEY_EVENT = "event";
    private static final String KEY_TAGS = "tags";
    private static final String KEY_TIMESTAMP = "timestamp";
    public static final String EVENT_IMPRESSION = "IMPRESSION";
    public static final String EVENT_CLICK = "CLICK";

    public static final String EVENT_QUEUE_PAUSED = "QUEUE_PAUSED";
    public static final String EVENT_MAX_FAIL_REACHED = "MAX_FAIL_REACHED";
    public static final String EVENT_MAX_CONSECUTIVE_FAIL_REACHED = "MAX_CONSECUTIVE_FAIL_REACHED";
    public static final String EVENT_UNSUCCESSFUL_CLICK = "UNSUCCESSFUL_CLICK";
    /**
     * Starts at 0 in each instance, so the first event a new instance records is always more than
     * 20000 ms later, and that event is sent at once.
     */
    public long lastRecordTime;
    /**
     * The batch is sent when the append brings it to exactly 10 events.
     */
    private static final int QUEUE_CAPACITY = 10;
    private static final int QUEUE_INTERVAL_MS = 20000;

    private final String statKey;

    /**
     * Null until the first event, and again after this instance's own key is flushed; it is then
     * reloaded from preferences.
     */
    private JSONObject state;

    public NativeAdStatisticsProxy(String adConfigIdentifier) {
        // For example, identifier "v3" gives the key "nativeAdStats/v3", so batches of different
        // configs are stored apart.
        statKey = KEY_NATIVE_AD_STATISTICS + "/" + adConfigIdentifier;
        // Sends a batch stored under the bare "nativeAdStats" key, if there is one; that key
        // differs from statKey, so this instance's state is not cleared.
        flush(KEY_NATIVE_AD_STATISTICS);
    }

    /**
     * Interstitial impressions are sent at once when the ad config enables forcing by interstitial
     * impression; the click and banner methods below never force a send.
     */
    public void logImpression(StaticAdBoardAddress adBoardAddress, int index, InterstitialAdProviderType providerType, String placementId, String... tags) {
        boolean isForceByInterstitialImpression = VLCoreApplication.getInstance().getAdConfig().isForceStatsByInterstitialImpression();
        registerNativeAdEvent(String.valueOf(adBoardAddress), index, String.valueOf(providerType), placementId, EVENT_IMPRESSION, isForceByInterstitialImpression, tags);
    }

    public void logClick(StaticAdBoardAddress adBoardAddress, int index, InterstitialAdProviderType providerType, String placementId, String... tags) {
        registerNativeAdEvent(String.valueOf(adBoardAddress), index, String.valueOf(providerType), placementId, EVENT_CLICK, false, tags);
    }

    /**
     * Banners have no slot index here, so 0 is recorded.
     */
    public void logImpression(StaticAdBoardAddress adBoardAddress, BannerAdProviderType providerType, String placementId, String... tags) {
        registerNativeAdEvent(String.valueOf(adBoardAddress), 0, String.valueOf(providerType), placementId, EVENT_IMPRESSION, false, tags);
    }

    public void logClick(StaticAdBoardAddress adBoardAddress, BannerAdProviderType providerType, String placementId, String... tags) {
        registerNativeAdEvent(String.valueOf(adBoardAddress), 0, String.valueOf(providerType), placementId, EVENT_CLICK, false, tags);
    }

    public void logImpression(String adBoardAddress, int index, RewardedVideoAdProviderType providerType, String placementId, String... tags) {
        registerNativeAdEvent(adBoardAddress, index, String.valueOf(providerType), placementId, EVENT_IMPRESSION, false, tags);
    }

    public void logClick(String adBoardAddress, int index, RewardedVideoAdProviderType providerType, String placementId, String... tags) {
        registerNativeAdEvent(String.valueOf(adBoardAddress), index, String.valueOf(providerType), placementId, EVENT_CLICK, false, tags);
    }

    /**
     * A native ad counts as interstitial only when some tag equals "Interstitial" exactly, case
     * included; only then can the config flag force a send.
     */
    public void logImpression(String adBoardAddress, int index, NativeAdProviderType providerType, String placementId, String... tags) {
        boolean isInterstitial = false;
        for (String tag : tags) {
            if ("Interstitial".equals(tag)) {
                isInterstitial = true;
                break;
            }
        }
        boolean isForceByInterstitialImpression = isInterstitial && VLCoreApplication.getInstance().getAdConfig().isForceStatsByInterstitialImpression();
        registerNativeAdEvent(adBoardAddress, index, String.valueOf(providerType), placementId, EVENT_IMPRESSION, isForceByInterstitialImpression, tags);
    }

    public void logClick(String adBoardAddress, int index, NativeAdProviderType providerType, String placementId, String... tags) {
        String providerName = providerType.humanReadableName;
        for (String tag : tags) {
            if ("Interstitial".equals(tag)) {
                break;
            }
        }
        registerNativeAdEvent(adBoardAddress, index, String.valueOf(providerType), placementId, EVENT_CLICK, false, tags);
    }

    /**
     * Records under the board "N/A" with index 0, and the info string goes into the provider
     * field.
     */
    public void logPlacementIdStat(String info, String placementId, String logTag) {
        logStat("N/A", 0, info, placementId, logTag);
    }

    public void logStat(String adBoardAddress, String logTag) {
        logStat(adBoardAddress, 0, null, null, logTag);
    }

    /**
     * Every stat uses the event type "STAT" and never forces a send; logTag reaches the tag list
     * through ArrayUtils.extend together with the tags.
     */
    public void logStat(String adBoardAddress, int index, String providerType, String placementId, String logTag, String... tags) {
        registerNativeAdEvent(adBoardAddress, index, providerType, placementId, "STAT", false, ArrayUtils.extend(tags, logTag));
    }

    /**
     * Synchronized because state, lastRecordTime and the stored copy are read and replaced
     * together.
     */
    public synchronized void registerNativeAdEvent(String adBoardAddress, int index, String providerType, String placementId, String eventType, boolean forceSend, String... tags) {
        // When statistics are disabled nothing is stored, so nothing builds up for a later flush.
        if (!VLCoreApplication.getInstance().getAdConfig().isStatisticsEnabled()) {
            return;
        }
        if (ListAdBoardAddress.PAGER_SUGGESTION.name().equals(adBoardAddress)) {
            EVENT_IMPRESSION.equals(eventType);
        }
        AdLogger.log(4, "Native ad event registered {event=" + eventType + ", adBoard=" + adBoardAddress + ", index=" + index + ", provider=" + providerType + ", placementId=" + placementId + ", tags=" + StringUtils.valueOf(tags) + "}");
        VLCoreSharedPrefManager sharedPref = VLCoreApplication.getInstance().getPersistentSharedPreferencesManager();
        SessionSharedPreferencesManager sessionSharedPref = VLCoreApplication.getInstance().getSessionSharedPreferencesManager();
        // A stored value that fails to parse is replaced by an empty batch, and its old contents
        // are dropped.
        if (state == null) {
            String value = sharedPref.getString(statKey, "{}");
            try {
                state = new JSONObject(value);
            } catch (Exception e) {
                state = new JSONObject();
            }
        }
        String adConfigIdentifier = VLCoreApplication.getInstance().getAdConfig().getVersion();
        // The null default means a batch without a user id never matches and is treated as another
        // user's. When the user differs, the old batch is sent only if it holds at least one
        // event, and a new batch is started either way.
        if (!sessionSharedPref.getUserId().equals(state.optString(KEY_USER_ID, null))) {
            if (state.length() != 0
                    && state.optJSONArray(KEY_INFO) != null
                    && state.optJSONArray(KEY_INFO).length() > 0) {
                sendToServer(state.toString());
            }
            state = new JSONObject();
        } else {
            // For the same user but a different config version, any non-empty batch is sent as it
            // stands, even one with no events, before starting over.
            if (state.length() > 0 && !state.optString(KEY_CONFIG_IDENTIFIER, "").equals(adConfigIdentifier)) {
                sendToServer(state.toString());
                state = new JSONObject();
            }
        }
        try {
            // An empty batch gets its header fields only once, but the app version below is
            // rewritten on every event.
            if (state.length() == 0) {
                state.put(KEY_USER_ID, sessionSharedPref.getUserId());
                state.put(KEY_GOOGLE_ADS_ID, VLCoreApplication.getInstance().getGoogleAdvertisingId());
                state.put(KEY_BRAND, Build.BRAND);
                state.put(KEY_MODEL, Build.MODEL);
                state.put(KEY_APP_NAME, VLCoreApplication.getInstance().getResources().getString(VLCoreSDK.string.native_ad_stats_app_name));
                state.put(KEY_OS, "android");
                state.put(KEY_SDK_VERSION, Build.VERSION.SDK_INT);
                state.put(KEY_CONFIG_IDENTIFIER, adConfigIdentifier);
            }
            state.put(KEY_APP_VERSION, ContextUtils.getVersionCode());
            JSONArray extraInfo = state.optJSONArray(KEY_INFO);
            if (extraInfo == null) {
                extraInfo = new JSONArray();
                state.put(KEY_INFO, extraInfo);
            }
            long now = System.currentTimeMillis();
            // These cases only leave Crashlytics breadcrumbs, and the event is still recorded;
            // "null" is what String.valueOf makes of a null enum value.
            if (adBoardAddress == null || adBoardAddress.equals("null") || index < 0) {
                FirebaseCrashlytics.getInstance().log("NativeAdStatisticsProxy adBoardAddress=" + adBoardAddress);
                FirebaseCrashlytics.getInstance().log("NativeAdStatisticsProxy index=" + index);
            }
            JSONObject nativeAdStatInfo = getNativeAdStatInfo(adBoardAddress, index, providerType, placementId, eventType, now, tags);
            extraInfo.put(nativeAdStatInfo);
            // For example, lastRecordTime 1000 and now 25000 give 24000, which is over 20000, so
            // the batch goes out even if it holds one event.
            if (extraInfo.length() == QUEUE_CAPACITY || now - lastRecordTime > QUEUE_INTERVAL_MS || forceSend) {
                sendToServer(state.toString());
                state = new JSONObject();
            }
            // After a send this stores "{}", so a later flush finds the key but sends nothing and
            // returns false.
            sharedPref.putString(statKey, state.toString());
            lastRecordTime = now;
        } catch (Exception e) {
            // If an exception is thrown, the stored copy and lastRecordTime are not updated for
            // this call, and only the placement id is logged.
            FirebaseCrashlytics.getInstance().log("NativeAdStatisticsProxy + " + placementId);
        }
    }

    /**
     * The public flush variants act on this instance's own key; the listeners are called when the
     * request succeeds or fails.
     */
    public boolean flush(final CustomJsonRequest.JsonRequestListener<JSONObject> successListener, final Response.ErrorListener errorListener) {
        return flush(statKey, successListener, errorListener);
    }

    public boolean flush() {
        return flush(statKey);
    }

    private boolean flush(String statKey) {
        return flush(statKey, null, null);
    }

    /**
     * Returns true only when a request with at least one event was queued. The in-memory state is
     * cleared when this instance's own key is flushed.
     */
    private synchronized boolean flush(String statKey, final CustomJsonRequest.JsonRequestListener<JSONObject> successListener, final Response.ErrorListener errorListener) {
        try {
            VLCoreSharedPrefManager sharedPref = VLCoreApplication.getInstance().getPersistentSharedPreferencesManager();
            if (!sharedPref.contains(statKey)) {
                return false;
            }
            String value = sharedPref.getString(statKey, "{}");
            // The key is removed before parsing, so a batch that cannot be parsed or has no events
            // is discarded rather than kept for another try.
            sharedPref.remove(statKey);
            if (statKey.equals(this.statKey)) {
                // Clearing state makes the next event reload from preferences; the key is now
                // gone, so the default "{}" gives a fresh batch.
                state = null;
            }
            JSONObject stateFromPref = new JSONObject(value);
            if (stateFromPref.length() != 0
                    && stateFromPref.optJSONArray(KEY_INFO) != null
                    && stateFromPref.optJSONArray(KEY_INFO).length() > 0) {
                sendToServer(stateFromPref.toString(), successListener, errorListener);
                return true;
            }
        } catch (Exception e) {
        }
        // Reached when the key is missing, when the batch has no events, or when an exception is
        // thrown.
        return false;
    }

    private void sendToServer(String state) {
        sendToServer(state, null, null);
    }

    /**
     * The wrapper listeners log the outcome and pass it on to the caller's listeners only when
     * these are non-null, so either may be null.
     */
    private void sendToServer(String state, final CustomJsonRequest.JsonRequestListener<JSONObject> successListener, final Response.ErrorListener errorListener) {
        AdLogger.log(2, "Log is sending to start" + state);
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("stats", state);
        VolleyProxy.getDefaultVolleyProxy().sendSecureRequestOnce(Request.Method.POST, "android/nativeadstats", parameters, new CustomJsonRequest.JsonRequestListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, boolean identical, boolean isFromCache) {
                AdLogger.log(2, "Ad log is sent successfully");
                if (successListener != null) {
                    successListener.onResponse(response, identical, isFromCache);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AdLogger.log(2, "Error when sending ad log: " + error.getMessage());
                if (errorListener != null) {
                    errorListener.onErrorResponse(error);
                }
            }
        }, false, 1);
    }

    /**
     * Writes the same header fields that a fresh batch gets in registerNativeAdEvent, plus the app
     * version. A JSONException stops the filling, and the fields already put are kept.
     */
    public static void fillState(JSONObject state) {
        try {
            state.put(KEY_USER_ID, VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUserId());
            state.put(KEY_GOOGLE_ADS_ID, VLCoreApplication.getInstance().getGoogleAdvertisingId());
            state.put(KEY_BRAND, Build.BRAND);
            state.put(KEY_MODEL, Build.MODEL);
            state.put(KEY_APP_NAME, VLCoreApplication.getInstance().getResources().getString(VLCoreSDK.string.native_ad_stats_app_name));
            state.put(KEY_OS, "android");
            state.put(KEY_SDK_VERSION, Build.VERSION.SDK_INT);
            state.put(KEY_CONFIG_IDENTIFIER, VLCoreApplication.getInstance().getAdConfig().getVersion());
            state.put(KEY_APP_VERSION, ContextUtils.getVersionCode());
        } catch (JSONException ignored) {
        }
    }

    /**
     * A null board is stored as the string "null". Tags go in this order: connection class, device
     * year, ad config tags, then the caller's tags with null or empty ones skipped. For example,
     * caller tags {"Interstitial", ""} add only "Interstitial".
     */
    public static JSONObject getNativeAdStatInfo(String adBoardAddress, int index, String providerType, String placementId, String eventType, long now, String[] tags) throws JSONException {
        JSONObject info = new JSONObject();
        info.put(KEY_AD_BOARD, String.valueOf(adBoardAddress));
        info.put(KEY_INDEX, index);
        info.put(KEY_PROVIDER, providerType);
        info.put(KEY_PLACEMENT_ID, placementId);
        info.put(KEY_TIMESTAMP, now);
        info.put(KEY_EVENT, eventType);
        JSONArray tagArray = new JSONArray();
        // Connection quality and device year are measured when the event is recorded, not when the
        // batch is sent.
        ConnectionQuality connectionQuality = ConnectionClassManager.getInstance().getCurrentBandwidthQuality();
        tagArray.put("Connection Class " + connectionQuality);
        int deviceYear = YearClass.get(VLCoreApplication.getInstance());
        tagArray.put("Device Year " + deviceYear);
        for (String staticTag : VLCoreApplication.getInstance().getAdConfig().getTags()) {
            tagArray.put(staticTag);
        }
        if (tags != null && tags.length != 0) {
            for (String tag : tags) {
                if (!TextUtils.isEmpty(tag)) {
                    tagArray.put(tag);
                }
            }
        }
        info.put(KEY_TAGS, tagArray);
        return info;
    }
}
