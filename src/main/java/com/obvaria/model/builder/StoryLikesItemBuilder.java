/*
 * Builds a StoryLikesItem from one user JSON object, copying profile fields with org.json's opt
 * getters so missing keys give empty strings, 0 or false. When the icon key exists, the online
 * indicator uses the server's icon value with a color resolved by OnlineIconUtils.getIconColor.
 * Otherwise it becomes 1 or 0 from "is_online" with white.
 */
package com.obvaria.model.builder;

import android.graphics.Color;

import com.obvaria.model.StoryLikesItem;
import com.obvaria.util.OnlineIconUtils;

import org.json.JSONObject;

import pelmelin.core.model.ObjectBuilder;

public class StoryLikesItemBuilder extends ObjectBuilder<StoryLikesItem> {

    private static final String KEY_USER_ID = "id";
    private static final String KEY_USER_NAME = "username";
    /**
     * Only the 50-size picture is read here, with no fallback to other sizes.
     */
    private static final String KEY_PHOTOSRC50 = "photo_src_50";
    private static final String KEY_SUBSCRIBED = "subscribed";
    private static final String KEY_VERIFIED = "verified";
    private static final String KEY_NAME_SURNAME = "namesurname";
    private static final String KEY_COUNTRY ="country";
    private static final String KEY_AGE = "age";
    private static final String KEY_GENDER = "gender";
    private static final String KEY_ONLINE_ICON_FILLED = "online_icon_filled";
    private static final String KEY_ONLINE_ICON_COLOR = "online_icon_color";
    private static final String KEY_IS_ONLINE = "is_online";
    private static final String KEY_DISPLAY_NAME = "display_name";

    @Override
    public StoryLikesItem build(JSONObject json) {
        StoryLikesItem storyLikesItem = new StoryLikesItem();
        storyLikesItem.setUserId(json.optString(KEY_USER_ID));
        storyLikesItem.setUsername(json.optString(KEY_USER_NAME));
        storyLikesItem.setPhotoSrc50(json.optString(KEY_PHOTOSRC50));
        storyLikesItem.setSubscribed(json.optBoolean(KEY_SUBSCRIBED));
        storyLikesItem.setVerified(json.optBoolean(KEY_VERIFIED));
        storyLikesItem.setCountry(json.optString(KEY_COUNTRY));
        storyLikesItem.setNameSurname(json.optString(KEY_NAME_SURNAME));
        storyLikesItem.setAge(json.optInt(KEY_AGE));
        storyLikesItem.setGender(json.optInt(KEY_GENDER));


        // Presence of the icon key, not its value, selects the branch: {"online_icon_filled": 0}
        // still takes this path and ignores is_online.
        if (json.has(KEY_ONLINE_ICON_FILLED)) {
            storyLikesItem.setOnlineIcon(json.optInt(KEY_ONLINE_ICON_FILLED));
            storyLikesItem.setOnlineIconColor(OnlineIconUtils.getIconColor(
                    json.optString(KEY_ONLINE_ICON_COLOR)));
        } else {
            // Only "is_online" is consulted here, unlike the people builders that also check
            // "online".
            storyLikesItem.setOnlineIcon(json.optBoolean(KEY_IS_ONLINE) ? 1 : 0);
            storyLikesItem.setOnlineIconColor(Color.WHITE);
        }
        storyLikesItem.setDisplayName(json.optString(KEY_DISPLAY_NAME));

        return storyLikesItem;
    }
}
