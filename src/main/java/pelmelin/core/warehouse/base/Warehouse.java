package pelmelin.core.warehouse.base;

import android.widget.BaseAdapter;

import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.recyclerview.VLRecyclerViewAdapter;

/**
 * Shared list data source whose lifetime is bound to registered references.
 */
public interface Warehouse<T> {

    /**
     * Register an associated adapter to refresh when data is loaded
     */
    void registerAdapter(VLRecyclerViewAdapter adapter);
    void registerAdapter(BaseAdapter adapter);
    void unregisterAdapter(VLRecyclerViewAdapter adapter);
    void unregisterAdapter(BaseAdapter adapter);
    /**
     * The reference may be null.
     */
    void registerListener(WarehouseListener listener, WarehouseReference warehouseReference);
    void unregisterListener(WarehouseListener listener);
    /**
     * Register the given warehouse reference, so that the hoarded data is
     * left alive as long as the reference exists
     */
    void registerReference(WarehouseReference warehouseReference);
    /**
     * In BaseWarehouse, removing the last reference destroys the warehouse.
     */
    void unregisterReference(WarehouseReference warehouseReference);
    void refreshData();
    void initialize();
    boolean isInitialized();

    ListAdBoard<T> getAdBoard();
}
