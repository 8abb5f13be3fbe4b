// Stand-in for the InMobi SDK (com.inmobi.ads): no ad ever fills and nothing goes to the network.
package com.inmobi.ads;

import android.view.View;

import java.net.URL;

/**
 * The app's native ad in the InMobi package: an {@link InMobiNative} that reports impressions and
 * clicks to URLs of the app's choosing. Like every ad of the stand-in it never fills, so there is
 * never an ad to bind or to click.
 */
public class InMobiCustomNative extends InMobiNative {

    public InMobiCustomNative(long placementId, NativeAdListener listener) {
        super(placementId, listener);
    }

    public static void bind(View view, InMobiCustomNative nativeAd, URL impressionUrl) {
        // No ad is ever loaded, so no impression is reported.
    }

    public void reportAdClickAndOpenLandingPage(URL clickUrl, Object extras) {
        // No ad is ever loaded, so there is no click to report and no landing page to open.
    }
}
