package pelmelin.core.warehouse.base;

/**
 * Receives the end of every load of a warehouse it is registered to. The warehouse passes itself,
 * so one listener can tell several warehouses apart.
 */
public interface WarehouseListener {

    void onDataRefreshed(Warehouse warehouse);
}
