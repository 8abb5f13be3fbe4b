// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): no ad ever fills and nothing goes to the network.
package com.facebook.ads;

import android.content.Context;

/**
 * SDK-wide settings.
 */
public class AdSettings {

    private AdSettings() {
    }

    public static void turnOnSDKDebugger(Context context) {
        // The stand-in has no debugger to turn on.
    }
}
