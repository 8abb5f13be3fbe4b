// Stand-in for the Flurry Ads SDK (com.flurry.android.ads): no ad ever fills and nothing goes to the network.
package com.flurry.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Native ad. A fetch never fills: it reports a {@link FlurryAdErrorType#FETCH} error to the
 * listener on the main thread, so there are never any assets.
 */
public class FlurryAdNative {

    private final String mAdSpace;
    private FlurryAdNativeListener mListener;
    private View mTrackingView;
    private boolean mDestroyed;

    public FlurryAdNative(Context context, String adSpace) {
        mAdSpace = adSpace;
    }

    public void setListener(FlurryAdNativeListener listener) {
        mListener = listener;
    }

    public void fetchAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && mListener != null) {
                    mListener.onError(FlurryAdNative.this, FlurryAdErrorType.FETCH,
                            FlurryAdInterstitial.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /**
     * @return null, as for any asset the ad lacks: no ad is ever fetched
     */
    public FlurryAdNativeAsset getAsset(String name) {
        return null;
    }

    /**
     * @return false: an ad that was never fetched has no expiry to pass
     */
    public boolean isExpired() {
        return false;
    }

    public void setTrackingView(View view) {
        mTrackingView = view;
    }

    public void removeTrackingView() {
        mTrackingView = null;
    }

    public void destroy() {
        mDestroyed = true;
        mTrackingView = null;
    }
}
