/*
 * Loads and shows an AdMob interstitial on top of the shared interstitial base. The constructor
 * starts loading at once. The SDK listener maps load failure, load success, opening and leaving
 * the app onto the base's error, success, impression and click handling. Once destroy has run, the
 * cleared ad reference makes late load callbacks do nothing.
 */
package pelmelin.core.advertisement.interstitial.model;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.adconfig.interstitial.InterstitialAdProviderType;
import pelmelin.core.adconfig.interstitial.metadata.InterstitialMetadata;
import pelmelin.core.advertisement.interstitial.InterstitialCallbacks;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.util.ServerConfiguredSwitch;

public class AdmobInterstitial extends WebInterstitial {

    private InterstitialAd interstitialAd;

    public AdmobInterstitial(Activity activity, InterstitialMetadata interstitialMetadata, InterstitialCallbacks interstitialCallbacks, StaticAdBoardAddress adBoardAddress, String pathTag, int activityOrdinal, boolean immediate) {
        super(interstitialMetadata.placementId, interstitialCallbacks, adBoardAddress, pathTag, activityOrdinal, immediate);

        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(placementId);
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                AdmobInterstitial.this.onError();
            }

            @Override
            public void onAdLeftApplication() {
                // Leaving the app through the ad counts as its click, and logClick records only
                // the first one.
                AdmobInterstitial.this.logClick(placementId);
            }

            @Override
            public void onAdOpened() {
                AdmobInterstitial.this.logImpression(placementId);
            }

            @Override
            public void onAdLoaded() {
                if (interstitialAd != null) {
                    // An immediate interstitial is shown as soon as it loads, before onSuccess
                    // reaches the callbacks; a cancelled one is not shown, and the base suppresses
                    // its report too.
                    if (!isCancelled() && isImmediate()) {
                        show();
                    }
                    AdmobInterstitial.this.onAdLoaded();
                }
            }
        });

        // Create ad request.
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

        // When related ads are off, the npa extra set to 1 asks AdMob for non-personalized ads.
        if (!ServerConfiguredSwitch.isRelatedAdsEnabled()) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }

        // Pairs with the onConnectionResponse call made with the same code in the base onAdLoaded.
        VLCoreApplication.getInstance().getPerformanceMonitor().getNetworkMonitor().onConnectionRequest(5);

        try {
            interstitialAd.loadAd(adRequestBuilder.build());
        } catch (Exception e) {
            // A synchronous loadAd failure is posted to the Handler, so onError reaches the
            // callbacks only after the constructor has returned, like an asynchronous load
            // failure.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    AdmobInterstitial.this.onError();
                }
            });
        }
    }

    @Override
    public void show() {
        // Nothing is shown after cancellation or without a user id in session preferences; the
        // AdInterstitialShown event follows each show call that passes.
        if (!isCancelled() && !TextUtils.isEmpty(VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUserId())) {
            interstitialAd.show();
            Bundle b = new Bundle();
            b.putString("From", "AdMob");
            VLCoreApplication.getInstance().sendFirebaseEvent("AdInterstitialShown", b);
        }
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            // Cancelling first means any callback still in flight reports nothing, and with the
            // field null a later destroy call does nothing.
            setCancelled();
            interstitialAd = null;
        }
    }

    @Override
    protected InterstitialAdProviderType getProvider() {
        return InterstitialAdProviderType.ADMOB;
    }
}
