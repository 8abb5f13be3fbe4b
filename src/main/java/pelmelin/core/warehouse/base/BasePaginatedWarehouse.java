/*
 * Adds page tracking to BaseWarehouse: it keeps the next page number read from the server's
 * next_page field, where NO_PAGE marks the end. loadMoreData uses an in-progress flag so only one
 * load runs at a time; a subclass sends the request in performLoadMoreData, and its response
 * handler must call appendData and then onMoreDataLoaded, which notifies paginated listeners and
 * clears the flag. appendData builds entities from a JSON array and hands server-placed native ad
 * units to the ad boards, and replaceData sets the next page before delegating to the base class.
 */
package pelmelin.core.warehouse.base;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import pelmelin.core.adconfig.nativead.strategy.StrategyType;
import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.advertisement.nativead.strategy.AdStrategy;
import pelmelin.core.advertisement.nativead.strategy.ServerNavigatedAdStrategy;
import pelmelin.core.model.ObjectBuilder;
import pelmelin.core.recyclerview.VLRecyclerViewAdapter;
import pelmelin.core.recyclerview.VLRecyclerViewPaginatedAdapter;

public abstract class BasePaginatedWarehouse<T> extends BaseWarehouse<T> implements PaginatedWarehouse<T> {

    /**
     * Value of the next_page attribute meaning there is no further page.
     */
    public final static int NO_PAGE = -1;

    /**
     * Starts at 0 so the first load-more request asks for page 0.
     */
    private int mNextPage = 0;

    protected BasePaginatedWarehouse() {}

    public int getNextPage() {
        return mNextPage;
    }

    public void setNextPage(int nextPage) {
        mNextPage = nextPage;
        // Shows the footer only while more pages can be loaded.
        for (VLRecyclerViewAdapter adapter : mAdapters) {
            if (adapter instanceof VLRecyclerViewPaginatedAdapter) {
                adapter.setHasFooter(canLoadMore());
            }
        }
    }

    @Override
    public boolean canLoadMore() {
        return mNextPage != NO_PAGE;
    }

    @Override
    public void loadMoreData() {
        // Repeated calls while a request is pending are ignored; the flag is cleared only in
        // onMoreDataLoaded, so a subclass that never calls it blocks further loads.
        if (!isInProgress() && canLoadMore()) {
            setInProgress(true);
            performLoadMoreData();
        }
    }

    @Override
    public void refreshData() {
        super.refreshData();
    }

    public synchronized void onMoreDataLoaded() {
        for (WarehouseListener listener : mListeners) {
            if (listener instanceof PaginatedWarehouseListener) {
                ((PaginatedWarehouseListener) listener).onMoreDataLoaded(this);
            }
        }
        // Cleared after the listeners run, so a listener that calls loadMoreData during the
        // callback is still ignored.
        setInProgress(false);
    }

    protected void appendData(List<T> oldList, JSONObject source, String arrayName, ObjectBuilder<T>
            objectBuilder, boolean networkError, boolean serverMessage, ListAdBoard<T>... listAdBoards) {
        // Uses the default keys "next_page" and "page_size".
        appendData(oldList, source, arrayName, "next_page", "page_size",objectBuilder, networkError, serverMessage, listAdBoards);
    }

