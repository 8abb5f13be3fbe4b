/*
 * Shows a Unity Monetization placement as a WebInterstitial without making any load request of its
 * own. The constructor checks whether the placement is already ready. If it is, the ad is shown
 * and the base class is told it loaded; otherwise the constructor reports nothing. show() checks
 * readiness again. A ready placement is shown with a listener that logs an impression when the ad
 * finishes, and a placement that is not ready turns into onError. destroy() only marks the ad
 * cancelled.
 */
package pelmelin.core.advertisement.interstitial.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.IUnityServicesListener;
import com.unity3d.services.UnityServices;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdListenerAdapter;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.adconfig.interstitial.InterstitialAdProviderType;
import pelmelin.core.adconfig.interstitial.metadata.InterstitialMetadata;
import pelmelin.core.advertisement.interstitial.InterstitialCallbacks;
import pelmelin.core.app.VLCoreApplication;

public class UnityInterstitial extends WebInterstitial implements IUnityServicesListener {

    private final String TAG = UnityInterstitial.class.getSimpleName();

    private Context mContext;
    private InterstitialMetadata mMetadata;

    /**
     * The impression is logged when the ad finishes, before the adapter's default handling, not
     * when it starts.
     */
    private ShowAdListenerAdapter mInterstitialListener = new ShowAdListenerAdapter() {

        @Override
        public void onAdFinished(String placementId, UnityAds.FinishState state) {
            logImpression(placementId);
            super.onAdFinished(placementId, state);
        }

        @Override
        public void onAdStarted(String s) {
            super.onAdStarted(s);
        }
    };


    public UnityInterstitial(Context context, InterstitialMetadata interstitialMetadata, InterstitialCallbacks callbacks, StaticAdBoardAddress adBoardAddress, String squareType, int squareId, boolean immediate) {
        super(interstitialMetadata.placementId, callbacks, adBoardAddress, squareType, squareId, immediate);

        mContext = context;
        mMetadata = interstitialMetadata;

        // When the placement is not ready here, neither onAdLoaded nor onError is called from the
        // constructor.
        if (UnityMonetization.isReady(mMetadata.placementId)) {
            show();
            super.onAdLoaded();
        }
    }


    @Override
    protected InterstitialAdProviderType getProvider() {
        return InterstitialAdProviderType.UNITY;
    }

    @Override
    public void onUnityServicesError(UnityServices.UnityServicesError unityServicesError, String s) {

    }


    @Override
    public void show() {
        // Same guard as the MoPub version: a cancelled ad or an empty user id makes show() do
        // nothing, with no error reported.
        if (!isCancelled() && !TextUtils.isEmpty(VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUserId())) {

            if (UnityMonetization.isReady(mMetadata.placementId)) {
                // The placement content is cast to ShowAdPlacementContent, so a placement holding
                // another content type throws here.
                ShowAdPlacementContent interFullContent = (ShowAdPlacementContent) UnityMonetization.getPlacementContent(mMetadata.placementId);
                // The stored context must be an Activity for this cast to succeed.
                interFullContent.show((Activity) mContext, mInterstitialListener);

                VLCoreApplication.getInstance().sendGAEvent("Ads", "InterstitialShown", "Unity", 1L);
                VLCoreApplication.getInstance().sendFlurryEvent("AdInterstitialShown", "From", "Unity");
                Answers.getInstance().logCustom(new CustomEvent("AdInterstitialShown")
                        .putCustomAttribute("From", "Unity"));

            } else {
                super.onError();
            }

        }

    }

    @Override
    public void destroy() {
        // Nothing is released; a later show() just does nothing.
        setCancelled();
    }

}
