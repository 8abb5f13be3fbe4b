package pelmelin.core.warehouse;

import pelmelin.core.warehouse.base.WarehouseListener;

/**
 * Listener of the session user's own profile, told when an edit of the personal info was saved.
 */
public interface OwnerProfileWarehouseListener extends WarehouseListener {

    void onProfileEdited();
}
