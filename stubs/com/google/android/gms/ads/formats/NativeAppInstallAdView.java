// Stand-in for the Google Mobile Ads SDK (AdMob, com.google.android.gms.ads): no ad ever fills and nothing goes to the network.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Container of an app-install ad: it remembers the ad and which child view shows each asset.
 */
public class NativeAppInstallAdView extends FrameLayout {

    private NativeAd mNativeAd;
    private View mHeadlineView;
    private View mBodyView;
    private View mCallToActionView;
    private View mIconView;
    private View mImageView;
    private View mPriceView;
    private View mStarRatingView;
    private View mStoreView;

    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAppInstallAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNativeAd(NativeAd nativeAd) {
        mNativeAd = nativeAd;
    }

    public void setHeadlineView(View view) {
        mHeadlineView = view;
    }

    public void setBodyView(View view) {
        mBodyView = view;
    }

    public void setCallToActionView(View view) {
        mCallToActionView = view;
    }

    public void setIconView(View view) {
        mIconView = view;
    }

    public void setImageView(View view) {
        mImageView = view;
    }

    public void setPriceView(View view) {
        mPriceView = view;
    }

    public void setStarRatingView(View view) {
        mStarRatingView = view;
    }

    public void setStoreView(View view) {
        mStoreView = view;
    }
}
