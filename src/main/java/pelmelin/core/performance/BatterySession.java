/*
 * Holds one battery measurement session and mirrors it in SharedPreferences, so only one session
 * is stored at a time. The starting percent and time are fixed. BatteryMonitor changes the current
 * percent, update time and paused totals directly and then calls save. The constructor writes a
 * fresh record and drops any stored paused totals, while load rebuilds the stored session and
 * writes its values back.
 */
package pelmelin.core.performance;

import android.content.Context;
import android.content.SharedPreferences;

public class BatterySession {

    private static final String DEFAULT_PREF_NAME = "pelmelin.core.performance.batterysession";

    private static final String KEY_INITIAL_PERCENT = "initialpercent";

    private static final String KEY_INITIAL_TIME = "initialtime";

    private static final String KEY_PERCENT = "percent";

    private static final String KEY_UPDATE_TIME = "updatetime";

    private static final String KEY_PAUSED_PERCENT = "pausedpercent";

    private static final String KEY_PAUSED_DURATION = "pausedduration";

    private Context mContext;

    final float mInitialPercent;

    /**
     * Battery fraction from 0 to 1 at the last update.
     */
    float mPercent;

    final long mInitialTime;

    long mUpdateTime;

    float mPausedPercent;

    long mPausedDuration;

    BatterySession(Context context, float initialPercent, long initialTime) {
        mContext = context;
        mInitialPercent = initialPercent;
        mPercent = mInitialPercent;
        mInitialTime = initialTime;
        mUpdateTime = mInitialTime;

        SharedPreferences prefs = context.getSharedPreferences(DEFAULT_PREF_NAME, 0);
        prefs.edit()
                .putFloat(KEY_INITIAL_PERCENT, initialPercent)
                .putLong(KEY_INITIAL_TIME, initialTime)
                .putFloat(KEY_PERCENT, mPercent)
                .putLong(KEY_UPDATE_TIME, mUpdateTime)
                .remove(KEY_PAUSED_PERCENT)
                .remove(KEY_PAUSED_DURATION)
                .apply();
    }

    /**
     * The constructor resets the current values and removes the paused totals, so load saves the
     * values it read to restore them.
     */
    static BatterySession load(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(DEFAULT_PREF_NAME, 0);
        // Read before the constructor overwrites the stored values
        float percent = prefs.getFloat(KEY_PERCENT, 0);
        long updateTime = prefs.getLong(KEY_UPDATE_TIME, 0);
        float pausedPercent = prefs.getFloat(KEY_PAUSED_PERCENT, 0);
        long pausedDuration = prefs.getLong(KEY_PAUSED_DURATION, 0);
        BatterySession session = new BatterySession(context,
                prefs.getFloat(KEY_INITIAL_PERCENT, 0),
                prefs.getLong(KEY_INITIAL_TIME, 0));
        session.mPercent = percent;
        session.mUpdateTime = updateTime;
        session.mPausedPercent = pausedPercent;
        session.mPausedDuration = pausedDuration;
        session.save();
        return session;
    }

    void save() {
        mContext.getSharedPreferences(DEFAULT_PREF_NAME, 0).edit()
                .putFloat(KEY_PERCENT, mPercent)
                .putLong(KEY_UPDATE_TIME, mUpdateTime)
                .putFloat(KEY_PAUSED_PERCENT, mPausedPercent)
                .putLong(KEY_PAUSED_DURATION, mPausedDuration)
                .apply();
    }

    /** Returns the duration in milliseconds. */
    public long getDuration() {
        // A zero start time marks a session with nothing stored. Example: start 1000000, last
        // update 1600000 and 100000 paused gives 500000.
        return mInitialTime == 0 ? 0 : mUpdateTime - mInitialTime - mPausedDuration;
    }

    /** Returns the accumulated drain percent between 0 and 1. */
    public float getDrainPercent() {
        // Example: started at 0.90, now at 0.80, with 0.02 lost while paused, gives 0.08.
        return mInitialPercent - mPercent - mPausedPercent;
    }
}
