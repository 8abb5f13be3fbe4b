// Stand-in for the Unity Ads SDK (com.unity3d): no ad ever fills and nothing goes to the network.
package com.unity3d.services.monetization.placementcontent.ads;

import android.app.Activity;

import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

/**
 * Placement content that is a showable ad. No placement is ever ready here, so none is made.
 */
public class ShowAdPlacementContent extends PlacementContent {

    private ShowAdPlacementContent() {
        super("SHOW_AD");
    }

    public void show(Activity activity, IShowAdListener listener) {
        // Never reached: no placement is ever ready.
    }
}
