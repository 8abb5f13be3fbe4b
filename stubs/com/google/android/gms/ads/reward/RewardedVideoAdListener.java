// Stand-in for the Google Mobile Ads SDK (AdMob, com.google.android.gms.ads): no ad ever fills and nothing goes to the network.
package com.google.android.gms.ads.reward;

/**
 * Callbacks of a {@link RewardedVideoAd}. The stand-in only ever calls
 * {@link #onRewardedVideoAdFailedToLoad}.
 */
public interface RewardedVideoAdListener {

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();

    void onRewardedVideoAdClosed();

    void onRewarded(RewardItem rewardItem);

    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewardedVideoCompleted();
}
