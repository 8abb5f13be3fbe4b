/*
 * Holds one paginated list of message-box conversations for the logged-in user, filtered by one of
 * three modes. The mode is built into the request path and also picks the ad placement. Page 0
 * arrives through the refresh callback, which replaces the list and clears any delete selection;
 * later pages arrive through the load-more callback, which appends. Items can be selected locally
 * and then deleted on the server in one request. Server results for deletes and mark-all-read go
 * to the application's message box warehouse factory, and the public perform methods apply such
 * results to this list.
 */
package pelmelin.core.warehouse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import pelmelin.core.R;
import pelmelin.core.adconfig.board.ListAdBoardAddress;
import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.model.IMessageBoxItem;
import pelmelin.core.model.IRemovable;
import pelmelin.core.model.ObjectBuilder;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.warehouse.base.BasePaginatedWarehouse;
import pelmelin.core.warehouse.base.WarehouseListener;

public class MessageBoxWarehouse<T extends IMessageBoxItem & IRemovable> extends BasePaginatedWarehouse<T> {

    /**
     * These values are put verbatim into the request path and also choose the ad board address in
     * the constructor; any other value leaves mAdBoard null.
     */
    public static final int MODE_SHOW_ALL = 0;
    public static final int MODE_SHOW_UNREAD = 1;
    public static final int MODE_SHOW_ACTIVE = 2;

    /**
     * Set only on refresh, to the number of conversations in the page-0 response; load-more and
     * local read marking do not change it.
     */
    private int mUnreadMessageCount;
    /**
     * Read from "pendingGifts" on every refresh and load-more response; optInt gives 0 when the
     * key is absent.
     */
    private int mPendingGiftCount;
    private int mMode;

    private static final String TAG = "MessageBoxWarehouse";
    private static final String URL = "msg/page/";
    /**
     * Built once in the constructor: for example MODE_SHOW_UNREAD gives "msg/page/<username>/1/",
     * and a page number is appended per request.
     */
    private String mUrl;

    /**
     * The ad board holds this same instance, so it is mutated in place and never reassigned, with
     * index-based notifications after each change.
     */
    private List<T> mMessages;
    private ObjectBuilder<T> mBuilder;

    /**
     * Items selected for deletion, matched against mMessages by reference; its size is pushed to
     * listeners after every change.
     */
    private List<T> mDeletingMessages;
    private ListAdBoard<T> mAdBoard;

