// Stand-in for the Flurry Ads SDK (com.flurry.android.ads): no ad ever fills and nothing goes to the network.
package com.flurry.android.ads;

import android.view.View;

/**
 * One asset of a native ad. The stand-in never fills, so it never makes one.
 */
public class FlurryAdNativeAsset {

    private FlurryAdNativeAsset() {
    }

    public void loadAssetIntoView(View view) {
        // Never reached: no ad is ever fetched.
    }
}
