/*
 * Wraps a Smaato SDK Interstitial as a WebInterstitial. The constructor sets the listener and the
 * publisher and adspace ids, then starts an asynchronous load straight away. When the SDK reports
 * the ad ready, it is shown at once if the immediate flag passed to the constructor is set and the
 * wrapper is not cancelled. The base class then gets onAdLoaded, unless destroy has cleared the
 * SDK object. Impressions are logged when the ad is about to show and clicks when the landing page
 * is about to open, and show() needs a non-empty stored user id.
 */
package pelmelin.core.advertisement.interstitial.model;

import android.app.Activity;
import android.text.TextUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.smaato.soma.interstitial.Interstitial;
import com.smaato.soma.interstitial.InterstitialAdListener;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.adconfig.interstitial.InterstitialAdProviderType;
import pelmelin.core.adconfig.interstitial.metadata.InterstitialMetadata;
import pelmelin.core.advertisement.interstitial.InterstitialCallbacks;
import pelmelin.core.app.VLCoreApplication;

public class SmaatoInterstitial extends WebInterstitial {

    public SmaatoInterstitial(final Activity activity,
                              final InterstitialMetadata metadata,
                              final InterstitialCallbacks callbacks,
                              final StaticAdBoardAddress ad,
                              final String iid,
                              final int showTimeout,
                              final boolean immediate) {
        super(metadata.placementId, callbacks, ad, iid, showTimeout, immediate);
        final String publisherId = metadata.publisherId;
        interstitialAd = new Interstitial(activity);
        interstitialAd.setInterstitialAdListener(new InterstitialAdListener() {
            @Override
            public void onReadyToShow() {
                // A null field means destroy has run; the late ready callback is then dropped,
                // including onAdLoaded.
                if (interstitialAd != null) {

                    if (!isCancelled()) {
                        // Uses the immediate constructor argument captured by this listener.
                        if (immediate) {
                            show();
                        }
                    }

                    SmaatoInterstitial.this.onAdLoaded();
                }
            }

            @Override
            public void onFailedToLoadAd() {
                SmaatoInterstitial.this.onError();
            }

            @Override
            public void onWillShow() {
                logImpression(placementId);
            }

            @Override
            public void onWillClose() {

            }

            @Override
            public void onWillOpenLandingPage() {
                // Opening the landing page is the event counted as a click.
                logClick(placementId);
            }
        });
        // Both ids are parsed with Long.valueOf and must be decimal numbers; the listener and
        // settings are in place before the load starts two lines below.
        interstitialAd.getAdSettings().setPublisherId(Long.valueOf(publisherId));
        interstitialAd.getAdSettings().setAdspaceId(Long.valueOf(placementId));
        VLCoreApplication.getInstance().getPerformanceMonitor().getNetworkMonitor().onConnectionRequest(5);
        interstitialAd.asyncLoadNewBanner();
    }

    /**
     * Not final because destroy clears it.
     */
    private Interstitial interstitialAd;

    @Override
    protected InterstitialAdProviderType getProvider() {
        return InterstitialAdProviderType.SMAATO;
    }

    @Override
    public void show() {
        // Nothing is shown while the session has no user id, and each display is reported to GA,
        // Flurry and Answers under the provider name Smaato.
        if (!this.isCancelled() && !TextUtils.isEmpty(VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUserId())) {
            interstitialAd.show();

            VLCoreApplication.getInstance().sendGAEvent("Ads", "InterstitialShown", "Smaato", 1L);
            VLCoreApplication.getInstance().sendFlurryEvent("AdInterstitialShown", "From", "Smaato");
            CustomEvent event = new CustomEvent("AdInterstitialShown");
            event.putCustomAttribute("From", "Smaato");
            Answers.getInstance().logCustom(event);
        }
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            // The wrapper is marked cancelled before the SDK object is destroyed and the reference
            // is cleared.
            setCancelled();
            interstitialAd.destroy();
            interstitialAd = null;
            this.setCancelled();
        }
    }

}
