/*
 * Holds up to three lazily created MessageBoxWarehouse folders, one per folder type, all built
 * with the same builder, and passes read, delete and mark-all-read events to whichever of them
 * exist. Callers get folders through getInstance, and the broadcast methods skip folders never
 * requested, so an event sent before a folder exists is not replayed when that folder is created
 * later. destroy only drops the references, so the next getInstance builds fresh folders.
 */
package pelmelin.core.warehouse.factory;

import android.content.Context;

import pelmelin.core.model.IMessageBoxItem;
import pelmelin.core.model.IRemovable;
import pelmelin.core.model.ObjectBuilder;
import pelmelin.core.warehouse.MessageBoxWarehouse;

public class MessageBoxWarehouseFactory<T extends IMessageBoxItem & IRemovable> {

    private final ObjectBuilder<T> mBuilder;

    private MessageBoxWarehouse<T> mInstanceAll;
    private MessageBoxWarehouse<T> mInstanceUnread;
    private MessageBoxWarehouse<T> mInstanceActive;

    public MessageBoxWarehouseFactory(ObjectBuilder<T> builder) {
        mBuilder = builder;
    }

    /**
     * The Context and type given on the first call for a folder are the ones it is built with, and
     * later calls return the cached folder and ignore both arguments. Types other than 1 and 2,
     * such as 0 or 7, all share the single all-messages folder, which is built with whichever of
     * those values arrived first.
     */
    public MessageBoxWarehouse<T> getInstance(Context context, int type) {
        // 1 = unread folder, 2 = active folder, anything else = all messages
        switch (type) {
            case 1:
                if (mInstanceUnread == null) {
                    mInstanceUnread = new MessageBoxWarehouse<>(context, type, mBuilder);
                }
                return mInstanceUnread;
            case 2:
                if (mInstanceActive == null) {
                    mInstanceActive = new MessageBoxWarehouse<>(context, type, mBuilder);
                }
                return mInstanceActive;
            default:
                if (mInstanceAll == null) {
                    mInstanceAll = new MessageBoxWarehouse<>(context, type, mBuilder);
                }
                return mInstanceAll;
        }
    }

    /**
     * Applies the read state to every existing folder, so the same message shows as read in each
     * of them.
     */
    public void setMessageAsRead(long messageId) {
        if (mInstanceActive != null) {
            mInstanceActive.performSetMessageAsRead(messageId);
        }
        if (mInstanceAll != null) {
            mInstanceAll.performSetMessageAsRead(messageId);
        }
        if (mInstanceUnread != null) {
            mInstanceUnread.performSetMessageAsRead(messageId);
        }
    }

    public void onMessagesRemoved() {
        if (mInstanceAll != null) {
            mInstanceAll.performMessagesDeletedCallback();
        }
        if(mInstanceActive != null) {
            mInstanceActive.performMessagesDeletedCallback();
        }
        if (mInstanceUnread != null) {
            mInstanceUnread.performMessagesDeletedCallback();
        }
    }

    public void deleteSelectedMessages() {
        if(mInstanceAll != null) {
            mInstanceAll.performDeleteMessages();
        }
        if(mInstanceActive != null) {
            mInstanceActive.performDeleteMessages();
        }
        if(mInstanceUnread != null) {
            mInstanceUnread.performDeleteMessages();
        }
    }

    /**
     * Asks the folders in the order all, unread, active and stops at the first one that reports a
     * cancelled deletion, so the remaining folders are not asked. Returns false only when no
     * existing folder cancelled.
     */
    public boolean cancelDeletingMessages() {
        if(mInstanceAll != null && mInstanceAll.cancelDeletingMessages()) {
            return true;
        }
        if(mInstanceUnread != null && mInstanceUnread.cancelDeletingMessages()) {
            return true;
        }
        if(mInstanceActive != null && mInstanceActive.cancelDeletingMessages()) {
            return true;
        }
        return false;
    }

    public void onSingleMessageRemoved(String messageId) {
        if (mInstanceAll != null) {
            mInstanceAll.performSingleMessageDeletedCallback(messageId);
        }
        if (mInstanceActive != null) {
            mInstanceActive.performSingleMessageDeletedCallback(messageId);
        }
        if (mInstanceUnread != null) {
            mInstanceUnread.performSingleMessageDeletedCallback(messageId);
        }
    }

    public void onMarkAllMessagesAsRead() {
        if (mInstanceAll != null) {
            mInstanceAll.performMarkAllMessagesAsRead();
        }
        if (mInstanceActive != null) {
            mInstanceActive.performMarkAllMessagesAsRead();
        }
        if (mInstanceUnread != null) {
            mInstanceUnread.performMarkAllMessagesAsRead();
        }
    }

    public void destroy() {
        mInstanceAll = null;
        mInstanceActive = null;
        mInstanceUnread = null;
    }
}
