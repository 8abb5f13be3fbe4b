/*
 * Lists the interstitial networks. Each constant carries a statistics name that is separate from
 * the constant name, and the JSON provider key must match the constant name.
 */
package pelmelin.core.adconfig.interstitial;

/**
 * Interstitial networks, with the name written to the ad statistics.
 */
public enum InterstitialAdProviderType {
    FACEBOOK("FacebookInterstitial"),
    ADMOB("AdMobInterstitial"),
    INMOBI("InMobiInterstitial"),
    SMAATO("SmaatoInterstitial"),
    MOPUB("MoPubInterstitial"),
    FLURRY("FlurryInterstitial"),
    UNITY("UnityInterstitial");

    public final String humanReadableName;

    InterstitialAdProviderType(String humanReadableName) {
        this.humanReadableName = humanReadableName;
    }
}
