/*
 * Keeps a per-placement buffer of preloaded native ads whose target size adapts to demand and to
 * load failures. popAd hands out the oldest unexpired ad, may raise mQueueCapacity, and then calls
 * restoreAds to schedule enough loads to refill up to that capacity. pushAd spaces those loads out
 * on a Handler and counts them in mInProgress. Subclasses supply the Runnable that performs a load
 * and report back through onAdLoaded or onError, which free the slot and then either queue or hand
 * off the ad, or shrink capacity and may pause loading. Nothing is loaded until initialize has
 * run, and after destroy the pop, load and callback paths stop working.
 */
package pelmelin.core.advertisement.nativead.queue;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.LinkedList;
import java.util.Queue;

import pelmelin.core.adconfig.nativead.NativeAdProviderType;
import pelmelin.core.adconfig.nativead.queue.NativeAdQueueConfig;
import pelmelin.core.advertisement.AdStatTracker;
import pelmelin.core.advertisement.log.AdLogger;
import pelmelin.core.advertisement.nativead.NativeAdNotifier;
import pelmelin.core.advertisement.nativead.model.ScheduledNativeAd;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.util.GoogleAnalyticsProxy;
import pelmelin.core.util.TestingRuntimeException;

public abstract class NativeAdQueue implements INativeAdQueue
{
    /**
     * Pause in milliseconds that onError applies once consecutive failures reach mMaxSize; pushAd
     * schedules no loads until it ends.
     */
    private static final int BREAK_LENGTH = 60000;
    protected static final int LOAD_INTERVAL_SHORT = 50;
    protected static final int LOAD_INTERVAL_LONG = 1000;

    protected final Context mContext;
    protected final String mPlacementId;
    private final Handler mHandler;
    private final NativeAdProviderType mType;
    /**
     * Loaded ads waiting to be handed out; popAd takes from the head and onAdLoaded appends at the
     * tail, so the oldest ad leaves first.
     */
    protected final Queue<ScheduledNativeAd> mNativeAdQueue = new LinkedList<>();
    protected boolean mDestroyed;
    private int mMinSize;
    private int mInitialSize;
    /**
     * Target for queued plus loading ads that restoreAds fills up to; popAd grows it and onError
     * halves it, though not below mMinSize.
     */
    private int mQueueCapacity;
    private int mMaxSize;
    private boolean mInitialized;
    /**
     * Loads scheduled by pushAd that have not yet reported back through onAdLoaded or onError;
     * restoreAds counts them against capacity so it does not schedule the same slot twice.
     */
    private int mInProgress;
    /**
     * Permits one capacity increase in popAd; it is armed when the queue fills to capacity (or on
     * growth from zero) and cleared when used, so capacity grows by at most one step per fill.
     */
    private boolean mEnlargeable;
    private boolean _transient;
    /**
     * Wall-clock time of the latest scheduled load; pushAd places new loads after it so they do
     * not bunch up.
     */
    private volatile long mLoadSchedule;
    /**
     * Wall-clock time before which pushAd refuses to schedule loads; set by onError.
     */
    private volatile long mUnavailableUntil;
    private int mMinImpression;
    private int mMaxFail;
    private int mMaxConsecutiveFail;

    /**
     * Capacity starts at the configured initial size, but a positive initial size only triggers
     * eager initialization, which resets capacity to mMinSize if the impression threshold is met.
     * With an initial size of 0 the queue stays idle until the first popAd.
     */
    protected NativeAdQueue(Context context, NativeAdQueueConfig config)
    {
        mContext = context;
        mPlacementId = config.placementID;
        mHandler = new Handler();
        mType = config.type;
        mMinSize = config.minimumSize;
        mInitialSize = config.initialSize;
        mQueueCapacity = mInitialSize;
        mMaxSize = config.maximumSize;
        _transient = config._transient;
        mMinImpression = config.minImpression;
        mMaxFail = config.maxFail;
        mMaxConsecutiveFail = config.maxConsecutiveFail;
        if (mInitialSize > 0)
            initialize();
    }

    /**
     * Sets the flag first so callbacks from loads still in flight are ignored, then destroys every
     * queued ad.
     */
    @Override
    public void destroy()
    {
        mDestroyed = true;
        while (!mNativeAdQueue.isEmpty())
        {
            mNativeAdQueue.poll().destroy();
        }
    }

