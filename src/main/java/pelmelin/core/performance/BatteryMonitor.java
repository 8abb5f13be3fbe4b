/*
 * Measures battery drain while the device is discharging with good health. The figures go into a
 * BatterySession, and ended sessions are archived to BatteryHistory. Battery state comes from the
 * sticky ACTION_BATTERY_CHANGED broadcast, read by registering a null receiver, which returns the
 * last broadcast without subscribing. Any change of status or health ends the current session,
 * starts a new one and notifies the listener. pause and resume must be called as a pair; the time
 * and drain between them go to the session's paused totals, so they are left out of its figures.
 */
package pelmelin.core.performance;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Log;

/** A helper class to collect battery metrics. */
public class BatteryMonitor {

    public interface BatterySessionListener {
        void onSessionExpired(BatterySession session);
    }

    private static final String TAG = "BatteryMonitor";

    private static final IntentFilter BATTERY_FILTER =
            new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

    private static final int DEFAULT_PAUSE_THRESHOLD = 1000 * 2; // 2 seconds

    protected Context mContext;

    private BatteryHistory mHistory;

    private BatterySession mSession;

    protected int mStatus;

    protected int mHealth;

    /**
     * Wall-clock time of the current pause, or 0 when not paused; update does nothing while this
     * is non-zero.
     */
    private long mPauseTime;

    /**
     * Pauses shorter than this many milliseconds are treated as if no pause happened.
     */
    private int mPauseTreshold;

    private boolean mEnabled;

    private BatterySessionListener mListener;

    public BatteryMonitor(Context context, boolean enabled) {
        mContext = context;

        mPauseTreshold = DEFAULT_PAUSE_THRESHOLD;
        mHistory = new BatteryHistory(mContext);
        mEnabled = enabled;
        Intent stickyIntent = mContext.registerReceiver(null, BATTERY_FILTER);
        createNewSession(stickyIntent);
    }

    public int getPauseTreshold() {return mPauseTreshold;}

    public void setPauseTreshold(int pauseTreshold) {mPauseTreshold = pauseTreshold;}

    public void setBatterySessionListener(BatterySessionListener listener) {
        mListener = listener;
    }
    public BatterySession getSession() { return mSession; }

    public BatteryHistory getHistory() { return mHistory; }

    /**
     * updateStatus may replace the session before the percent is written, so the new reading lands
     * in the new session. The percent is recorded only while isEnabled holds.
     */
    public void update() {
        if (!mEnabled || mPauseTime != 0) {
            return;
        }
        Intent intent = mContext.registerReceiver(null, BATTERY_FILTER);
        if (intent == null) {
            return;
        }
        updateStatus(intent);

        if (!isEnabled()) {
            return;
        }
        updatePercent(intent);
    }

    public void pause() {
        if (!mEnabled || mPauseTime != 0) {
            return;
        }
        // Takes a last reading before the pause starts, so drain during the pause is measured from
        // it.
        update();
        mPauseTime = System.currentTimeMillis();
        Log.d(TAG, "Battery monitoring is paused");
    }

    public void resume() {
        if (!mEnabled || mPauseTime == 0) {
            return;
        }
        long duration = System.currentTimeMillis() - mPauseTime;
        // Cleared before update below, which would otherwise return at once.
        mPauseTime = 0;
        // A short pause counts as normal use: its time and drain stay in the session.
        if (duration < mPauseTreshold) {
            Log.d(TAG, "Pause state is ignored");
            return;
        }
        BatterySession pausedSession = mSession;
        float pausedPercent = mSession.mPercent;
        update();
        if (mSession != pausedSession) {
            // A new session started on resume, so the pause does not belong to it.
            Log.d(TAG, "Battery monitoring is resumed");
            return;
        }
        // Example: paused at 0.80 and read 0.78 on resume, so 0.02 is added to the paused drain
        // and getDrainPercent no longer counts it. The pause duration is taken out of getDuration
        // the same way.
        mSession.mPausedPercent += pausedPercent - mSession.mPercent;
        mSession.mPausedDuration += duration;
        mSession.save();
        Log.d(TAG, "Battery monitoring is resumed");
    }

    public void expireSession() {
        if (!mEnabled) {
            return;
        }
        createNewSession(mContext.registerReceiver(null, BATTERY_FILTER));
    }

    public boolean isEnabled() {
        return mEnabled && mStatus == BatteryManager.BATTERY_STATUS_DISCHARGING
                && mHealth == BatteryManager.BATTERY_HEALTH_GOOD;
    }

    private void createNewSession(Intent intent) {
        // The constructor's call finds no session, so nothing is archived then. Later calls
        // archive the old session and then report it to the listener.
        if (mEnabled && mSession != null) {
            mHistory.archive(mSession);
            if (mListener != null) {
                mListener.onSessionExpired(mSession);
            }
        }
        // Without a battery reading, the session starts at 0 percent and the previous status and
        // health are kept.
        if (intent == null) {
            mSession = new BatterySession(mContext, 0, System.currentTimeMillis());
        } else {
            mSession = new BatterySession(mContext, getPercent(intent), System.currentTimeMillis());
            mStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            mHealth = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
        }
        if (!isEnabled()) {
            Log.d(TAG, "Battery monitoring is disabled");
        }
    }

    private void updateStatus(Intent intent) {
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
        if (mStatus != status || mHealth != health) {
            Log.d(TAG, "Battery status or health changed");
            createNewSession(intent);
        }
    }

    /**
     * Returns a fraction from 0 to 1; for example, level 45 on scale 100 gives 0.45. A zero scale
     * gives 0 instead of an infinite or NaN result.
     */
    private float getPercent(Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 1);
        return scale == 0 ? 0 : (float) level / (float) scale;
    }

    private void updatePercent(Intent intent) {
        mSession.mPercent = getPercent(intent);
        mSession.mUpdateTime = System.currentTimeMillis();
        mSession.save();

        Log.d(TAG, "Current battery percent " + mSession.mPercent * 100);
    }
}
