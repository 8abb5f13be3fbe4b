// Stand-in for the Unity Ads SDK (com.unity3d): no ad ever fills and nothing goes to the network.
package com.unity3d.services;

/**
 * The Unity services core; here only its error kinds.
 */
public class UnityServices {

    private UnityServices() {
    }

    /**
     * Kinds of initialization error.
     */
    public enum UnityServicesError {
        INIT_SANITY_CHECK_FAIL
    }
}
