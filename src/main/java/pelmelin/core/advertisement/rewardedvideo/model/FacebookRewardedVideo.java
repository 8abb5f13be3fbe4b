/*
 * Wraps a Facebook Audience Network rewarded video that begins loading in its constructor, using
 * the metadata's placement id. SDK callbacks feed the stats tracker, the base class logging and
 * the listener passed in.
 */
package pelmelin.core.advertisement.rewardedvideo.model;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import pelmelin.core.adconfig.rewardedvideo.RewardedVideoAdProviderType;
import pelmelin.core.adconfig.rewardedvideo.metadata.RewardedVideoMetadata;
import pelmelin.core.advertisement.AdStatTracker;
import pelmelin.core.advertisement.rewardedvideo.RewardedVideoListener;

public class FacebookRewardedVideo extends VLRewardedVideo {

    private RewardedVideoAd rewardedVideoAd;

    public FacebookRewardedVideo(
            Context context,
            final RewardedVideoMetadata metadata,
            RewardedVideoListener rewardedVideoListener,
            String adBoardAddress,
            int index
    ) {
        super(context, rewardedVideoListener, adBoardAddress, index);

        rewardedVideoAd = new RewardedVideoAd(context.getApplicationContext(), metadata.placementId);
        rewardedVideoAd.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoCompleted() {
                Log.d("RewardedVideo", "onRewardedVideoCompleted");
                // The reward is logged when playback completes, using the configured reward text,
                // and no server callback is sent, unlike the AdMob variant.
                logReward(metadata.reward, metadata.placementId);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d("RewardedVideo", "onLoggingImpression");
                logImpression(metadata.placementId);
            }

            @Override
            public void onRewardedVideoClosed() {
                Log.d("RewardedVideo", "onRewardedVideoClosed");
            }

            // Every failure, no-fill included, arrives here as onError with the SDK's message, so
            // RewardedVideoManager just tries the next source; onNoFill is never called by this
            // class.
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("RewardedVideo", "onError");

                AdStatTracker.getRewardedVideoTracker().onLoadFailed(metadata.placementId);
                mRewardedVideoListener.onError(adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("RewardedVideo", "onAdLoaded");

                AdStatTracker.getRewardedVideoTracker().onAdLoaded(metadata.placementId);
                // Qualified with the outer class because a bare onAdLoaded() would resolve to this
                // listener's own onAdLoaded(Ad) and not compile.
                FacebookRewardedVideo.this.onAdLoaded();
                mRewardedVideoListener.onAdLoaded(FacebookRewardedVideo.this);
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("RewardedVideo", "onAdClicked");
                // Counted as a click for the placement.
                logClick(metadata.placementId);
            }
        });

        rewardedVideoAd.loadAd();
    }

    @Override
    public void show() {
        rewardedVideoAd.show();
    }

    @Override
    protected RewardedVideoAdProviderType getProvider() {
        return RewardedVideoAdProviderType.FACEBOOK;
    }
}
