/*
 * Builds one MatchesWarehouse on first use and returns it on every later getInstance call. destroy
 * and destruct both drop it, so the next call builds a fresh one from the same builder.
 */
package com.obvaria.warehouse;

import com.obvaria.model.MatchItem;

import pelmelin.core.model.ObjectBuilder;

public class MatchesWarehouseFactory<T extends MatchItem> {

    private MatchesWarehouse<T> mInstance;
    private final ObjectBuilder<T> mBuilder;

    public MatchesWarehouseFactory(ObjectBuilder<T> builder) {
        mBuilder = builder;
    }

    public MatchesWarehouse<T> getInstance() {
        if (mInstance == null)
            mInstance = new MatchesWarehouse<T>(mBuilder);
        return mInstance;
    }

    public void destroy() {
        mInstance = null;
    }

    public void destruct() {
        mInstance = null;
    }

}
