/*
 * Wraps MoPub's own interstitial class as a WebInterstitial. The constructor creates the ad,
 * attaches a listener, records a network request and starts loading at once. When the ad loads, it
 * is shown right away if it was marked immediate and has not been cancelled. The base class is
 * then told it loaded. The listener turns MoPub's shown and clicked events into impression and
 * click logs, and failures into onError. destroy() cancels the ad and releases the MoPub object,
 * and later callbacks check for that.
 */
package pelmelin.core.advertisement.interstitial.model;

import android.app.Activity;
import android.text.TextUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.mopub.mobileads.MoPubErrorCode;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.adconfig.interstitial.InterstitialAdProviderType;
import pelmelin.core.adconfig.interstitial.metadata.InterstitialMetadata;
import pelmelin.core.advertisement.interstitial.InterstitialCallbacks;
import pelmelin.core.app.VLCoreApplication;

public class MoPubInterstitial extends WebInterstitial {

    private com.mopub.mobileads.MoPubInterstitial interstitialAd;


    public MoPubInterstitial(Activity activity, InterstitialMetadata mInterstitialMetadata, InterstitialCallbacks callbacks, StaticAdBoardAddress adBoardAddress, String squareType, int squareId, boolean immediate) {
        super(mInterstitialMetadata.placementId, callbacks, adBoardAddress, squareType, squareId, immediate);

        interstitialAd = new com.mopub.mobileads.MoPubInterstitial(activity, placementId);

        interstitialAd.setInterstitialAdListener(new com.mopub.mobileads.MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(com.mopub.mobileads.MoPubInterstitial interstitial) {
                // destroy() sets interstitialAd to null, so a load that finishes after destroy
                // neither shows nor reports success.
                if (interstitialAd != null) {
                    // The immediate show comes before onAdLoaded, so the ad is already on screen
                    // when the callbacks hear it loaded.
                    if (!isCancelled() && isImmediate()) MoPubInterstitial.this.show();
                    MoPubInterstitial.this.onAdLoaded();
                }
            }

            @Override
            public void onInterstitialFailed(com.mopub.mobileads.MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                MoPubInterstitial.this.onError();
            }

            @Override
            public void onInterstitialShown(com.mopub.mobileads.MoPubInterstitial interstitial) {
                // The impression is logged only when MoPub reports the ad on screen, not when
                // show() is called.
                logImpression(placementId);
            }

            @Override
            public void onInterstitialClicked(com.mopub.mobileads.MoPubInterstitial interstitial) {
                logClick(placementId);
            }

            @Override
            public void onInterstitialDismissed(com.mopub.mobileads.MoPubInterstitial interstitial) {
                // No dismiss implementation
            }
        });


        VLCoreApplication.getInstance().getPerformanceMonitor().getNetworkMonitor().onConnectionRequest(5);

        // Loading starts in the constructor; callers never call load separately.
        interstitialAd.load();
    }

    @Override
    public void show() {
        // Showing is skipped when the ad is cancelled or the session has no user id, and the
        // analytics events fire only when the ad is actually shown.
        if (!isCancelled() && !TextUtils.isEmpty(VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUserId())) {
            interstitialAd.show();

            VLCoreApplication.getInstance().sendGAEvent("Ads", "InterstitialShown", "MoPub", 1L);
            VLCoreApplication.getInstance().sendFlurryEvent("AdInterstitialShown", "From", "MoPub");
            Answers.getInstance().logCustom(new CustomEvent("AdInterstitialShown")
                    .putCustomAttribute("From", "MoPub"));
        }
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            // Cancel is set first, so show() and the loaded callback both refuse to show. Nulling
            // the field makes a second destroy() do nothing.
            setCancelled();
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }


    @Override
    protected InterstitialAdProviderType getProvider() {
        return InterstitialAdProviderType.MOPUB;
    }
}
