package pelmelin.core.advertisement.board;

import java.util.List;

import pelmelin.core.adapter.ISequentialNotifiable;
import pelmelin.core.adconfig.board.ListAdBoardAddress;
import pelmelin.core.adconfig.board.ListAdBoardConfiguration;
import pelmelin.core.adconfig.board.ListAdBoardStyle;
import pelmelin.core.advertisement.nativead.strategy.AdStrategy;
import pelmelin.core.app.VLCoreApplication;

/**
 * The native ads of one list: the strategy that interleaves them with the list's items, and the
 * style its adapter draws them in.
 */
public class ListAdBoard<T> {
    private final ListAdBoardAddress mAddress;
    private final ListAdBoardStyle mStyle;
    private final AdStrategy<T> mStrategy;

    private ListAdBoard(ListAdBoardAddress address, ListAdBoardStyle style, AdStrategy<T> strategy) {
        mAddress = address;
        mStyle = style;
        mStrategy = strategy;
    }

    /**
     * A null address, or one the ad config does not name, gives a board without ads.
     */
    public static <T> ListAdBoard<T> getInstance(List<T> items, ISequentialNotifiable notifiable, ListAdBoardAddress address) {
        ListAdBoardConfiguration configuration = address == null
                ? ListAdBoardConfiguration.blankConfiguration()
                : VLCoreApplication.getInstance().getAdConfig().getAdBoardConfiguration(address);
        AdStrategy<T> strategy = AdStrategy.fromConfiguration(items, notifiable, configuration.strategyConfiguration);
        strategy.setAdBoardAddress(address);
        return new ListAdBoard<>(address, configuration.style, strategy);
    }

    public AdStrategy<T> getStrategy() {
        return mStrategy;
    }

    public ListAdBoardAddress getAddress() {
        return mAddress;
    }

    public ListAdBoardStyle getStyle() {
        return mStyle;
    }

    @Override
    public String toString() {
        return "ListAdBoard@" + mAddress;
    }
}
