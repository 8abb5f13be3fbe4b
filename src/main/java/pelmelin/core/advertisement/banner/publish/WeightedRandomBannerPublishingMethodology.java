/*
 * Picks a banner at random among the placements available at decision time, with odds in
 * proportion to weight. The candidates are rebuilt on every decision, so placements that stop
 * being available drop out. Negative weights count as zero.
 */
package pelmelin.core.advertisement.banner.publish;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import pelmelin.core.adconfig.banner.BannerStyle;
import pelmelin.core.adconfig.banner.metadata.BannerMetadata;
import pelmelin.core.adconfig.banner.publish.WeightedRandomBannerPublishingMethodologyConfiguration;

/**
 * Draws among the available placements, with odds in proportion to their weights.
 */
public class WeightedRandomBannerPublishingMethodology extends BannerPublishingMethodology {
    private final List<BannerMetadata> mPlacements;
    private final Random mRandom = new Random();

    public WeightedRandomBannerPublishingMethodology(ViewGroup adContainer, WeightedRandomBannerPublishingMethodologyConfiguration configuration) {
        super(adContainer);
        // The configuration's list is kept without a copy and is only read.
        mPlacements = configuration.placements;
    }

    @Override
    protected BannerMetadata decideNextBanner() {
        List<BannerMetadata> available = new ArrayList<>();
        int totalWeight = 0;
        for (BannerMetadata placement : mPlacements) {
            if (isAvailable(placement)) {
                available.add(placement);
                totalWeight += Math.max(placement.weight, 0);
            }
        }
        if (available.isEmpty()) {
            return null;
        }
        // When every available weight is zero, the first available placement wins.
        if (totalWeight == 0) {
            return available.get(0);
        }
        // nextInt gives 0 to totalWeight-1, and subtracting each weight stops at the placement
        // whose span holds the pick. With weights 2 and 3, picks 0-1 choose the first and 2-4 the
        // second; pick 3 goes 1, then -2.
        int pick = mRandom.nextInt(totalWeight);
        for (BannerMetadata placement : available) {
            pick -= Math.max(placement.weight, 0);
            if (pick < 0) {
                return placement;
            }
        }
        // The loop already returns for any pick below the sum of the weights.
        return available.get(available.size() - 1);
    }

    @Override
    public boolean isValidNativePlacementId(String placementId) {
        for (BannerMetadata placement : mPlacements) {
            if (placement.style == BannerStyle.NATIVE && placement.placementId.equals(placementId)) {
                return true;
            }
        }
        return false;
    }
}
