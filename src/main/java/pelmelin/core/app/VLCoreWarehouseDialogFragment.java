/*
 * Gives a dialog fragment the same warehouse lifecycle as the activity variant: it registers as a
 * reference on create, listens only while resumed, and unregisters as a reference on destroy
 * unless state was saved. The reference code is the fragment's hashCode, carried through the saved
 * bundle so a recreated dialog keeps the same code. On resume, already-initialized data goes
 * through onRefreshView, which subclasses may override, and otherwise a loader is shown and
 * initialization starts.
 */
package pelmelin.core.app;

import android.os.Bundle;

import pelmelin.core.warehouse.base.Warehouse;
import pelmelin.core.warehouse.base.WarehouseListener;
import pelmelin.core.warehouse.base.WarehouseReference;
import pelmelin.core.warehouse.base.WarehouseView;

public abstract class VLCoreWarehouseDialogFragment extends VLCoreDialogFragment implements WarehouseView, WarehouseListener, WarehouseReference {

    /**
     * Cleared on every resume and set after saving; it decides whether onDestroy drops the
     * reference.
     */
    private boolean mStateSaved = false;
    private static final String STATE_WAREHOUSE = "warehouse";

    private int mWarehouseHash;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (savedInstanceState != null) {
                // Restored code keeps the warehouse's record of this reference valid across
                // recreation.
                mWarehouseHash = savedInstanceState.getInt(STATE_WAREHOUSE);
            } else {
                mWarehouseHash = hashCode();
            }
            // Any failure, including a null warehouse, is swallowed and leaves the dialog
            // unregistered.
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
                // A dialog destroyed after saving state keeps its reference registered.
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
                // Routed through onRefreshView so subclasses can change what a resume with ready
                // data does.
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
        // Compares by identity, so only this dialog's own warehouse hides the loader.
        if (warehouse == getWarehouse())
            hideLoadingIndicator();
    }

    @Override
    public int getWarehouseReferenceCode() {
        return mWarehouseHash;
    }
}
