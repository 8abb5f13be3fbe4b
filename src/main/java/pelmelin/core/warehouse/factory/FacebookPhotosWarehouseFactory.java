package pelmelin.core.warehouse.factory;

import pelmelin.core.warehouse.FacebookPhotosWarehouse;

/**
 * Holds the one list of the user's Facebook photos, created lazily.
 */
public class FacebookPhotosWarehouseFactory {

    private FacebookPhotosWarehouse mInstance;

    public FacebookPhotosWarehouse getInstance() {
        if (mInstance == null) {
            mInstance = new FacebookPhotosWarehouse();
        }
        return mInstance;
    }

    public void destroy() {
        mInstance = null;
    }
}
