/*
 * Picks rewarded-video placements for one board from its configuration and builds the matching
 * video object. Each fetchRewardedVideo call asks decideNext for a placement, records it in
 * mAttempts so this instance never offers it again, and creates the class for that placement's
 * provider. The listener set beforehand is handed to every video built afterwards. Whether a
 * placement is eligible also depends on the shared rewarded-video tracker's total and consecutive
 * fail counts for it.
 */
package pelmelin.core.advertisement.rewardedvideo.publish;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import pelmelin.core.adconfig.rewardedvideo.metadata.RewardedVideoMetadata;
import pelmelin.core.adconfig.rewardedvideo.publish.RewardedVideoPublishingMethodologyConfiguration;
import pelmelin.core.advertisement.AdStatTracker;
import pelmelin.core.advertisement.rewardedvideo.RewardedVideoListener;
import pelmelin.core.advertisement.rewardedvideo.model.AdmobRewardedVideo;
import pelmelin.core.advertisement.rewardedvideo.model.FacebookRewardedVideo;
import pelmelin.core.advertisement.rewardedvideo.model.UnityRewardedVideo;
import pelmelin.core.advertisement.rewardedvideo.model.VLRewardedVideo;

/**
 * Fetches the rewarded videos of one board: each fetch tries the next placement not yet tried
 * (from the highest weight down, or drawn by weight), skipping those over their fail limits.
 * Null means every placement was tried.
 */
public class RewardedVideoPublishingMethodology {
    private final RewardedVideoPublishingMethodologyConfiguration mConfiguration;
    /**
     * Placements already handed out, whether or not their video later loaded; decideNext compares
     * them by equals.
     */
    private final List<RewardedVideoMetadata> mAttempts = new ArrayList<>();
    private final Random mRandom = new Random();
    /**
     * Null until setRewardedVideoListener is called; videos built earlier keep whatever value it
     * held at the time.
     */
    private RewardedVideoListener mRewardedVideoListener;

    private RewardedVideoPublishingMethodology(RewardedVideoPublishingMethodologyConfiguration configuration) {
        mConfiguration = configuration;
    }

    public static RewardedVideoPublishingMethodology fromConfiguration(RewardedVideoPublishingMethodologyConfiguration configuration) {
        return new RewardedVideoPublishingMethodology(configuration);
    }

    public void setRewardedVideoListener(RewardedVideoListener rewardedVideoListener) {
        mRewardedVideoListener = rewardedVideoListener;
    }

    public VLRewardedVideo fetchRewardedVideo(Context context, String adBoardAddress, int index) {
        RewardedVideoMetadata metadata = decideNext();
        if (metadata == null) {
            return null;
        }
        // Recorded before the video exists, so a placement is used once per instance even if its
        // video never loads.
        mAttempts.add(metadata);
        switch (metadata.provider) {
            case ADMOB:
                return new AdmobRewardedVideo(context, metadata, mRewardedVideoListener, adBoardAddress, index);
            case FACEBOOK:
                return new FacebookRewardedVideo(context, metadata, mRewardedVideoListener, adBoardAddress, index);
            // Any provider other than the two above gets a Unity video.
            default:
                return new UnityRewardedVideo(context, metadata, mRewardedVideoListener, adBoardAddress, index);
        }
    }

    private RewardedVideoMetadata decideNext() {
        List<RewardedVideoMetadata> available = new ArrayList<>();
        int totalWeight = 0;
        for (RewardedVideoMetadata metadata : mConfiguration.placements) {
            if (!mAttempts.contains(metadata)
                    && AdStatTracker.getRewardedVideoTracker().getFailCount(metadata.placementId) < metadata.maxFail
                    && AdStatTracker.getRewardedVideoTracker().getConsecutiveFailCount(metadata.placementId) < metadata.maxConsecutiveFail) {
                available.add(metadata);
                // Negative weights count as zero, so such a placement stays eligible but can only
                // be chosen by the sort fallback.
                totalWeight += Math.max(metadata.weight, 0);
            }
        }
        if (available.isEmpty()) {
            return null;
        }
        // Weights 3 and 1 give a totalWeight of 4: picks 0 to 2 return the first placement and
        // pick 3 returns the second. When every weight is zero, or the type is not weighted
        // random, the sort below chooses.
        if (mConfiguration.type == RewardedVideoPublishingMethodologyConfiguration.Type.WEIGHTED_RANDOM && totalWeight > 0) {
            int pick = mRandom.nextInt(totalWeight);
            for (RewardedVideoMetadata metadata : available) {
                pick -= Math.max(metadata.weight, 0);
                if (pick < 0) {
                    return metadata;
                }
            }
        }
        Collections.sort(available, new Comparator<RewardedVideoMetadata>() {
            @Override
            public int compare(RewardedVideoMetadata first, RewardedVideoMetadata second) {
                // Sorts by descending weight; Collections.sort is stable, so placements with equal
                // weights keep their configuration order.
                return second.weight - first.weight;
            }
        });
        return available.get(0);
    }
}
