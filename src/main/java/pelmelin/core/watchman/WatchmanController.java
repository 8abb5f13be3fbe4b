/*
 * getConfigList turns the active configuration into per-sensor settings for one screen.
 * reportSessionEnd turns each finished sensor recording into JSON and queues it in a static list,
 * and dumpReports moves that whole queue into one POST. Configurations come from three layers: an
 * in-memory map, a copy in the persistent preferences, and a single server fetch whose answer
 * fills both. The config id is read from the session preferences on each call. The config map and
 * request set are guarded by the class lock, and the report queue by its own lock.
 */
package pelmelin.core.watchman;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.com.pelmelin.vlsense.sensor.SensorReport;

import pelmelin.core.app.ScreenName;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.content.VLCoreSharedPrefManager;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.volley.VolleyProxy;
import pelmelin.core.watchman.config.WatchmanSensorConfiguration;

/**
 * Decides which sensors record on which screen and collects what they recorded. The server names
 * the current configuration by id (panel key "watchman_current_config_id", -1 for none); its
 * content, {"screens": {"SCREEN_CHAT": [sensor, ...], ...}}, is fetched once and kept. Reports
 * of finished sessions wait until dumpReports sends them.
 */
public class WatchmanController {

    private static final String TAG = "WatchmanController";

    /**
     * Read from the session preferences, while configuration bodies sit in the persistent
     * preferences under KEY_CONFIG_PREFIX plus the id.
     */
    private static final String KEY_CURRENT_CONFIG_ID = "watchman_current_config_id";
    private static final String KEY_CONFIG_PREFIX = "watchman_config_";
    private static final String URL_CONFIG = "android/watchman_config";
    private static final String URL_REPORTS = "android/watchman_reports";
    private static final int NO_CONFIG = -1;

    /** Configurations by id, shared by every screen's controller. */
    private static final Map<Integer, JSONObject> sConfigs = new HashMap<>();
    /**
     * Ids whose fetch has been sent. The error callback removes the id so a later call retries,
     * while success leaves it in place, so no second request goes out.
     */
    private static final Set<Integer> sConfigsRequested = new HashSet<>();
    /** Finished session reports not yet sent. */
    private static final List<JSONObject> sPendingReports = new ArrayList<>();

    /**
     * The sensors to record on the screen, or null when no configuration is active or it is not
     * loaded yet (the first call starts loading it).
     */
    public List<WatchmanSensorConfiguration> getConfigList(ScreenName screenName) {
        // EXCLUDE returns null before any configuration lookup, so it never starts a fetch.
        if (screenName == null || screenName == ScreenName.EXCLUDE) {
            return null;
        }
        JSONObject config = getCurrentConfig();
        if (config == null) {
            return null;
        }
        JSONObject screens = config.optJSONObject("screens");
        // Screens are keyed by enum constant name, so a constant X reads screens["X"]. A missing
        // screens object or key gives no array.
        JSONArray sensors = screens != null ? screens.optJSONArray(screenName.name()) : null;
        // A loaded configuration that lists nothing for this screen yields an empty list, not
        // null. Entries that are not objects are skipped.
        List<WatchmanSensorConfiguration> configList = new ArrayList<>();
        if (sensors != null) {
            for (int i = 0; i < sensors.length(); i++) {
                JSONObject sensor = sensors.optJSONObject(i);
                if (sensor != null) {
                    configList.add(new WatchmanSensorConfiguration(sensor));
                }
            }
        }
        return configList;
    }

    /**
     * Keeps the report of one sensor for the session that just ended on the screen, with the
     * screen size in pixels.
     */
    public void reportSessionEnd(ScreenName screenName, SensorReport report, int screenHeight, int screenWidth) {
        try {
            JSONObject json = new JSONObject();
            // The id is read again here, not carried over from getConfigList, so the report
            // carries whatever id the session preferences hold when the session ends.
            json.put("config_id", getCurrentConfigId());
            json.put("screen", String.valueOf(screenName));
            json.put("screen_height", screenHeight);
            json.put("screen_width", screenWidth);
            json.put("sensor", report.getSensorName());
            json.put("start_time", report.getStartTime());
            json.put("end_time", report.getEndTime());

            JSONArray data = new JSONArray();
            for (SensorReport.Sample sample : report.getData()) {
                JSONArray values = new JSONArray();
                for (float value : sample.getValues()) {
                    // The cast selects put(double), which throws JSONException on NaN or infinite
                    // values, so one such sample drops the whole report through the catch below.
                    values.put((double) value);
                }
                // For example, a sample at offset 40 with values 1.5 and 2.0 becomes
                // {"offset":40,"values":[1.5,2.0]}.
                data.put(new JSONObject().put("offset", sample.getOffset()).put("values", values));
            }
            json.put("data", data);

            // The report is queued only once it is fully built, so a JSONException leaves the
            // queue unchanged.
            synchronized (sPendingReports) {
                sPendingReports.add(json);
            }
        } catch (JSONException e) {
            Log.w(TAG, "Report of " + screenName + " could not be kept", e);
        }
    }

