/*
 * Builds a VisitorItem from a visit record whose profile fields sit in a nested visitor object.
 * The new-visitor flag and the visit count come from the outer object.
 */
package com.obvaria.model.builder;

import android.graphics.Color;

import com.obvaria.model.VisitorItem;

import org.json.JSONObject;

import pelmelin.core.model.ObjectBuilder;

public class VisitorItemBuilder extends ObjectBuilder<VisitorItem> {

    /**
     * Names the nested object. Every key below except is_new and count is read from it, not from
     * the outer record.
     */
    private static final String KEY_VISITOR = "visitor";
    private static final String KEY_USER_ID = "id";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_PROFILE_PICTURE_URL = "photo_src_350_square";

    private static final String KEY_NEW_VISITOR = "is_new";
    private static final String KEY_VERIFIED = "verified";
    private static final String KEY_SUBSCRIBED = "subscribed";
    private static final String KEY_HIDDEN = "hidden";
    private static final String KEY_VISIT_COUNT = "count";
    private static final String KEY_FRIENDSHIP_STATUS = "friendship";
    private static final String KEY_LIKED = "liked";
    private static final String KEY_CITY = "city";
    private static final String KEY_COUNTRY = "country";
    private static final String KEY_ONLINE = "is_online";
    private static final String KEY_ONLINE_ICON = "online_icon_filled";
    private static final String KEY_ONLINE_ICON_COLOR = "online_icon_color";
    private static final String KEY_DISPLAY_NAME = "display_name";
    private static final String KEY_JSON_DIALOG_BINDING = "json_dialog_binding";


    @Override
    public VisitorItem build(JSONObject jsonObject) {
        VisitorItem visitorItem = new VisitorItem();

        // optJSONObject returns null when visitor is missing or is not an object. The next line
        // then throws NullPointerException, so the nested object is a precondition.
        JSONObject jsonVisitor = jsonObject.optJSONObject(KEY_VISITOR);

        visitorItem.setUserId(jsonVisitor.optString(KEY_USER_ID));
        visitorItem.setUsername(jsonVisitor.optString(KEY_USERNAME));
        visitorItem.setProfilePictureUrl(jsonVisitor.optString(KEY_PROFILE_PICTURE_URL));

        visitorItem.setNewVisitor(jsonObject.optBoolean(KEY_NEW_VISITOR));
        visitorItem.setVerified(jsonVisitor.optBoolean(KEY_VERIFIED));
        visitorItem.setSubscribed(jsonVisitor.optBoolean(KEY_SUBSCRIBED));
        visitorItem.setHidden(jsonVisitor.optBoolean(KEY_HIDDEN));
        visitorItem.setVisitCount(jsonObject.optInt(KEY_VISIT_COUNT));
        // The friendship status is kept as the raw integer from the record; a missing key gives 0.
        visitorItem.setFriendshipStatus(jsonVisitor.optInt(KEY_FRIENDSHIP_STATUS));
        visitorItem.setLiked(jsonVisitor.optBoolean(KEY_LIKED));
        visitorItem.setCity(jsonVisitor.optString(KEY_CITY));
        visitorItem.setCountry(jsonVisitor.optString(KEY_COUNTRY));
        // Same choice as in UserLikeItemBuilder. When the icon key is present, a color string that
        // Color.parseColor accepts must come with it, or the build throws.
        if (jsonVisitor.has(KEY_ONLINE_ICON)) {
            visitorItem.setOnlineIcon(jsonVisitor.optInt(KEY_ONLINE_ICON));
            visitorItem.setOnlineIconColor(Color.parseColor(jsonVisitor.optString(KEY_ONLINE_ICON_COLOR)));
        } else {
            // This fallback reads is_online rather than online. It maps true to icon 1 and false
            // or absent to 0, and sets the color to -1.
            visitorItem.setOnlineIcon(jsonVisitor.optBoolean(KEY_ONLINE) ? 1 : 0);
            visitorItem.setOnlineIconColor(-1);
        }

        visitorItem.setDisplayName(jsonVisitor.optString(KEY_DISPLAY_NAME));
        visitorItem.setJsonDialogBinding(jsonVisitor.optJSONObject(KEY_JSON_DIALOG_BINDING));
        return visitorItem;
    }
}
