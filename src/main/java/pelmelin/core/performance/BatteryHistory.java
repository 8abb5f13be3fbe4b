/*
 * Stores finished battery sessions as one text value in SharedPreferences and returns them as a
 * list. archive appends a session as "drain,duration", joined to earlier entries with "|".
 * getAndClear splits that text, parses each entry and removes the stored value. Both methods are
 * synchronized on the instance, so an append and a read-and-clear on one object cannot interleave.
 */
package pelmelin.core.performance;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class BatteryHistory {

    private static final String DEFAULT_PREF_NAME = "pelmelin.core.performance.batteryhistory";

    private static final String KEY_HISTORY = "history";

    private static final String ARCHIVE_SEPERATOR = "|";

    private Context mContext;

    BatteryHistory(Context context) { mContext = context; }

    /**
     * Sessions with no measured time, or with drain below 0.01 (one percent on the 0 to 1 scale),
     * are dropped. For example, drain 0.05 over 60000 ms stored after "0.1,120000" gives
     * "0.1,120000|0.05,60000".
     */
    synchronized void archive(BatterySession session) {
        if (session.getDuration() == 0 || session.getDrainPercent() < 0.01f) {
            return;
        }

        SharedPreferences prefs = mContext.getSharedPreferences(DEFAULT_PREF_NAME, 0);
        StringBuilder historyWriter = new StringBuilder(prefs.getString(KEY_HISTORY, ""));
        if (historyWriter.length() > 0) {
            historyWriter.append(ARCHIVE_SEPERATOR);
        }
        historyWriter.append(new BatterySessionArchive(session));
        // commit writes synchronously, so the new value is persisted before the lock is released.
        prefs.edit().putString(KEY_HISTORY, historyWriter.toString()).commit();
    }

    public synchronized List<BatterySessionArchive> getAndClear() {
        SharedPreferences prefs = mContext.getSharedPreferences(DEFAULT_PREF_NAME, 0);
        String history = prefs.getString(KEY_HISTORY, "");
        // Returns null, not an empty list, when nothing is stored.
        if (history.length() == 0) {
            return null;
        }
        // The separator is quoted because a bare "|" is a regex alternation that would split
        // between every character.
        String[] sessions = history.split(Pattern.quote(ARCHIVE_SEPERATOR));
        List<BatterySessionArchive> list = new ArrayList<BatterySessionArchive>(sessions.length);
        for (String session : sessions) {
            list.add(BatterySessionArchive.create(session));
        }
        prefs.edit().remove(KEY_HISTORY).commit();
        return list;
    }

    public static class BatterySessionArchive {

        private static final String VALUE_SEPERATOR = ",";

        private final float mDrainPercent;

        private final long mDuration;

        public BatterySessionArchive(float drainPrecent, long duration) {
            mDrainPercent = drainPrecent;
            mDuration = duration;
        }


        public BatterySessionArchive(BatterySession session) {
            mDrainPercent = session.getDrainPercent();
            mDuration = session.getDuration();
        }

        /**
         * Expects exactly the toString form; text without a comma or with non-numeric parts
         * throws.
         */
        public static BatterySessionArchive create(String string) {
            String[] split = string.split(VALUE_SEPERATOR);
            return new BatterySessionArchive(Float.parseFloat(split[0]), Long.parseLong(split[1]));
        }

        public float getDrainPercent() {return mDrainPercent;}

        public long getDuration() {
            return mDuration;
        }

        @Override public String toString() {
            return mDrainPercent + VALUE_SEPERATOR + mDuration;
        }
    }
}
