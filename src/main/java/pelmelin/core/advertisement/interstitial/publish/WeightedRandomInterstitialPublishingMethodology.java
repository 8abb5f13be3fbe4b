/*
 * Picks an interstitial at random among the placements available at call time, with odds in
 * proportion to weight, and shows it through the base class. Negative weights count as zero. The
 * configuration's list is kept without a copy.
 */
package pelmelin.core.advertisement.interstitial.publish;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.adconfig.interstitial.metadata.InterstitialMetadata;
import pelmelin.core.adconfig.interstitial.publish.WeightedRandomInterstitialPublishingMethodologyConfiguration;
import pelmelin.core.advertisement.interstitial.model.VLInterstitial;

/**
 * Draws among the available placements, with odds in proportion to their weights.
 */
public class WeightedRandomInterstitialPublishingMethodology extends InterstitialPublishingMethodology {
    private final List<InterstitialMetadata> mPlacements;
    private final Random mRandom = new Random();

    public WeightedRandomInterstitialPublishingMethodology(WeightedRandomInterstitialPublishingMethodologyConfiguration configuration) {
        mPlacements = configuration.placements;
    }

    @Override
    public VLInterstitial showInterstitial(Activity activity, StaticAdBoardAddress address, String interstitialSessionId, int counter) {
        List<InterstitialMetadata> available = new ArrayList<>();
        int totalWeight = 0;
        for (InterstitialMetadata placement : mPlacements) {
            if (isAvailable(placement)) {
                available.add(placement);
                totalWeight += Math.max(placement.weight, 0);
            }
        }
        if (available.isEmpty()) {
            return null;
        }
        // The first available placement is the default, used when every available weight is zero.
        InterstitialMetadata chosen = available.get(0);
        if (totalWeight > 0) {
            // nextInt gives 0 to totalWeight-1, and weights are subtracted until the pick goes
            // negative. With weights 1, 0, 4, pick 0 takes the first and picks 1-4 take the third.
            // The zero-weight placement is never chosen.
            int pick = mRandom.nextInt(totalWeight);
            for (InterstitialMetadata placement : available) {
                pick -= Math.max(placement.weight, 0);
                if (pick < 0) {
                    chosen = placement;
                    break;
                }
            }
        }
        return showInterstitial(chosen, activity, address, interstitialSessionId, counter);
    }
}
