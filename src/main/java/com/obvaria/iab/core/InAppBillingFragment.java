/*
 * Abstract list fragment whose subclass supplies a typed warehouse, which it tells to
 * self-destruct under its reference code when destroyed.
 */
package com.obvaria.iab.core;

import com.obvaria.app.ObvaRiaRecyclerViewFragment;

public abstract class InAppBillingFragment<T extends InAppBillingModel> extends ObvaRiaRecyclerViewFragment {

    @Override
    public void onDestroy() {
        super.onDestroy();
        getWarehouse().selfDestruct(getWarehouseReferenceCode());
    }

    @Override
    public abstract InAppBillingWarehouse<T> getWarehouse();
}
