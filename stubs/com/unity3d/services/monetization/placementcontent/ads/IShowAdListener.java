// Stand-in for the Unity Ads SDK (com.unity3d): no ad ever fills and nothing goes to the network.
package com.unity3d.services.monetization.placementcontent.ads;

import com.unity3d.ads.UnityAds;

/**
 * Callbacks of a shown ad.
 */
public interface IShowAdListener {

    void onAdFinished(String placementId, UnityAds.FinishState finishState);

    void onAdStarted(String placementId);
}
