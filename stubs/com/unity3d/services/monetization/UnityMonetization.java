// Stand-in for the Unity Ads SDK (com.unity3d): no ad ever fills and nothing goes to the network.
package com.unity3d.services.monetization;

import android.app.Activity;

import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

/**
 * Entry point of the monetization API. Initializing succeeds, but no placement ever fills, so none
 * becomes ready and the listener hears nothing.
 */
public class UnityMonetization {

    private static boolean sInitialized;
    private static IUnityMonetizationListener sListener;

    private UnityMonetization() {
    }

    /**
     * States of a placement's content.
     */
    public enum PlacementContentState {
        READY,
        NO_FILL
    }

    public static void initialize(Activity activity, String gameId, IUnityMonetizationListener listener,
                                  boolean testMode) {
        sInitialized = true;
        sListener = listener;
    }

    /**
     * @return false: no placement ever fills
     */
    public static boolean isReady(String placementId) {
        return false;
    }

    /**
     * @return null, as for any placement that is not ready
     */
    public static PlacementContent getPlacementContent(String placementId) {
        return null;
    }
}
