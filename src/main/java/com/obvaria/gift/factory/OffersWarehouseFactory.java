/*
 * Lazily creates one OffersWarehouse wired to an OfferItemBuilder and keeps it until
 * removeInstance or destroy clears it. The next getInstance then builds a fresh one.
 */
package com.obvaria.gift.factory;

import com.obvaria.gift.OffersWarehouse;
import com.obvaria.model.builder.OfferItemBuilder;

public class OffersWarehouseFactory {
    private OffersWarehouse mWarehouse;

    public OffersWarehouse getInstance() {
        if (mWarehouse == null)
            mWarehouse = new OffersWarehouse(new OfferItemBuilder());

        return mWarehouse;
    }

    public void removeInstance() {
        mWarehouse = null;
    }

    public void destroy() {
        mWarehouse = null;
    }
}
