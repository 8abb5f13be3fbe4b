// Stand-in for the Unity Ads SDK (com.unity3d): no ad ever fills and nothing goes to the network.
package com.unity3d.services;

/**
 * Hears initialization errors.
 */
public interface IUnityServicesListener {

    void onUnityServicesError(UnityServices.UnityServicesError error, String message);
}
