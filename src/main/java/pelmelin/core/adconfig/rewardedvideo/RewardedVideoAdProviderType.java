package pelmelin.core.adconfig.rewardedvideo;

/**
 * Rewarded video networks, with the name written to the ad statistics.
 */
public enum RewardedVideoAdProviderType {
    FACEBOOK("FacebookRewardedVideo"),
    ADMOB("AdMobRewardedVideo"),
    UNITY("UnityRewardedVideo");

    public final String humanReadableName;

    RewardedVideoAdProviderType(String humanReadableName) {
        this.humanReadableName = humanReadableName;
    }
}
