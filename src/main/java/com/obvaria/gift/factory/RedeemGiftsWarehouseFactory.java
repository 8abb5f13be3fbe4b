/*
 * Keeps one lazily built RedeemGiftsWarehouse that uses a RedeemGiftItemBuilder. Both
 * removeInstance and destroy drop it, so a later getInstance starts from a new, empty-state
 * warehouse.
 */
package com.obvaria.gift.factory;

import com.obvaria.gift.RedeemGiftsWarehouse;
import com.obvaria.model.builder.RedeemGiftItemBuilder;

public class RedeemGiftsWarehouseFactory {
    private RedeemGiftsWarehouse mWarehouse;

    public RedeemGiftsWarehouse getInstance() {
        if (mWarehouse == null)
            mWarehouse = new RedeemGiftsWarehouse(new RedeemGiftItemBuilder());

        return mWarehouse;
    }

    public void removeInstance() {
        mWarehouse = null;
    }

    public void destroy() {
        mWarehouse = null;
    }
}
