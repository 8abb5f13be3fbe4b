package pelmelin.core.warehouse.base;

import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.advertisement.nativead.adapter.INativeAdPagerAdapter;
import pelmelin.core.advertisement.nativead.strategy.FrequencyAdStrategy;

/**
 * Warehouse that is also shown page by page in a ViewPager, through a second ad board over the
 * same list. Positions passed in are raw item positions.
 */
public interface ViewPagerWarehouse<T> extends Warehouse<T> {

    ListAdBoard<T> getPagerAdBoard();

    void registerAdapter(INativeAdPagerAdapter<T> adapter);

    void unregisterAdapter(INativeAdPagerAdapter<T> adapter);

    /**
     * The raw position the pager opens at, so the pager ads are placed relative to it. Only a
     * frequency strategy places its ads relative to an offset; with any other the offset has no
     * effect.
     */
    default void setOffset(int offset) {
        if (getPagerAdBoard().getStrategy() instanceof FrequencyAdStrategy) {
            ((FrequencyAdStrategy) getPagerAdBoard().getStrategy()).setOffset(offset);
        }
    }

    void onPageSelected(int rawPosition);
}
