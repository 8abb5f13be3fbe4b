/*
 * Holds one shared UnityAdManager that starts Unity Monetization with a fixed game id and
 * test-mode flag, passing the caller's activity and listener through.
 */
package pelmelin.core.advertisement;

import android.app.Activity;

import com.unity3d.services.monetization.IUnityMonetizationListener;
import com.unity3d.services.monetization.UnityMonetization;

public class UnityAdManager {
    private static UnityAdManager unityAdManager;

    private final String UNITY_GAME_ID = "YOUR_UNITY_GAME_ID";
    private final boolean UNITY_TEST_MODE_ENABLED = false;


    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static UnityAdManager getInstance() {
        if (unityAdManager == null)
            unityAdManager = new UnityAdManager();
        return unityAdManager;
    }


    public void initializeUnity(Activity activity, IUnityMonetizationListener listener) {
        UnityMonetization.initialize(activity, UNITY_GAME_ID, listener, UNITY_TEST_MODE_ENABLED);
    }
}