    /**
     * Sends the kept reports to the server in one request. Reports whose sending fails are kept
     * for the next call.
     */
    public void dumpReports() {
        final List<JSONObject> reports;
        synchronized (sPendingReports) {
            if (sPendingReports.isEmpty()) {
                return;
            }
            // Copying and clearing under the lock gives these reports to this call alone, so a
            // concurrent dumpReports finds the queue empty and cannot send them twice.
            reports = new ArrayList<>(sPendingReports);
            sPendingReports.clear();
        }

        JSONArray array = new JSONArray();
        for (JSONObject report : reports) {
            array.put(report);
        }
        Map<String, String> params = new HashMap<>();
        // All reports travel as one form field holding the JSON array text, as
        // reports=[{...},{...}].
        params.put("reports", array.toString());

        VolleyProxy.getDefaultVolleyProxy().sendVolleyRequestToServer(Request.Method.POST, URL_REPORTS, params,
                new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response, boolean isCache, boolean isSame) {
                        Log.d(TAG, "Sent " + reports.size() + " sensor reports");
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        synchronized (sPendingReports) {
                            // Failed reports go back at the front, ahead of any queued meanwhile,
                            // so the next dump sends them first and in their original order.
                            sPendingReports.addAll(0, reports);
                        }
                    }
                });
    }

    private static int getCurrentConfigId() {
        VLCoreApplication application = VLCoreApplication.getInstance();
        // Without an application instance the id falls back to NO_CONFIG, which getCurrentConfig
        // treats as no configuration.
        if (application == null) {
            return NO_CONFIG;
        }
        return application.getSessionSharedPreferencesManager().getInt(KEY_CURRENT_CONFIG_ID, NO_CONFIG);
    }

    /**
     * It shares the class lock with the fetch callbacks, so its reads of sConfigs and
     * sConfigsRequested never interleave with their updates.
     */
    private static synchronized JSONObject getCurrentConfig() {
        final int configId = getCurrentConfigId();
        if (configId == NO_CONFIG) {
            return null;
        }
        JSONObject config = sConfigs.get(configId);
        if (config != null) {
            return config;
        }

        // Reached only with a real id, so the application instance exists here.
        final VLCoreSharedPrefManager preferences = VLCoreApplication.getInstance().getPersistentSharedPreferencesManager();
        String stored = preferences.getString(KEY_CONFIG_PREFIX + configId, null);
        if (stored != null) {
            try {
                config = new JSONObject(stored);
                sConfigs.put(configId, config);
                return config;
            } catch (JSONException e) {
                // A stored copy that no longer parses is deleted, and the method falls through to
                // fetch it from the server again.
                preferences.remove(KEY_CONFIG_PREFIX + configId);
            }
        }

        // Set.add returns false for an id already requested, so repeated calls while a fetch is
        // pending send nothing and just return null.
        if (sConfigsRequested.add(configId)) {
            Map<String, String> params = new HashMap<>();
            params.put("config_id", String.valueOf(configId));
            VolleyProxy.getDefaultVolleyProxy().sendVolleyRequestToServer(Request.Method.GET, URL_CONFIG, params,
                    new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response, boolean isCache, boolean isSame) {
                            synchronized (WatchmanController.class) {
                                sConfigs.put(configId, response);
                            }
                            // The persisted copy lets a later process load the configuration from
                            // preferences without asking the server.
                            preferences.putString(KEY_CONFIG_PREFIX + configId, response.toString());
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            synchronized (WatchmanController.class) {
                                sConfigsRequested.remove(configId);
                            }
                        }
                    });
        }
        // Null here means the configuration is still on its way; a later call finds it in sConfigs
        // once the response has arrived.
        return null;
    }
}
