package pelmelin.core.warehouse.base;

/**
 * Holds a warehouse alive. The code stays the same across recreation of the holder, so the
 * recreated holder takes over the registration of the old one.
 */
public interface WarehouseReference {

    int getWarehouseReferenceCode();
}
