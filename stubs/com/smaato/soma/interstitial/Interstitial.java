// Stand-in for the Smaato SOMA SDK (com.smaato.soma): no ad ever fills and nothing goes to the network.
package com.smaato.soma.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.smaato.soma.AdSettings;

/**
 * Full-screen ad. A load never fills: it reports the failure to the listener on the main thread,
 * and show does nothing.
 */
public class Interstitial {

    private final AdSettings mAdSettings = new AdSettings();
    private InterstitialAdListener mInterstitialAdListener;
    private boolean mDestroyed;

    public Interstitial(Activity activity) {
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        mInterstitialAdListener = listener;
    }

    public AdSettings getAdSettings() {
        return mAdSettings;
    }

    public void asyncLoadNewBanner() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && mInterstitialAdListener != null) {
                    mInterstitialAdListener.onFailedToLoadAd();
                }
            }
        });
    }

    public void show() {
        // No ad is ever loaded, so there is nothing to show.
    }

    public void destroy() {
        mDestroyed = true;
    }
}
