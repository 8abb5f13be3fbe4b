/*
 * The first getInstance call builds the feed warehouse, and every later call returns that same
 * object until destroy clears it.
 */
package pelmelin.core.warehouse.factory;

import pelmelin.core.model.ObjectBuilder;
import pelmelin.core.warehouse.NewsFeedWarehouse;

/**
 * Holds the one news feed of the session user, created lazily.
 */
public class NewsFeedWarehouseFactory<T> {

    private final ObjectBuilder<T> mBuilder;
    private NewsFeedWarehouse<T> mInstance;

    public NewsFeedWarehouseFactory(ObjectBuilder<T> builder) {
        mBuilder = builder;
    }

    public NewsFeedWarehouse<T> getInstance() {
        if (mInstance == null) {
            mInstance = new NewsFeedWarehouse<>(mBuilder);
        }
        return mInstance;
    }

    /**
     * This only drops the reference, so the next getInstance builds a fresh feed.
     */
    public void destroy() {
        mInstance = null;
    }
}
