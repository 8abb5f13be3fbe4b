// Stand-in for the Unity Ads SDK (com.unity3d): no ad ever fills and nothing goes to the network.
package com.unity3d.ads;

/**
 * Readiness of the ad placements. No placement is ever ready.
 */
public class UnityAds {

    private UnityAds() {
    }

    /**
     * How a shown ad ended.
     */
    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    /**
     * @return false: no ad ever fills
     */
    public static boolean isReady() {
        return false;
    }
}
