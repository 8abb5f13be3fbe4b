// Stand-in for the Unity Ads SDK (com.unity3d): no ad ever fills and nothing goes to the network.
package com.unity3d.services.monetization.placementcontent.ads;

import com.unity3d.ads.UnityAds;

/**
 * {@link IShowAdListener} with empty callbacks, for subclasses that need only some.
 */
public class ShowAdListenerAdapter implements IShowAdListener {

    @Override
    public void onAdFinished(String placementId, UnityAds.FinishState finishState) {
    }

    @Override
    public void onAdStarted(String placementId) {
    }
}
