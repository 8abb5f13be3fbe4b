package pelmelin.core.warehouse.factory;

import java.util.HashMap;
import java.util.Map;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.model.ObjectBuilder;
import pelmelin.core.warehouse.FriendsWarehouse;

/**
 * Keeps one friends list per username. The session user's list stays until logout; other users'
 * lists leave with their last screen.
 */
public class FriendsWarehouseFactory<T> {

    private final ObjectBuilder<T> mBuilder;
    private final Map<String, FriendsWarehouse<T>> mInstanceMap;

    public FriendsWarehouseFactory(ObjectBuilder<T> builder) {
        mBuilder = builder;
        mInstanceMap = new HashMap<>();
    }

    public FriendsWarehouse<T> getInstance(String username) {
        FriendsWarehouse<T> warehouse = mInstanceMap.get(username);
        if (warehouse == null) {
            warehouse = new FriendsWarehouse<>(username, mBuilder);
            mInstanceMap.put(username, warehouse);
        }
        return warehouse;
    }

    /**
     * Removes the warehouse only while it is the one kept for this username.
     */
    public void destruct(FriendsWarehouse<T> warehouse, String username) {
        if (mInstanceMap.get(username) == warehouse) {
            warehouse.cancelVolleyRequests();
            mInstanceMap.remove(username);
        }
    }

    /**
     * Reloads the session user's friends list, if one is kept, after a friendship changed; a list
     * that loaded empty is reloaded too.
     */
    public void refresh() {
        String sessionUsername = VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUsername();
        FriendsWarehouse<T> warehouse = mInstanceMap.get(sessionUsername);
        if (warehouse != null) {
            warehouse.refreshData();
        }
    }

    public void destroy() {
        mInstanceMap.clear();
    }
}
