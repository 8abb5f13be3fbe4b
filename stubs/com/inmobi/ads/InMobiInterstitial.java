// Stand-in for the InMobi SDK (com.inmobi.ads): no ad ever fills and nothing goes to the network.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

/**
 * Full-screen ad. A load never fills: it reports {@link InMobiAdRequestStatus.StatusCode#NO_FILL}
 * to the listener on the main thread, and show does nothing.
 */
public class InMobiInterstitial {

    private final long mPlacementId;
    private final InterstitialAdListener mListener;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdListener listener) {
        mPlacementId = placementId;
        mListener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onAdLoadFailed(InMobiInterstitial.this, InMobiAdRequestStatus.NO_FILL);
            }
        });
    }

    public boolean isReady() {
        return false;
    }

    public void show() {
        // No ad is ever loaded, so there is nothing to show.
    }

    /**
     * Callbacks of an {@link InMobiInterstitial}.
     */
    public interface InterstitialAdListener {

        void onAdLoadSucceeded(InMobiInterstitial ad);

        void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);

        void onAdDisplayed(InMobiInterstitial ad);

        void onAdDismissed(InMobiInterstitial ad);

        void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params);

        void onUserLeftApplication(InMobiInterstitial ad);

        void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards);
    }
}
