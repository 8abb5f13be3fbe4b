/*
 * Holds the app-wide ad configuration. Each initialization resets the per-placement logging state.
 * Ads are disabled for subscribed or VIP users. Otherwise the config stored in session preferences
 * is applied, with a bundled asset used when the stored one fails validation, and a fresh config
 * is then requested from the server. Interstitial frequency and interval can be overridden at
 * runtime from a panel response and are persisted, and the getters fall back to the persisted
 * values while the fields are still zero.
 */
package pelmelin.core.advertisement.config;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import pelmelin.core.adconfig.AdConfig;
import pelmelin.core.adconfig.AdConfigValidator;
import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.adconfig.interstitial.metadata.InterstitialPath;
import pelmelin.core.advertisement.log.AdLogger;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.content.SessionSharedPreferencesManager;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.volley.VolleyProxy;

public class GlobalAdConfig extends AdConfig {

    private static final String KEY_AD_CONFIG = "adConfig";
    private static final String TAG = GlobalAdConfig.class.getSimpleName();

    /**
     * Both stay 0 until refreshAdConfigByPanelResponse sets them, and a 0 makes the getters read
     * the persisted values instead.
     */
    private int interstitialFrequency;
    private int interstitialIntervalMs;

    /**
     * Asset path of the bundled fallback config. It must name a readable asset holding valid JSON,
     * because it is read on every load and any failure there becomes a RuntimeException.
     */
    private final String backupAdConfigPath;
    /**
     * Placement ids already reported by the log methods below, so each stat is sent at most once
     * per id until reInitialize replaces these sets.
     */
    private Set<String> loggedMaxFailPlacementIds;
    private Set<String> loggedMaxConsecutiveFailPlacementIds;

    public GlobalAdConfig(String backupAdConfigPath) {
        this.backupAdConfigPath = backupAdConfigPath;
        reInitialize();
    }

