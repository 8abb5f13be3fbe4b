/*
 * Maps each user id to its likes warehouse, which is built on the first request for that id.
 * destruct lets a screen give up a list, but it is dropped only for users other than the session
 * user and only while the map still holds that exact object. destroy clears every entry, including
 * the session user's.
 */
package pelmelin.core.warehouse.factory;

import java.util.HashMap;
import java.util.Map;

import pelmelin.core.adconfig.board.ListAdBoardAddress;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.model.ObjectBuilder;
import pelmelin.core.warehouse.FavoritesWarehouse;

/**
 * Keeps one list of likers per user id (like/view_likes/{userId}/{page}). The session user's list
 * stays until logout; other users' lists leave with their last screen.
 */
public class LikesWarehouseFactory<T> {

    private static final String URL = "like/view_likes/";

    private final ObjectBuilder<T> mBuilder;
    private final Map<String, FavoritesWarehouse<T>> mInstanceMap;

    public LikesWarehouseFactory(ObjectBuilder<T> builder) {
        mBuilder = builder;
        mInstanceMap = new HashMap<>();
    }

    public FavoritesWarehouse<T> getInstance(String userId) {
        FavoritesWarehouse<T> warehouse = mInstanceMap.get(userId);
        if (warehouse == null) {
            // The id is used both in the path and as an argument, so user id 42 gives the path
            // like/view_likes/42/.
            warehouse = new FavoritesWarehouse<>(URL + userId + "/", "likes", userId,
                    ListAdBoardAddress.LIST_LIKES, mBuilder);
            mInstanceMap.put(userId, warehouse);
        }
        return warehouse;
    }

    public void destruct(FavoritesWarehouse<T> warehouse, String userId) {
        String sessionUserId = VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUserId();
        // The identity check stops a screen holding an older, already replaced warehouse from
        // cancelling and removing the current one. equals is called on userId, so it must not be
        // null.
        if (!userId.equals(sessionUserId) && mInstanceMap.get(userId) == warehouse) {
            warehouse.cancelVolleyRequests();
            mInstanceMap.remove(userId);
        }
    }

    /**
     * This clears the session user's list as well, which destruct never removes.
     */
    public void destroy() {
        mInstanceMap.clear();
    }
}
