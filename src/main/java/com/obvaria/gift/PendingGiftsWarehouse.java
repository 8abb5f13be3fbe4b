/*
 * Keeps the paged list of pending gifts and sends each accept or decline answer. The first page is
 * always page 0 and replaces the list; later pages are appended. Both go through the base class
 * with the same ad board, so ads stay placed among the gifts. An answer removes the gift only when
 * the server reports success, then recomputes the ad positions and notifies. Every response to an
 * answer also reaches any listener that implements PendingGiftsWarehouseListener.
 */
package com.obvaria.gift;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvaria.model.PendingGiftItem;

import java.util.ArrayList;

import org.json.JSONObject;

import pelmelin.core.adconfig.board.ListAdBoardAddress;
import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.model.ObjectBuilder;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.warehouse.base.BasePaginatedWarehouse;
import pelmelin.core.warehouse.base.WarehouseListener;

/**
 * The gifts waiting for the session user's answer, paged from gift/pending/{page}. Accepting
 * (gift/accept/{id}) keeps a gift, declining (gift/decline/{id}) sends it back; either way it
 * leaves the list.
 */
public class PendingGiftsWarehouse extends BasePaginatedWarehouse<PendingGiftItem> {

    private static final String TAG = "PendingGiftsWarehouse";

    public static final String URL_PENDING = "gift/pending/";
    public static final String URL_ACCEPT = "gift/accept/";
    public static final String URL_DECLINE = "gift/decline/";

    /**
     * Turns each entry of a page's pendingGifts array into an item.
     */
    private final ObjectBuilder<PendingGiftItem> mBuilder;
    /**
     * The one list of gifts; the ad board wraps this same list, so every removal must be followed
     * by recomputing the ad indexes.
     */
    private final ArrayList<PendingGiftItem> mGiftList;
    private final ListAdBoard<PendingGiftItem> mAdBoard;

    /**
     * Becomes true on the first refresh response, even a cached one, and is never reset.
     */
    private boolean mInitialized;

    public PendingGiftsWarehouse(ObjectBuilder<PendingGiftItem> builder) {
        mBuilder = builder;
        mGiftList = new ArrayList<>();
        mAdBoard = ListAdBoard.getInstance(mGiftList, mRecyclerViewAdapterNotifiable, ListAdBoardAddress.LIST_PENDING_GIFTS);
    }

    @Override
    public boolean isInitialized() {
        return mInitialized;
    }

    @Override
    protected void loadFirstPage(boolean forceRefresh) {
        // Page 0 always replaces the list; forceRefresh is passed on to the request.
        sendVolleyRequestToServer(Request.Method.GET, URL_PENDING + "0", null, mRefreshDataCallback, forceRefresh);
    }

    @Override
    protected void performLoadMoreData() {
        sendVolleyRequestToServer(Request.Method.GET, URL_PENDING + getNextPage(), null, mLoadMoreDataCallback);
    }

    private CustomJsonRequest.JsonRequestListener<JSONObject> mRefreshDataCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean isCachedData, boolean mustConsultOnline) {
            // Replacement and append both read the pendingGifts key of the response.
            replaceData(mGiftList, response, "pendingGifts", mBuilder, isCachedData, mustConsultOnline, mAdBoard);
            // After a full replacement, every ad position computed for the old list is discarded.
            mAdBoard.getStrategy().invalidateAll();
            mInitialized = true;
            onDataRefreshed();
        }
    };

    private CustomJsonRequest.JsonRequestListener<JSONObject> mLoadMoreDataCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean isCachedData, boolean mustConsultOnline) {
            appendData(mGiftList, response, "pendingGifts", mBuilder, isCachedData, mustConsultOnline, mAdBoard);
            onMoreDataLoaded();
        }
    };

    /**
     * One list per screen, so nothing is handed back to a factory; pending requests are dropped.
     */
    @Override
    protected void selfDestruct(int referenceCode) {
        // Cancelling here keeps late responses from updating a list no screen shows anymore.
        cancelVolleyRequests();
    }

    @Override
    public ListAdBoard<PendingGiftItem> getAdBoard() {
        return mAdBoard;
    }

    public void acceptGift(PendingGiftItem gift) {
        answerGift(gift, true);
    }

    public void declineGift(PendingGiftItem gift) {
        answerGift(gift, false);
    }

    /**
     * An answered gift leaves the list; a refused answer shows the server's message. Listeners
     * that implement PendingGiftsWarehouseListener hear of every answer.
     */
    private void answerGift(final PendingGiftItem gift, final boolean accept) {
        // For example, accepting a gift whose request id is 42 posts to gift/accept/42, and
        // declining it posts to gift/decline/42.
        String url = (accept ? URL_ACCEPT : URL_DECLINE) + gift.getRequestId();
        sendVolleyRequestToServer(Request.Method.POST, url, null, new CustomJsonRequest.JsonRequestListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, boolean isCachedData, boolean mustConsultOnline) {
                // optBoolean gives false when success is absent, so such a response counts as
                // refused.
                boolean success = response.optBoolean("success");
                if (success) {
                    // If a refresh replaced the list meanwhile and no longer holds this gift,
                    // indexOf gives -1 and nothing is removed.
                    int position = mGiftList.indexOf(gift);
                    if (position >= 0) {
                        mGiftList.remove(position);
                        // Ad positions are recomputed for the shorter list before the adapter is
                        // told, so rows and ads line up again.
                        mAdBoard.getStrategy().computeAdIndexes();
                        notifyDataSetChanged();
                    }
                }
                // The flash message is shown whether or not the answer succeeded.
                String flash = response.optString("flash");
                if (!TextUtils.isEmpty(flash)) {
                    displayFlash(flash);
                }
                // Listeners hear of every server response, success or failure; a network error
                // reaches only defaultNetworkError and not these listeners.
                for (WarehouseListener listener : mListeners) {
                    if (listener instanceof PendingGiftsWarehouseListener) {
                        ((PendingGiftsWarehouseListener) listener).onGiftAnswered(accept, success);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                defaultNetworkError();
            }
        });
    }

    /**
     * Interface that receives callbacks from the PendingGiftsWarehouse.
     */
    public interface PendingGiftsWarehouseListener {
        void onGiftAnswered(boolean accepted, boolean success);
    }
}
