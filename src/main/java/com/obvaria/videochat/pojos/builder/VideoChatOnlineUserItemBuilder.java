/*
 * Turns one online-user element into a VideoChatOnlineUserItem, copying the id, names, photo and
 * location as text and the two flags. Each lookup is an opt call, so an element missing a key
 * still builds, with empty text or false.
 */
package com.obvaria.videochat.pojos.builder;

import com.obvaria.videochat.pojos.VideoChatOnlineUserItem;

import org.json.JSONObject;

import pelmelin.core.model.ObjectBuilder;

/**
 * Builds a VideoChatOnlineUserItem from one element of the "users" array of
 * videochat/online_users.
 */
public class VideoChatOnlineUserItemBuilder extends ObjectBuilder<VideoChatOnlineUserItem> {

    private static final String KEY_ID = "id";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_DISPLAY_NAME = "display_name";
    private static final String KEY_PHOTO = "photo_src";
    private static final String KEY_LOCATION = "location";
    private static final String KEY_VERIFIED = "verified";
    private static final String KEY_SUBSCRIBED = "subscribed";

    @Override
    public VideoChatOnlineUserItem build(JSONObject json) {
        VideoChatOnlineUserItem item = new VideoChatOnlineUserItem();
        // The id is read as text even when the server sends a number, because optString converts
        // it, so 42 becomes "42".
        item.setUserId(json.optString(KEY_ID));
        item.setUsername(json.optString(KEY_USERNAME));
        item.setDisplayName(json.optString(KEY_DISPLAY_NAME));
        item.setPhotoUrl(json.optString(KEY_PHOTO));
        item.setLocation(json.optString(KEY_LOCATION));
        item.setVerified(json.optBoolean(KEY_VERIFIED));
        item.setSubscribed(json.optBoolean(KEY_SUBSCRIBED));
        return item;
    }
}
