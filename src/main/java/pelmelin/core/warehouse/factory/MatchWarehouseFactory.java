/*
 * Keeps one MatchWarehouse per integer type, created lazily with the shared builder on first
 * request and reused afterwards until that type or every type is dropped.
 */
package pelmelin.core.warehouse.factory;

import android.util.SparseArray;

import pelmelin.core.model.IImageResource;
import pelmelin.core.model.IUserItem;
import pelmelin.core.model.ObjectBuilder;
import pelmelin.core.warehouse.MatchWarehouse;

public class MatchWarehouseFactory <T extends IUserItem & IImageResource> {

    private final ObjectBuilder<T> mBuilder;
    private SparseArray<MatchWarehouse<T>> mInstanceMap;

    public MatchWarehouseFactory(ObjectBuilder<T> builder) {
        mBuilder = builder;
        mInstanceMap = new SparseArray<>();
    }

    /**
     * On a miss the warehouse is built and stored, so repeated calls with, say, type 3 return the
     * same object until destroy(3) or destroy() runs.
     */
    public MatchWarehouse<T> getInstance(int type) {
        MatchWarehouse<T> warehouse = mInstanceMap.get(type);
        if(warehouse == null) {
            warehouse = new MatchWarehouse<T>(mBuilder);
            mInstanceMap.append(type, warehouse);
        }
        return warehouse;
    }

    public void destroy(int type) {
        mInstanceMap.remove(type);
    }

    public void destroy() {
        mInstanceMap.clear();
    }
}
