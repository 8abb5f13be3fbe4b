package pelmelin.core.warehouse;

import org.json.JSONObject;

import pelmelin.core.warehouse.base.WarehouseListener;

/**
 * Screen of the Instagram photo import. The warehouse asks it to verify the Instagram account when
 * the server has none for the user, and hands it the server's answer to the import (null when the
 * request failed).
 */
public interface InstagramPhotosWarehouseListener extends WarehouseListener {

    void onVerificationRequired(String token, String username);

    void onPhotosUploaded(JSONObject result);
}
