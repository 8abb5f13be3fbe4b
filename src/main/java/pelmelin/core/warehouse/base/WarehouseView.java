package pelmelin.core.warehouse.base;

/**
 * A screen that shows the data of one warehouse.
 */
public interface WarehouseView {

    Warehouse getWarehouse();
}
