/*
 * Handles verification photo uploads. It inherits the downscaling and preview of the photo base.
 * On completion it logs success when the JSON reply has "success" true. Any other reply,
 * unparseable JSON or a transport error shows a generic error toast and logs. Unlike the video
 * services, it never shows a server "flash" message.
 */
package com.obvaria.util.uploadservice;

import android.os.Bundle;

import com.obvaria.social.R;

import org.json.JSONException;
import org.json.JSONObject;

import pelmelin.core.app.VLEventLogger;

public class VerificationPhotoUploadService extends PhotoUploadService {

    @Override
    protected void onUploadCompleted(String filePath, String response, Bundle broadcastEcho) {
        super.onUploadCompleted(filePath, response, broadcastEcho);
        try {
            JSONObject json = new JSONObject(response);
            if (json.optBoolean("success")) {
                VLEventLogger.onVerificationPhotoUploaded();
            } else {
                showToast(getString(R.string.Error_error_occured));
                VLEventLogger.onPhotoUploadError("Phone", "No Flash");
            }
        } catch (JSONException e) {
            showToast(getString(R.string.Error_error_occured));
            VLEventLogger.onVerificationPhotoUploadError("Invalid JSON response");
        }
    }

    @Override
    protected void onUploadError(String filePath, Exception e, Bundle broadcastEcho) {
        super.onUploadError(filePath, e, broadcastEcho);
        showToast(getString(R.string.Error_error_occured));
        VLEventLogger.onVerificationPhotoUploadError(e.getClass().getName());
    }
}
