/*
 * Ties an activity's lifecycle to a shared Warehouse: the activity registers as a reference on
 * create, listens while resumed, and unregisters as a reference on destroy unless its state was
 * saved. The reference code is kept across recreation through the saved bundle, so the warehouse
 * sees the same code. When the warehouse is already initialized, resuming delivers data at once;
 * otherwise it shows a loader and starts initialization. Because the default getWarehouse returns
 * null, every warehouse call is wrapped so that a subclass without a warehouse does nothing.
 */
package pelmelin.core.app;

import android.os.Bundle;

import pelmelin.core.warehouse.base.Warehouse;
import pelmelin.core.warehouse.base.WarehouseListener;
import pelmelin.core.warehouse.base.WarehouseReference;
import pelmelin.core.warehouse.base.WarehouseView;

public abstract class VLCoreWarehouseActivity extends VLCoreActivity implements WarehouseView, WarehouseListener, WarehouseReference {

    /**
     * Set once state is saved and cleared on each resume; onDestroy checks it.
     */
    protected boolean mStateSaved = false;
    protected static final String STATE_WAREHOUSE = "warehouse";

    private int mWarehouseHash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (savedInstanceState != null) {
                // A restored activity reuses the saved code instead of its new hashCode, so it
                // keeps the identity the warehouse already holds.
                mWarehouseHash = savedInstanceState.getInt(STATE_WAREHOUSE);
            } else {
                mWarehouseHash = hashCode();
            }
            // Catching Exception here also swallows the NullPointerException raised when
            // getWarehouse returns null.
            getWarehouse().registerReference(this);
        } catch (Exception ex) {
            /* Do nothing */
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            outState.putInt(STATE_WAREHOUSE, mWarehouseHash);
            mStateSaved = true;
        } catch (NullPointerException ex) {
            /* Do nothing */
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The reference is dropped only when no state was saved since the last resume.
            if (!mStateSaved) {
                getWarehouse().unregisterReference(this);
            }
        } catch (NullPointerException ex) {
            /* Do nothing */
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mStateSaved = false;
        try {
            Warehouse warehouse = getWarehouse();
            warehouse.registerListener(this, this);
            // An initialized warehouse triggers onDataRefreshed directly; otherwise the loader
            // stays up until the warehouse reports back.
            if (warehouse.isInitialized()) {
                onDataRefreshed(warehouse);
            } else {
                displayLoadingIndicator();
                warehouse.initialize();
            }
        } catch (NullPointerException ex) {
            // Do nothing
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            getWarehouse().unregisterListener(this);
        } catch (NullPointerException ex) {
            // Do nothing
        }
    }

    protected void displayLoadingIndicator() {
    }

    protected void hideLoadingIndicator() {
    }

    @Override
    public void onDataRefreshed(Warehouse warehouse) {
        // Refreshes from any other warehouse leave the loader untouched.
        if (warehouse == getWarehouse())
            hideLoadingIndicator();
    }

    @Override
    public Warehouse getWarehouse() {
        // Do nothing by default.
        return null;
    }

    @Override
    public int getWarehouseReferenceCode() {
        return mWarehouseHash;
    }
}
