/*
 * Builds a PendingGiftItem from a JSON object for a pending gift entry, reading sender details,
 * the request id, message text, send time and gift image with org.json's opt getters. Unlike the
 * user builders, its keys are mostly camelCase. The send time is kept as the raw string.
 */
package com.obvaria.model.builder;

import com.obvaria.model.PendingGiftItem;

import org.json.JSONObject;

import pelmelin.core.model.ObjectBuilder;

public class PendingGiftItemBuilder extends ObjectBuilder<PendingGiftItem> {

    private static final String KEY_SENDER_ID = "senderId";
    private static final String KEY_SENDER_USERNAME = "username";
    private static final String KEY_SENDER_DISPLAY_NAME = "displayName";
    private static final String KEY_SENDER_PHOTO_URL = "userPhoto";
    private static final String KEY_SENDER_SUBSCRIBED = "subscribed";
    private static final String KEY_SENDER_VERIFIED = "verified";
    /**
     * The entry's own id, distinct from senderId, is stored as the request id.
     */
    private static final String KEY_REQUEST_ID = "id";
    private static final String KEY_TEXT = "text";
    private static final String KEY_DATE = "timeSent";
    private static final String KEY_GIFT_IMAGE_URL = "giftImage";
    private static final String KEY_DIALOG_BINDING = "dialogInformation";

    @Override
    public PendingGiftItem build(JSONObject json) {
        PendingGiftItem item = new PendingGiftItem();
        item.setSenderId(json.optString(KEY_SENDER_ID));
        item.setSenderUsername(json.optString(KEY_SENDER_USERNAME));
        item.setSenderDisplayName(json.optString(KEY_SENDER_DISPLAY_NAME));
        item.setSenderPhotoUrl(json.optString(KEY_SENDER_PHOTO_URL));
        item.setSenderSubscribed(json.optBoolean(KEY_SENDER_SUBSCRIBED));
        item.setSenderVerified(json.optBoolean(KEY_SENDER_VERIFIED));
        item.setRequestId(json.optString(KEY_REQUEST_ID));
        item.setText(json.optString(KEY_TEXT));
        item.setDate(json.optString(KEY_DATE));
        item.setGiftImageUrl(json.optString(KEY_GIFT_IMAGE_URL));
        // optJSONObject returns null when the key is missing or holds a non-object, so the dialog
        // binding may be null.
        item.setDialogBinding(json.optJSONObject(KEY_DIALOG_BINDING));
        return item;
    }

}
