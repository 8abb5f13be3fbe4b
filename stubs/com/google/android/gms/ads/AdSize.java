// Stand-in for the Google Mobile Ads SDK (AdMob, com.google.android.gms.ads): no ad ever fills and nothing goes to the network.
package com.google.android.gms.ads;

/**
 * Size of a banner in dp; -1 (MATCH_PARENT) as the width spans the container.
 */
public class AdSize {

    private final int mWidth;
    private final int mHeight;

    public AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }
}
