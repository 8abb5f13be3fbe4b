package pelmelin.core.warehouse.factory;

import pelmelin.core.warehouse.InstagramPhotosWarehouse;

/**
 * Holds the one list of the user's Instagram photos, created lazily.
 */
public class InstagramPhotosWarehouseFactory {

    private InstagramPhotosWarehouse mInstance;

    public InstagramPhotosWarehouse getInstance() {
        if (mInstance == null) {
            mInstance = new InstagramPhotosWarehouse();
        }
        return mInstance;
    }

    public void destroy() {
        mInstance = null;
    }
}
