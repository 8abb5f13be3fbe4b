/*
 * Handles story video uploads. On a successful JSON reply it clears the recovered story, logs the
 * upload, sends a local success broadcast and sets a session preference flag. A failed reply logs
 * and toasts the server's "flash" message, or a generic error when that is empty. An unparseable
 * reply or a transport error shows the generic error and logs its cause. The preview thumbnail is
 * taken from the local video file.
 */
package com.obvaria.util.uploadservice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obvaria.social.R;
import com.obvaria.story.StoryManager;

import org.json.JSONException;
import org.json.JSONObject;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.app.VLEventLogger;

public class StoryUploadService extends MediaUploadService {
    public static final String STORY_UPLOAD_SUCCESS_ACTION = "com.waplog.social.story.UPLOAD_SUCCESS";
    public static final String PREF_KEY_SHOW_STORY_UPLOAD_SUCCESS_DIALOG = "show_story_upload_success_dialog";

    @Override
    public Bitmap getThumbnail(Uri uri) {
        // The URI's path must name a local video file; a null result makes the base class skip the
        // preview.
        return ThumbnailUtils.createVideoThumbnail(uri.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
    }

    @Override
    protected void onUploadCompleted(String filePath, String response, Bundle broadcastEcho) {
        super.onUploadCompleted(filePath, response, broadcastEcho);
        try {
            JSONObject json = new JSONObject(response);
            if (json.optBoolean("success")) {
                StoryManager.getInstance(this).clearRecoveredStory();
                VLEventLogger.onVideoUploaded();
                // LocalBroadcastManager delivers only to receivers registered in this process.
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(STORY_UPLOAD_SUCCESS_ACTION));
                VLCoreApplication.getInstance().getSessionSharedPreferencesManager().putBoolean(PREF_KEY_SHOW_STORY_UPLOAD_SUCCESS_DIALOG, true);
            } else {
                // optString returns an empty string when "flash" is absent, so that case takes the
                // generic branch.
                if (!TextUtils.isEmpty(json.optString("flash"))) {
                    VLEventLogger.onVideoUploadError(json.optString("flash"));
                    showToast(json.optString("flash"));
                } else {
                    VLEventLogger.onVideoUploadError("No Flash");
                    showToast(getString(R.string.Error_error_occured));
                }
            }
        } catch (JSONException e) {
            showToast(getString(R.string.Error_error_occured));
            VLEventLogger.onVideoUploadError("Invalid JSON response");
        }
    }

    @Override
    protected void onUploadError(String filePath, Exception e, Bundle broadcastEcho) {
        super.onUploadError(filePath, e, broadcastEcho);
        showToast(getString(R.string.Error_error_occured));
        // The exception's class name is logged as the error reason.
        VLEventLogger.onVideoUploadError(e.getClass().getName());
    }
}
