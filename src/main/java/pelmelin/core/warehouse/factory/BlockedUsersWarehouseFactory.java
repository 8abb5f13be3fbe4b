/*
 * getInstance builds the warehouse on its first call and returns that same object until destroy,
 * so every screen asking in between shares one list and its load state.
 */
package pelmelin.core.warehouse.factory;

import pelmelin.core.adconfig.board.ListAdBoardAddress;
import pelmelin.core.model.ObjectBuilder;
import pelmelin.core.warehouse.FriendsWarehouse;

/**
 * Holds the one list of users the session user blocked (block/list/{page}), created lazily.
 */
public class BlockedUsersWarehouseFactory<T> {

    private static final String URL = "block/list/";

    private final ObjectBuilder<T> mBuilder;
    private FriendsWarehouse<T> mInstance;

    public BlockedUsersWarehouseFactory(ObjectBuilder<T> builder) {
        mBuilder = builder;
    }

    public FriendsWarehouse<T> getInstance() {
        if (mInstance == null) {
            mInstance = new FriendsWarehouse<>(URL, null, ListAdBoardAddress.LIST_BLOCKED_USER, mBuilder);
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
