/*
 * Sends story actions (like or unlike, watch, delete, report, unlock) through a caller-supplied
 * IVolleyProxy and applies their effects to the StoryItem. Likes are optimistic: the item is
 * flipped and the listener told of success before the request goes out, then flipped back silently
 * if the server refuses or the request fails. Unlocking changes the item only after the server
 * confirms, copying the returned media URLs into it. Watch, delete and report replies are only
 * logged or trigger a profile refresh.
 */
package com.obvaria.story;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvaria.model.StoryItem;

import java.util.HashMap;

import org.json.JSONObject;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.app.VLEventLogger;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.volley.IVolleyProxy;

public class StoryHelper {

    /**
     * Codes handed to OnUnlockResponseListener.onError; 0 is also the fallback when a refusal
     * carries no code.
     */
    public static final int ERROR_CODE_INTERNET_CONNECTION = 0;
    public static final int ERROR_CODE_INSUFFICIENT_COINS = -2;

    public static void toggleLike(IVolleyProxy proxy, final StoryItem storyItem, final OnToggleLikeResponseListener listener) {
        // The action is chosen from the state before the flip, so a liked item sends unlike/ and
        // ends up unliked.
        String action = storyItem.isLiked() ? "unlike/" : "like/";
        String url = "story/" + action + storyItem.getStoryId();
        // Example: an unliked item with 5 likes becomes liked with 6 and onSuccess fires at once;
        // if the server then refuses, the silent revert restores unliked with 5 and onError
        // follows.
        toggleLike(storyItem, false);
        listener.onSuccess();
        proxy.sendVolleyRequestToServer(Request.Method.GET, url, null, new CustomJsonRequest.JsonRequestListener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response, boolean isDiff, boolean isRefreshed) {
                Log.d("response", response.toString());
                boolean result = response.optBoolean("success");
                if (!result) {
                    toggleLike(storyItem, true);
                    listener.onError();
                }
                // Runs on every parsed reply, refusals included, so onError and onFlash can both
                // fire; flash is null when the field is absent.
                listener.onFlash(response.optString("flash", null));
            }

        }, false, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Failed requests undo the optimistic flip without logging an analytics event.
                toggleLike(storyItem, true);
                listener.onError();
            }

        });
    }

    /**
     * Flips the liked state and moves the count by one; silent skips the analytics event, which
     * keeps reverts from logging a like or unlike that did not stand.
     */
    public static void toggleLike(StoryItem storyItem, boolean silent) {
        if (storyItem.isLiked()) {
            storyItem.setLiked(false);
            storyItem.setLikeCount(storyItem.getLikeCount() - 1);
            if (!silent) VLEventLogger.onStoryUnliked();
        } else {
            storyItem.setLiked(true);
            storyItem.setLikeCount(storyItem.getLikeCount() + 1);
            if (!silent) VLEventLogger.onStoryLiked();
        }
    }

    public static void notifyWatched(IVolleyProxy proxy, StoryItem storyItem) {
        String url = "story/watch/" + storyItem.getStoryId();
        HashMap<String, String> params = new HashMap<String, String>();
        // String.valueOf sends the flag as the text true or false.
        params.put("announcement", String.valueOf(storyItem.isAnnouncement()));
        proxy.sendVolleyRequestToServer(Request.Method.GET, url, params, new CustomJsonRequest.JsonRequestListener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response, boolean isDiff, boolean isRefreshed) {
                Log.d("Story", response.toString());
            }

        }, false, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Story", String.valueOf(error));
            }

        });
    }

    public static void deleteStory(IVolleyProxy proxy, final StoryItem storyItem) {
        proxy.sendVolleyRequestToServer(Request.Method.GET, "story/delete/" + storyItem.getStoryId(), null, new CustomJsonRequest.JsonRequestListener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response, boolean isDiff, boolean isRefreshed) {
                // Only a successful reply refreshes the profile data; no error listener is given,
                // so failures get no handling here.
                VLCoreApplication.getInstance().getProfileWarehouseFactory().refresh();
            }

        });
    }

    public static void reportTheUser(IVolleyProxy proxy, final StoryItem storyItem) {
        proxy.sendVolleyRequestToServer(Request.Method.GET, "story/report/" + storyItem.getStoryId(), null, new CustomJsonRequest.JsonRequestListener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response, boolean isDiff, boolean isRefreshed) {

            }

        });
    }

    /**
    *
    * This call is done asynchronously
    *
    */
    public static void unlockVideo(IVolleyProxy proxy, final StoryItem storyItem, final OnUnlockResponseListener listener) {
        proxy.sendVolleyRequestToServer(Request.Method.GET, "story/unlock/" + storyItem.getStoryId(), null, new CustomJsonRequest.JsonRequestListener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response, boolean isDiff, boolean isRefreshed) {
                JSONObject result = response;
                // Only a success reply changes the item; a refusal passes the server's flash and
                // code, with the code defaulting to 0.
                if (result.optBoolean("success")) {
                    StoryHelper.unlockVideo(storyItem, response.optString("storyUrl"), response.optString("thumbnailUrl"));
                    listener.onSuccess(response.optString("flash"));
                } else {
                    listener.onError(response.optString("flash", null), response.optInt("code", ERROR_CODE_INTERNET_CONNECTION));
                }
            }

        }, false, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request reports no flash and code 0, the same as a refusal that carries
                // no code.
                listener.onError(null, ERROR_CODE_INTERNET_CONNECTION);
            }

        });
    }

    public static void unlockVideo(StoryItem storyItem, String storyUrl, String thumbnailUrl) {
        // An item that is already unlocked keeps its current URLs, so a repeated confirmation
        // leaves it unchanged.
        if (storyItem.isLocked()) {
            storyItem.setLocked(false);
            storyItem.setStoryUrl(storyUrl);
            storyItem.setThumbnailUrl(thumbnailUrl);
        }
    }

    public interface OnToggleLikeResponseListener {

        void onSuccess();

        void onError();

        void onFlash(String flash);
    }

    public interface OnUnlockResponseListener {

        void onSuccess(String flash);

        void onError(String flash, int errorCode);

    }

}
