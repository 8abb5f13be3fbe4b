/*
 * Maps one update record from a flat JSON object onto a new UpdateItem. It reads every field with
 * the lenient opt getters, so absent keys become defaults instead of exceptions.
 */
package com.obvaria.model.builder;

import com.obvaria.model.UpdateItem;

import org.json.JSONObject;

import pelmelin.core.model.ObjectBuilder;

public class UpdateItemBuilder extends ObjectBuilder<UpdateItem> {

    private static final String KEY_TYPE = "view";
    private static final String KEY_CONTENT = "text";
    private static final String KEY_DATE = "date";
    private static final String KEY_SOURCE_USER_ID = "source_user_id";
    private static final String KEY_SOURCE_USERNAME = "source_username";
    private static final String KEY_THUMBNAIL_URL = "photo_src";
    private static final String KEY_FIRST_PARAMETER = "view_param";
    private static final String KEY_SECOND_PARAMETER = "view_param";
    private static final String KEY_VERIFIED = "verified";
    private static final String KEY_SUBSCRIBED = "subscribed";
    private static final String KEY_HIDDEN = "hidden";
    private static final String KEY_SOURCE_DISPLAY_NAME = "display_name";
    private static final String KEY_JSON_DIALOG_BINDING = "json_dialog_binding";
    private static final String KEY_SOURCE_DIRECT_SOCIAL = "source_direct_social";

    /**
     * Never throws for missing keys. Absent strings become "", absent booleans become false, and
     * an absent dialog binding becomes null. Only top-level keys of the object are read.
     */
    @Override
    public UpdateItem build(JSONObject jsonObject) {
        UpdateItem updateItem = new UpdateItem();

        updateItem.setType(jsonObject.optString(KEY_TYPE));
        updateItem.setFirstParameter(jsonObject.optString(KEY_FIRST_PARAMETER));
        updateItem.setSecondParameter(jsonObject.optString(KEY_SECOND_PARAMETER));
        updateItem.setContent(jsonObject.optString(KEY_CONTENT));
        updateItem.setDate(jsonObject.optString(KEY_DATE));

        updateItem.setSourceUserId(jsonObject.optString(KEY_SOURCE_USER_ID));
        updateItem.setSourceUsername(jsonObject.optString(KEY_SOURCE_USERNAME));
        updateItem.setThumbnailUrl(jsonObject.optString(KEY_THUMBNAIL_URL));
        // optBoolean also accepts the strings "true" and "false" in any case. So "verified":"true"
        // gives true, while "verified":1 falls back to false.
        updateItem.setVerified(jsonObject.optBoolean(KEY_VERIFIED));
        updateItem.setSubscribed(jsonObject.optBoolean(KEY_SUBSCRIBED));
        updateItem.setHidden(jsonObject.optBoolean(KEY_HIDDEN));
        updateItem.setSourceDisplayName(jsonObject.optString(KEY_SOURCE_DISPLAY_NAME));
        // The JSONObject itself is stored. It is null when the key is missing or holds a value
        // that is not an object.
        updateItem.setJsonDialogBinding(jsonObject.optJSONObject(KEY_JSON_DIALOG_BINDING));
        updateItem.setDirectSocial(jsonObject.optBoolean(KEY_SOURCE_DIRECT_SOCIAL));

        return updateItem;
    }
}
