/*
 * Converts one user JSON object into a FavoritePeopleItem using org.json's opt getters, so an
 * absent key yields an empty string, 0 or false rather than an exception. The picture URL falls
 * back across three size keys. The online indicator comes either from an explicit icon value with
 * a parsed color, or from boolean flags with white.
 */
package com.obvaria.model.builder;

import android.graphics.Color;
import android.text.TextUtils;

import com.obvaria.model.FavoritePeopleItem;

import org.json.JSONObject;

import pelmelin.core.model.ObjectBuilder;

public class FavoritePeopleItemBuilder extends ObjectBuilder<FavoritePeopleItem> {

    private static final String KEY_USER_ID = "id";
    private static final String KEY_USERNAME = "username";
    /**
     * Order matters because the first non-empty value wins: a user with only photo_src_50 gets
     * that URL after the two larger keys return empty strings.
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
    public FavoritePeopleItem build(JSONObject json) {
        FavoritePeopleItem item = new FavoritePeopleItem();
        item.setUserId(json.optString(KEY_USER_ID));
        item.setUsername(json.optString(KEY_USERNAME));
        String profilePictureUrl = null;
        // If all three keys are empty, the result is the empty string from the last optString, not
        // the null initializer.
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
        if (json.has(KEY_ONLINE_ICON)) {
            item.setOnlineIcon(json.optInt(KEY_ONLINE_ICON));
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse,
            // including the empty string returned when the color key is absent.
            item.setOnlineIconColor(Color.parseColor(json.optString(KEY_ONLINE_ICON_COLOR)));
        } else {
            boolean isOnline = false;
            for (String key : KEYS_ONLINE) {
                if (json.optBoolean(key)) {
                    isOnline = true;
                    break;
                }
            }
            item.setOnlineIcon(isOnline ? 1 : 0);
            item.setOnlineIconColor(Color.WHITE);
        }
        item.setDisplayName(json.optString(KEY_DISPLAY_NAME));
        return item;
    }

}
