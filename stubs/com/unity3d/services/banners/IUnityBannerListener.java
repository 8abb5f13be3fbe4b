// Stand-in for the Unity Ads SDK (com.unity3d): no ad ever fills and nothing goes to the network.
package com.unity3d.services.banners;

import android.view.View;

/**
 * Callbacks of {@link UnityBanners}. The stand-in only ever calls {@link #onUnityBannerError}.
 */
public interface IUnityBannerListener {

    void onUnityBannerLoaded(String placementId, View view);

    void onUnityBannerUnloaded(String placementId);

    void onUnityBannerShow(String placementId);

    void onUnityBannerClick(String placementId);

    void onUnityBannerHide(String placementId);

    void onUnityBannerError(String message);
}
