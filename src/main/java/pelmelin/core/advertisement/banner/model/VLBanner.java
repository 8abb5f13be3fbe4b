/*
 * Base for every banner provider. Subclasses implement load(), render() and getProvider(), and
 * call onAdLoaded or onError when loading ends, which notify the VLBannerListener. The class keeps
 * the timing and one-shot flags behind the statistics. Load time, measured from construction,
 * becomes a bucket tag. displayBanner renders the banner and logs the impression, and clicks are
 * bucketed by the time since that impression. Impression and click are each logged at most once
 * per instance.
 */
package pelmelin.core.advertisement.banner.model;

import android.util.Log;
import android.view.ViewGroup;

import pelmelin.core.adconfig.banner.BannerAdProviderType;
import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.advertisement.log.AdLogger;
import pelmelin.core.advertisement.model.AdLifecycle;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.util.ArrayUtils;

public abstract class VLBanner implements AdLifecycle
{
    protected final String placementId;

    private final VLBannerListener bannerListener;

    private boolean impressionRecorded;
    private boolean clickRecorded;
    /**
     * Set in the constructor, so load time counts from when the banner object was made, not from
     * when load() was called.
     */
    private long constructionMs;
    private long impressionMs;
    private String loadDurationTag;
    private StaticAdBoardAddress adBoardAddress;

    public VLBanner(String placementId, VLBannerListener bannerListener)
    {
        this.placementId = placementId;
        this.bannerListener = bannerListener;
        this.constructionMs = System.currentTimeMillis();
    }

    public void onAdLoaded()
    {
        Log.d("VLBanner", "onAdLoaded@" + hashCode());

        if (VLCoreApplication.getInstance().getAdConfig().isMeasureLoadTime())
        {
            // A load finishing 3700 ms after construction gives 3 seconds, the 2-5 bucket and the
            // tag "Load 2-5 sec". When measurement is off, the tag stays null.
            long loadDuration = System.currentTimeMillis() - constructionMs;
            int loadDurationSec = (int) (loadDuration / 1000);
            VLCoreApplication.getInstance().getPerformanceMonitor().getNetworkMonitor().onConnectionResponse(4, loadDuration);

            if (loadDurationSec < 1)
                loadDurationTag = "0-1";
            else if (1 <= loadDurationSec && loadDurationSec < 2)
                loadDurationTag = "1-2";
            else if (2 <= loadDurationSec && loadDurationSec < 5)
                loadDurationTag = "2-5";
            else if (5 <= loadDurationSec && loadDurationSec < 10)
                loadDurationTag = "5-10";
            else if (10 <= loadDurationSec && loadDurationSec < 15)
                loadDurationTag = "10-15";
            else if (15 <= loadDurationSec && loadDurationSec < 25)
                loadDurationTag = "15-25";
            else if (25 <= loadDurationSec && loadDurationSec < 40)
                loadDurationTag = "25-40";
            else
                loadDurationTag = "40+";

            loadDurationTag = "Load " + loadDurationTag + " sec";
        }

        // The tag is set before the listener is told, so an impression logged in response already
        // carries it.
        bannerListener.onBannerLoaded(placementId, this);
    }

    public void onError()
    {
        long loadMs = System.currentTimeMillis() - constructionMs;
        AdLogger.log(Log.INFO, this + " could not be loaded in " + loadMs + " ms.");

        bannerListener.onBannerLoadFailed(placementId, this);
    }

    public void displayBanner(ViewGroup container, StaticAdBoardAddress adBoardAddress)
    {
        // Stored before render and logImpression, since the impression stat is filed under this
        // address.
        this.adBoardAddress = adBoardAddress;
        render(container);
        logImpression();
    }

    public boolean isDisplayed()
    {
        return impressionRecorded;
    }

    protected void logImpression(String... extraTags)
    {
        // Only the first call sets the time that logClick measures from; zero means no impression
        // yet.
        if (impressionMs == 0)
            impressionMs = System.currentTimeMillis();

        // One impression per instance, whether it comes from displayBanner or from a provider
        // callback.
        if (!impressionRecorded)
        {
            impressionRecorded = true;

            VLCoreApplication.getInstance().getNativeAdStatisticsProxy().logImpression(adBoardAddress,
                    getProvider(), placementId,
                    ArrayUtils.extend(extraTags, loadDurationTag, "Web Banner"));
        }
    }

    protected void logClick(String... extraTags)
    {
        if (!clickRecorded)
        {
            clickRecorded = true;

            // Bucket the time between impression and click
            String displayTimeTag;
            // A click 6.4 s after the impression gives 6 and "5-7 sec". With no impression yet,
            // impressionMs is 0, the difference is the whole epoch time, and the click falls into
            // "10+ sec".
            int bannerDisplayTimeSec = (int) ((System.currentTimeMillis() - impressionMs) / 1000);
            switch (bannerDisplayTimeSec)
            {
                // Zero and one second share the "1 sec" bucket.
                case 0: case 1:
                    displayTimeTag = "1 sec";
                    break;

                case 2: displayTimeTag = "2 sec"; break;
                case 3: displayTimeTag = "3 sec"; break;
                case 4: displayTimeTag = "4 sec"; break;

                case 5: case 6: case 7:
                    displayTimeTag = "5-7 sec";
                    break;

                case 8: case 9: case 10:
                    displayTimeTag = "8-10 sec";
                    break;

                default:
                    displayTimeTag = "10+ sec";
            }

            VLCoreApplication.getInstance().getNativeAdStatisticsProxy().logClick(adBoardAddress,
                    getProvider(), placementId,
                    ArrayUtils.extend(extraTags, displayTimeTag, loadDurationTag, "Web Banner"));
        }
    }

    public void logUnusedLoad()
    {
        // With a measured load this reads, for example, "Unused Load 2-5 sec"; without one, just
        // "Unused Load". A banner that was never displayed has no board address, so String.valueOf
        // writes "null".
        String loaded = loadDurationTag != null ? "Unused " + loadDurationTag : "Unused Load";
        VLCoreApplication.getInstance().getNativeAdStatisticsProxy().logStat(
                String.valueOf(adBoardAddress), 0,
                String.valueOf(getProvider()), placementId, loaded, "Web Banner");
    }

    protected abstract BannerAdProviderType getProvider();

    protected abstract void render(ViewGroup container);

    public abstract void load();

    @Override
    public String toString()
    {
        // Class name and hash code, the same form the subclasses write to the debug log and
        // onError puts in its message.
        return getClass().getSimpleName() + "@" + hashCode();
    }
}
