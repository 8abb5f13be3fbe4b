// Stand-in for the Unity Ads SDK (com.unity3d): no ad ever fills and nothing goes to the network.
package com.unity3d.services.monetization.placementcontent.core;

/**
 * What a placement holds once it is ready. No placement is ever ready here, so none is made.
 */
public class PlacementContent {

    private final String mType;

    protected PlacementContent(String type) {
        mType = type;
    }

    public String getType() {
        return mType;
    }
}
