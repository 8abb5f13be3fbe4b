package pelmelin.core.adconfig.interstitial;

/**
 * WEB interstitials are the network's own full screen ad; NATIVE ones show a native ad on the
 * app's own screen.
 */
public enum InterstitialStyle {
    WEB,
    NATIVE
}
