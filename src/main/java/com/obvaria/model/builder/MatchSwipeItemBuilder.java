/*
 * Builds a MatchSwipeItem from one profile JSON object, copying each field independently through
 * org.json's opt getters so that absent keys give empty strings, 0 or false. Three picture URLs
 * are read from separate keys with no fallback between them. The online indicator uses the
 * explicit icon and parsed color when the icon key exists, otherwise a 1/0 value from "online"
 * with white. Flags such as the boost and VIP card markers are copied as booleans, defaulting to
 * false.
 */
package com.obvaria.model.builder;

import android.graphics.Color;

import com.obvaria.model.MatchSwipeItem;

import org.json.JSONObject;

import pelmelin.core.model.ObjectBuilder;

public class MatchSwipeItemBuilder extends ObjectBuilder<MatchSwipeItem> {

    private static final String KEY_USER_ID = "id";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_NAME_SURNAME = "namesurname";
    private static final String KEY_PROFILE_PICTURE_URL = "photo_720";
    private static final String KEY_PROFILE_PICTURE_LOW_QUALITY_URL = "photo_350";
    private static final String KEY_SQUARE_PROFILE_PICTURE_URL = "photo_350_350";
    private static final String KEY_ONLINE = "online";
    private static final String KEY_ONLINE_ICON = "online_icon_filled";
    private static final String KEY_ONLINE_ICON_COLOR = "online_icon_color";
    private static final String KEY_AGE = "age";
    private static final String KEY_CITY = "city";
    private static final String KEY_COUNTRY = "country";
    private static final String KEY_LOCATION = "location_text";
    private static final String KEY_LIKED_ME = "liked";
    private static final String KEY_SUBSCRIBED = "subscribed";
    private static final String KEY_VERIFIED = "verified";
    private static final String KEY_PHOTO_COUNT = "photo_count";
    private static final String KEY_DISPLAY_NAME = "display_name";
    private static final String KEY_RESTRICTED = "restricted";
    private static final String KEY_FIRST_RESTRICTED = "first_restricted";
    /**
     * These two keys are camelCase, unlike the rest, so they must be spelled exactly as written
     * here.
     */
    private static final String KEY_IS_BOOST_CARD = "isBoostCard";
    private static final String KEY_IS_VIP_CARD = "isVipCard";
    private static final String KEY_CAN_BE_CALLED = "can_be_called";
    @Override
    public MatchSwipeItem build(JSONObject json) {
        MatchSwipeItem item = new MatchSwipeItem();
        item.setUserId(json.optString(KEY_USER_ID));
        item.setUsername(json.optString(KEY_USERNAME));
        item.setNameSurname(json.optString(KEY_NAME_SURNAME));
        // Each picture size is stored separately; an empty key stays empty rather than borrowing
        // another size.
        item.setProfilePictureUrl(json.optString(KEY_PROFILE_PICTURE_URL));
        item.setProfilePictureLowQualityUrl(json.optString(KEY_PROFILE_PICTURE_LOW_QUALITY_URL));
        item.setSquareProfilePictureUrl(json.optString(KEY_SQUARE_PROFILE_PICTURE_URL));
        if (json.has(KEY_ONLINE_ICON)) {
            item.setOnlineIcon(json.optInt(KEY_ONLINE_ICON));
            // The color string must be one that Color.parseColor accepts; an empty value, as
            // returned for an absent key, throws IllegalArgumentException.
            item.setOnlineIconColor(Color.parseColor(json.optString(KEY_ONLINE_ICON_COLOR)));
        } else {
            item.setOnlineIcon(json.optBoolean(KEY_ONLINE) ? 1 : 0);
            item.setOnlineIconColor(Color.WHITE);
        }
        item.setAge(json.optInt(KEY_AGE));
        item.setCity(json.optString(KEY_CITY));
        item.setCountry(json.optString(KEY_COUNTRY));
        item.setLocation(json.optString(KEY_LOCATION));
        item.setLikedMe(json.optBoolean(KEY_LIKED_ME));
        item.setSubscribed(json.optBoolean(KEY_SUBSCRIBED));
        item.setVerified(json.optBoolean(KEY_VERIFIED));
        // optInt also accepts a numeric string, so "3" gives 3, while a missing or non-numeric
        // value gives 0.
        item.setPhotoCount(json.optInt(KEY_PHOTO_COUNT));
        item.setDisplayName(json.optString(KEY_DISPLAY_NAME));
        item.setRestricted(json.optBoolean(KEY_RESTRICTED));
        item.setFirstRestricted(json.optBoolean(KEY_FIRST_RESTRICTED));
        item.setBoostCard(json.optBoolean(KEY_IS_BOOST_CARD));
        item.setVipCard(json.optBoolean(KEY_IS_VIP_CARD));
        item.setCanBeCalled(json.optBoolean(KEY_CAN_BE_CALLED));
        return item;
    }

}
