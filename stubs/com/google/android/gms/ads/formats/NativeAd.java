// Stand-in for the Google Mobile Ads SDK (AdMob, com.google.android.gms.ads): no ad ever fills and nothing goes to the network.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * Base of the native ad formats. The stand-in never fills, so it never makes one.
 */
public abstract class NativeAd {

    /**
     * One image asset of a native ad.
     */
    public abstract static class Image {

        public abstract Uri getUri();

        public abstract Drawable getDrawable();
    }
}
