/*
 * Holds ad statistics in static fields for as long as the class lives in the process: one shared
 * Tracker per ad kind and a screen view counter. Every caller of a getter gets the same Tracker,
 * so all reads and writes hit the same counts.
 */
package pelmelin.core.advertisement;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts, per ad kind, loads, failures and impressions in this run, so placements can be held
 * back until enough impressions were seen and given up after too many failures. Also counts the
 * screens viewed.
 */
public class AdStatTracker {

    private static final Tracker sBannerTracker = new Tracker();
    private static final Tracker sInterstitialTracker = new Tracker();
    private static final Tracker sNativeTracker = new Tracker();
    private static final Tracker sRewardedVideoTracker = new Tracker();

    /**
     * Touched only through the synchronized static methods, so it is guarded by the class lock.
     * clearScreenView sets it back to zero.
     */
    private static int sScreenView;

    public static Tracker getBannerTracker() {
        return sBannerTracker;
    }

    public static Tracker getInterstitialTracker() {
        return sInterstitialTracker;
    }

    public static Tracker getNativeTracker() {
        return sNativeTracker;
    }

    public static Tracker getRewardedVideoTracker() {
        return sRewardedVideoTracker;
    }

    public static synchronized void onScreenView() {
        sScreenView++;
    }

    public static synchronized int getScreenView() {
        return sScreenView;
    }

    public static synchronized void clearScreenView() {
        sScreenView = 0;
    }

    /**
     * Counts of one ad kind. A load resets the placement's consecutive failures.
     */
    public static class Tracker {
        /**
         * Keyed by placement id. A placement not seen yet reads as 0 through the getters rather
         * than null.
         */
        private final Map<String, Integer> mFailCounts = new HashMap<>();
        private final Map<String, Integer> mConsecutiveFailCounts = new HashMap<>();
        /**
         * One total for the whole ad kind, not kept per placement.
         */
        private int mTotalImpression;

        public synchronized void onLoadFailed(String placementId) {
            // The getters are called while this lock is already held, which Java's reentrant
            // monitors allow.
            mFailCounts.put(placementId, getFailCount(placementId) + 1);
            mConsecutiveFailCounts.put(placementId, getConsecutiveFailCount(placementId) + 1);
        }

        /**
         * Only the consecutive count is reset. For example, fail, fail, load leaves fail count 2
         * and consecutive 0, and a further fail makes them 3 and 1.
         */
        public synchronized void onAdLoaded(String placementId) {
            mConsecutiveFailCounts.put(placementId, 0);
        }

        public synchronized void onImpression() {
            mTotalImpression++;
        }

        public synchronized int getFailCount(String placementId) {
            Integer count = mFailCounts.get(placementId);
            return count == null ? 0 : count;
        }

        public synchronized int getConsecutiveFailCount(String placementId) {
            Integer count = mConsecutiveFailCounts.get(placementId);
            return count == null ? 0 : count;
        }

        public synchronized int getTotalImpression() {
            return mTotalImpression;
        }
    }
}
