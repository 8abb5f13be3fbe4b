/*
 * Handles private video uploads. It parses the server's JSON reply: on success it clears the
 * recovered private story and logs the upload. Otherwise it logs and toasts the server's "flash"
 * message, or a generic error when "flash" is empty or the reply is not JSON. Transport errors get
 * the generic toast and log the exception's class name.
 */
package com.obvaria.util.uploadservice;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.obvaria.social.R;
import com.obvaria.story.PrivateStoryManager;

import org.json.JSONException;
import org.json.JSONObject;

import pelmelin.core.app.VLEventLogger;

public class PrivateVideoUploadService extends MediaUploadService {
    @Override
    public Bitmap getThumbnail(Uri uri) throws Exception {
        // Only the URI's path is used, so the URI must name a local file; a null thumbnail makes
        // the base class skip the preview.
        return ThumbnailUtils.createVideoThumbnail(uri.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
    }

    @Override
    protected void onUploadCompleted(String filePath, String response, Bundle broadcastEcho) {
        super.onUploadCompleted(filePath, response, broadcastEcho);
        try {
            JSONObject json = new JSONObject(response);
            if (json.optBoolean("success")) {
                PrivateStoryManager.getInstance(this).clearRecoveredStory();
                VLEventLogger.onPrivateVideoUploaded();
            } else {
                // A missing "flash" key yields an empty string, which leads to the generic-error
                // branch.
                if (!TextUtils.isEmpty(json.optString("flash"))) {
                    VLEventLogger.onPrivateVideoUploadError(json.optString("flash"));
                    showToast(json.optString("flash"));
                } else {
                    VLEventLogger.onPrivateVideoUploadError("No Flash");
                    showToast(getString(R.string.Error_error_occured));
                }
            }
        } catch (JSONException e) {
            showToast(getString(R.string.Error_error_occured));
            VLEventLogger.onPrivateVideoUploadError("Invalid JSON response");
        }
    }

    @Override
    protected void onUploadError(String filePath, Exception e, Bundle broadcastEcho) {
        super.onUploadError(filePath, e, broadcastEcho);
        showToast(getString(R.string.Error_error_occured));
        VLEventLogger.onPrivateVideoUploadError(e.getClass().getName());
    }

}
