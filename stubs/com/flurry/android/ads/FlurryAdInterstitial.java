// Stand-in for the Flurry Ads SDK (com.flurry.android.ads): no ad ever fills and nothing goes to the network.
package com.flurry.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Full-screen ad. A fetch never fills: it reports a {@link FlurryAdErrorType#FETCH} error to the
 * listener on the main thread, and display does nothing.
 */
public class FlurryAdInterstitial {

    /**
     * The stand-in's error code for a fetch that found no ad.
     */
    static final int ERROR_CODE_NO_FILL = 20;

    private final String mAdSpace;
    private FlurryAdInterstitialListener mListener;
    private boolean mDestroyed;

    public FlurryAdInterstitial(Context context, String adSpace) {
        mAdSpace = adSpace;
    }

    public void setListener(FlurryAdInterstitialListener listener) {
        mListener = listener;
    }

    public void fetchAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && mListener != null) {
                    mListener.onError(FlurryAdInterstitial.this, FlurryAdErrorType.FETCH, ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public void displayAd() {
        // No ad is ever fetched, so there is nothing to display.
    }

    public void destroy() {
        mDestroyed = true;
    }
}