    public void reInitialize() {
        loggedMaxFailPlacementIds = new HashSet<>();
        loggedMaxConsecutiveFailPlacementIds = new HashSet<>();

        // Subscribers and video-chat VIPs get no ads: the config is disabled, and neither the
        // stored config nor the server is consulted.
        boolean disableAll =
                VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getBoolean("isSubscribed", false) ||
                        VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getBoolean("isVideoChatVip", false);
        if (disableAll) {
            disableAll();
            FirebaseCrashlytics.getInstance().setCustomKey("adVersion", "disabled");
            return;
        }

        // The stored config is applied before the request goes out, so ads run on the last saved
        // config during this session.
        loadConfigurationsFromSharedPreferences();

        VolleyProxy volleyProxy = VolleyProxy.getDefaultVolleyProxy();
        HashMap<String, String> params = new HashMap<>(1);

        // The response is only persisted by refreshAdConfig and nothing reloads it here, so a new
        // server config is seen on the next reInitialize or construction.
        volleyProxy.sendVolleyRequestToServer(Request.Method.GET, "android/adconfig", params,
                new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response, boolean cacheUsed, boolean updated) {
                        refreshAdConfig(response);
                    }
                }, false, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }, 1);
    }

    private void loadConfigurationsFromSharedPreferences() {
        SessionSharedPreferencesManager prefs = VLCoreApplication.getInstance().getSessionSharedPreferencesManager();
        JSONObject jsonObject;
        JSONObject backupJsonObject = getBackupAdConfig();
        try {
            // With nothing stored this parses an empty object, which then goes through the
            // validator like any other; text that is not JSON throws JSONException and ends with
            // ads disabled.
            jsonObject = new JSONObject(prefs.getString(KEY_AD_CONFIG, "{}"));

            StringBuilder sb = new StringBuilder();
            StringBuilder sbb = new StringBuilder();
            // Each validator call fills its own builder with a report, and only the reports of
            // configs actually checked reach Crashlytics.
            if (AdConfigValidator.validate(jsonObject, sb)) {
                FirebaseCrashlytics.getInstance().log(sb.toString());
            } else if (AdConfigValidator.validate(backupJsonObject, sbb)) {
                // Stored config is invalid, fall back to the bundled one
                FirebaseCrashlytics.getInstance().log(sb.toString());
                FirebaseCrashlytics.getInstance().log(sbb.toString());
                jsonObject = backupJsonObject;
            } else {
                // Neither config validated, so jsonObject becomes null and everything is disabled
                // below.
                FirebaseCrashlytics.getInstance().log(sbb.toString());
                jsonObject = null;
            }
        } catch (JSONException e) {
            jsonObject = null;
        }

        if (jsonObject != null) {
            loadFromJSONObject(jsonObject);
            // The adVersion key carries the loaded config version, or "disabled" on each path that
            // turns ads off.
            FirebaseCrashlytics.getInstance().setCustomKey("adVersion", getVersion());
        } else {
            disableAll();
            FirebaseCrashlytics.getInstance().setCustomKey("adVersion", "disabled");
        }
    }

    private JSONObject getBackupAdConfig() {
        try {
            InputStream is = VLCoreApplication.getInstance().getAssets().open(backupAdConfigPath);
            // The buffer is sized from available(), and the bytes are decoded with the platform
            // default charset.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer);
            JSONObject jsonObject = new JSONObject(json);
            return jsonObject;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void refreshAdConfigByPanelResponse(JSONObject object) {
        SessionSharedPreferencesManager prefs = VLCoreApplication.getInstance().getSessionSharedPreferencesManager();
        // Missing keys fall back to 30 for both frequency and interval seconds. Each value is
        // persisted so the getters can recover it in a later session.
        interstitialFrequency = object.optInt("interstitialAdFrequency", 30);
        prefs.putInt("interstitialAdFrequency", interstitialFrequency);

        List<InterstitialPath> interstitialPathList = getInterstitialPaths();
        // Only wildcard paths, from ANY to ANY, take the panel frequency; paths naming specific
        // boards keep their configured frequency.
        for (int i = interstitialPathList.size() - 1; i >= 0; i--) {
            if (interstitialPathList.get(i).from == StaticAdBoardAddress.ANY && interstitialPathList.get(i).to == StaticAdBoardAddress.ANY) {
                interstitialPathList.get(i).frequency = interstitialFrequency;
            }
        }

        // The panel gives seconds and the field holds milliseconds: 45 becomes 45000 here and is
        // stored back as 45.
        interstitialIntervalMs = object.optInt("interstitialAdMinFrequencySecond", 30) * 1000;
        prefs.putInt("interstitialAdMinFrequencySecond", interstitialIntervalMs / 1000);

        AdLogger.showToast("Frequency: " + interstitialFrequency + ", Interval: " + interstitialIntervalMs);
    }

    private void refreshAdConfig(JSONObject response) {
        VLCoreApplication.getInstance().getSessionSharedPreferencesManager().putString(KEY_AD_CONFIG, response.toString());
    }


    @Override
    public int getInterstitialFrequency() {
       // A 0 means no panel value this session, so the persisted frequency is used, defaulting to
       // 10 when none was ever saved, unlike the 30 default in refreshAdConfigByPanelResponse.
       if (interstitialFrequency == 0) {
           return VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getInt("interstitialAdFrequency", 10);
       } else {
           return interstitialFrequency;
       }
    }

    public int getInterstitialIntervalMs() {
        if (interstitialIntervalMs == 0) {
            // Persisted seconds are converted to milliseconds, so with nothing saved this returns
            // 30000.
            return VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getInt("interstitialAdMinFrequencySecond", 30) * 1000;
        } else {
            return interstitialIntervalMs;
        }
    }

    public void logMaxConsecutiveFailReached(String screenName, String nativeAdPlacementId) {
        // A placement reaching the consecutive-fail limit is reported once; later calls for the
        // same id are ignored until reInitialize clears the set.
        if (loggedMaxConsecutiveFailPlacementIds.contains(nativeAdPlacementId)) {
            return;
        }
        loggedMaxConsecutiveFailPlacementIds.add(nativeAdPlacementId);
        VLCoreApplication.getInstance().getNativeAdStatisticsProxy().logPlacementIdStat(screenName, nativeAdPlacementId, "MAX_CONSECUTIVE_FAIL_REACHED");
    }

    public void logMaxFailReached(String screenName, String nativeAdPlacementId) {
        // Same once-per-id rule as above, tracked in a separate set so both limits can be reported
        // for one placement.
        if (loggedMaxFailPlacementIds.contains(nativeAdPlacementId)) {
            return;
        }
        loggedMaxFailPlacementIds.add(nativeAdPlacementId);
        VLCoreApplication.getInstance().getNativeAdStatisticsProxy().logPlacementIdStat(screenName, nativeAdPlacementId, "MAX_FAIL_REACHED");
    }

}
