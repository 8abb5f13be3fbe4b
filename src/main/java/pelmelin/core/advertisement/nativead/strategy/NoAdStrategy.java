/*
 * Strategy that adds no ad slots. Position mapping is the identity, every ad query answers that
 * there is no ad, and change notifications pass straight to the notifiable with their positions
 * unchanged. Lifecycle calls do nothing, since it never holds ads.
 */
package pelmelin.core.advertisement.nativead.strategy;

import java.util.List;

import pelmelin.core.adapter.ISequentialNotifiable;
import pelmelin.core.adconfig.nativead.NativeAdProviderType;
import pelmelin.core.adconfig.nativead.strategy.AdStrategyConfiguration;
import pelmelin.core.adconfig.nativead.strategy.StrategyType;
import pelmelin.core.advertisement.nativead.model.ScheduledNativeAd;

/**
 * The list as it is: advertised and raw positions are the same.
 */
public class NoAdStrategy<T> extends AdStrategy<T> {

    public NoAdStrategy(List<T> items, ISequentialNotifiable notifiable) {
        // No configuration is needed, so null is passed to the base.
        super(items, notifiable, null);
    }

    public NoAdStrategy(List<T> items, ISequentialNotifiable notifiable, AdStrategyConfiguration configuration) {
        super(items, notifiable, configuration);
    }

    @Override
    public int getCount() {
        // No slots, so the advertised count equals the raw item count.
        return getRawCount();
    }

    @Override
    public int getRawPosition(int advertisedPosition) {
        return advertisedPosition;
    }

    @Override
    public void computeAdIndexes() {
        // No slots to place.
    }

    @Override
    public int getAdvertisedPosition(int rawPosition) {
        return rawPosition;
    }

    @Override
    protected int getAdIndex(int advertisedIndex) {
        // -1 stands for no ad index, as no position is ever a slot.
        return -1;
    }

    @Override
    public boolean isNativeAd(int advertisedPosition) {
        return false;
    }

    @Override
    public ScheduledNativeAd getNativeAdAtPosition(int advertisedPosition) {
        return null;
    }

    @Override
    public ScheduledNativeAd getCurrentNativeAdAtPosition(int advertisedPosition) {
        return null;
    }

    @Override
    public NativeAdProviderType getNativeAdProvider(int advertisedPosition) {
        return NativeAdProviderType.NONE;
    }

    @Override
    public StrategyType getType() {
        return StrategyType.NO_AD;
    }

    @Override
    public boolean isValidNativeAdProvider(String placementId, int advertisedPosition) {
        // Refuses every placement, so no loaded ad is ever matched to this list.
        return false;
    }

    @Override
    public void performInvalidateAll() {
        // A full invalidate becomes a plain data-set refresh, as there are no ad views to rebuild.
        mNotifiable.notifyDataSetChanged();
    }

    @Override
    public void notifyInserted(int position) {
        // Positions need no shifting because no slots sit between items.
        mNotifiable.notifyInserted(position);
    }

    @Override
    public void notifyRemoved(int position) {
        mNotifiable.notifyRemoved(position);
    }

    @Override
    public void notifyRangeInserted(int positionStart, int itemCount) {
        mNotifiable.notifyRangeInserted(positionStart, itemCount);
    }

    @Override
    public void notifyRangeRemoved(int positionStart, int itemCount) {
        mNotifiable.notifyRangeRemoved(positionStart, itemCount);
    }

    @Override
    public void notifyDataSetChanged() {
        mNotifiable.notifyDataSetChanged();
    }

    @Override
    public void pause() {
        // Holds no ads.
    }

    @Override
    public void resume() {
        // Holds no ads.
    }

    @Override
    public void destroy() {
        // Holds no ads.
    }
}
