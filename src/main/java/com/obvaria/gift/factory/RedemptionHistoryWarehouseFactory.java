/*
 * Lazily creates one RedemptionHistoryWarehouse and caches it until removeInstance or destroy
 * nulls it.
 */
package com.obvaria.gift.factory;

import com.obvaria.gift.RedemptionHistoryWarehouse;
import com.obvaria.model.builder.RedemptionHistoryItemBuilder;

public class RedemptionHistoryWarehouseFactory {
    private RedemptionHistoryWarehouse mWarehouse;

    public RedemptionHistoryWarehouse getInstance() {
        if (mWarehouse == null) {
            // The warehouse gets two builders: one marks its items as not processed (false), the
            // other as processed (true).
            mWarehouse = new RedemptionHistoryWarehouse(new RedemptionHistoryItemBuilder(false),
                    new RedemptionHistoryItemBuilder(true));
        }

        return mWarehouse;
    }

    public void removeInstance() {
        mWarehouse = null;
    }

    public void destroy() {
        mWarehouse = null;
    }
}
