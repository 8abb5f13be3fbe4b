/*
 * Lazily creates one VisitorsWarehouse with the supplied builder and returns that same object on
 * each getInstance call until destroy clears it, after which the next call builds a new one.
 */
package pelmelin.core.warehouse.factory;

import pelmelin.core.model.IFriendable;
import pelmelin.core.model.ILikeable;
import pelmelin.core.model.IUserItem;
import pelmelin.core.model.IVisitorItem;
import pelmelin.core.model.ObjectBuilder;
import pelmelin.core.warehouse.VisitorsWarehouse;

public class VisitorsWarehouseFactory<T extends IVisitorItem & ILikeable & IFriendable & IUserItem> {

    private final ObjectBuilder<T> mBuilder;
    private VisitorsWarehouse<T> mInstance;

    public VisitorsWarehouseFactory(ObjectBuilder<T> builder) {
        mBuilder = builder;
    }

    public VisitorsWarehouse<T> getInstance() {
        if(mInstance == null) {
            mInstance = new VisitorsWarehouse<>(mBuilder);
        }
        return mInstance;
    }

    /**
     * Only drops the reference; the old warehouse is not otherwise shut down here.
     */
    public void destroy() {
        mInstance = null;
    }
}
