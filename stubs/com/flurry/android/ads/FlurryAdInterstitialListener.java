// Stand-in for the Flurry Ads SDK (com.flurry.android.ads): no ad ever fills and nothing goes to the network.
package com.flurry.android.ads;

/**
 * Callbacks of a {@link FlurryAdInterstitial}. The stand-in only ever calls {@link #onError}.
 */
public interface FlurryAdInterstitialListener {

    void onFetched(FlurryAdInterstitial adInterstitial);

    void onRendered(FlurryAdInterstitial adInterstitial);

    void onDisplay(FlurryAdInterstitial adInterstitial);

    void onClose(FlurryAdInterstitial adInterstitial);

    void onAppExit(FlurryAdInterstitial adInterstitial);

    void onClicked(FlurryAdInterstitial adInterstitial);

    void onVideoCompleted(FlurryAdInterstitial adInterstitial);

    void onError(FlurryAdInterstitial adInterstitial, FlurryAdErrorType adErrorType, int errorCode);
}
