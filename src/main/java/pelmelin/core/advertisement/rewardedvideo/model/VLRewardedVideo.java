/*
 * Holds what every rewarded video reports with. The board address and index go with each
 * statistic. Three flags make the impression, click and reward each reported at most once per
 * instance, however often a subclass calls the log methods. The construction time lets onAdLoaded
 * log how long loading took.
 */
package pelmelin.core.advertisement.rewardedvideo.model;

import android.content.Context;
import android.util.Log;

import pelmelin.core.adconfig.rewardedvideo.RewardedVideoAdProviderType;
import pelmelin.core.advertisement.AdStatTracker;
import pelmelin.core.advertisement.log.AdLogger;
import pelmelin.core.advertisement.rewardedvideo.RewardedVideoListener;
import pelmelin.core.app.VLCoreApplication;

/**
 * Base rewarded video of one board. The subclass loads it and reports to mRewardedVideoListener;
 * impressions, clicks and rewards are logged once each.
 */
public abstract class VLRewardedVideo {
    protected final Context mContext;
    protected final RewardedVideoListener mRewardedVideoListener;
    private final String mAdBoardAddress;
    private final int mIndex;
    /**
     * Set at construction, so the logged load time covers everything between creating the object
     * and the subclass calling onAdLoaded.
     */
    private final long mConstructionMs;
    private String mAdHash;
    private boolean mImpressionRecorded;
    private boolean mClickRecorded;
    private boolean mRewardRecorded;

    public VLRewardedVideo(Context context, RewardedVideoListener rewardedVideoListener, String adBoardAddress, int index) {
        mContext = context;
        mRewardedVideoListener = rewardedVideoListener;
        mAdBoardAddress = adBoardAddress;
        mIndex = index;
        mConstructionMs = System.currentTimeMillis();
    }

    protected void onAdLoaded() {
        AdLogger.log(Log.INFO, this + " is loaded in " + (System.currentTimeMillis() - mConstructionMs) + " ms.");
    }

    public abstract void show();

    protected abstract RewardedVideoAdProviderType getProvider();

    /**
     * The server's hash of this viewing, sent back with the reward.
     */
    public void setAdHash(String adHash) {
        mAdHash = adHash;
    }

    public String getAdHash() {
        return mAdHash;
    }

    protected void logImpression(String placementId) {
        if (!mImpressionRecorded) {
            // Set before logging, so only the first call per instance counts. Only impressions
            // also update the shared rewarded-video tracker.
            mImpressionRecorded = true;
            AdStatTracker.getRewardedVideoTracker().onImpression();
            VLCoreApplication.getInstance().getNativeAdStatisticsProxy().logImpression(mAdBoardAddress, mIndex, getProvider(), placementId, "Rewarded Video");
        }
    }

    protected void logClick(String placementId) {
        if (!mClickRecorded) {
            mClickRecorded = true;
            VLCoreApplication.getInstance().getNativeAdStatisticsProxy().logClick(mAdBoardAddress, mIndex, getProvider(), placementId, "Rewarded Video");
        }
    }

    /**
     * Logs the reward once and tells the listener the user earned it.
     */
    protected void logReward(String reward, String placementId) {
        if (!mRewardRecorded) {
            mRewardRecorded = true;
            // Here the provider is sent in its string form, unlike in the impression and click
            // logs. A second reward call neither logs nor reaches the listener.
            VLCoreApplication.getInstance().getNativeAdStatisticsProxy().logStat(mAdBoardAddress, mIndex, String.valueOf(getProvider()), placementId, "Reward " + reward, "Rewarded Video");
            mRewardedVideoListener.onRewarded();
        }
    }

    @Override
    public String toString() {
        // The identity-based hash lets log lines tell apart instances of the same class.
        return getClass().getSimpleName() + "@" + hashCode();
    }
}
