package pelmelin.core.warehouse.base;

import java.util.HashSet;
import java.util.Set;

import pelmelin.core.adapter.ISequentialNotifiable;
import pelmelin.core.advertisement.nativead.adapter.INativeAdPagerAdapter;

/**
 * Unpaginated warehouse shown in a ViewPager as well as in lists. Subclasses build their pager ad
 * board over mPagerAdapterNotifiable, so the registered pager adapters and the pager screens
 * listening to the warehouse hear about every change.
 */
public abstract class BaseViewPagerWarehouse<T> extends BaseWarehouse<T> implements ViewPagerWarehouse<T> {

    protected final Set<INativeAdPagerAdapter<T>> mPagerAdapters;
    protected final ISequentialNotifiable mPagerAdapterNotifiable;

    public BaseViewPagerWarehouse() {
        mPagerAdapters = new HashSet<>();
        mPagerAdapterNotifiable = new NativeAdPagerAdapterNotifiable<>(mPagerAdapters, mListeners);
    }

    @Override
    public synchronized void registerAdapter(INativeAdPagerAdapter<T> adapter) {
        mPagerAdapters.add(adapter);
    }

    @Override
    public synchronized void unregisterAdapter(INativeAdPagerAdapter<T> adapter) {
        mPagerAdapters.remove(adapter);
    }

    /**
     * A changed item reaches the pager board as well as the list, so the open page draws it again.
     */
    @Override
    protected synchronized void notifyChanged(int position) {
        super.notifyChanged(position);
        getPagerAdBoard().getStrategy().notifyChanged(position);
    }

    /**
     * Called with the raw position of each item page the user reaches. Warehouses that report
     * seen items to the server override it; the others need nothing.
     */
    @Override
    public void onPageSelected(int rawPosition) {
    }

    @Override
    public String toString() {
        return super.toString() + ", mPagerAdapters.size()=" + mPagerAdapters.size();
    }
}
