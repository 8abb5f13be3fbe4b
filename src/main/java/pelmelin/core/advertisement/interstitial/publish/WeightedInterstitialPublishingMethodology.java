/*
 * Picks interstitials by fixed priority. The placements are copied and sorted once by descending
 * weight, and each request shows the first placement the base class reports as available. It
 * returns null when none is.
 */
package pelmelin.core.advertisement.interstitial.publish;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.adconfig.interstitial.metadata.InterstitialMetadata;
import pelmelin.core.adconfig.interstitial.publish.WeightedInterstitialPublishingMethodologyConfiguration;
import pelmelin.core.advertisement.interstitial.model.VLInterstitial;

/**
 * Tries the available placements from the highest weight down; each failure moves to the next.
 */
public class WeightedInterstitialPublishingMethodology extends InterstitialPublishingMethodology {
    private final List<InterstitialMetadata> mPlacements;

    public WeightedInterstitialPublishingMethodology(WeightedInterstitialPublishingMethodologyConfiguration configuration) {
        mPlacements = new ArrayList<>(configuration.placements);
        Collections.sort(mPlacements, new Comparator<InterstitialMetadata>() {
            @Override
            public int compare(InterstitialMetadata first, InterstitialMetadata second) {
                // Higher weight first. Weights 2, 7, 4 sort to 7, 4, 2, and the stable
                // Collections.sort keeps equal weights in config order.
                return second.weight - first.weight;
            }
        });
    }

    @Override
    public VLInterstitial showInterstitial(Activity activity, StaticAdBoardAddress address, String interstitialSessionId, int counter) {
        for (InterstitialMetadata placement : mPlacements) {
            if (isAvailable(placement)) {
                // Only one placement is tried per call, and the base showInterstitial result is
                // returned as is.
                return showInterstitial(placement, activity, address, interstitialSessionId, counter);
            }
        }
        return null;
    }
}
