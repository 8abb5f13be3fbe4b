// Stand-in for the Google Mobile Ads SDK (AdMob, com.google.android.gms.ads): no ad ever fills and nothing goes to the network.
package com.google.android.gms.ads.reward;

/**
 * The reward a watched video earns.
 */
public interface RewardItem {

    int getAmount();

    String getType();
}
