/*
 * Builds a FriendRequestItem from one user JSON object with org.json's opt getters, so missing
 * keys become empty strings, 0 or false. The profile picture is the first non-empty of three size
 * keys, largest first. The online indicator is the server's explicit icon value and parsed color
 * when the icon key exists, otherwise a 1/0 value from either boolean flag with white.
 */
package com.obvaria.model.builder;

import android.graphics.Color;
import android.text.TextUtils;

import com.obvaria.model.FriendRequestItem;

import org.json.JSONObject;

import pelmelin.core.model.ObjectBuilder;

public class FriendRequestItemBuilder extends ObjectBuilder<FriendRequestItem> {

    private static final String KEY_USER_ID = "id";
    private static final String KEY_USERNAME = "username";
    /**
     * Largest size first: with photo_src_95 empty and photo_src_70 set, the 70 URL is used and
     * photo_src_50 is never read.
     */
    private static final String[] KEYS_PROFILE_PICTURE_URL = new String[]{
            "photo_src_95", "photo_src_70", "photo_src_50"};
    private static final String KEY_AGE = "age";
    private static final String KEY_GENDER = "gender";
    private static final String KEY_COUNTRY = "country";
    private static final String KEY_VERIFIED = "verified";
    private static final String KEY_SUBSCRIBED = "subscribed";
    private static final String KEY_ONLINE_ICON = "online_icon_filled";
    private static final String KEY_ONLINE_ICON_COLOR = "online_icon_color";
    // The user counts as online if either of these keys is true; the backend may send either one
    private static final String[] KEYS_ONLINE = new String[]{"online", "is_online"};
    private static final String KEY_DISPLAY_NAME = "display_name";

    @Override
    public FriendRequestItem build(JSONObject json) {
        FriendRequestItem item = new FriendRequestItem();
        item.setUserId(json.optString(KEY_USER_ID));
        item.setUsername(json.optString(KEY_USERNAME));
        String profilePictureUrl = null;
        for (String key : KEYS_PROFILE_PICTURE_URL) {
            profilePictureUrl = json.optString(key);
            if (!TextUtils.isEmpty(profilePictureUrl)) {
                break;
            }
        }
        item.setProfilePictureUrl(profilePictureUrl);
        item.setAge(json.optInt(KEY_AGE));
        item.setGender(json.optInt(KEY_GENDER));
        item.setCountry(json.optString(KEY_COUNTRY));
        item.setVerified(json.optBoolean(KEY_VERIFIED));
        item.setSubscribed(json.optBoolean(KEY_SUBSCRIBED));
        // A present icon key wins even if the boolean flags disagree; its color string must parse
        // with Color.parseColor, which throws IllegalArgumentException otherwise.
        if (json.has(KEY_ONLINE_ICON)) {
            item.setOnlineIcon(json.optInt(KEY_ONLINE_ICON));
            item.setOnlineIconColor(Color.parseColor(json.optString(KEY_ONLINE_ICON_COLOR)));
        } else {
            boolean isOnline = false;
            for (String key : KEYS_ONLINE) {
                if (json.optBoolean(key)) {
                    isOnline = true;
                    break;
                }
            }
            // Without an explicit icon the color is always white and the icon is 1 or 0.
            item.setOnlineIcon(isOnline ? 1 : 0);
            item.setOnlineIconColor(Color.WHITE);
        }
        item.setDisplayName(json.optString(KEY_DISPLAY_NAME));
        return item;
    }

}
