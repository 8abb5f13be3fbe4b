package pelmelin.core.warehouse.factory;

import java.util.HashMap;
import java.util.Map;

import pelmelin.core.model.ObjectBuilder;
import pelmelin.core.warehouse.SearchFriendWarehouse;

/**
 * Keeps one search result list per query while a screen shows it.
 */
public class SearchFriendWarehouseFactory<T> {

    private final ObjectBuilder<T> mBuilder;
    private final Map<String, SearchFriendWarehouse<T>> mInstanceMap;

    public SearchFriendWarehouseFactory(ObjectBuilder<T> builder) {
        mBuilder = builder;
        mInstanceMap = new HashMap<>();
    }

    public SearchFriendWarehouse<T> getInstance(String query) {
        SearchFriendWarehouse<T> warehouse = mInstanceMap.get(query);
        if (warehouse == null) {
            warehouse = new SearchFriendWarehouse<>(query, mBuilder);
            mInstanceMap.put(query, warehouse);
        }
        return warehouse;
    }

    /**
     * Drops the result of this query; searching it again loads it afresh.
     */
    public void destruct(String query) {
        mInstanceMap.remove(query);
    }

    public void destroy() {
        mInstanceMap.clear();
    }
}
