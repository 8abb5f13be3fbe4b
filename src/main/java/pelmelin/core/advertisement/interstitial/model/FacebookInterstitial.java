/*
 * Loads and shows an Audience Network interstitial, acting as its own SDK listener. The
 * constructor starts the load, and the listener methods route errors, load completion, clicks and
 * impressions into the shared interstitial base. Display and dismissal events are not used.
 */
package pelmelin.core.advertisement.interstitial.model;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.adconfig.interstitial.InterstitialAdProviderType;
import pelmelin.core.adconfig.interstitial.metadata.InterstitialMetadata;
import pelmelin.core.advertisement.interstitial.InterstitialCallbacks;
import pelmelin.core.app.VLCoreApplication;

public class FacebookInterstitial extends WebInterstitial implements InterstitialAdListener {

    private InterstitialAd interstitialAd;

    public FacebookInterstitial(Activity activity, InterstitialMetadata interstitialMetadata, InterstitialCallbacks interstitialCallbacks, StaticAdBoardAddress adBoardAddress, String pathTag, int activityOrdinal, boolean immediate) {
        super(interstitialMetadata.placementId, interstitialCallbacks, adBoardAddress, pathTag, activityOrdinal, immediate);

        interstitialAd = new InterstitialAd(activity, placementId);
        interstitialAd.setAdListener(this);

        // Starts the network monitor measurement that the base onAdLoaded closes with the same
        // code and the measured load time.
        VLCoreApplication.getInstance().getPerformanceMonitor().getNetworkMonitor().onConnectionRequest(5);
        interstitialAd.loadAd();
    }

    @Override
    public void show() {
        // Requires an uncancelled ad and a user id in session preferences; each call that passes
        // also sends the AdInterstitialShown event tagged Facebook.
        if (!isCancelled() && !TextUtils.isEmpty(VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUserId())) {
            interstitialAd.show();
            Bundle b = new Bundle();
            b.putString("From", "Facebook");
            VLCoreApplication.getInstance().sendFirebaseEvent("AdInterstitialShown", b);
        }
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            // Marking the ad cancelled before releasing the SDK ad keeps late callbacks from
            // reaching the base callbacks, and with the field null a second destroy does nothing.
            setCancelled();
            interstitialAd.destroy();
            interstitialAd = null;
            setCancelled();
        }
    }

    @Override
    protected InterstitialAdProviderType getProvider() {
        return InterstitialAdProviderType.FACEBOOK;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // A null ad means destroy already ran, so late SDK errors are dropped.
        if (interstitialAd != null) {
            onError();
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        if (interstitialAd != null) {
            // Immediate interstitials are shown as soon as they load; the base onAdLoaded still
            // records load time even if the ad was cancelled.
            if (!isCancelled() && isImmediate()) {
                show();
            }
            onAdLoaded();
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        // The base class records only the first click and the first impression.
        logClick(placementId);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        logImpression(placementId);
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }
}
