// Stand-in for the Google Mobile Ads SDK (AdMob, com.google.android.gms.ads): no ad ever fills and nothing goes to the network.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Entry point of the SDK.
 */
public class MobileAds {

    private static RewardedVideoAd sRewardedVideoAd;

    private MobileAds() {
    }

    /**
     * @return the one rewarded video ad of the process, as in the real SDK
     */
    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (sRewardedVideoAd == null) {
            sRewardedVideoAd = new NoFillRewardedVideoAd();
        }
        return sRewardedVideoAd;
    }

    /**
     * A load never fills: it reports {@link AdRequest#ERROR_CODE_NO_FILL} to the listener on the
     * main thread, and show does nothing.
     */
    private static class NoFillRewardedVideoAd implements RewardedVideoAd {

        private RewardedVideoAdListener mListener;

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            mListener = listener;
        }

        @Override
        public void loadAd(String adUnitId, AdRequest adRequest) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                    }
                }
            });
        }

        @Override
        public boolean isLoaded() {
            return false;
        }

        @Override
        public void show() {
            // No video is ever loaded, so there is nothing to show.
        }
    }
}
