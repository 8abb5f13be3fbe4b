/*
 * Uploads a video in two steps: a Volley request asks the server for an upload token, and the file
 * is handed to FileUploadService only if the JSON answer carries every needed field and no flash
 * message. Both methods follow the same path. The story upload adds the story source and, when a
 * location permission is granted, the last known position. The private upload sends the target
 * user id in the token request, the form and the service extras. A rejected token answer logs an
 * error and shows a toast; a failed request only logs.
 */
package com.obvaria.util;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvaria.social.R;
import com.obvaria.util.uploadservice.PrivateVideoUploadService;
import com.obvaria.util.uploadservice.StoryUploadService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import tr.com.pelmelin.support.permission.PermissionManager;
import tr.com.pelmelin.support.uploadmanager.FileUploadService;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.app.VLEventLogger;
import pelmelin.core.util.ContextUtils;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.volley.VolleyProxy;

public class VideoUploadUtils {

    /**
     * Nothing is returned; the outcome arrives in the callbacks, which run after this method has
     * returned.
     */
    public static void uploadStory(final Context context, final Uri videoUri, final String description, final String storySource) {
        VolleyProxy.getDefaultVolleyProxy().sendVolleyRequestToServer(0, "android/get_story_upload_token", null, new CustomJsonRequest.JsonRequestListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, boolean fromCache, boolean hasError) {
                // optString gives an empty string for a missing key, so an absent field fails the
                // emptiness test below just like a blank one.
                final String uploadToken = response.optString("upload_token");
                final String uploadHash = response.optString("upload_hash");
                final String userId = response.optString("user_id");
                final String uploadUrl = response.optString("upload_url");
                final String flash = response.optString("flash");
                // The upload starts only when flash is empty and all four values are present; a
                // non-empty flash wins even if the token fields are filled.
                if (TextUtils.isEmpty(flash) && !TextUtils.isEmpty(uploadToken) && !TextUtils.isEmpty(uploadHash) && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(uploadUrl)) {
                    Bundle formData = new Bundle();
                    formData.putString("upload_token", uploadToken);
                    formData.putString("upload_hash", uploadHash);
                    formData.putString("userId", userId);
                    formData.putString("description", description);
                    formData.putString("story_source", storySource);
                    PermissionManager permissionManager = PermissionManager.getInstance();
                    // Either the coarse or the fine permission is enough. Without one, or with no
                    // last known location, lat and lon are left out of the form.
                    if (permissionManager.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) || permissionManager.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        Location lastKnownLocation = VLCoreApplication.getInstance().getLocationManagerProxy().getLastKnownLocation();
                        if (lastKnownLocation != null) {
                            formData.putString("lat", String.valueOf(lastKnownLocation.getLatitude()));
                            formData.putString("lon", String.valueOf(lastKnownLocation.getLongitude()));
                        }
                    }

                    String storyUploadUrl;
                    // Picks the separator by whether a "?" is present. For example, ".../upload"
                    // becomes ".../upload?app_type=android&app_name=match&version=N", and
                    // ".../upload?a=1" becomes ".../upload?a=1&app_type=...".
                    if (uploadUrl.contains("?")) {
                        storyUploadUrl = uploadUrl + "&app_type=android&app_name=match&version=" + ContextUtils.getVersionCode();
                    } else {
                        storyUploadUrl = uploadUrl + "?app_type=android&app_name=match&version=" + ContextUtils.getVersionCode();
                    }
                    FileUploadService.uploadFile(context, videoUri, "video/*", storyUploadUrl, "video", formData, null, null, 300000L, StoryUploadService.class);
                } else {
                    VLEventLogger.onVideoUploadError("Invalid Token");
                    // The server's flash text, when present, is shown as it is; otherwise a
                    // generic error string is shown.
                    if (TextUtils.isEmpty(flash)) {
                        ContextUtils.showToast(context, R.string.Error_error_occured, true);
                    } else {
                        ContextUtils.showToast(context, flash, true);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // networkResponse is null when no HTTP answer arrived, so the log reads "Network
                // Error" alone, or for example "Network Error 503" when there is a status. No
                // toast is shown here.
                VLEventLogger.onVideoUploadError("Network Error" + ((error.networkResponse != null) ? " " + error.networkResponse.statusCode : ""));
            }
        });
    }

    /**
     * Same token-then-upload flow as uploadStory, but the token request itself carries targetId
     * and no location is added.
     */
    public static void uploadPrivateVideo(final Context context, final Uri videoUri, final String description, final String user2Id) {
        Map<String, String> additionalParams = new HashMap<>();
        additionalParams.put("targetId", user2Id);
        VolleyProxy.getDefaultVolleyProxy().sendVolleyRequestToServer(0, "android/get_private_video_upload_token", additionalParams, new CustomJsonRequest.JsonRequestListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, boolean fromCache, boolean hasError) {
                final String uploadToken = response.optString("upload_token");
                final String uploadHash = response.optString("upload_hash");
                final String userId = response.optString("user_id");
                final String uploadUrl = response.optString("upload_url");
                final String flash = response.optString("flash");
                if (TextUtils.isEmpty(flash) && !TextUtils.isEmpty(uploadToken) && !TextUtils.isEmpty(uploadHash) && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(uploadUrl)) {
                    Bundle formData = new Bundle();
                    formData.putString("upload_token", uploadToken);
                    formData.putString("upload_hash", uploadHash);
                    formData.putString("userId", userId);
                    formData.putString("description", description);
                    // formData's userId is the id from the token response, while targetId and the
                    // extras' userId below both hold user2Id; keep them apart when changing keys.
                    formData.putString("targetId", user2Id);

                    String storyUploadUrl;
                    if (uploadUrl.contains("?")) {
                        storyUploadUrl = uploadUrl + "&app_type=android&app_name=match&version=" + ContextUtils.getVersionCode();
                    } else {
                        storyUploadUrl = uploadUrl + "?app_type=android&app_name=match&version=" + ContextUtils.getVersionCode();
                    }
                    Bundle extras = new Bundle();
                    extras.putString("userId", user2Id);
                    // PrivateVideoUploadService is passed here instead of StoryUploadService,
                    // along with the extras bundle that the story upload leaves null.
                    FileUploadService.uploadFile(context, videoUri, "video/*", storyUploadUrl, "video", formData, null, extras, 300000L, PrivateVideoUploadService.class);
                } else {
                    VLEventLogger.onVideoUploadError("Invalid Token");
                    if (TextUtils.isEmpty(flash)) {
                        ContextUtils.showToast(context, R.string.Error_error_occured, true);
                    } else {
                        ContextUtils.showToast(context, flash, true);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same logging as the story path; a failure here ends the flow with nothing shown
                // to the user.
                VLEventLogger.onVideoUploadError("Network Error" + ((error.networkResponse != null) ? " " + error.networkResponse.statusCode : ""));
            }
        });
    }
}
