// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): no ad ever fills and nothing goes to the network.
package com.facebook.ads;

/**
 * Callbacks of a {@link RewardedVideoAd}.
 */
public interface RewardedVideoAdListener extends AdListener {

    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