    @Override
    public synchronized ScheduledNativeAd popAd()
    {
        if (mDestroyed)
        {
            throwDestroyedException();
            return null;
        }
        if (mInitialized)
        {
            // Get a native ad which is not expired.
            ScheduledNativeAd nativeAd = peekUnexpiredAd();
            if (nativeAd != null)
            {
                AdLogger.log(Log.VERBOSE, nativeAd + " is popped from queue " + this);
                mNativeAdQueue.poll();
                // Increase queue capacity since we have shipped an ad.
                if (mNativeAdQueue.size() == mMinSize - 1 && mQueueCapacity < mMaxSize)
                {
                    // Growth happens only when this pop leaves the queue one below mMinSize. From
                    // zero, capacity jumps to mMinSize (at least 1) and arms mEnlargeable;
                    // otherwise it grows only if armed. Example: mMinSize 2, mMaxSize 5, capacity
                    // 2, queue filled to 2 so it was armed; the pop leaves 1, capacity becomes 3
                    // and the flag stays cleared until the queue fills to 3.
                    if (mQueueCapacity == 0)
                    {
                        mQueueCapacity = Math.max(mQueueCapacity + 1, mMinSize);
                        mEnlargeable = true;
                        AdLogger.log(Log.VERBOSE, "Queue capacity of " + this + " is increased to " + mQueueCapacity);
                    }
                    else if (mEnlargeable)
                    {
                        mQueueCapacity = Math.max(mQueueCapacity + 1, mMinSize);
                        mEnlargeable = false;
                        AdLogger.log(Log.VERBOSE, "Queue capacity of " + this + " is increased to " + mQueueCapacity);
                    }
                }
            }
            // Runs whether or not an ad was found, so a request on an empty queue also starts
            // refill loading.
            restoreAds();
            return nativeAd;
        }
        else
        {
            AdLogger.log(Log.VERBOSE, "A native ad is requested from " + this + " but the queue is not initialized yet.");
            // The first request only starts initialization; this call still returns null, so the
            // ad comes on a later call.
            initialize();
        }
        return null;
    }

    /**
     * Returns an ad only for queues configured as transient and already initialized; unlike popAd
     * it never starts initialization. The nested popAd call takes the same monitor again, which
     * Java locks allow.
     */
    @Override
    public synchronized ScheduledNativeAd popAdTransient()
    {
        if (mDestroyed)
        {
            throwDestroyedException();
            return null;
        }
        if (_transient)
        {
            if (mInitialized)
            {
                return popAd();
            }
        }
        return null;
    }

    /**
     * Removes and destroys expired ads from the head until a live one is at the front, then
     * returns it without removing it, or null once the queue is empty.
     */
    private synchronized ScheduledNativeAd peekUnexpiredAd()
    {
        if (mDestroyed)
        {
            throwDestroyedException();
            return null;
        }
        for (;;)
        {
            ScheduledNativeAd nativeAd = mNativeAdQueue.peek();
            if (nativeAd != null && nativeAd.isExpired())
            {
                AdLogger.log(Log.WARN, nativeAd + "is destroyed since it is expired.");
                mNativeAdQueue.poll();
                nativeAd.destroy();
                continue;
            }
            return nativeAd;
        }
    }

    /**
     * Schedules one load delay ms from now, unless that time falls inside the pause set by
     * onError. If a later load is already scheduled, the new one goes delay ms after that load.
     */
    private synchronized void pushAd(final long delay)
    {
        if (mDestroyed)
        {
            throwDestroyedException();
            return;
        }
        final long schedule = System.currentTimeMillis() + delay;
        if (schedule > mUnavailableUntil)
        {
            // Counted as in progress when scheduled, so restoreAds sees it at once even though the
            // load has not started.
            mInProgress++;
            if (mLoadSchedule < schedule)
            {
                mLoadSchedule = schedule;
                AdLogger.log(Log.VERBOSE, "Native ad will be loaded for " + this + " in " + delay + "ms. # of loading native ads: " + mInProgress);
                mHandler.postDelayed(getLoadRunnable(), delay);
            }
            else
            {
                // Example: latest load at now+3000 and delay 1000; mLoadSchedule becomes now+4000
                // and the runnable is posted with about 4000 ms.
                mLoadSchedule += delay;
                final long realDelay = mLoadSchedule - System.currentTimeMillis();
                AdLogger.log(Log.VERBOSE, "Native ad will be loaded for " + this + " in " + realDelay + "ms. # of loading native ads: " + mInProgress);
                mHandler.postDelayed(getLoadRunnable(), realDelay);
            }
        }
        else
        {
            AdLogger.log(Log.WARN, "Native ad will not be loaded since " + this + " is not available for next " + (mUnavailableUntil - System.currentTimeMillis()) + "ms.");
        }
    }

