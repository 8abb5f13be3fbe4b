package pelmelin.core.warehouse.base;

import java.util.HashSet;
import java.util.Set;

import pelmelin.core.adapter.ISequentialNotifiable;
import pelmelin.core.advertisement.nativead.adapter.INativeAdPagerAdapter;

/**
 * Paginated warehouse shown in a ViewPager as well as in lists; the pager part is the same as in
 * BaseViewPagerWarehouse. Subclasses build their pager ad board over mPagerAdapterNotifiable.
 */
public abstract class BasePaginatedViewPagerWarehouse<T> extends BasePaginatedWarehouse<T>
        implements ViewPagerWarehouse<T> {

    protected final Set<INativeAdPagerAdapter<T>> mPagerAdapters;
    protected final ISequentialNotifiable mPagerAdapterNotifiable;

    protected BasePaginatedViewPagerWarehouse() {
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
     * Called with the raw position of each item page the user reaches. The pager needs the next
     * page before its last item is shown, so reaching the last loaded item loads more.
     */
    @Override
    public void onPageSelected(int rawPosition) {
        if (rawPosition >= getPagerAdBoard().getStrategy().getRawCount() - 1) {
            loadMoreData();
        }
    }

    @Override
    public String toString() {
        return super.toString() + ", mPagerAdapters.size()=" + mPagerAdapters.size();
    }
}
