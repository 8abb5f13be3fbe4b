/*
 * Callbacks through which one rewarded-video load reports a loaded ad, an error, a no-fill or a
 * reward.
 */
package pelmelin.core.advertisement.rewardedvideo;

import pelmelin.core.advertisement.rewardedvideo.model.VLRewardedVideo;

public interface RewardedVideoListener {
    void onAdLoaded(VLRewardedVideo rewardedVideo);
    void onError(String errorCode);
    void onNoFill();
    void onRewarded();

}