    protected void appendData(List<T> oldList, JSONObject source, String arrayName, String pageKey,
                              String sizeKey, ObjectBuilder<T> objectBuilder,
                              boolean networkError, boolean serverMessage, ListAdBoard<T>... listAdBoards) {
        // On a network error the list, the next page and the adapters are all left unchanged.
        if (networkError) {
            return;
        }
        // A missing next_page key gives NO_PAGE, which ends paging and hides the footer.
        setNextPage(source.optInt(pageKey, NO_PAGE));
        JSONArray jsonArray = source.optJSONArray(arrayName);
        if (jsonArray != null) {
            // Each board's count before this page is kept so the inserted range and the ad
            // positions can be computed afterwards.
            int[] oldSizes = new int[listAdBoards.length];
            for (int j = 0; j < listAdBoards.length; j++) {
                oldSizes[j] = listAdBoards[j].getStrategy().getCount();
            }
            // page_size caps how many elements are read: with page_size 10 and 12 elements, 10 are
            // read; with 8 elements, 8; without page_size, all of them.
            int size = source.optInt(sizeKey, jsonArray.length());
            for (int i = 0; i < size && i < jsonArray.length() ; ++i) {
                JSONObject ad = jsonArray.optJSONObject(i);
                // isNull is also true when the key is absent, so ordinary items have no native_ad
                // field; elements that have one are not added to the list and only mark ad slots.
                if (ad.isNull("native_ad")) {
                    T entity = objectBuilder.build(ad);
                    oldList.add(entity);
                } else {
                    for (int j = 0; j < listAdBoards.length; j++) {
                        ListAdBoard<T> listAdBoard = listAdBoards[j];
                        // Only server-navigated strategies take placements, at position
                        // oldSizes[j] + i; a board that counted 20 before this page and an ad at
                        // index 3 gives position 23.
                        if (listAdBoard.getStrategy().getType() == StrategyType.SERVER_NAVIGATED) {
                            // When ad_unit_id is an array, each id in it is passed for that same
                            // position in turn.
                            JSONArray nativeAdsIds = ad.optJSONArray("ad_unit_id");
                            if (nativeAdsIds != null) {
                                for (int k = 0; k < nativeAdsIds.length(); k++) {
                                    ((ServerNavigatedAdStrategy) listAdBoard.getStrategy())
                                            .setPlacementId(oldSizes[j] + i, nativeAdsIds.optString(k));
                                }
                            } else {
                                ((ServerNavigatedAdStrategy) listAdBoard.getStrategy())
                                        .setPlacementId(oldSizes[j] + i, ad.optString("ad_unit_id"));
                            }
                        }
                    }
                }
            }
            // After recomputing ad indexes, each board's notifiable is told about the range from
            // its old count to its new one; going from 20 to 31 notifies 11 items inserted at 20.
            for (int k = 0; k < listAdBoards.length; k++) {
                AdStrategy<T> strategy = listAdBoards[k].getStrategy();
                strategy.computeAdIndexes();
                strategy.getNotifiable().notifyRangeInserted(oldSizes[k], strategy.getCount() - oldSizes[k]);
            }
        } else {
            // Without the array, the whole data set is refreshed.
            notifyDataSetChanged();
        }
        // The intellinotif value is forwarded whether or not the array was present.
        if (source.has("intellinotif")) {
            forwardIntelliNotifEvent(source.optString("intellinotif"));
        }
    }

    @Override
    protected void replaceData(List<T> oldList, JSONObject source, String arrayName, ObjectBuilder<T> objectBuilder,
                               boolean networkError, boolean serverMessage, ListAdBoard<T>... listAdBoards) {
        replaceData(oldList, source, arrayName, "next_page","page_size", objectBuilder, networkError, serverMessage, listAdBoards);
    }

    /**
     * Always throws; use the overload that also takes the page size key.
     */
    @Override
    protected void replaceData(List<T> oldList, JSONObject source, String arrayName, String pageKey, ObjectBuilder<T>
            objectBuilder, boolean networkError, boolean serverMessage, ListAdBoard<T>... listAdBoards) {
        throw new RuntimeException();
    }

    protected void replaceData(List<T> oldList, JSONObject source, String arrayName, String pageKey, String sizeKey,
                               ObjectBuilder<T>objectBuilder, boolean networkError, boolean serverMessage, ListAdBoard<T>... listAdBoards) {
        // Unlike appendData, the next page is set here before the network error flag is passed on,
        // so a missing next_page key ends paging in that case too.
        setNextPage(source.optInt(pageKey, NO_PAGE));
        super.replaceData(oldList, source, arrayName, sizeKey, objectBuilder, networkError, serverMessage, listAdBoards);
    }

    @Override
    public String toString() {
        // Extends the base description with the paging state.
        return super.toString() + ", canLoadMore()=" + canLoadMore();
    }

    /**
     * Implementations send the request for getNextPage() and must end with onMoreDataLoaded so the
     * in-progress flag is cleared.
     */
    protected abstract void performLoadMoreData();
}
