/*
 * Binds a fragment to a Warehouse across its lifecycle and serves as the base of
 * VLCoreViewPagerFragment. It registers as a reference when created, using a code that survives
 * recreation through saved state, listens to the warehouse only between onResume and onPause, and
 * unregisters the reference on destroy only if no state was saved since the last resume. Resuming
 * with an initialized warehouse calls onRefreshView at once; otherwise the loading indicator is
 * shown and the warehouse is initialized. The default getWarehouse returns null, so each warehouse
 * call is guarded against NullPointerException.
 */
package pelmelin.core.app;

import android.os.Bundle;

import pelmelin.core.volley.JSONKeyChecker;
import pelmelin.core.warehouse.base.Warehouse;
import pelmelin.core.warehouse.base.WarehouseListener;
import pelmelin.core.warehouse.base.WarehouseReference;
import pelmelin.core.warehouse.base.WarehouseView;

public abstract class VLCoreWarehouseFragment extends VLCoreFragment implements WarehouseView, WarehouseListener, JSONKeyChecker, WarehouseReference {

    /**
     * True between onSaveInstanceState and the next onResume.
     */
    private boolean mStateSaved = false;
    private static final String STATE_WAREHOUSE = "warehouse";

    private int mWarehouseHash;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (savedInstanceState != null) {
                mWarehouseHash = savedInstanceState.getInt(STATE_WAREHOUSE);
            } else {
                // A first creation takes hashCode as the reference code; later recreations restore
                // it from the bundle.
                mWarehouseHash = hashCode();
            }
            // Broad catch: a null warehouse or a failed registration is ignored.
            getWarehouse().registerReference(this);
        } catch (Exception ex) {
            /* Do nothing */
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            outState.putInt(STATE_WAREHOUSE, mWarehouseHash);
            mStateSaved = true;
        } catch (NullPointerException ex) {
            /* Do nothing */
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Skipped after state is saved, so the warehouse keeps the reference.
            if (!mStateSaved) {
                getWarehouse().unregisterReference(this);
            }
        } catch (NullPointerException ex) {
            /* Do nothing */
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mStateSaved = false;
        try {
            Warehouse warehouse = getWarehouse();
            warehouse.registerListener(this, this);
            if (warehouse.isInitialized()) {
                // Default onRefreshView forwards to onDataRefreshed; the pager subclass overrides
                // onDataRefreshed to replay the page selection.
                onRefreshView(warehouse);
            } else {
                displayLoadingIndicator();
                warehouse.initialize();
            }
        } catch (NullPointerException ex) {
            // Do nothing
        }
    }

    public void onRefreshView(Warehouse warehouse) {
        onDataRefreshed(warehouse);
    }

    @Override
    public void onPause() {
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
        // Identity check: callbacks from another warehouse do not hide the loader.
        if (warehouse == getWarehouse())
            hideLoadingIndicator();
    }

    @Override
    public Warehouse getWarehouse() {
        // Subclasses return their warehouse; with null, each guarded call above does nothing.
        return null; // Do nothing by default
    }

    @Override
    public int getWarehouseReferenceCode() {
        return mWarehouseHash;
    }
}
