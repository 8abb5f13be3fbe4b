/*
 * Holds the offer list loaded from the offers endpoint, along with account flags from the same
 * response, and sends redemptions. loadFirstPage issues a GET whose callback replaces the list
 * through the ad board, reads points, verification, button and history data, then calls
 * onDataRefreshed to notify listeners. selectOffer POSTs to the redeem path with the offer id and
 * passes the response, or null on error, to each listener that implements OffersWarehouseListener.
 */
package com.obvaria.gift;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.model.OfferItem;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import pelmelin.core.adconfig.board.ListAdBoardAddress;
import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.model.ObjectBuilder;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.warehouse.base.BaseWarehouse;
import pelmelin.core.warehouse.base.WarehouseListener;

public class OffersWarehouse extends BaseWarehouse<OfferItem> {
    public static final String URL_SELECT_OFFER = "/userpoints/redeem/";
    public static final String URL_OFFERS = "/userpoints/offers/";

    /**
     * Turns each entry of the response's "items" array into an OfferItem.
     */
    private final ObjectBuilder<OfferItem> mBuilder;

    private final ArrayList<OfferItem> mOfferList;
    private final ListAdBoard<OfferItem> mAdBoard;

    private int mGiftsSum;
    private boolean mUserVerified;
    private boolean mButtonEnabled;
    private boolean mRedemptionHistoryEnabled = false;

    public OffersWarehouse(ObjectBuilder<OfferItem> builder) {
        mBuilder = builder;
        mOfferList = new ArrayList<>();
        // The ad board is built over mOfferList and is handed to replaceData with it in the
        // refresh callback.
        mAdBoard = ListAdBoard.getInstance(mOfferList, mRecyclerViewAdapterNotifiable, ListAdBoardAddress.LIST_OFFERS);
        mGiftsSum = 0;
    }

    @Override
    public boolean isInitialized() {
        // At least one offer must be loaded; an empty list from the server counts as not
        // initialized.
        return !mOfferList.isEmpty();
    }

    @Override
    protected void loadFirstPage(boolean forceRefresh) {
        sendVolleyRequestToServer(Request.Method.GET, URL_OFFERS, null, mRefreshDataCallback, forceRefresh);
    }

    private CustomJsonRequest.JsonRequestListener<JSONObject> mRefreshDataCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean isCachedData, boolean mustConsultOnline) {
            replaceData(mOfferList, response, "items", mBuilder, isCachedData, mustConsultOnline, mAdBoard);
            // The opt getters give 0 or false for missing keys, so a response without these fields
            // reads as unverified with the button off.
            mGiftsSum = response.optInt("points");
            mUserVerified = response.optBoolean("verified");
            mButtonEnabled = response.optBoolean("verify_button_clickable");

            JSONObject jsonObject = response.optJSONObject("history");
            int historyLength = 0;
            if (jsonObject != null) {
                try {
                    // The count is pending plus processed: 2 pending and 1 processed give 3. If
                    // either array is missing, getJSONArray throws and the count falls back to 0,
                    // even when the other array has entries.
                    historyLength = jsonObject.getJSONArray("pending").length();
                    int i = jsonObject.getJSONArray("processed").length();
                    historyLength += i;
                } catch (JSONException e) {
                    e.printStackTrace();
                    historyLength = 0;
                }
            }

            // The flag is only ever set to true; a later response with empty history does not
            // clear it.
            if (historyLength > 0) {
                mRedemptionHistoryEnabled = true;
            }
            // The ad board's strategy is invalidated before onDataRefreshed, so listeners are
            // notified only after it.
            mAdBoard.getStrategy().invalidateAll();
            onDataRefreshed();

            if (mOfferList.size() == 0) {
                // The exception is raised and swallowed immediately.
                try {
                    throw new RuntimeException(String.format(Locale.ENGLISH, "Unexpected Server Response (Warehouse: %s)", this.getClass().getSimpleName()));
                } catch (Exception e) {
                }
            }
        }
    };

    @Override
    protected void selfDestruct(int memoryCacheSizeInKilobytes) {
        ObvaRiaApplication.getInstance().getOffersWarehouseFactory().removeInstance();
    }

    @Override
    public ListAdBoard<OfferItem> getAdBoard() {
        return mAdBoard;
    }

    public int getGiftsSum() {
        return mGiftsSum;
    }

    public void setUserVerified(boolean verified) {
        this.mUserVerified = verified;
    }

    public boolean isUserVerified() {
        return mUserVerified;
    }

    public void setmButtonEnabled(boolean verified) {
        this.mButtonEnabled = verified;
    }

    public boolean isButtonEnabled() {
        return mButtonEnabled;
    }

    public boolean isRedemptionHistoryEnabled() {
        return mRedemptionHistoryEnabled;
    }

    public void selectOffer(String offerId) {
        // The offer id is appended to the path as is; id 42 posts to /userpoints/redeem/42.
        sendVolleyRequestToServer(Request.Method.POST, URL_SELECT_OFFER + offerId, null, new CustomJsonRequest.JsonRequestListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, boolean isCachedData, boolean mustConsultOnline) {
                // Only listeners that implement OffersWarehouseListener get the answer; plain
                // WarehouseListeners are skipped.
                for (WarehouseListener listener : mListeners) {
                    if (listener instanceof OffersWarehouseListener) {
                        ((OffersWarehouseListener) listener).onOfferSelected(response);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error reaches listeners as null, which OffersFragment handles as a
                // failed redemption.
                for (WarehouseListener listener : mListeners) {
                    if (listener instanceof OffersWarehouseListener) {
                        ((OffersWarehouseListener) listener).onOfferSelected(null);
                    }
                }
            }
        });
    }

    /**
     * Interface that receives callbacks from the OffersWarehouse.
     */
    public interface OffersWarehouseListener {
        /**
         * Called with the server response after an offer is redeemed, or with null on error.
         */
        void onOfferSelected(JSONObject jsonObject);
    }

}
