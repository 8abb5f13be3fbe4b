/*
 * getInstance builds the friend requests warehouse on its first call and returns the same object
 * on later calls, so every screen shares one list until destroy clears it.
 */
package pelmelin.core.warehouse.factory;

import pelmelin.core.model.IUserItem;
import pelmelin.core.model.ObjectBuilder;
import pelmelin.core.warehouse.FriendRequestsWarehouse;

/**
 * Holds the one list of friend requests the session user received, created lazily.
 */
public class FriendRequestsWarehouseFactory<T extends IUserItem> {

    private final ObjectBuilder<T> mBuilder;
    private FriendRequestsWarehouse<T> mInstance;

    public FriendRequestsWarehouseFactory(ObjectBuilder<T> builder) {
        mBuilder = builder;
    }

    public FriendRequestsWarehouse<T> getInstance() {
        if (mInstance == null) {
            mInstance = new FriendRequestsWarehouse<>(mBuilder);
        }
        return mInstance;
    }

    /**
     * This only drops the reference, so the next getInstance builds a fresh warehouse.
     */
    public void destroy() {
        mInstance = null;
    }
}