    private synchronized void restoreAds()
    {
        if (mDestroyed)
        {
            throwDestroyedException();
            return;
        }
        // Loading stops once either failure count exceeds its limit; a count equal to the limit
        // still loads.
        if (mMaxFail < AdStatTracker.getNativeTracker().getFailCount(mPlacementId))
        {
            return;
        }
        if (mMaxConsecutiveFail < AdStatTracker.getNativeTracker().getConsecutiveFailCount(mPlacementId))
        {
            return;
        }
        int delay = getLoadInterval();
        // Fills the gap between capacity and what is queued or loading, adding one interval of
        // delay per load. Example: capacity 3, one ad queued, none loading: two loads requested at
        // 1000 and 2000 ms, which pushAd may push later.
        int toBeLoadedSize = mQueueCapacity - (mNativeAdQueue.size() + mInProgress);
        if (toBeLoadedSize > 0)
        {
            AdLogger.log(Log.INFO, "Loading " + toBeLoadedSize + " native ad(s) for queue " + this);
            for (int i = 0; i < toBeLoadedSize; ++i)
            {
                pushAd(delay);
                delay += getLoadInterval();
            }
        }
    }

    /**
     * Callback for a failed load; ignored after destroy.
     */
    public synchronized void onError(String errorMessage)
    {
        if (mDestroyed)
        {
            return;
        }
        AdLogger.log(Log.ERROR, "Native ad could not be loaded for " + this + ": " + errorMessage);
        AdStatTracker.getNativeTracker().onLoadFailed(mPlacementId);
        int consecutiveFailCount = AdStatTracker.getNativeTracker().getConsecutiveFailCount(mPlacementId);
        // Equality checks report a limit when the count equals it, not again for counts above it.
        if (consecutiveFailCount == mMaxConsecutiveFail)
        {
            VLCoreApplication.getInstance().getAdConfig().logMaxConsecutiveFailReached(String.valueOf(mType), mPlacementId);
        }
        if (AdStatTracker.getNativeTracker().getFailCount(mPlacementId) == mMaxFail)
        {
            VLCoreApplication.getInstance().getAdConfig().logMaxFailReached(String.valueOf(mType), mPlacementId);
        }
        // Frees the load slot, then halves capacity with a floor of mMinSize: capacity 5 with
        // minimum 2 becomes 2 (5/2 is 2 in integer division).
        mInProgress--;
        mQueueCapacity /= 2;
        if (mQueueCapacity < mMinSize)
        {
            mQueueCapacity = mMinSize;
        }
        AdLogger.log(Log.VERBOSE, "Queue capacity of " + this + " is decreased to " + mQueueCapacity);
        // Consecutive failures at or above mMaxSize pause loading for BREAK_LENGTH, and each
        // further failure restarts the pause; the analytics events fire only when the count equals
        // mMaxSize.
        if (consecutiveFailCount >= mMaxSize)
        {
            mUnavailableUntil = System.currentTimeMillis() + BREAK_LENGTH;
            AdLogger.log(Log.VERBOSE, "Consecutive fail number of " + this + " is reached to max capacity of the queue, will be unavailable for next " + BREAK_LENGTH + "ms");
            if (consecutiveFailCount == mMaxSize)
            {
                GoogleAnalyticsProxy.sendNativeAdQueueConsecutiveFails(mPlacementId, consecutiveFailCount);
                VLCoreApplication.getInstance().getNativeAdStatisticsProxy().logPlacementIdStat(String.valueOf(mType), mPlacementId, "QUEUE_PAUSED");
            }
        }
    }

