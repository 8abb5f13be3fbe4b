package pelmelin.core.warehouse;

import org.json.JSONObject;

import pelmelin.core.warehouse.base.WarehouseListener;

/**
 * Screen of the Facebook photo import. The warehouse asks it to log in to Facebook when it has no
 * token, and hands it the server's answer to the import (null when the request failed).
 */
public interface FacebookPhotosWarehouseListener extends WarehouseListener {

    void onAccessTokenRequired();

    void onPermissionDenied();

    void onPhotosUploaded(JSONObject result);
}
