/*
 * The first getInstance call builds the warehouse, and later calls return the same object until
 * destroy clears it, so all screens share one list.
 */
package pelmelin.core.warehouse.factory;

import pelmelin.core.adconfig.board.ListAdBoardAddress;
import pelmelin.core.model.ObjectBuilder;
import pelmelin.core.warehouse.FavoritesWarehouse;

/**
 * Holds the one list of the session user's favorite people (favorite/people/{page}), created
 * lazily.
 */
public class FavoritePeopleWarehouseFactory<T> {

    private static final String URL = "favorite/people/";

    private final ObjectBuilder<T> mBuilder;
    private FavoritesWarehouse<T> mInstance;

    public FavoritePeopleWarehouseFactory(ObjectBuilder<T> builder) {
        mBuilder = builder;
    }

    public FavoritesWarehouse<T> getInstance() {
        if (mInstance == null) {
            // The second argument is "users" and the third is null; the likes lists in
            // LikesWarehouseFactory pass "likes" and a user id in those places instead.
            mInstance = new FavoritesWarehouse<>(URL, "users", null, ListAdBoardAddress.LIST_FAVORITE_PEOPLE, mBuilder);
        }
        return mInstance;
    }

    /**
     * Screens that still hold the old warehouse keep it, and the next getInstance builds a
     * separate one.
     */
    public void destroy() {
        mInstance = null;
    }
}
