/*
 * Turns the slot list a subclass gives into advertised positions. computeAdIndexes keeps or
 * fetches an ad per slot and records only the filled slots, and every position query then maps
 * between advertised positions, which count ads, and raw positions, which count items alone.
 * Filled ads are keyed by slot number, which is the index into the subclass's list.
 * mSlotRawPositions and mSlotIndexes hold the filled slots in order as two parallel lists. Item
 * inserts, removals and data changes recompute those lists and notify the whole set. Ads are
 * released from the publishing methodology when they are replaced, expire or are destroyed.
 */
package pelmelin.core.advertisement.nativead.strategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pelmelin.core.adapter.ISequentialNotifiable;
import pelmelin.core.adconfig.nativead.NativeAdProviderType;
import pelmelin.core.adconfig.nativead.strategy.AdStrategyConfiguration;
import pelmelin.core.adconfig.nativead.strategy.StrategyType;
import pelmelin.core.advertisement.nativead.model.MergedScheduledNativeAd;
import pelmelin.core.advertisement.nativead.model.ScheduledNativeAd;
import pelmelin.core.app.VLCoreApplication;

/**
 * Places native ads in the slots its subclass names. A slot only enters the list once an ad
 * fills it, so a network that reports no fill leaves the list as it is without ads. Filled ads
 * stay with their slot number across recomputations until they expire or are invalidated.
 */
abstract class SlotAdStrategy<T> extends AdStrategy<T> {
    private final StrategyType mType;
    /**
     * Maps a slot number to its ad. Entries outlive the two lists below, which computeAdIndexes
     * rebuilds from scratch.
     */
    private final Map<Integer, ScheduledNativeAd> mFilledAds = new HashMap<>();
    /**
     * Raw positions of filled slots only, ascending as the subclass returned them; entry i belongs
     * to slot number mSlotIndexes.get(i).
     */
    private final List<Integer> mSlotRawPositions = new ArrayList<>();
    private final List<Integer> mSlotIndexes = new ArrayList<>();

    SlotAdStrategy(List<T> items, ISequentialNotifiable notifiable, AdStrategyConfiguration configuration) {
        super(items, notifiable, configuration);
        mType = configuration.type;
    }

    /**
     * Raw positions, ascending, before which a slot goes; rawCount stands for after the last item.
     */
    protected abstract List<Integer> getSlotRawPositions(int rawCount);

    protected String getPlacementId(int adIndex) {
        return mPublishingMethodology.getPlacementId(adIndex);
    }

    @Override
    public void computeAdIndexes() {
        mSlotRawPositions.clear();
        mSlotIndexes.clear();
        // Without a publishing methodology no slot is filled, and the list shows items only.
        if (mPublishingMethodology == null) {
            return;
        }
        List<Integer> slots = getSlotRawPositions(getRawCount());
        for (int adIndex = 0; adIndex < slots.size(); ++adIndex) {
            ScheduledNativeAd ad = mFilledAds.get(adIndex);
            // An expired ad whose slot cannot be refetched stays in mFilledAds, but its slot is
            // left out of the lists.
            if (ad == null || ad.isExpired()) {
                ad = fetchAd(adIndex);
            }
            if (ad != null) {
                mSlotRawPositions.add(slots.get(adIndex));
                mSlotIndexes.add(adIndex);
            }
        }
    }

    private ScheduledNativeAd fetchAd(int adIndex) {
        String placementId = getPlacementId(adIndex);
        // A missing or unsuppliable placement leaves the slot empty for this computation only.
        if (placementId == null || !mPublishingMethodology.isSuppliable(placementId)) {
            return null;
        }
        List<ScheduledNativeAd> ads = new ArrayList<>();
        int adsPerSlot = mPublishingMethodology.getAdsPerSlot();
        // Takes up to adsPerSlot ads and stops at the first null. With 3 asked and 2 given, the
        // slot gets 2; with zero or fewer asked, it gets none and stays empty.
        for (int i = 0; i < adsPerSlot; ++i) {
            ScheduledNativeAd ad = VLCoreApplication.getInstance().getNativeAdProvider().getAd(placementId);
            if (ad == null) {
                break;
            }
            ads.add(ad);
        }
        if (ads.isEmpty()) {
            return null;
        }
        // With more than one ad per slot, the result is a merged ad even when only one ad came
        // back.
        ScheduledNativeAd ad = adsPerSlot > 1 ? new MergedScheduledNativeAd(ads) : ads.get(0);
        ad.setIndex(adIndex);
        ad.setAdBoardAddress(getAdBoardAddress());
        mPublishingMethodology.registerSupplied(ad.getPlacementId());
        // Replacing an ad in the same slot releases the old ad's placement and destroys the old
        // ad.
        ScheduledNativeAd old = mFilledAds.put(adIndex, ad);
        if (old != null && old != ad) {
            mPublishingMethodology.unregisterSupplied(old.getPlacementId());
            old.destroy();
        }
        return ad;
    }

