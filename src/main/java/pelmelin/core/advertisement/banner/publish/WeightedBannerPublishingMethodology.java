/*
 * Picks banners by fixed priority. The configured placements are copied and sorted once by
 * descending weight, and each decision returns the first one the base class reports as available.
 * It also tells whether an id is one of its native-style placements.
 */
package pelmelin.core.advertisement.banner.publish;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pelmelin.core.adconfig.banner.BannerStyle;
import pelmelin.core.adconfig.banner.metadata.BannerMetadata;
import pelmelin.core.adconfig.banner.publish.WeightedBannerPublishingMethodologyConfiguration;

/**
 * Tries the available placements from the highest weight down; equal weights keep their order.
 */
public class WeightedBannerPublishingMethodology extends BannerPublishingMethodology {
    private final List<BannerMetadata> mPlacements;

    public WeightedBannerPublishingMethodology(ViewGroup adContainer, WeightedBannerPublishingMethodologyConfiguration configuration) {
        super(adContainer);
        // Sorting this copy leaves the configuration's own list in its order.
        mPlacements = new ArrayList<>(configuration.placements);
        Collections.sort(mPlacements, new Comparator<BannerMetadata>() {
            @Override
            public int compare(BannerMetadata first, BannerMetadata second) {
                // A larger weight sorts first. Weights 1, 5, 3 become 5, 3, 1, since
                // Collections.sort is stable.
                return second.weight - first.weight;
            }
        });
    }

    @Override
    protected BannerMetadata decideNextBanner() {
        for (BannerMetadata placement : mPlacements) {
            if (isAvailable(placement)) {
                return placement;
            }
        }
        return null;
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
