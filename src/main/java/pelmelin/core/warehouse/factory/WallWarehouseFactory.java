/*
 * Caches one WallWarehouse per user id in a HashMap, creating it from the shared builder the first
 * time that id is asked for. destruct removes one id and destroy empties the map, so later
 * requests build new warehouses.
 */
package pelmelin.core.warehouse.factory;

import java.util.HashMap;
import java.util.Map;

import pelmelin.core.model.IWallItem;
import pelmelin.core.model.ObjectBuilder;
import pelmelin.core.warehouse.WallWarehouse;

/**
 * Keeps one wall per user id while a screen shows it.
 */
public class WallWarehouseFactory<T extends IWallItem> {

    private final ObjectBuilder<T> mBuilder;
    private final Map<String, WallWarehouse<T>> mInstanceMap;

    public WallWarehouseFactory(ObjectBuilder<T> builder) {
        mBuilder = builder;
        mInstanceMap = new HashMap<>();
    }

    public WallWarehouse<T> getInstance(String userId) {
        WallWarehouse<T> warehouse = mInstanceMap.get(userId);
        if (warehouse == null) {
            warehouse = new WallWarehouse<>(userId, mBuilder);
            mInstanceMap.put(userId, warehouse);
        }
        return warehouse;
    }

    /**
     * Removing an id that has no warehouse does nothing.
     */
    public void destruct(String userId) {
        mInstanceMap.remove(userId);
    }

    public void destroy() {
        mInstanceMap.clear();
    }
}
