package pelmelin.core.warehouse.base;

/**
 * Warehouse whose list arrives page by page; loadMoreData asks for the next page while
 * canLoadMore is true.
 */
public interface PaginatedWarehouse<T> extends Warehouse<T> {

    boolean canLoadMore();

    void loadMoreData();
}
