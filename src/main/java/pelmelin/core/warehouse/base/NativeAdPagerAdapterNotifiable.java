package pelmelin.core.warehouse.base;

import java.util.Collection;

import pelmelin.core.adapter.ISequentialNotifiable;
import pelmelin.core.advertisement.nativead.adapter.INativeAdPagerAdapter;

/**
 * Notifies pager adapters and the pager screens listening to the warehouse. A pager adapter has no
 * positional notifications, so a change of single pages goes to the ViewPagerWarehouseListeners,
 * which draw the page again; a change of the page count rebuilds the adapters.
 */
public class NativeAdPagerAdapterNotifiable<T> implements ISequentialNotifiable {
    private Collection<INativeAdPagerAdapter<T>> mAdapters;
    private Collection<WarehouseListener> mListeners;

    public NativeAdPagerAdapterNotifiable(Collection<INativeAdPagerAdapter<T>> adapters,
            Collection<WarehouseListener> listeners) {
        // Both collections are kept by reference, so later registrations are notified too.
        mAdapters = adapters;
        mListeners = listeners;
    }

    @Override
    public void notifyInserted(int position) {
        notifyDataSetChanged();
    }

    @Override
    public void notifyRangeChanged(int positionStart, int itemCount) {
        for (int i = positionStart; i < positionStart + itemCount; i++) {
            notifyChanged(i);
        }
    }

    @Override
    public void notifyRangeInserted(int positionStart, int itemCount) {
        notifyDataSetChanged();
    }

    @Override
    public void notifyRangeRemoved(int positionStart, int itemCount) {
        notifyDataSetChanged();
    }

    @Override
    public void notifyChanged(int position) {
        for (WarehouseListener listener : mListeners) {
            if (listener instanceof ViewPagerWarehouseListener) {
                ((ViewPagerWarehouseListener) listener).onItemChanged(position);
            }
        }
    }

    @Override
    public void notifyRemoved(int position) {
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        for (INativeAdPagerAdapter<T> adapter : mAdapters) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Every call above already reaches the adapters at once, so there is nothing to batch.
     */
    @Override
    public void startNotify() {}

    @Override
    public void endNotify() {}
}
