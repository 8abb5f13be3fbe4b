// Stand-in for the Unity Ads SDK (com.unity3d): no ad ever fills and nothing goes to the network.
package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * The one banner of the process. A load never fills: it reports an error to the listener on the
 * main thread.
 */
public class UnityBanners {

    private static IUnityBannerListener sBannerListener;

    private UnityBanners() {
    }

    public static void setBannerListener(IUnityBannerListener listener) {
        sBannerListener = listener;
    }

    public static void loadBanner(Activity activity, final String placementId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                IUnityBannerListener listener = sBannerListener;
                if (listener != null) {
                    listener.onUnityBannerError("No fill for placement " + placementId);
                }
            }
        });
    }

    public static void destroy() {
        // No banner is ever loaded, so there is nothing to remove.
    }
}
