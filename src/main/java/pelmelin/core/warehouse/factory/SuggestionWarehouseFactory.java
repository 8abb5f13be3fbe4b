/*
 * Maps each reference code to its own SuggestionWarehouse, built from the shared builder on the
 * first request for that code. destroy(int) drops one entry, so that code gets a new warehouse
 * next time, and destroy() drops them all.
 */
package pelmelin.core.warehouse.factory;

import android.util.SparseArray;

import pelmelin.core.model.IFriendable;
import pelmelin.core.model.ILikeable;
import pelmelin.core.model.IUserItem;
import pelmelin.core.model.ObjectBuilder;
import pelmelin.core.warehouse.SuggestionWarehouse;

/**
 * Keeps one suggestion pager per reference code of the screen that opened it, so every opened
 * pager gets its own suggestions.
 */
public class SuggestionWarehouseFactory<T extends IUserItem & IFriendable & ILikeable> {

    private final ObjectBuilder<T> mBuilder;
    private final SparseArray<SuggestionWarehouse<T>> mInstanceMap;

    public SuggestionWarehouseFactory(ObjectBuilder<T> builder) {
        mBuilder = builder;
        mInstanceMap = new SparseArray<>();
    }

    /**
     * The reference code only picks the map slot and is not passed to the warehouse, so two codes
     * get separate warehouses built the same way.
     */
    public SuggestionWarehouse<T> getInstance(int referenceCode) {
        SuggestionWarehouse<T> warehouse = mInstanceMap.get(referenceCode);
        if (warehouse == null) {
            warehouse = new SuggestionWarehouse<>(mBuilder);
            mInstanceMap.put(referenceCode, warehouse);
        }
        return warehouse;
    }

    public void destroy(int referenceCode) {
        mInstanceMap.remove(referenceCode);
    }

    public void destroy() {
        mInstanceMap.clear();
    }
}
