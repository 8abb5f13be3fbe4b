/*
 * Builds a UserLikeItem from one flat JSON object. It copies ids, flags and names, and chooses
 * among alternative keys for the picture URL and for the online indicator.
 */
package com.obvaria.model.builder;

import android.graphics.Color;
import android.text.TextUtils;

import com.obvaria.model.UserLikeItem;

import org.json.JSONObject;

import pelmelin.core.model.ObjectBuilder;

public class UserLikeItemBuilder extends ObjectBuilder<UserLikeItem> {

    private static final String KEY_USER_ID = "id";
    private static final String KEY_USERNAME = "username";
    /**
     * The keys are tried in this order and the first with a non-empty value wins. Reordering them
     * changes which picture is used when several are present.
     */
    private static final String[] KEY_PROFILE_PICTURE_URLS = new String[]{"photo_src_350_square", "file_name_350_square",
            "photo_link_350_square"};

    private static final String KEY_NEW_LIKE = "is_new";
    private static final String KEY_VERIFIED = "verified";
    private static final String KEY_SUBSCRIBED = "subscribed";
    private static final String KEY_HIDDEN = "hidden";
    private static final String KEY_SUPERLIKER = "superliker";
    private static final String KEY_ONLINE_ICON = "online_icon_filled";
    private static final String KEY_ONLINE_ICON_COLOR = "online_icon_color";
    private static final String KEY_ONLINE = "online";
    private static final String KEY_DISPLAY_NAME = "display_name";
    private static final String KEY_JSON_DIALOG_BINDING = "json_dialog_binding";


    @Override
    public UserLikeItem build(JSONObject jsonObject) {
        UserLikeItem userLikeItem = new UserLikeItem();

        userLikeItem.setUserId(jsonObject.optString(KEY_USER_ID));
        userLikeItem.setUsername(jsonObject.optString(KEY_USERNAME));

        for (String keyProfilePictureUrl : KEY_PROFILE_PICTURE_URLS) {
            String profilePictureUrl = jsonObject.optString(keyProfilePictureUrl);
            // TextUtils.isEmpty treats a missing key (optString gives "") the same as an empty
            // value. If all three are empty, the setter is never called and the item keeps its
            // default.
            if (!TextUtils.isEmpty(profilePictureUrl)) {
                userLikeItem.setProfilePictureUrl(profilePictureUrl);
                break;
            }
        }

        userLikeItem.setNewLike(jsonObject.optBoolean(KEY_NEW_LIKE));
        userLikeItem.setVerified(jsonObject.optBoolean(KEY_VERIFIED));
        userLikeItem.setSubscribed(jsonObject.optBoolean(KEY_SUBSCRIBED));
        userLikeItem.setSuperliker(jsonObject.optBoolean(KEY_SUPERLIKER));
        userLikeItem.setHidden(jsonObject.optBoolean(KEY_HIDDEN));

        // The icon key decides the format. When it is present, the icon number and a color string
        // are read. The record must then also carry a color that Color.parseColor accepts, such as
        // "#RRGGBB", or the build throws.
        if (jsonObject.has(KEY_ONLINE_ICON)) {
            userLikeItem.setOnlineIcon(jsonObject.optInt(KEY_ONLINE_ICON));
            userLikeItem.setOnlineIconColor(Color.parseColor(jsonObject.optString(KEY_ONLINE_ICON_COLOR)));
        } else {
            // In the other format, the online boolean maps to icon 1 or 0, and the color is set to
            // -1 instead of being parsed.
            userLikeItem.setOnlineIcon(jsonObject.optBoolean(KEY_ONLINE) ? 1 : 0);
            userLikeItem.setOnlineIconColor(-1);
        }


        userLikeItem.setDisplayName(jsonObject.optString(KEY_DISPLAY_NAME));
        userLikeItem.setJsonDialogBinding(jsonObject.optJSONObject(KEY_JSON_DIALOG_BINDING));

        return userLikeItem;
    }
}
