/*
 * Wraps an InMobi SDK interstitial as a WebInterstitial and starts loading it as soon as it is
 * constructed. When the load succeeds, the ad is shown at once if the request is marked immediate,
 * is not cancelled and the SDK reports it ready. Whether or not it was shown, the base class then
 * gets onAdLoaded, unless destroy has already cleared the SDK object. Failures go to onError, and
 * impressions and clicks are logged with the placement id from the SDK's display and interaction
 * callbacks. show() also needs a non-empty stored user id and reports each display to three
 * analytics channels.
 */
package pelmelin.core.advertisement.interstitial.model;

import android.app.Activity;
import android.text.TextUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.inmobi.ads.InMobiAdRequestStatus;

import java.util.Map;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.adconfig.interstitial.InterstitialAdProviderType;
import pelmelin.core.adconfig.interstitial.metadata.InterstitialMetadata;
import pelmelin.core.advertisement.interstitial.InterstitialCallbacks;
import pelmelin.core.app.VLCoreApplication;

public class InMobiInterstitial extends WebInterstitial {

    public InMobiInterstitial(final Activity activity,
                        final InterstitialMetadata metadata,
                        final InterstitialCallbacks callbacks,
                        final StaticAdBoardAddress ad,
                        final String iid,
                        final int showTimeout,
                        final boolean immediate) {
        // The base class stores the placement id; Long.valueOf below parses it, so it must be a
        // decimal number.
        super(metadata.placementId, callbacks, ad, iid, showTimeout, immediate);
        VLCoreApplication.getInstance().initializeInMobi();

        // The listener reads the interstitialAd field when a callback fires, which is after this
        // assignment has completed.
        interstitialAd = new com.inmobi.ads.InMobiInterstitial(activity, Long.valueOf(placementId), new com.inmobi.ads.InMobiInterstitial.InterstitialAdListener() {
            @Override
            public void onAdLoadSucceeded(com.inmobi.ads.InMobiInterstitial inMobiInterstitial) {
                // A null field means destroy has run, so a late success is ignored entirely,
                // including the onAdLoaded notification.
                if (interstitialAd != null) {

                    if (!isCancelled()) {
                        if (interstitialAd.isReady()) {
                            if (isImmediate()) {
                                show();
                            }
                        }
                    }

                    InMobiInterstitial.this.onAdLoaded();
                }
            }

            @Override
            public void onAdLoadFailed(com.inmobi.ads.InMobiInterstitial ad, InMobiAdRequestStatus iMAdRequestStatus) {
                // Only INTERNAL_ERROR is recorded per placement before the failure is passed on.
                if (iMAdRequestStatus.getStatusCode() == InMobiAdRequestStatus.StatusCode.INTERNAL_ERROR) {
                    VLCoreApplication.getInstance().getNativeAdStatisticsProxy().logPlacementIdStat(InterstitialAdProviderType.INMOBI.name(), placementId, "INMOBI_INTERNAL_ERROR");
                }

                InMobiInterstitial.this.onError();
            }

            @Override
            public void onAdDisplayed(com.inmobi.ads.InMobiInterstitial inMobiInterstitial) {
                logImpression(placementId);
            }

            @Override
            public void onAdDismissed(com.inmobi.ads.InMobiInterstitial inMobiInterstitial) {

            }

            @Override
            public void onAdInteraction(com.inmobi.ads.InMobiInterstitial ad, Map<Object, Object> map) {
                logClick(placementId);
            }

            @Override
            public void onUserLeftApplication(com.inmobi.ads.InMobiInterstitial inMobiInterstitial) {}

            @Override
            public void onAdRewardActionCompleted(com.inmobi.ads.InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {}
        });
        // The load begins inside the constructor, so callbacks can arrive before the caller has
        // used this object.
        VLCoreApplication.getInstance().getPerformanceMonitor().getNetworkMonitor().onConnectionRequest(5);
        interstitialAd.load();
    }

    /**
     * Not final because destroy sets it to null to mark this wrapper as finished.
     */
    private com.inmobi.ads.InMobiInterstitial interstitialAd;

    @Override
    protected InterstitialAdProviderType getProvider() {
        return InterstitialAdProviderType.INMOBI;
    }

    @Override
    public void show() {
        // Nothing is shown while the session has no user id, even if the ad has loaded.
        if (!this.isCancelled() && !TextUtils.isEmpty(VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUserId())) {
            interstitialAd.show();

            // The same display is reported to GA, Flurry and Answers under the provider name
            // Inmobi.
            VLCoreApplication.getInstance().sendGAEvent("Ads", "InterstitialShown", "Inmobi", 1L);
            VLCoreApplication.getInstance().sendFlurryEvent("AdInterstitialShown", "From", "Inmobi");
            CustomEvent event = new CustomEvent("AdInterstitialShown");
            event.putCustomAttribute("From", "Inmobi");
            Answers.getInstance().logCustom(event);
        }
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            // Marks the wrapper cancelled and drops the SDK reference, which makes later load
            // callbacks no-ops.
            setCancelled();
            interstitialAd = null;
        }

    }
}
