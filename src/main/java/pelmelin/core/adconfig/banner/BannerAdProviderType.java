/*
 * Lists the banner ad providers, each paired with a display name string kept in humanReadableName.
 */
package pelmelin.core.adconfig.banner;

public enum BannerAdProviderType {
    FACEBOOK("FacebookBanner"),
    ADMOB("AdMobBanner"),
    WEB("WebBanner"),
    IN_APP("InAppBanner"),
    INMOBI("InMobiBanner"),
    MOPUB("MoPubBanner"),
    SMAATO("SmaatoBanner"),
    UNITY("UnityBanner");

    public final String humanReadableName;

    BannerAdProviderType(String humanReadableName) {
        this.humanReadableName = humanReadableName;
    }
}
