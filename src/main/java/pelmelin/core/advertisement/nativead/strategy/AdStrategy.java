/*
 * Maps a list of content items onto an advertised sequence in which native ad slots are
 * interleaved, translating between advertised positions and raw item indexes. Subclasses define
 * the layout through the abstract position methods. This base class resolves items, checks and
 * records ad supply per placement through a PublishingMethodology, and forwards change
 * notifications with positions converted. fromConfiguration picks the subclass from the
 * configuration type, and invalidateAll limits how often all ads are refreshed, using a configured
 * interval.
 */
package pelmelin.core.advertisement.nativead.strategy;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import pelmelin.core.adapter.INotifiable;
import pelmelin.core.adapter.ISequentialNotifiable;
import pelmelin.core.adconfig.board.ListAdBoardAddress;
import pelmelin.core.adconfig.nativead.NativeAdProviderType;
import pelmelin.core.adconfig.nativead.strategy.AdStrategyConfiguration;
import pelmelin.core.adconfig.nativead.strategy.BoundaryAdStrategyConfiguration;
import pelmelin.core.adconfig.nativead.strategy.ConditionalAdStrategyConfiguration;
import pelmelin.core.adconfig.nativead.strategy.EndAdStrategyConfiguration;
import pelmelin.core.adconfig.nativead.strategy.FrequencyAdStrategyConfiguration;
import pelmelin.core.adconfig.nativead.strategy.GridLineStrategyConfiguration;
import pelmelin.core.adconfig.nativead.strategy.ServerNavigatedAdStrategyConfiguration;
import pelmelin.core.adconfig.nativead.strategy.StrategyType;
import pelmelin.core.advertisement.log.AdLogger;
import pelmelin.core.advertisement.model.AdLifecycle;
import pelmelin.core.advertisement.nativead.model.ScheduledNativeAd;
import pelmelin.core.advertisement.nativead.publish.PublishingMethodology;
import pelmelin.core.app.VLCoreApplication;

public abstract class AdStrategy<T> implements INotifiable, AdLifecycle
{
    private static final String TAG = "AdStrategy";

    /**
     * Earliest wall-clock time at which invalidateAll may run again; it starts at 0, so the first
     * call proceeds.
     */
    private long invalidateAfter;
    protected List<T> mItemList;
    protected ISequentialNotifiable mNotifiable;
    /**
     * Null when built without a configuration; isValidNativeAdProvider then reports false.
     */
    protected PublishingMethodology mPublishingMethodology;
    private ListAdBoardAddress adBoardAddress;

    public AdStrategy(List<T> items, ISequentialNotifiable notifiable, AdStrategyConfiguration configuration)
    {
        mItemList = items;
        mNotifiable = notifiable;
        if (configuration != null)
            mPublishingMethodology = PublishingMethodology.fromConfiguration(configuration.publishingMethodologyConfiguration);
    }

    public abstract int getCount();

    /**
     * Number of content items, not counting ad slots.
     */
    public int getRawCount()
    {
        return mItemList.size();
    }

    public abstract int getRawPosition(int advertisedPosition);

    public T getItemAtRawPosition(int rawPosition)
    {
        return mItemList.get(rawPosition);
    }

    /**
     * On an out-of-range index, logs the strategy class, both sizes and both positions to
     * Crashlytics before rethrowing, so the crash report shows where the mapping went wrong.
     */
    public T getItemAtPosition(int advertisedPosition)
    {
        try
        {
            return mItemList.get(getRawPosition(advertisedPosition));
        }
        catch (IndexOutOfBoundsException e)
        {
            FirebaseCrashlytics.getInstance().log("class=" + this.getClass().getName());
            FirebaseCrashlytics.getInstance().log("mItemList.size()=" + mItemList.size());
            FirebaseCrashlytics.getInstance().log("getCount()=" + getCount());
            FirebaseCrashlytics.getInstance().log("advertisedPosition=" + advertisedPosition);
            FirebaseCrashlytics.getInstance().log("getRawPosition(advertisedPosition)=" + getRawPosition(advertisedPosition));
            throw e;
        }
    }

    public abstract void computeAdIndexes();

    public abstract int getAdvertisedPosition(int rawPosition);

    protected abstract int getAdIndex(int advertisedIndex);

    public abstract boolean isNativeAd(int advertisedPosition);

    public abstract ScheduledNativeAd getNativeAdAtPosition(int advertisedPosition);

    public abstract ScheduledNativeAd getCurrentNativeAdAtPosition(int advertisedPosition);

    public abstract NativeAdProviderType getNativeAdProvider(int advertisedPosition);

    public abstract StrategyType getType();

    /**
     * All three must hold: a methodology exists, it allows this placement at the slot's ad index
     * from getAdIndex, and the placement can still supply ads.
     */
    public boolean isValidNativeAdProvider(String placementId, int advertisedPosition)
    {
        return mPublishingMethodology != null &&
                mPublishingMethodology.isValidNativeAdProvider(placementId, getAdIndex(advertisedPosition)) &&
                mPublishingMethodology.isSuppliable(placementId);
    }

