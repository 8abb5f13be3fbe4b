/*
 * Builds a MatchItem from one match JSON object with org.json's opt getters, so missing keys
 * become empty strings or false. Unlike the people builders, it reads a single photo_src key with
 * no size fallback. The online indicator comes from the server's icon value and color when
 * present, otherwise from the single "online" boolean with white.
 */
package com.obvaria.model.builder;

import android.graphics.Color;

import com.obvaria.model.MatchItem;

import org.json.JSONObject;

import pelmelin.core.model.ObjectBuilder;

public class MatchItemBuilder extends ObjectBuilder<MatchItem> {

    private static final String KEY_ID = "id";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_VERIFIED = "verified";
    private static final String KEY_DISPLAY_NAME = "display_name";
    private static final String KEY_PROFILE_PICTURE_URL = "photo_src";
    private static final String KEY_ONLINE = "online";

    private static final String KEY_ONLINE_ICON = "online_icon_filled";
    private static final String KEY_ONLINE_ICON_COLOR = "online_icon_color";
    private static final String KEY_SUBSCRIBED = "subscribed";
    private static final String KEY_SUPERLIKER = "superliker";
    private static final String KEY_NEW_MATCH = "new_match";

    @Override
    public MatchItem build(JSONObject json) {
        MatchItem item = new MatchItem();
        item.setUserId(json.optString(KEY_ID));
        item.setProfilePictureUrl(json.optString(KEY_PROFILE_PICTURE_URL));
        item.setUsername(json.optString(KEY_USERNAME));
        item.setVerified(json.optBoolean(KEY_VERIFIED));
        item.setSubscribed(json.optBoolean(KEY_SUBSCRIBED));
        item.setSuperliker(json.optBoolean(KEY_SUPERLIKER));
        item.setNewMatch(json.optBoolean(KEY_NEW_MATCH));
        if (json.has(KEY_ONLINE_ICON)) {
            item.setOnlineIcon(json.optInt(KEY_ONLINE_ICON));
            // Color.parseColor throws IllegalArgumentException if the color string is empty or
            // unparsable, so a present icon key requires a valid color key alongside it.
            item.setOnlineIconColor(Color.parseColor(json.optString(KEY_ONLINE_ICON_COLOR)));
        } else {
            // For example, {"online": true} without an icon key gives icon 1 and white.
            item.setOnlineIcon(json.optBoolean(KEY_ONLINE) ? 1 : 0);
            item.setOnlineIconColor(Color.WHITE);
        }
        item.setDisplayName(json.optString(KEY_DISPLAY_NAME));
        return item;
    }

}
