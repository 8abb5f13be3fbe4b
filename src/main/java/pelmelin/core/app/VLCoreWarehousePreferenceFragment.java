/*
 * Applies the warehouse lifecycle to a preference fragment, without the view contract the other
 * variants implement. On create it fixes a reference code, either its hashCode or the code
 * restored from saved state, and registers with the warehouse; between resume and pause it is a
 * listener. On resume, ready data goes to onRefreshView, and otherwise a loader is shown and
 * initialization starts. On destroy the reference is removed only if state was not saved, and the
 * default null warehouse makes every step a no-op through the caught exceptions.
 */
package pelmelin.core.app;

import android.os.Bundle;

import pelmelin.core.warehouse.base.Warehouse;
import pelmelin.core.warehouse.base.WarehouseListener;
import pelmelin.core.warehouse.base.WarehouseReference;

public abstract class VLCoreWarehousePreferenceFragment extends VLCorePreferenceFragment implements WarehouseListener, WarehouseReference {

    /**
     * Marks that state was saved since the last resume; onDestroy then keeps the reference.
     */
    private boolean mStateSaved = false;
    private static final String STATE_WAREHOUSE = "warehouse";

    private int mWarehouseHash;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (savedInstanceState != null) {
                // Restoring the code keeps this fragment matched to the reference the warehouse
                // already holds.
                mWarehouseHash = savedInstanceState.getInt(STATE_WAREHOUSE);
            } else {
                mWarehouseHash = hashCode();
            }
            // Exception is caught broadly here, unlike the NullPointerException-only catches
            // below.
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
            if (!mStateSaved) {
                // Unregisters only when the fragment goes away without saving state.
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
                // Ready data is delivered at once; otherwise the warehouse's later callback hides
                // the loader.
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
        // Hides the loader only for this fragment's own warehouse.
        if (warehouse == getWarehouse())
            hideLoadingIndicator();
    }

    /**
     * Returns null unless overridden, which turns the warehouse calls above into no-ops.
     */
    public Warehouse getWarehouse() {
        // Subclasses provide the warehouse
        return null;
    }

    @Override
    public int getWarehouseReferenceCode() {
        return mWarehouseHash;
    }
}
