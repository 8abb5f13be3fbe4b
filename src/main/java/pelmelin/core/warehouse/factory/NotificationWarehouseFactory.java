/*
 * Lazily builds one NotificationWarehouse from the given builder and returns that same object on
 * every getInstance call, until destroy drops it so the next call builds a fresh one.
 */
package pelmelin.core.warehouse.factory;

import pelmelin.core.model.ObjectBuilder;
import pelmelin.core.warehouse.NotificationWarehouse;

/**
 * Holds the one notification list of the session user, created lazily.
 */
public class NotificationWarehouseFactory<T> {

    private final ObjectBuilder<T> mBuilder;
    /**
     * Null before the first getInstance call and again after destroy.
     */
    private NotificationWarehouse<T> mInstance;

    public NotificationWarehouseFactory(ObjectBuilder<T> builder) {
        mBuilder = builder;
    }

    public NotificationWarehouse<T> getInstance() {
        if (mInstance == null) {
            mInstance = new NotificationWarehouse<>(mBuilder);
        }
        return mInstance;
    }

    public void destroy() {
        mInstance = null;
    }
}
