/*
 * Base of the loaded native ads. Subclasses draw themselves into a holder after the base hides all
 * network containers, and call logImpression and logClick. These report to the app's statistics
 * proxy with the board address, slot index, network type and placement set through the setters.
 * Tags added with addTag are appended to every logged event, and destroy unregisters the views at
 * most once.
 */
package pelmelin.core.advertisement.nativead.model;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pelmelin.core.adconfig.board.ListAdBoardAddress;
import pelmelin.core.adconfig.nativead.NativeAdProviderType;
import pelmelin.core.advertisement.AdStatTracker;
import pelmelin.core.advertisement.log.AdLogger;
import pelmelin.core.advertisement.model.AdLifecycle;
import pelmelin.core.advertisement.nativead.viewholder.NativeAdRecyclerViewHolder;
import pelmelin.core.advertisement.nativead.viewholder.NativeAdViewHolder;
import pelmelin.core.app.VLCoreApplication;

/**
 * A loaded native ad that expires expireMs after it was loaded. It knows its placement, network,
 * board and slot index for the statistics, and logs one impression and one click.
 */
public abstract class ScheduledNativeAd implements AdLifecycle {

    protected String placementId;
    protected boolean autoImpression;

    private final long mExpiresAt;
    private NativeAdProviderType mType = NativeAdProviderType.NONE;
    private String mAdboardAddress;
    private int mIndex;
    private final List<String> mTags = new ArrayList<>();
    private boolean mImpressionRecorded;
    private boolean mClickRecorded;
    private boolean mDestroyed;

    public ScheduledNativeAd(long expireMs) {
        // The deadline is fixed once, at construction, in wall-clock millis; expireMs plus the
        // current time must stay under Long.MAX_VALUE or the sum turns negative and the ad counts
        // as expired at once.
        mExpiresAt = System.currentTimeMillis() + expireMs;
    }

    /**
     * Hides every network container of the holder; the subclass then shows and fills its own.
     */
    public View renderViewHolder(NativeAdRecyclerViewHolder viewHolder) {
        viewHolder.hideAll();
        return viewHolder.itemView;
    }

    /**
     * Unlike the recycler overload, this one also gives the holder the placement id.
     */
    public View renderViewHolder(NativeAdViewHolder viewHolder) {
        viewHolder.hideAll();
        viewHolder.setPlacementId(placementId);
        return viewHolder.itemView;
    }

    public abstract void unregisterView();

    public NativeAdProviderType getType() {
        return mType;
    }

    public void setType(NativeAdProviderType type) {
        mType = type;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setAdBoardAddress(ListAdBoardAddress adBoardAddress) {
        // String.valueOf turns a null address into the text "null", so logged events always carry
        // a string.
        mAdboardAddress = String.valueOf(adBoardAddress);
    }

    public String getAdboardAddress() {
        return mAdboardAddress;
    }

    public void addTag(String tag) {
        mTags.add(tag);
    }

    public String[] getExternalTags() {
        return mTags.toArray(new String[0]);
    }

    public boolean isExpired() {
        // Strictly later than the deadline: an ad checked at exactly its deadline is still live.
        return System.currentTimeMillis() > mExpiresAt;
    }

    /**
     * Called when the ad's page or row comes on screen.
     */
    public void onDisplayed() {
        logImpression();
    }

    protected void logImpression(String... tags) {
        // Guarded so each ad reports at most one impression however often it is bound or
        // displayed.
        if (mImpressionRecorded) {
            return;
        }
        mImpressionRecorded = true;
        AdStatTracker.getNativeTracker().onImpression();
        VLCoreApplication.getInstance().getNativeAdStatisticsProxy().logImpression(mAdboardAddress, mIndex, getType(), placementId, withExternalTags(tags));
    }

    protected void logClick(String... tags) {
        // As with impressions, only the first click is reported.
        if (mClickRecorded) {
            return;
        }
        mClickRecorded = true;
        VLCoreApplication.getInstance().getNativeAdStatisticsProxy().logClick(mAdboardAddress, mIndex, getType(), placementId, withExternalTags(tags));
    }

    /**
     * A tap on the ad that missed its call to action.
     */
    public void logUnsuccessfulClick(String... extraTags) {
        // Not guarded: every call logs a separate event.
        VLCoreApplication.getInstance().getNativeAdStatisticsProxy().logStat(mAdboardAddress, mIndex, String.valueOf(getType()), placementId, "Unsuccessful Click", withExternalTags(extraTags));
    }

    private String[] withExternalTags(String[] tags) {
        // Call tags come first, then the ad's own tags: tags ("a") with added tags ["x", "y"] give
        // ["a", "x", "y"].
        List<String> all = new ArrayList<>(Arrays.asList(tags));
        all.addAll(mTags);
        return all.toArray(new String[0]);
    }

    @Override
    public void pause() {
        AdLogger.log(Log.VERBOSE, this + " is paused");
    }

    @Override
    public void resume() {
        AdLogger.log(Log.VERBOSE, this + " is resumed");
    }

    @Override
    public void destroy() {
        // The flag keeps unregisterView from running twice when destroy is called again.
        if (!mDestroyed) {
            mDestroyed = true;
            unregisterView();
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "@" + placementId + "@" + Integer.toHexString(hashCode());
    }
}
