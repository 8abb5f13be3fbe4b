/*
 * Upload service for profile photos that turns the server reply into user feedback and refreshes
 * cached profile data. A reply counts as a success only when it parses as JSON with a non-null
 * flash field. The flash text is then shown as a toast, and the profile, the current user's photos
 * and a photo-available flag are refreshed.
 */
package com.obvaria.app;

import android.os.Bundle;

import com.obvaria.social.R;

import org.json.JSONException;
import org.json.JSONObject;

import tr.com.pelmelin.support.uploadmanager.FileUploadService;

import pelmelin.core.advertisement.log.AdLogger;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.app.VLEventLogger;

public class ProfilePhotoUploadService extends FileUploadService {

    @Override
    protected void onUploadCompleted(String url, String response, Bundle callbackData) {
        super.onUploadCompleted(url, response, callbackData);

        try {
            JSONObject jsonObject = new JSONObject(response);

            // isNull is true both for a missing key and for an explicit null: {"flash":"Saved"}
            // succeeds, while {} and {"flash":null} go to the error branch.
            if (!jsonObject.isNull("flash")) {
                String flashString = jsonObject.optString("flash");
                AdLogger.showToast(flashString);

                ObvaRiaApplication.getInstance().getProfileWarehouseFactory().refresh();
                String currentUserId = ObvaRiaApplication.getInstance().getSessionSharedPreferencesManager().getUserId();
                ObvaRiaApplication.getInstance().getPhotosWarehouseFactory().getInstance(currentUserId, null).refreshData();
                VLCoreApplication.getInstance().getSessionSharedPreferencesManager().putBoolean("user_photo_available", true);
                VLEventLogger.onPhotoUploaded("Phone");
            } else {
                AdLogger.showToast(getString(R.string.Error_error_occured));
                VLEventLogger.onPhotoUploadError("Phone", "No Flash");
            }
        } catch (JSONException e) {
            AdLogger.showToast(getString(R.string.Error_error_occured));
            VLEventLogger.onPhotoUploadError("Phone", "Invalid JSON response");
        }
    }

    @Override
    protected void onUploadError(String url, Exception exception, Bundle callbackData) {
        super.onUploadError(url, exception, callbackData);
        AdLogger.showToast(getString(R.string.Error_error_occured));
        // The error event records only the exception's class name, not its message.
        VLEventLogger.onPhotoUploadError("Phone", exception.getClass().getName());
    }
}
