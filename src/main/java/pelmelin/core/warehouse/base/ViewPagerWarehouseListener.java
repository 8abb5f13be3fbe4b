package pelmelin.core.warehouse.base;

/**
 * Also told when a single page changed, so the page on screen can be drawn again without rebuilding
 * the pager. The position is a pager position.
 */
public interface ViewPagerWarehouseListener extends WarehouseListener {

    void onItemChanged(int position);
}
