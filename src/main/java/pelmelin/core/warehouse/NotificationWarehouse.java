/*
 * Holds a single, unpaginated list of notifications from page 0, together with an unread count and
 * a hidden-dialog JSON object from the same response. A refresh replaces the list and resets ad
 * positions. Clearing empties the list locally and announces the removed range first, then asks
 * the server to clear and reloads when it replies.
 */
package pelmelin.core.warehouse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import pelmelin.core.adconfig.board.ListAdBoardAddress;
import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.model.ObjectBuilder;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.warehouse.base.BaseWarehouse;

public class NotificationWarehouse<T> extends BaseWarehouse<T> {

    private final ObjectBuilder<T> mBuilder;
    /**
     * The ad board holds this same instance, so it is only mutated in place.
     */
    private List<T> mNotificationList;
    private ListAdBoard<T> mAdBoard;
    private JSONObject mHiddenDialogJSON;
    /**
     * Read from "unread_count" on each refresh, with 0 when the key is missing.
     */
    public int mUnreadCount;

    public NotificationWarehouse(ObjectBuilder<T> builder) {
        this.mBuilder = builder;
        mNotificationList = new ArrayList<>();
        mAdBoard = ListAdBoard.getInstance(mNotificationList, mRecyclerViewAdapterNotifiable, ListAdBoardAddress.LIST_NOTIFICATIONS);
    }

    public int getUnreadCount(){
        return  mUnreadCount;
    }
    private CustomJsonRequest.JsonRequestListener<JSONObject> mRefreshCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean fromCache, boolean isCacheReturnFinal) {
            // The count is set before the list is replaced and before onDataRefreshed, so
            // observers already see the new value.
            mUnreadCount = response.optInt("unread_count",0);
            replaceData(mNotificationList, response, "notifications", mBuilder, fromCache, isCacheReturnFinal, mAdBoard);
            mAdBoard.getStrategy().invalidateAll();
            // Null when the response has no such object.
            mHiddenDialogJSON = response.optJSONObject("hiddenDialogJSON");
            onDataRefreshed();
        }
    };

    @Override
    public ListAdBoard<T> getAdBoard() {
        return mAdBoard;
    }

    @Override
    protected void loadFirstPage(boolean isPullToRefresh) {
        Map<String, String> params = new HashMap<>(1);
        params.put("format", "api");
        sendVolleyRequestToServer(0, "news/notifications/0", params, mRefreshCallback, isPullToRefresh);
    }

    @Override
    protected void selfDestruct(int refCount) {

    }

    @Override
    public boolean isInitialized() {
        return !mNotificationList.isEmpty();
    }

    private CustomJsonRequest.JsonRequestListener<JSONObject> mClearNotificationsCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean fromCache, boolean isLastTimeReturningData) {
            // Reloads once the server answers, whatever the response contains.
            refreshData();
        }
    };

    public void clearNotifications() {
        // The size is captured before clearing so the removed range covers every old item; for
        // example, 7 items are announced as a range starting at 0 with 7 as its second argument.
        int oldSize = mNotificationList.size();
        mNotificationList.clear();
        notifyRangeRemoved(0, oldSize);
        sendVolleyRequestToServer(1, "news/clear_notifications", null, mClearNotificationsCallback, false);

    }

    public JSONObject getHiddenDialogJSON() {
        return mHiddenDialogJSON;
    }

    @Override
    public String toString() {
        return super.toString() +
                ", mNotificationList.size()=" + mNotificationList.size() + ", mUnreadCount=" + mUnreadCount;
    }

}
