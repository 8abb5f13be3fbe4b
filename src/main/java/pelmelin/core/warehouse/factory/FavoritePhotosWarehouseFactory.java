/*
 * The first getInstance call builds the warehouse from the builder given at construction, and
 * later calls return that object until destroy forgets it and the next call builds another.
 */
package pelmelin.core.warehouse.factory;

import pelmelin.core.model.IUserPhoto;
import pelmelin.core.model.ObjectBuilder;
import pelmelin.core.warehouse.FavoritePhotosWarehouse;

/**
 * Holds the one list of the session user's favorite photos, created lazily.
 */
public class FavoritePhotosWarehouseFactory<T extends IUserPhoto> {

    private final ObjectBuilder<T> mBuilder;
    private FavoritePhotosWarehouse<T> mInstance;

    public FavoritePhotosWarehouseFactory(ObjectBuilder<T> builder) {
        mBuilder = builder;
    }

    public FavoritePhotosWarehouse<T> getInstance() {
        if (mInstance == null) {
            mInstance = new FavoritePhotosWarehouse<>(mBuilder);
        }
        return mInstance;
    }

    /**
     * This only drops the reference, so the next getInstance builds a fresh warehouse.
     */
    public void destroy() {
        mInstance = null;
    }
}
