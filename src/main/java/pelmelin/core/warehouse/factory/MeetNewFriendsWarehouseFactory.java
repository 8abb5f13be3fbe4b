/*
 * The first getInstance call builds the search warehouse, and later calls return the same object,
 * so screens opened in between share one result set and load state.
 */
package pelmelin.core.warehouse.factory;

import pelmelin.core.model.IFriendable;
import pelmelin.core.model.ILikeable;
import pelmelin.core.model.IUserItem;
import pelmelin.core.model.ObjectBuilder;
import pelmelin.core.warehouse.MeetNewFriendsWarehouse;

/**
 * Holds the one meet-new-friends search, created lazily; its list and mini profile pager share it.
 */
public class MeetNewFriendsWarehouseFactory<T extends IUserItem & IFriendable & ILikeable> {

    private final ObjectBuilder<T> mBuilder;
    private MeetNewFriendsWarehouse<T> mInstance;

    public MeetNewFriendsWarehouseFactory(ObjectBuilder<T> builder) {
        mBuilder = builder;
    }

    public MeetNewFriendsWarehouse<T> getInstance() {
        if (mInstance == null) {
            mInstance = new MeetNewFriendsWarehouse<>(mBuilder);
        }
        return mInstance;
    }

    /**
     * Screens that still hold the old search keep using it, while the next getInstance builds a
     * new one.
     */
    public void destroy() {
        mInstance = null;
    }
}
