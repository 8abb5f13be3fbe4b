package pelmelin.core.adconfig.nativead;

/**
 * Native ad networks. Types in the same group can stand in for each other (a transient ad of one
 * placement may fill another placement of the group) and share one provider limit. NONE and
 * NO_FILL have no group.
 */
public enum NativeAdProviderType {
    FACEBOOK(0, "Facebook"),
    FACEBOOK_ADS_MANAGER(0, "FacebookAdsManager"),
    ADMOB(1, "AdMob"),
    ADMOB_APP_INSTALL(1, "AdMobAppInstall"),
    ADMOB_CONTENT(1, "AdMobContent"),
    INMOBI(2, "InMobi"),
    SMAATO(3, "Smaato"),
    MOPUB(4, "MoPub"),
    FLURRY(5, "Flurry"),
    NONE(-1, "None"),
    NO_FILL(-1, "NoFill");

    public final int group;
    public final String humanReadableName;

    NativeAdProviderType(int group, String humanReadableName) {
        this.group = group;
        this.humanReadableName = humanReadableName;
    }
}
