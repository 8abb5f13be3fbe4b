package pelmelin.core.warehouse.base;

/**
 * Also told when a further page has been appended.
 */
public interface PaginatedWarehouseListener extends WarehouseListener {

    void onMoreDataLoaded(Warehouse warehouse);
}