    /**
     * Callback for a successful load; tags the ad with this queue's placement and provider type
     * before it is handed on or queued.
     */
    public synchronized void onAdLoaded(ScheduledNativeAd nativeAd, long extra)
    {
        if (mDestroyed)
        {
            return;
        }
        AdStatTracker.getNativeTracker().onAdLoaded(mPlacementId);
        mInProgress--;
        nativeAd.setPlacementId(mPlacementId);
        nativeAd.setType(mType);
        AdLogger.log(Log.INFO, "Native ad " + nativeAd + " is loaded.");
        // When the notifier accepts the ad it is not queued here, so restoreAds runs to replace
        // it; otherwise the ad is appended.
        if (NativeAdNotifier.getInstance().notifyAdLoaded(mPlacementId, nativeAd))
        {
            restoreAds();
        }
        else
        {
            mNativeAdQueue.add(nativeAd);
            // Filling to capacity arms the one-step growth in popAd.
            if (mNativeAdQueue.size() == mQueueCapacity)
            {
                mEnlargeable = true;
            }
            // Skipped when minimum and maximum are equal, since such a queue cannot grow.
            if (mNativeAdQueue.size() == mMaxSize && mMaxSize != mMinSize)
            {
                GoogleAnalyticsProxy.sendNativeAdQueueReachedMaxEvent(mPlacementId, mMaxSize);
            }
            AdLogger.log(Log.INFO, "Native ad " + nativeAd + " is added to queue " + this);
        }
    }

    /**
     * Runs once, and only after the tracker's total impressions reach mMinImpression; until then
     * mInitialized stays false and each popAd retries. On success capacity starts at mMinSize and
     * loading begins at once.
     */
    public void initialize()
    {
        if (mDestroyed)
        {
            throwDestroyedException();
            return;
        }
        if (!mInitialized)
        {
            if (mMinImpression <= AdStatTracker.getNativeTracker().getTotalImpression())
            {
                AdLogger.log(Log.INFO, "Initializing queue " + this);
                mInitialized = true;
                mQueueCapacity = mMinSize;
                restoreAds();
            }
        }
    }

    /**
     * Updates the limits only; mQueueCapacity keeps its value and meets the new bounds through
     * later growth in popAd and halving in onError.
     */
    @Override
    public void resize(int initialSize, int minSize, int maxSize)
    {
        mInitialSize = initialSize;
        mMinSize = minSize;
        mMaxSize = maxSize;
    }

    @Override
    public NativeAdProviderType getType()
    {
        return mType;
    }

    /**
     * Called once per scheduled load. mInProgress is decremented only in onAdLoaded and onError,
     * so each posted Runnable's load should end in exactly one of them.
     */
    protected abstract Runnable getLoadRunnable();

    @Override
    public boolean isEmpty()
    {
        return mNativeAdQueue.isEmpty();
    }

    /**
     * Reports configuration and initialization, not whether any ad is actually queued.
     */
    @Override
    public boolean hasTransientAds()
    {
        return mInitialized && _transient;
    }

    /**
     * Placement, provider type and identity hash, which tell queues apart in log lines.
     */
    @Override
    public String toString()
    {
        return mPlacementId + "@" + getType() + "@" + Integer.toHexString(hashCode());
    }

    /**
     * Delegates to TestingRuntimeException; callers still return right after it in case it does
     * not throw.
     */
    protected void throwDestroyedException()
    {
        TestingRuntimeException.throwException("Native Ad Queue is destroyed!");
    }

    /**
     * Picks the concrete queue from the provider type; any type not listed gets a
     * FacebookNativeAdQueue.
     */
    public static INativeAdQueue fromPreferences(Context context, NativeAdQueueConfig config)
    {
        switch (config.type)
        {
            case ADMOB:
                return new AdMobNativeAdQueue(context, config, 3);
            case ADMOB_APP_INSTALL:
                return new AdMobNativeAdQueue(context, config, 1);
            case ADMOB_CONTENT:
                return new AdMobNativeAdQueue(context, config, 2);
            case FACEBOOK_ADS_MANAGER:
                return new FacebookAdsManagerQueue(context, config);
            default:
                return new FacebookNativeAdQueue(context, config);
        }
    }

    /**
     * Base spacing between consecutive loads in restoreAds; subclasses may override it.
     */
    public int getLoadInterval()
    {
        return LOAD_INTERVAL_LONG;
    }
}
