/*
 * Base for interstitial ads that measures load time from construction and reports the outcome to
 * InterstitialCallbacks unless the ad has been cancelled. It also sends impression, click and
 * unused-load statistics, each at most once per instance. These are tagged with buckets for load
 * time and for the delay between impression and click. Subclasses start loading, call onAdLoaded
 * or onError, and route SDK impression and click events to logImpression and logClick.
 */
package pelmelin.core.advertisement.interstitial.model;

import android.text.TextUtils;
import android.util.Log;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.adconfig.interstitial.InterstitialAdProviderType;
import pelmelin.core.advertisement.AdStatTracker;
import pelmelin.core.advertisement.interstitial.InterstitialCallbacks;
import pelmelin.core.advertisement.log.AdLogger;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.util.ArrayUtils;

public abstract class VLInterstitial {

    private final InterstitialCallbacks interstitialCallbacks;

    /**
     * Start of every duration measured here: load, error, cancellation and the load-time buckets.
     */
    private final long constructionMs;

    private boolean impressionRecorded;

    private boolean clickRecorded;

    /**
     * Time of the first impression. It stays 0 if none happened, which puts any click into the 3+
     * sec bucket.
     */
    private long impressionMs;

    private int index;

    private StaticAdBoardAddress adBoardAddress;

    private String pathTag;

    protected final boolean immediate;

    /**
     * Once set it never clears, and it silences both callbacks for the rest of the instance's
     * life.
     */
    private boolean cancelled;

    /**
     * Null until logImpression (when load time is measured) or logUnusedLoad fills it; an existing
     * tag stops logUnusedLoad from reporting.
     */
    private String loadDurationTag;

    public VLInterstitial(InterstitialCallbacks interstitialCallbacks, StaticAdBoardAddress adBoardAddress, String pathTag, int activityOrdinal, boolean immediate) {
        this.pathTag = pathTag;
        this.interstitialCallbacks = interstitialCallbacks;
        this.index = activityOrdinal;
        this.adBoardAddress = adBoardAddress;
        this.immediate = immediate;
        this.constructionMs = System.currentTimeMillis();
    }

    protected void onError() {
        if (!cancelled) {
            AdLogger.log(Log.INFO, this + " could not be loaded in " + (System.currentTimeMillis() - constructionMs) + " ms.");
            interstitialCallbacks.onError();
        }
    }

    protected void onAdLoaded() {
        final long duration = System.currentTimeMillis() - constructionMs;
        // Load time goes to the network monitor even for a cancelled ad; only the callback is
        // suppressed.
        VLCoreApplication.getInstance().getPerformanceMonitor().getNetworkMonitor().onConnectionResponse(5, duration);

        if (!cancelled) {
            AdLogger.log(Log.INFO, this + " is loaded in " + duration + " ms.");
            interstitialCallbacks.onSuccess();
        }
    }

    public abstract void show();

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isImmediate() {
        return immediate;
    }

    public void setCancelled() {
        if (!cancelled) {
            cancelled = true;
            AdLogger.log(Log.INFO, this + " cancelled after " + (System.currentTimeMillis() - constructionMs) + " ms.");
        }
    }

    protected abstract InterstitialAdProviderType getProvider();

    public abstract void destroy();

    protected void logImpression(String placementId, String... tags) {

        // The first call fixes the impression time, which is the reference for the click-delay
        // bucket.
        if (impressionMs == 0) {
            impressionMs = System.currentTimeMillis();
        }

        if (impressionRecorded) {
            return;
        }
        impressionRecorded = true;

        AdStatTracker.getInterstitialTracker().onImpression();

        if (VLCoreApplication.getInstance().getAdConfig().isMeasureLoadTime()) {
            // Whole seconds, truncated: a 7400 ms load gives 7 and the tag "Load 5-10 sec".
            int sec = (int) ((System.currentTimeMillis() - constructionMs) / 1000);

            if (sec < 1) {
                loadDurationTag = "0-1";
            } else if (sec >= 1 && sec < 2) {
                loadDurationTag = "1-2";
            } else if (sec >= 2 && sec < 5) {
                loadDurationTag = "2-5";
            } else if (sec >= 5 && sec < 10) {
                loadDurationTag = "5-10";
            } else if (sec >= 10 && sec < 15) {
                loadDurationTag = "10-15";
            } else if (sec >= 15 && sec < 25) {
                loadDurationTag = "15-25";
            } else if (sec >= 25 && sec < 40) {
                loadDurationTag = "25-40";
            } else {
                loadDurationTag = "40+";
            }
            loadDurationTag = "Load " + loadDurationTag + " sec";
        }

        VLCoreApplication.getInstance().getNativeAdStatisticsProxy().logImpression(adBoardAddress, index, getProvider(), placementId, ArrayUtils.extend(tags, loadDurationTag, "Web Interstitial", pathTag));
    }

    protected void logClick(String placementId, String... tags) {
        if (clickRecorded) {
            return;
        }
        clickRecorded = true;

        // A click 1500 ms after the impression gives "1-2 sec", while exactly 3000 ms gives "2-3
        // sec" because each bound is strict.
        final int diffFromImpressionMs = (int) (System.currentTimeMillis() - impressionMs);

        String clickDurationType = diffFromImpressionMs > 3000 ? "3+ sec" : diffFromImpressionMs > 2000 ? "2-3 sec" : diffFromImpressionMs > 1000 ? "1-2 sec" : diffFromImpressionMs > 500 ? "0.5-1 sec" : diffFromImpressionMs > 200 ? "200-500 ms" : "0-200 ms";

        VLCoreApplication.getInstance().getNativeAdStatisticsProxy().logClick(adBoardAddress, index, getProvider(), placementId, ArrayUtils.extend(tags, clickDurationType, loadDurationTag, pathTag, "Web Interstitial"));
    }

    public void logUnusedLoad(String placementId) {

        // Reports a load that was never shown, once per instance. Filling the tag here blocks
        // repeat calls, and an ad already tagged by an impression is skipped. A load 42 s old is
        // tagged "Unused Load 40+ sec".
        if (TextUtils.isEmpty(loadDurationTag) && VLCoreApplication.getInstance().getAdConfig().isMeasureLoadTime()) {
            int sec = (int) ((System.currentTimeMillis() - constructionMs) / 1000);

            if (sec < 1) {
                loadDurationTag = "0-1";
            } else if (sec >= 1 && sec < 2) {
                loadDurationTag = "1-2";
            } else if (sec >= 2 && sec < 5) {
                loadDurationTag = "2-5";
            } else if (sec >= 5 && sec < 10) {
                loadDurationTag = "5-10";
            } else if (sec >= 10 && sec < 15) {
                loadDurationTag = "10-15";
            } else if (sec >= 15 && sec < 25) {
                loadDurationTag = "15-25";
            } else if (sec >= 25 && sec < 40) {
                loadDurationTag = "25-40";
            } else {
                loadDurationTag = "40+";
            }
            loadDurationTag = "Unused Load " + loadDurationTag + " sec";

            VLCoreApplication.getInstance().getNativeAdStatisticsProxy().logStat(adBoardAddress + "", index, getProvider() + "", placementId, loadDurationTag, "Web Interstitial");
        }
    }

    @Override
    public String toString() {
        // Identity string used in the log messages of this class.
        return getClass().getSimpleName() + "@" + hashCode();
    }
}
