package pelmelin.core.advertisement.interstitial.model;

import android.app.Activity;
import android.text.TextUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdInterstitial;
import com.flurry.android.ads.FlurryAdInterstitialListener;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.adconfig.interstitial.InterstitialAdProviderType;
import pelmelin.core.adconfig.interstitial.metadata.InterstitialMetadata;
import pelmelin.core.advertisement.interstitial.InterstitialCallbacks;
import pelmelin.core.app.VLCoreApplication;

/**
 * Creates Flurry Interstitial Ad request, and handles Flurry Interstitial Ad life cycles
 */
public class FlurryInterstitial extends WebInterstitial implements FlurryAdInterstitialListener {

    private FlurryAdInterstitial flurryInterstitial;

    public FlurryInterstitial(Activity hostedActivity, InterstitialMetadata interstitialMetadata, InterstitialCallbacks callbacks, StaticAdBoardAddress staticAdBoardAddress,
                              String idPath, int iteration, boolean immediate) {
        super(interstitialMetadata.placementId, callbacks, staticAdBoardAddress, idPath, iteration, immediate);
        FlurryInterstitial.this.flurryInterstitial = new FlurryAdInterstitial(hostedActivity, interstitialMetadata.placementId);
        // The listener is set before fetchAd() so that onFetched and onError reach this instance.
        FlurryInterstitial.this.flurryInterstitial.setListener(this);
        // Counts one connection request with the network monitor before the fetch starts.
        VLCoreApplication.getInstance().getPerformanceMonitor().getNetworkMonitor().onConnectionRequest(5);
        FlurryInterstitial.this.flurryInterstitial.fetchAd();
    }

    @Override
    public void show() {
        // Does nothing when cancelled or when no user id is stored. No callback reports the
        // skipped display.
        if (!isCancelled() && !TextUtils.isEmpty(VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUserId())) {
            // fetchAd already called -> now we need to call displayAd()
            flurryInterstitial.displayAd();
        }
    }

    @Override
    public void destroy() {
        // The null check lets destroy() run more than once. Later calls do nothing.
        if (flurryInterstitial != null) {
            setCancelled();
            flurryInterstitial.destroy();
            // A null field is how onFetched detects a load that finished after destroy().
            flurryInterstitial = null;
            setCancelled();
        }
    }

    @Override
    protected InterstitialAdProviderType getProvider() {
        return InterstitialAdProviderType.FLURRY;
    }

    // The server has returned all ad assets for this ad.
    @Override
    public void onFetched(FlurryAdInterstitial adInterstitial) {
        // The fetch can complete after destroy(). Such a load is only logged and never reported as
        // loaded.
        if (flurryInterstitial == null) {
            // Destroyed before the load finished, so do not consider it.
            logUnusedLoad(placementId);
        } else {
            // Interstitial call to show() method if immediate boolean is true
            if (!isCancelled() && isImmediate()) {
                // With the immediate flag set, display starts before onAdLoaded(). show() checks
                // the cancelled flag and the user id again.
                show();
            }
            // Reported as loaded whether or not it was shown above.
            onAdLoaded();
        }
    }

    @Override
    public void onRendered(FlurryAdInterstitial adInterstitial) {
    }

    // The ad has been shown to the user and is visible.
    @Override
    public void onDisplay(FlurryAdInterstitial adInterstitial) {
        // Impressions are counted when the ad is displayed, not when it is fetched.
        logImpression(placementId);
        VLCoreApplication.getInstance().sendGAEvent("Ads", "InterstitialShown", "Flurry", 1L);
        VLCoreApplication.getInstance().sendFlurryEvent("AdInterstitialShown", "From", "Flurry");
        Answers.getInstance().logCustom(new CustomEvent("AdInterstitialShown")
                        .putCustomAttribute("From", "Flurry")
        );
    }

    // The user has dismissed the full-screen ad.
    @Override
    public void onClose(FlurryAdInterstitial adInterstitial) {
    }

    // The user's interaction with the ad will likely pull the user out of the app.
    @Override
    public void onAppExit(FlurryAdInterstitial adInterstitial) {
    }

    // Indicates that the user has clicked on the ad
    @Override
    public void onClicked(FlurryAdInterstitial adInterstitial) {
        logClick(placementId);
    }

    @Override
    public void onVideoCompleted(FlurryAdInterstitial adInterstitial) {
    }

    // An error occurred while loading or showing the ad.
    @Override
    public void onError(FlurryAdInterstitial adInterstitial, FlurryAdErrorType adErrorType, int errorCode) {
        // The SDK error type and code are dropped. The base class receives no detail.
        onError();
    }

}
