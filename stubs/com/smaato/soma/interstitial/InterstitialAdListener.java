// Stand-in for the Smaato SOMA SDK (com.smaato.soma): no ad ever fills and nothing goes to the network.
package com.smaato.soma.interstitial;

/**
 * Callbacks of an {@link Interstitial}. The stand-in only ever calls {@link #onFailedToLoadAd()}.
 */
public interface InterstitialAdListener {

    void onReadyToShow();

    void onFailedToLoadAd();

    void onWillShow();

    void onWillClose();

    void onWillOpenLandingPage();
}
