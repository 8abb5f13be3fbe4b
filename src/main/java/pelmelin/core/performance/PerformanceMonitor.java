/*
 * Collects performance stats across activity pauses and resumes and hands them out as JSON. The
 * constructor reads the network and battery switches from a private preferences file, builds both
 * sub-monitors with them and starts the duration clock. Each pause stores the elapsed time and
 * updates both monitors. A resume after a long gap ends the battery session and tells the
 * listener. getAndResetStats drains the stored duration with network and battery data and restarts
 * the clock.
 */
package pelmelin.core.performance;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PerformanceMonitor {
    private static final String NAME_SHARED_PREFERENCES = "PerformanceMonitor";
    private static final String KEY_NETWORK_STATS = "network";
    private static final String KEY_BATTERY_STATS = "battery";
    /**
     * Five minutes in milliseconds (5 × 60 × 1000 = 300000); a resume more than this long after
     * the last pause counts as a new session.
     */
    private static final long SESSION_BREAK_LENGTH = 5 * 60 * 1000;

    private final NetworkMonitor networkMonitor;
    private final BatteryMonitor batteryMonitor;
    private final PerformanceMonitorListener performanceMonitorListener;
    /**
     * Start of the current measuring period, set at construction and again after each non-null
     * getAndResetStats.
     */
    private long initialTimeMillis;
    /**
     * Stays 0 until the first pause, which lets onActivityResume skip the session check on the
     * very first resume.
     */
    private long lastPauseMillis;
    private SharedPreferences sharedPreferences;
    /**
     * Set only in the constructor; setConfig writes the preferences alone, so new switches reach
     * only monitors built later.
     */
    private boolean monitorEnabled;

    public PerformanceMonitor(@NonNull Context context, @NonNull PerformanceMonitorListener performanceMonitorListener) {
        sharedPreferences = context.getSharedPreferences(NAME_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        boolean networkEnabled = sharedPreferences.getBoolean(KEY_NETWORK_STATS, true);
        boolean batteryEnabled = sharedPreferences.getBoolean(KEY_BATTERY_STATS, true);
        monitorEnabled = networkEnabled || batteryEnabled;
        networkMonitor = new NetworkMonitor(context, networkEnabled);
        batteryMonitor = new BatteryMonitor(context, batteryEnabled);
        this.performanceMonitorListener = performanceMonitorListener;
        initialTimeMillis = System.currentTimeMillis();
    }

    public void onActivityResume() {
        // start a new session if too much time elapsed since the last pause
        if (lastPauseMillis != 0 &&
                System.currentTimeMillis() - lastPauseMillis > SESSION_BREAK_LENGTH) {
            // Example: paused at t, resumed at t + 360000 ms gives 360000 > 300000, so a new
            // session starts; a gap of exactly 300000 ms does not.
            batteryMonitor.expireSession();
            performanceMonitorListener.onSessionStart();
        }
        batteryMonitor.resume();
    }

    public void onActivityPause() {
        lastPauseMillis = System.currentTimeMillis();
        if (monitorEnabled) {
            // Wall-clock time since initialTimeMillis, paused gaps included; each pause overwrites
            // the stored value rather than adding to it.
            long duration = lastPauseMillis - initialTimeMillis;
            sharedPreferences.edit()
                    .putLong("duration", duration)
                    .apply();
        }
        networkMonitor.update();
        batteryMonitor.pause();
    }

    public NetworkMonitor getNetworkMonitor() {
        return networkMonitor;
    }

    public BatteryMonitor getBatteryMonitor() {
        return batteryMonitor;
    }

    public void setConfig(JSONObject config) {
        sharedPreferences.edit()
                .putBoolean(KEY_NETWORK_STATS, config.optBoolean(KEY_NETWORK_STATS, true))
                .putBoolean(KEY_BATTERY_STATS, config.optBoolean(KEY_BATTERY_STATS, true))
                .apply();
    }

    public @Nullable JSONObject getAndResetStats() throws JSONException {
        long duration = sharedPreferences.getLong("duration", 0);
        // Zero means no enabled pause since the last reset, so nothing is drained and null is
        // returned.
        if (duration > 0) {
            JSONObject stats = new JSONObject();
            stats.put("duration", duration);

            JSONObject networkStats = networkMonitor.getAndResetStats();
            if (networkStats != null) {
                stats.put(KEY_NETWORK_STATS, networkStats);
            }

            List<BatteryHistory.BatterySessionArchive> batterySessionArchives = batteryMonitor.getHistory().getAndClear();
            if (batterySessionArchives != null) {
                stats.put(KEY_BATTERY_STATS, getBatteryArchivesJsonArray(batterySessionArchives));
            }
            // Restarting the clock and zeroing the stored duration together keep the next report
            // from counting time already reported.
            initialTimeMillis = System.currentTimeMillis();
            sharedPreferences.edit()
                    .putLong("duration", 0)
                    .apply();

            return stats;
        }
        return null;
    }

    private JSONArray getBatteryArchivesJsonArray(List<BatteryHistory.BatterySessionArchive> batterySessionArchives) throws JSONException {
        JSONArray archives = new JSONArray();
        for (BatteryHistory.BatterySessionArchive batterySessionArchive : batterySessionArchives) {
            JSONObject archive = new JSONObject();
            archive.put("drain", batterySessionArchive.getDrainPercent());
            archive.put("duration", batterySessionArchive.getDuration());
            archives.put(archive);
        }
        return archives;
    }

    public interface PerformanceMonitorListener {
        void onSessionStart();
    }
}
