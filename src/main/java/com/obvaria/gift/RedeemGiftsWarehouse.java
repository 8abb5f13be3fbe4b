package com.obvaria.gift;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.model.RedeemGiftItem;

import java.util.ArrayList;

import org.json.JSONObject;

import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.model.ObjectBuilder;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.warehouse.base.BaseWarehouse;
import pelmelin.core.warehouse.base.WarehouseListener;

/**
 * The received gifts that can still be exchanged for points, one entry per kind of gift with its
 * count and the points each one brings, plus the user's points. Exchanging turns all of them into
 * points at once.
 */
public class RedeemGiftsWarehouse extends BaseWarehouse<RedeemGiftItem> {

    private static final String TAG = "RedeemGiftsWarehouse";

    public static final String URL_REDEEM_LIST = "gift/redeem_list";
    public static final String URL_REDEEM = "gift/redeem";

    private final ObjectBuilder<RedeemGiftItem> mBuilder;
    private final ArrayList<RedeemGiftItem> mGiftList;
    private final ListAdBoard<RedeemGiftItem> mAdBoard;

    private boolean mInitialized;
    private int mPoints;

    public RedeemGiftsWarehouse(ObjectBuilder<RedeemGiftItem> builder) {
        mBuilder = builder;
        mGiftList = new ArrayList<>();
        // The list has no ad address, so its board never places ads.
        mAdBoard = ListAdBoard.getInstance(mGiftList, mRecyclerViewAdapterNotifiable, null);
    }

    /**
     * Loaded once an answer arrived, even one without gifts.
     */
    @Override
    public boolean isInitialized() {
        return mInitialized;
    }

    @Override
    protected void loadFirstPage(boolean forceRefresh) {
        sendVolleyRequestToServer(Request.Method.GET, URL_REDEEM_LIST, null, mRefreshDataCallback, forceRefresh);
    }

    private CustomJsonRequest.JsonRequestListener<JSONObject> mRefreshDataCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean isCachedData, boolean mustConsultOnline) {
            replaceData(mGiftList, response, "items", mBuilder, isCachedData, mustConsultOnline, mAdBoard);
            mPoints = response.optInt("points", mPoints);
            mInitialized = true;
            onDataRefreshed();
        }
    };

    @Override
    protected void selfDestruct(int referenceCode) {
        // Releases this instance from the factory.
        ObvaRiaApplication.getInstance().getRedeemGiftsWarehouseFactory().removeInstance();
    }

    @Override
    public ListAdBoard<RedeemGiftItem> getAdBoard() {
        return mAdBoard;
    }

    public int getPoints() {
        return mPoints;
    }

    /**
     * The points all listed gifts bring together.
     */
    public int getRedeemablePoints() {
        int points = 0;
        for (RedeemGiftItem item : mGiftList) {
            try {
                points += item.getCount() * Integer.parseInt(item.getPrice().trim());
            } catch (NumberFormatException ignored) {
                // A price that is no number adds nothing.
            }
        }
        return points;
    }

    /**
     * Exchanges every listed gift for points. Listeners that implement RedeemGiftsWarehouseListener
     * get the answer, or null on a network error; a success reloads the list.
     */
    public void redeemGifts() {
        sendVolleyRequestToServer(Request.Method.POST, URL_REDEEM, null, new CustomJsonRequest.JsonRequestListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, boolean isCachedData, boolean mustConsultOnline) {
                if (response.optBoolean("success")) {
                    mPoints = response.optInt("points", mPoints);
                    refreshData();
                }
                forwardGiftsRedeemed(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                forwardGiftsRedeemed(null);
            }
        });
    }

    private void forwardGiftsRedeemed(JSONObject response) {
        for (WarehouseListener listener : mListeners) {
            if (listener instanceof RedeemGiftsWarehouseListener) {
                ((RedeemGiftsWarehouseListener) listener).onGiftsRedeemed(response);
            }
        }
    }

    /**
     * Interface that receives callbacks from the RedeemGiftsWarehouse.
     */
    public interface RedeemGiftsWarehouseListener {
        /**
         * Called with the server's answer to an exchange, or with null on error.
         */
        void onGiftsRedeemed(JSONObject response);
    }
}
