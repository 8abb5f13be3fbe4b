/*
 * Chooses the placement of each ad slot as the configuration's type says and counts, per network
 * group, how many ads this list holds. getPlacementId serves a slot, and isValidNativeAdProvider
 * checks a loaded ad's placement against it. isSuppliable checks the group count, which
 * registerSupplied and unregisterSupplied raise and lower.
 */
package pelmelin.core.advertisement.nativead.publish;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import pelmelin.core.adconfig.nativead.publish.NativePublishingMethodologyConfiguration;
import pelmelin.core.adconfig.nativead.publish.PaginatedNativePublishingMethodologyConfiguration;
import pelmelin.core.advertisement.nativead.NativeAdProvider;
import pelmelin.core.app.VLCoreApplication;

/**
 * Picks the placement of each ad slot of a list as its configuration says, and keeps a list from
 * holding more ads of one network group than the ad config's provider limit (0 means no limit).
 */
public class PublishingMethodology {
    private final NativePublishingMethodologyConfiguration mConfiguration;
    /**
     * Ads counted per network group for this list only; a group never registered counts as 0.
     */
    private final Map<Integer, Integer> mSuppliedPerGroup = new HashMap<>();
    private final Random mRandom = new Random();
    /**
     * Weighted-random draws per slot, kept so repeated calls for the same slot return the same
     * placement.
     */
    private final Map<Integer, String> mRandomPlacements = new HashMap<>();

    private PublishingMethodology(NativePublishingMethodologyConfiguration configuration) {
        mConfiguration = configuration;
    }

    /**
     * Null for a missing configuration, which leaves a strategy without ads.
     */
    public static PublishingMethodology fromConfiguration(NativePublishingMethodologyConfiguration configuration) {
        return configuration == null ? null : new PublishingMethodology(configuration);
    }

    /**
     * Ads per slot: the page size when ads are grouped into pager pages, else 1.
     */
    public int getAdsPerSlot() {
        if (mConfiguration instanceof PaginatedNativePublishingMethodologyConfiguration) {
            return ((PaginatedNativePublishingMethodologyConfiguration) mConfiguration).pageSize;
        }
        return 1;
    }

    /**
     * The placement for slot adIndex, or null when the configuration names none.
     */
    public String getPlacementId(int adIndex) {
        List<String> ids = mConfiguration.placementIds;
        if (ids.isEmpty()) {
            return null;
        }
        NativeAdProvider provider = VLCoreApplication.getInstance().getNativeAdProvider();
        switch (mConfiguration.type) {
            case INDEXED:
                // Clamped to the last id: with three ids, slot 5 gets the third.
                return ids.get(Math.min(adIndex, ids.size() - 1));
            case BACKED_UP:
                // First placement in list order with an ad ready; if none is ready, the first one.
                for (String id : ids) {
                    if (provider.isNativeAdAvailable(id)) {
                        return id;
                    }
                }
                return ids.get(0);
            case WEIGHTED: {
                String best = null;
                int bestWeight = -1;
                for (int i = 0; i < ids.size(); ++i) {
                    // Strict >, so among ready placements of equal weight the earlier wins:
                    // weights [2, 5, 5] with all ready pick the second.
                    if (provider.isNativeAdAvailable(ids.get(i)) && mConfiguration.weights.get(i) > bestWeight) {
                        best = ids.get(i);
                        bestWeight = mConfiguration.weights.get(i);
                    }
                }
                return best != null ? best : ids.get(0);
            }
            case WEIGHTED_RANDOM: {
                String drawn = mRandomPlacements.get(adIndex);
                if (drawn != null) {
                    return drawn;
                }
                int total = 0;
                for (int weight : mConfiguration.weights) {
                    total += weight;
                }
                // All-zero weights fall back to the first id, and that choice is not remembered.
                if (total <= 0) {
                    return ids.get(0);
                }
                // Weights [1, 3] give total 4: a draw of 0 picks the first id, and 1 to 3 pick the
                // second.
                int pick = mRandom.nextInt(total);
                for (int i = 0; i < ids.size(); ++i) {
                    pick -= mConfiguration.weights.get(i);
                    if (pick < 0) {
                        return rememberRandomPlacement(adIndex, ids.get(i));
                    }
                }
                return rememberRandomPlacement(adIndex, ids.get(ids.size() - 1));
            }
            default:
                // Round robin: with three ids, slot 4 gets the second (4 % 3 = 1).
                return ids.get(adIndex % ids.size());
        }
    }

    /**
     * True when an ad of placementId may fill slot adIndex: the slot's placement, or one that the
     * provider lets stand in for it.
     */
    public boolean isValidNativeAdProvider(String placementId, int adIndex) {
        // Negative positions are clamped to slot 0, which keeps the modulo and list index in
        // range.
        String expected = getPlacementId(Math.max(adIndex, 0));
        return expected != null && VLCoreApplication.getInstance().getNativeAdProvider().placementIdsMatch(expected, placementId);
    }

    public boolean isSuppliable(String placementId) {
        int group = VLCoreApplication.getInstance().getNativeAdProvider().getNativeAdProviderGroup(placementId);
        int limit = VLCoreApplication.getInstance().getAdConfig().getProviderLimit(group);
        // A limit of 0 or less means no limit; with limit 2 and two ads registered, the group is
        // full.
        return limit <= 0 || getSupplied(group) < limit;
    }

    public void registerSupplied(String placementId) {
        int group = VLCoreApplication.getInstance().getNativeAdProvider().getNativeAdProviderGroup(placementId);
        mSuppliedPerGroup.put(group, getSupplied(group) + 1);
    }

    public void unregisterSupplied(String placementId) {
        int group = VLCoreApplication.getInstance().getNativeAdProvider().getNativeAdProviderGroup(placementId);
        // Floored at 0 so an extra unregister cannot make the count negative.
        mSuppliedPerGroup.put(group, Math.max(getSupplied(group) - 1, 0));
    }

    private String rememberRandomPlacement(int adIndex, String placementId) {
        mRandomPlacements.put(adIndex, placementId);
        return placementId;
    }

    private int getSupplied(int group) {
        Integer supplied = mSuppliedPerGroup.get(group);
        return supplied == null ? 0 : supplied;
    }

    @Override
    public String toString() {
        return "PublishingMethodology@" + mConfiguration;
    }
}
