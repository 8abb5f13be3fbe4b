/*
 * Builds a WatcherItem from one user JSON object, reading the same keys as the story likes builder
 * through org.json's opt getters, so missing keys become empty strings, 0 or false. The online
 * indicator is the explicit icon value with a color from OnlineIconUtils.getIconColor when the
 * icon key exists, otherwise 1 or 0 from "is_online" with white.
 */
package com.obvaria.model.builder;

import android.graphics.Color;

import com.obvaria.model.WatcherItem;
import com.obvaria.util.OnlineIconUtils;

import org.json.JSONObject;

import pelmelin.core.model.ObjectBuilder;

public class StoryWatchItemBuilder extends ObjectBuilder<WatcherItem> {

    private static final String KEY_USER_ID = "id";
    private static final String KEY_USER_NAME = "username";
    /**
     * Only photo_src_50 is read, with no fallback to other sizes.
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
    public WatcherItem build(JSONObject json) {
        WatcherItem watchItem = new WatcherItem();
        watchItem.setUserId(json.optString(KEY_USER_ID));
        watchItem.setUsername(json.optString(KEY_USER_NAME));
        watchItem.setPhotoSrc50(json.optString(KEY_PHOTOSRC50));
        watchItem.setSubscribed(json.optBoolean(KEY_SUBSCRIBED));
        watchItem.setVerified(json.optBoolean(KEY_VERIFIED));
        watchItem.setCountry(json.optString(KEY_COUNTRY));
        watchItem.setNameSurname(json.optString(KEY_NAME_SURNAME));
        watchItem.setAge(json.optInt(KEY_AGE));
        watchItem.setGender(json.optInt(KEY_GENDER));
        // Any present icon key selects this branch, whatever its value, and its color string goes
        // through OnlineIconUtils.getIconColor rather than Color.parseColor.
        if (json.has(KEY_ONLINE_ICON_FILLED)) {
            watchItem.setOnlineIcon(json.optInt(KEY_ONLINE_ICON_FILLED));
            watchItem.setOnlineIconColor(OnlineIconUtils.getIconColor(
                    json.optString(KEY_ONLINE_ICON_COLOR)));
        } else {
            // For example, {"is_online": true} with no icon key gives icon 1 and white.
            watchItem.setOnlineIcon(json.optBoolean(KEY_IS_ONLINE) ? 1 : 0);
            watchItem.setOnlineIconColor(Color.WHITE);
        }
        watchItem.setDisplayName(json.optString(KEY_DISPLAY_NAME));

        return watchItem;
    }
}