    private int findSlot(int advertisedPosition) {
        for (int i = 0; i < mSlotRawPositions.size(); ++i) {
            // Slot i has i filled slots before it, so its advertised position is its raw position
            // plus i: raw slots 2 and 4 sit at advertised 2 and 5.
            int slotPosition = mSlotRawPositions.get(i) + i;
            if (slotPosition == advertisedPosition) {
                return i;
            }
            // Advertised positions rise with i, so no later slot can match.
            if (slotPosition > advertisedPosition) {
                break;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return getRawCount() + mSlotRawPositions.size();
    }

    @Override
    public int getRawPosition(int advertisedPosition) {
        int before = 0;
        // Counts the filled slots placed before advertisedPosition. With slots at advertised 2 and
        // 5, position 6 has two before it and maps to raw 4. The ad at 5 also maps to raw 4, the
        // item that follows it.
        for (int i = 0; i < mSlotRawPositions.size() && mSlotRawPositions.get(i) + i < advertisedPosition; ++i) {
            before++;
        }
        return advertisedPosition - before;
    }

    @Override
    public int getAdvertisedPosition(int rawPosition) {
        int before = 0;
        for (int slotRawPosition : mSlotRawPositions) {
            // A slot at raw position r goes before the item at r, hence <=: with raw slots 2 and
            // 4, raw 4 maps to advertised 6.
            if (slotRawPosition <= rawPosition) {
                before++;
            }
        }
        return rawPosition + before;
    }

    @Override
    protected int getAdIndex(int advertisedPosition) {
        int slot = findSlot(advertisedPosition);
        if (slot >= 0) {
            return mSlotIndexes.get(slot);
        }
        // For a non-ad position this is the count of filled slots before it. It equals a slot
        // number only while no earlier slot is empty.
        return advertisedPosition - getRawPosition(advertisedPosition);
    }

    @Override
    public boolean isNativeAd(int advertisedPosition) {
        return findSlot(advertisedPosition) >= 0;
    }

    @Override
    public ScheduledNativeAd getNativeAdAtPosition(int advertisedPosition) {
        int slot = findSlot(advertisedPosition);
        return slot < 0 ? null : mFilledAds.get(mSlotIndexes.get(slot));
    }

    @Override
    public ScheduledNativeAd getCurrentNativeAdAtPosition(int advertisedPosition) {
        return getNativeAdAtPosition(advertisedPosition);
    }

    @Override
    public NativeAdProviderType getNativeAdProvider(int advertisedPosition) {
        ScheduledNativeAd ad = getNativeAdAtPosition(advertisedPosition);
        return ad == null ? NativeAdProviderType.NONE : ad.getType();
    }

    @Override
    public StrategyType getType() {
        return mType;
    }

    @Override
    public void setNativeAd(String placementId, int advertisedPosition, ScheduledNativeAd nativeAd) {
        super.setNativeAd(placementId, advertisedPosition, nativeAd);
        // The index and slot come from the current lists, so the ad lands in its own slot only if
        // the position is an ad position from the last computation.
        nativeAd.setIndex(getAdIndex(advertisedPosition));
        nativeAd.setAdBoardAddress(getAdBoardAddress());
        ScheduledNativeAd old = mFilledAds.put(getAdIndex(advertisedPosition), nativeAd);
        if (old != null && old != nativeAd) {
            mPublishingMethodology.unregisterSupplied(old.getPlacementId());
            old.destroy();
        }
    }

    @Override
    public void destroyNativeAd(int advertisedPosition) {
        // The ad is looked up before the base call and then removed under its slot number. The
        // slot lists are not rebuilt, so until the next computation the position still counts in
        // getCount but holds no ad.
        ScheduledNativeAd ad = getNativeAdAtPosition(advertisedPosition);
        super.destroyNativeAd(advertisedPosition);
        if (ad != null) {
            mFilledAds.remove(getAdIndex(advertisedPosition));
            ad.destroy();
        }
    }

    /**
     * Drops expired ads; their slots are filled again at the next computation.
     */
    @Override
    public void refreshAds() {
        // Slot lists are untouched here; a dropped slot vanishes or is refilled only at the next
        // computeAdIndexes.
        Iterator<Map.Entry<Integer, ScheduledNativeAd>> iterator = mFilledAds.entrySet().iterator();
        while (iterator.hasNext()) {
            ScheduledNativeAd ad = iterator.next().getValue();
            if (ad.isExpired()) {
                mPublishingMethodology.unregisterSupplied(ad.getPlacementId());
                ad.destroy();
                iterator.remove();
            }
        }
    }

    @Override
    public void performInvalidateAll() {
        // destroy empties mFilledAds first, so the recomputation fetches a fresh ad for every
        // slot.
        destroy();
        computeAdIndexes();
        mNotifiable.notifyDataSetChanged();
    }

    @Override
    public void notifyInserted(int position) {
        // An insert shifts slot positions, so the whole list is recomputed and reported as changed
        // rather than as one insertion.
        notifyDataSetChanged();
    }

    @Override
    public void notifyRemoved(int position) {
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        computeAdIndexes();
        mNotifiable.notifyDataSetChanged();
    }

    @Override
    public void pause() {
        for (ScheduledNativeAd ad : mFilledAds.values()) {
            ad.pause();
        }
    }

    @Override
    public void resume() {
        for (ScheduledNativeAd ad : mFilledAds.values()) {
            ad.resume();
        }
    }

    @Override
    public void destroy() {
        for (ScheduledNativeAd ad : mFilledAds.values()) {
            mPublishingMethodology.unregisterSupplied(ad.getPlacementId());
            ad.destroy();
        }
        // After this, getCount equals the raw count until the next computation.
        mFilledAds.clear();
        mSlotRawPositions.clear();
        mSlotIndexes.clear();
    }
}