    private CustomJsonRequest.JsonRequestListener<JSONObject> mLoadMoreDataCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean fromCache, boolean isCacheReturnFinal) {
            // Appends the next page; unlike refresh, it leaves the delete selection and the unread
            // count as they are.
            appendData(mMessages, response, "conversations", mBuilder, fromCache, isCacheReturnFinal, mAdBoard);
            mPendingGiftCount = response.optInt("pendingGifts");
            onMoreDataLoaded();
        }
    };

    private final MessageBoxBroadcastReceiver mBroadcastReceiver;
    private CustomJsonRequest.JsonRequestListener<JSONObject> mRefreshDataCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean fromCache, boolean isCacheReturnFinal) {
            // The selection is cleared before the list is replaced, because the selected items are
            // about to be discarded and listeners must see a count of 0.
            mDeletingMessages.clear();
            forwardOnDeletingMessageNumberChanged(0);
            replaceData(mMessages, response, "conversations", mBuilder, fromCache, isCacheReturnFinal, mAdBoard);
            // A missing or non-array "conversations" value yields 0.
            JSONArray messages = response.optJSONArray("conversations");
            if (messages != null) {
                mUnreadMessageCount = messages.length();
            } else {
                mUnreadMessageCount = 0;
            }
            // Ad positions were computed against the old list, so they are invalidated once it is
            // replaced.
            mAdBoard.getStrategy().invalidateAll();
            mPendingGiftCount = response.optInt("pendingGifts");
            onDataRefreshed();

        }
    };


    CustomJsonRequest.JsonRequestListener<JSONObject> mDeleteMessageCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response, boolean fromCache, boolean isCacheReturnFinal) {
            // On success the factory is told, rather than this list being edited here; a flash is
            // shown whenever the response carries one, whether or not it succeeded.
            if (response.optBoolean("success")) {
                VLCoreApplication.getInstance().getMessageBoxWarehouseFactory().onMessagesRemoved();
            }
            if (!response.isNull("flash")) {
                displayFlash(response.optString("flash"));
            }
        }
    };

    private CustomJsonRequest.JsonRequestListener<JSONObject> mDeleteSingleConversationListener = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean fromCache, boolean isCacheReturnFinal) {
            // A missing or null flash counts as an error; if a flash is present but success is
            // false, nothing is shown and nothing changes.
            if (response.isNull("flash")) {
                displayFlash(R.string.error);
            } else {
                if (response.optBoolean("success")) {
                    displayFlash(response.optString("flash"));
                    VLCoreApplication.getInstance().getMessageBoxWarehouseFactory().onSingleMessageRemoved(response.optString("con_id"));
                }
            }
        }

    };

    private CustomJsonRequest.JsonRequestListener<JSONObject> mMarkAllMessagesAsReadListener = new CustomJsonRequest.JsonRequestListener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response, boolean fromCache, boolean isCacheReturnFinal) {
            // Success is judged only by the presence of a flash; the "success" flag is not read
            // here.
            if (response.isNull("flash")) {
                displayFlash(R.string.error);
            } else {
                displayFlash(response.optString("flash"));
                VLCoreApplication.getInstance().getMessageBoxWarehouseFactory().onMarkAllMessagesAsRead();
            }
        }
    };


    /**
     * The username is read once here, so the request path keeps whatever user was in the session
     * at construction.
     */
    public MessageBoxWarehouse(Context mAppContext, int mode, ObjectBuilder<T> builder) {
        this.mBuilder = builder;
        String user_name = VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUsername();
        mMode = mode;
        mUrl = URL + user_name + "/" + mode + "/";
        mMessages = new ArrayList<>();
        mDeletingMessages = new ArrayList<>();
        switch (mMode) {
            case MODE_SHOW_UNREAD:
                mAdBoard = ListAdBoard.getInstance(mMessages, mRecyclerViewAdapterNotifiable, ListAdBoardAddress.LIST_MESSAGES_UNREAD);
                break;
            case MODE_SHOW_ALL:
                mAdBoard = ListAdBoard.getInstance(mMessages, mRecyclerViewAdapterNotifiable, ListAdBoardAddress.LIST_MESSAGES_ALL);
                break;
            case MODE_SHOW_ACTIVE:
                mAdBoard = ListAdBoard.getInstance(mMessages, mRecyclerViewAdapterNotifiable, ListAdBoardAddress.LIST_MESSAGES_ACTIVE);
                break;
        }
        // Constructing the receiver registers it with the local broadcast manager for the given
        // context.
        mBroadcastReceiver = new MessageBoxBroadcastReceiver(mAppContext);
    }

    public int getDeletingMessagesSize() {
        return mDeletingMessages.size();
    }

    public int getMessagesSize() {
        return mMessages.size();
    }

    @Override
    protected void performLoadMoreData() {
        sendVolleyRequestToServer(0, mUrl + getNextPage(), null, mLoadMoreDataCallback);
    }

    @Override
    protected void loadFirstPage(boolean isPullToRefresh) {
        sendVolleyRequestToServer(0, mUrl + 0, null, mRefreshDataCallback, isPullToRefresh);
    }

    @Override
    protected void selfDestruct(int refCount) {

    }

    @Override
    public boolean isInitialized() {
        // An empty list counts as uninitialized, so a first page with no conversations looks the
        // same as one never loaded.
        return !mMessages.isEmpty();
    }

    /**
     * Handles only the first item whose conversation id matches, skipping null entries. In unread
     * mode the item is removed because it no longer fits that filter; otherwise it is flagged read
     * in place.
     */
    public void performSetMessageAsRead(long conversationId) {
        IMessageBoxItem messageItem;
        for (int i = 0; i < mMessages.size(); i++) {
            messageItem = mMessages.get(i);
            if (messageItem == null || messageItem.getConversationId() != conversationId) {
                continue;
            }
            if (mMode == MODE_SHOW_UNREAD) {
                mMessages.remove(i);
                notifyRemoved(i);
            } else {
                messageItem.setMessageRead(true);
                notifyChanged(i);
            }
            break;
        }
    }

    /**
     * No duplicate check is made: selecting the same item twice adds two entries, and one deselect
     * removes only one. The removing flag is set only on the list item that is the same object as
     * message.
     */
    public void setMessageAsDeleting(T message, boolean deleting) {
        if (deleting) {
            mDeletingMessages.add(message);
        } else {
            mDeletingMessages.remove(message);
        }
        forwardOnDeletingMessageNumberChanged(mDeletingMessages.size());
        T listItem;
        for (int i = 0; i < mMessages.size(); i++) {
            listItem = mMessages.get(i);
            if (listItem == message) {
                listItem.setRemoving(deleting);
                notifyChanged(i);
                break;
            }
        }
    }

    public void markAllMessagesAsRead() {
        sendVolleyRequestToServer(0, "msg/mark_all_as_read", null, mMarkAllMessagesAsReadListener);
    }

    /**
     * @return True if there were messages marked for deletion, False otherwise
     */
    public boolean cancelDeletingMessages() {
        // The removing flags are found by scanning every item's isRemoving state, not by walking
        // the selection. The selection is then emptied and listeners get 0.
        if (mDeletingMessages.isEmpty()) {
            return false;
        }
        T item;
        for (int i = 0; i < mMessages.size(); i++) {
            item = mMessages.get(i);
            if (item.isRemoving()) {
                item.setRemoving(false);
                notifyChanged(i);
            }
        }
        mDeletingMessages.clear();
        forwardOnDeletingMessageNumberChanged(0);
        return true;
    }

    /**
     * Every selected conversation id is sent as a JSON array string under "deleteIds"; for
     * example, ids 5 and 9 become "[5,9]". The selection stays intact until
     * performMessagesDeletedCallback or a refresh clears it.
     */
    public void performDeleteMessages() {
        if (mDeletingMessages.isEmpty()) {
            return;
        }
        JSONArray deleteIds = new JSONArray();
        for (T message : mDeletingMessages) {
            deleteIds.put(message.getConversationId());
        }
        Map<String, String> params = new HashMap<>();
        params.put("deleteIds", deleteIds.toString());
        sendVolleyRequestToServer(1, "msg/delete_multiple", params, mDeleteMessageCallback, false);
    }

    /**
     * Clears the selection and reloads page 0, so the list matches the server after a
     * multi-delete.
     */
    public void performMessagesDeletedCallback() {
        mDeletingMessages.clear();
        forwardOnDeletingMessageNumberChanged(0);
        refreshData();
    }

    /**
     * Ids are compared as strings because the server reply gives con_id as a string, while items
     * hold a numeric id. A matching item is removed at once and the list is then refreshed.
     * Listeners are told of the removal even when no item matched.
     */
    public void performSingleMessageDeletedCallback(String id) {
        for (int i = 0; i < mMessages.size(); i++) {
            if (String.valueOf(mMessages.get(i).getConversationId()).equals(id)) {
                mMessages.remove(i);
                notifyRemoved(i);
                refreshData();
                break;
            }
        }
        for (WarehouseListener listener : mListeners) {
            if (listener instanceof MessageBoxWarehouseListener) {
                ((MessageBoxWarehouseListener) listener).onSingleMessageRemoved(id);
            }
        }
    }

    /**
     * Unread mode empties the list, since nothing stays unread; all and active modes flag each
     * item read. Either way the view is redrawn and page 0 is reloaded. Any other mode value
     * reaches the final two lines, which only redraw and reload.
     */
    public void performMarkAllMessagesAsRead() {
        switch (mMode) {
            case MODE_SHOW_ALL:
            case MODE_SHOW_ACTIVE:
                for (T message : mMessages) {
                    message.setMessageRead(true);
                }
                notifyDataSetChanged();
                refreshData();
                return;
            case MODE_SHOW_UNREAD:
                mMessages.clear();
                notifyDataSetChanged();
                refreshData();
                return;
        }
        notifyDataSetChanged();
        refreshData();
    }

    /**
     * Returns the live list, the same instance the ad board works on.
     */
    public List<T> getMessages() {
        return mMessages;
    }

    @Override
    public ListAdBoard<T> getAdBoard() {
        return mAdBoard;
    }

    public int getPendingGiftCount() {
        return mPendingGiftCount;
    }

    /**
     * The reply is handled by mDeleteSingleConversationListener, which passes a success on to the
     * factory together with the returned con_id.
     */
    public void deleteSingleMessage(String conversationId) {
        sendVolleyRequestToServer(0, "msg/delete/" + conversationId, null, mDeleteSingleConversationListener);
    }

    /**
     * Only listeners that implement MessageBoxWarehouseListener are told; other registered
     * listeners are skipped.
     */
    private void forwardOnDeletingMessageNumberChanged(int number) {
        for (WarehouseListener listener : mListeners) {
            if (listener instanceof MessageBoxWarehouseListener) {
                ((MessageBoxWarehouseListener) listener).onDeletingMessageNumberChanged(number);
            }
        }
    }

    @Override
    public String toString() {
        return super.toString() + ", mMode=" + mMode +
                ", mMessages.size()=" + mMessages.size() +
                ", mDeletingMessages.size()=" + mDeletingMessages.size();
    }

    public int getUnreadMessageCount() {
        return mUnreadMessageCount;
    }

    /**
     * Reacts to the gift-confirmation broadcast, matched by its action string, by reloading the
     * list.
     */
    private class MessageBoxBroadcastReceiver extends BroadcastReceiver {

        public MessageBoxBroadcastReceiver(Context mAppContext) {
            LocalBroadcastManager.getInstance(mAppContext).registerReceiver(
                    this, new IntentFilter("pelmelin.core.warehouse.helper.GiftHelper.ACTION_GIFT_RECEIVE_CONFIRMED")
            );
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A confirmed gift only changes the full message list
            if (mMode == MODE_SHOW_ALL) {
                refreshData();
            }
        }

    }

    /**
     * Optional extra contract for base warehouse listeners; the warehouse finds it with an
     * instanceof check.
     */
    public interface MessageBoxWarehouseListener {

        void onDeletingMessageNumberChanged(int number);

        void onSingleMessageRemoved(String conversationId);

    }

}