    /**
     * Releases the supply count of the ad's own placement; a slot with no ad changes nothing.
     */
    public void destroyNativeAd(int advertisedPosition)
    {
        ScheduledNativeAd nativeAd = getNativeAdAtPosition(advertisedPosition);
        if (nativeAd != null)
        {
            mPublishingMethodology.unregisterSupplied(nativeAd.getPlacementId());
        }
    }

    /**
     * Here only the placement's supply is recorded; the position and the ad are not used.
     */
    public void setNativeAd(String placementId, int advertisedPosition, ScheduledNativeAd nativeAd)
    {
        mPublishingMethodology.registerSupplied(placementId);
    }

    public void setAdBoardAddress(ListAdBoardAddress address)
    {
        adBoardAddress = address;
    }

    public ListAdBoardAddress getAdBoardAddress()
    {
        return adBoardAddress;
    }

    @Override
    public String toString()
    {
        return super.toString() +
                ", getType()=" + getType() +
                ", mItemList.size()=" + mItemList.size() +
                ", getCount()=" + getCount() +
                ", mPublishingMethodology=" + mPublishingMethodology +
                ", ";
    }

    /**
     * Positions arrive as raw item indexes and are forwarded one at a time after conversion, since
     * ad slots between items can make the advertised range non-contiguous.
     */
    @Override
    public void notifyRangeChanged(int positionStart, int itemCount)
    {
        for (int i = 0; i < itemCount; i++)
        {
            mNotifiable.notifyChanged(getAdvertisedPosition(positionStart + i));
        }
    }

    @Override
    public void notifyChanged(int positionStart)
    {
        mNotifiable.notifyChanged(getAdvertisedPosition(positionStart));
    }

    /**
     * Inserts and removals are reported as a full data set change rather than a range, since they
     * can move every ad slot after them.
     */
    @Override
    public void notifyRangeInserted(int positionStart, int itemCount)
    {
        notifyDataSetChanged();
    }

    @Override
    public void notifyRangeRemoved(int positionStart, int itemCount)
    {
        notifyDataSetChanged();
    }

    public ISequentialNotifiable getNotifiable()
    {
        return mNotifiable;
    }

    /**
     * When native ads are disabled app-wide the configuration is ignored and a NoAdStrategy
     * without a publishing methodology is returned. Otherwise the configuration must be non-null
     * and its runtime class must match its type, or the cast throws ClassCastException.
     */
    public static <T> AdStrategy<T> fromConfiguration(List<T> items, ISequentialNotifiable notifiable, AdStrategyConfiguration configuration)
    {
        if (!VLCoreApplication.getInstance().getAdConfig().isNativeAdEnabled())
        {
            return new NoAdStrategy<>(items, notifiable);
        }
        switch (configuration.type)
        {
            case NO_AD:
                return new NoAdStrategy<>(items, notifiable, configuration);
            case FREQUENCY:
                return new FrequencyAdStrategy<>(
                        items,
                        notifiable,
                        (FrequencyAdStrategyConfiguration) configuration
                );
            case END:
                return new EndAdStrategy<>(
                        items,
                        notifiable,
                        (EndAdStrategyConfiguration) configuration
                );
            case GRID_LINE:
                return new GridLineStrategy<>(
                        items,
                        notifiable,
                        (GridLineStrategyConfiguration) configuration
                );
            case BOUNDARY:
                return new BoundaryAdStrategy<>(
                        items,
                        notifiable,
                        (BoundaryAdStrategyConfiguration) configuration
                );
            case CONDITIONAL:
                return ConditionalAdStrategy.instantiate(
                        items,
                        notifiable,
                        (ConditionalAdStrategyConfiguration) configuration
                );
            // Any type not listed above gets a ServerNavigatedAdStrategy.
            default:
                return new ServerNavigatedAdStrategy<>(
                        items,
                        notifiable,
                        (ServerNavigatedAdStrategyConfiguration) configuration
                );
        }
    }

    /**
     * Empty hook that subclasses may override.
     */
    public void refreshAds()
    {
    }

    public abstract void performInvalidateAll();

    /**
     * Limits how often performInvalidateAll runs: only if refreshing is enabled and the interval
     * since the last run has passed. Example: with a 60000 ms interval, a call 30 s after a run
     * does nothing, and one at 61 s runs and starts a new window.
     */
    public final void invalidateAll()
    {
        if (VLCoreApplication.getInstance().getAdConfig().isNativeAdRefreshEnabled())
        {
            if (System.currentTimeMillis() > invalidateAfter)
            {
                AdLogger.log(Log.INFO, "All native ads are invalidated in " + getAdBoardAddress());
                performInvalidateAll();
                // The window is measured from after performInvalidateAll returns, not from when it
                // started.
                invalidateAfter = System.currentTimeMillis() + VLCoreApplication.getInstance().getAdConfig().getNativeAdRefreshingIntervalMs();
            }
        }
    }
}
