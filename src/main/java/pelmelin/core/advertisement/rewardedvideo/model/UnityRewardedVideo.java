/*
 * Presents a Unity rewarded video for the placement named in the metadata and reports its
 * lifecycle. Readiness is checked once, at construction. A ready placement is recorded with the
 * stat tracker and announced to the listener as loaded; otherwise the listener gets an error.
 * show() later checks both Unity readiness flags and shows the placement only when its content is
 * an ad to show. The shared show listener turns a started ad into an impression and a completed
 * finish into a reward. All lookups use the metadata's placement id, not the placementId argument
 * given to the base class.
 */
package pelmelin.core.advertisement.rewardedvideo.model;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.IUnityServicesListener;
import com.unity3d.services.UnityServices;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.IShowAdListener;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import pelmelin.core.adconfig.rewardedvideo.RewardedVideoAdProviderType;
import pelmelin.core.adconfig.rewardedvideo.metadata.RewardedVideoMetadata;
import pelmelin.core.advertisement.AdStatTracker;
import pelmelin.core.advertisement.rewardedvideo.RewardedVideoListener;

public class UnityRewardedVideo extends VLRewardedVideo implements IUnityServicesListener {
    private final String TAG = "UnityRewardedVideo";
    private Context mContext = null;
    private RewardedVideoMetadata mMetadata = null;
    /**
     * The listener is created along with the object, but it reads mMetadata only inside callbacks,
     * and those come after the constructor has set it.
     */
    private IShowAdListener mShowAdListener = new IShowAdListener() {
        @Override
        public void onAdFinished(String s, UnityAds.FinishState finishState) {
            Log.d(TAG, "onAdFinished state:" + finishState);
            // A skipped or errored finish, or a finish reported for another placement, grants no
            // reward.
            if (finishState == UnityAds.FinishState.COMPLETED && s.equals(mMetadata.placementId)){
                logReward(mMetadata.reward, mMetadata.placementId);
            }
        }

        @Override
        public void onAdStarted(String s) {
            logImpression(mMetadata.placementId);
        }
    };

    public UnityRewardedVideo(Context context, RewardedVideoMetadata metadata, RewardedVideoListener listener, String placementId, int weight) {
        super(context, listener, placementId, weight);
        mMetadata = metadata;
        mContext = context;

        // The listener is notified from inside the constructor, before the caller has the new
        // object.
        if (UnityMonetization.isReady(mMetadata.placementId)){
            Log.d(TAG, "" + mMetadata.placementId + " is ready.");
            AdStatTracker.getRewardedVideoTracker().onAdLoaded(mMetadata.placementId);
            onAdLoaded();
            mRewardedVideoListener.onAdLoaded(this);
        } else {
            mRewardedVideoListener.onError("Unity monetization is not ready.");
        }
    }

    @Override
    public void show() {
        // If UnityMonetization is not ready, show() does nothing and no listener is called.
        if (UnityMonetization.isReady(mMetadata.placementId)) {
            if (UnityAds.isReady()) {
                PlacementContent placementContent = UnityMonetization.getPlacementContent(mMetadata.placementId);
                // Other content types are ignored without an error. For the cast below, mContext
                // must be an Activity, or it fails with ClassCastException.
                if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
                    ((ShowAdPlacementContent) placementContent).show((Activity) mContext, mShowAdListener);
                }
            } else {
                // If UnityAds is not ready at show time, this is reported to both the tracker and
                // the listener as a load failure.
                AdStatTracker.getRewardedVideoTracker().onLoadFailed(mMetadata.placementId);
                mRewardedVideoListener.onError("" + mMetadata.placementId + " is not ready.");
                Log.e(TAG, "This placement is not ready");
            }
        }
    }

    @Override
    protected RewardedVideoAdProviderType getProvider() {
        return RewardedVideoAdProviderType.UNITY;
    }

    @Override
    public void onUnityServicesError(UnityServices.UnityServicesError unityServicesError, String s) {
        // Services errors are only logged, and the rewarded video listener is not told.
        Log.d(TAG, unityServicesError.toString() + "" + s);
    }
}
