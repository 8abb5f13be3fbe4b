/*
 * Keeps, per position in the server's answer, the placement IDs named there, and lets
 * SlotAdStrategy turn them into slots. getSlotRawPositions converts each answer position into a
 * position among the items alone, and getPlacementId chooses which of a slot's IDs to request.
 * Positions recorded with setPlacementId take effect only at the base class's next slot
 * computation. refreshAds lets the base class drop expired ads first and then forgets every
 * recorded position.
 */
package pelmelin.core.advertisement.nativead.strategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import pelmelin.core.adapter.ISequentialNotifiable;
import pelmelin.core.adconfig.nativead.strategy.ServerNavigatedAdStrategyConfiguration;
import pelmelin.core.app.VLCoreApplication;

/**
 * Slots where the server's list answer put its native_ad entries, each with the placements the
 * entry named (the first with a ready ad is used). A full reload clears them.
 */
public class ServerNavigatedAdStrategy<T> extends SlotAdStrategy<T> {
    /**
     * Keyed by answer position. Because a TreeMap iterates its keys in ascending order, the n-th
     * key is the n-th slot in both overrides below.
     */
    private final TreeMap<Integer, List<String>> mPlacements = new TreeMap<>();

    public ServerNavigatedAdStrategy(List<T> items, ISequentialNotifiable notifiable, ServerNavigatedAdStrategyConfiguration configuration) {
        super(items, notifiable, configuration);
    }

    /**
     * advertisedPosition is the entry's place in the answer, items and ad entries together.
     */
    public void setPlacementId(int advertisedPosition, String placementId) {
        List<String> placementIds = mPlacements.get(advertisedPosition);
        if (placementIds == null) {
            placementIds = new ArrayList<>();
            mPlacements.put(advertisedPosition, placementIds);
        }
        // A repeated call for the same position appends, so an entry may hold several IDs, which
        // are tried in the order they were added.
        placementIds.add(placementId);
    }

    @Override
    protected List<Integer> getSlotRawPositions(int rawCount) {
        List<Integer> positions = new ArrayList<>();
        int entriesBefore = 0;
        for (int advertisedPosition : mPlacements.keySet()) {
            // Each earlier ad entry shifts later ones back by one: entries at answer positions 2
            // and 5 give raw positions 2 and 4 (5 minus the one entry before it).
            int rawPosition = advertisedPosition - entriesBefore++;
            // A slot may sit at rawCount, after the last item, but not beyond it; since keys
            // ascend, every later key would be further out still.
            if (rawPosition > rawCount) {
                break;
            }
            positions.add(rawPosition);
        }
        return positions;
    }

    @Override
    protected String getPlacementId(int adIndex) {
        int index = 0;
        for (Map.Entry<Integer, List<String>> entry : mPlacements.entrySet()) {
            if (index++ == adIndex) {
                for (String placementId : entry.getValue()) {
                    if (VLCoreApplication.getInstance().getNativeAdProvider().isNativeAdAvailable(placementId)) {
                        return placementId;
                    }
                }
                // No ID has a ready ad, so the first one is returned anyway and the base class's
                // supply check and fetch decide what happens.
                return entry.getValue().isEmpty() ? null : entry.getValue().get(0);
            }
        }
        // adIndex is past the last recorded position.
        return null;
    }

    @Override
    public void refreshAds() {
        super.refreshAds();
        mPlacements.clear();
    }
}
