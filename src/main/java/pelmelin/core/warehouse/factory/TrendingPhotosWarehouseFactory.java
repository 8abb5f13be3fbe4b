/*
 * Builds one TrendingPhotosWarehouse on the first getInstance call and returns that same object
 * afterwards. destroy clears the field, so the following call builds a new one from the builder.
 */
package pelmelin.core.warehouse.factory;

import pelmelin.core.model.IUserPhoto;
import pelmelin.core.model.ObjectBuilder;
import pelmelin.core.warehouse.TrendingPhotosWarehouse;

/**
 * Holds the one trending photos list, created lazily.
 */
public class TrendingPhotosWarehouseFactory<T extends IUserPhoto> {

    private final ObjectBuilder<T> mBuilder;
    /**
     * Null before first use and again after destroy.
     */
    private TrendingPhotosWarehouse<T> mInstance;

    public TrendingPhotosWarehouseFactory(ObjectBuilder<T> builder) {
        mBuilder = builder;
    }

    public TrendingPhotosWarehouse<T> getInstance() {
        if (mInstance == null) {
            mInstance = new TrendingPhotosWarehouse<>(mBuilder);
        }
        return mInstance;
    }

    public void destroy() {
        mInstance = null;
    }
}
