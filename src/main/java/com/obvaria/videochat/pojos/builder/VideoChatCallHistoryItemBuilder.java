/*
 * Turns one call-history element into a VideoChatCallHistoryItem by reading fixed keys with opt
 * lookups. A missing key gives empty text, 0 or false instead of an exception. The call type is
 * narrowed to the three constants of the item class.
 */
package com.obvaria.videochat.pojos.builder;

import com.obvaria.videochat.pojos.VideoChatCallHistoryItem;

import org.json.JSONObject;

import pelmelin.core.model.ObjectBuilder;

/**
 * Builds a VideoChatCallHistoryItem from one element of the "calls" array of
 * videochat/call_history.
 */
public class VideoChatCallHistoryItemBuilder extends ObjectBuilder<VideoChatCallHistoryItem> {

    private static final String KEY_ID = "id";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_DISPLAY_NAME = "display_name";
    private static final String KEY_PHOTO = "photo_src";
    private static final String KEY_CALL_TYPE = "call_type";
    private static final String KEY_DATE = "date_text";
    private static final String KEY_DURATION = "duration";
    private static final String KEY_ONLINE = "online";
    private static final String KEY_CAN_BE_CALLED = "can_be_called";

    /**
     * An unknown call type is kept as an incoming call.
     */
    @Override
    public VideoChatCallHistoryItem build(JSONObject json) {
        VideoChatCallHistoryItem item = new VideoChatCallHistoryItem();
        item.setUserId(json.optString(KEY_ID));
        item.setUsername(json.optString(KEY_USERNAME));
        item.setDisplayName(json.optString(KEY_DISPLAY_NAME));
        item.setPhotoUrl(json.optString(KEY_PHOTO));
        String callType = json.optString(KEY_CALL_TYPE);
        // "outgoing" and "missed" constants are kept as sent. An empty type from a missing key, or
        // any other word, becomes CALL_TYPE_INCOMING, so every item carries one of the three
        // constants.
        if (!VideoChatCallHistoryItem.CALL_TYPE_OUTGOING.equals(callType)
                && !VideoChatCallHistoryItem.CALL_TYPE_MISSED.equals(callType)) {
            callType = VideoChatCallHistoryItem.CALL_TYPE_INCOMING;
        }
        item.setCallType(callType);
        item.setDateText(json.optString(KEY_DATE));
        // Zero when the key is missing or not numeric.
        item.setDuration(json.optInt(KEY_DURATION));
        item.setOnline(json.optBoolean(KEY_ONLINE));
        // Unlike "online", which is false when missing, an element without this key counts as
        // callable.
        item.setCanBeCalled(json.optBoolean(KEY_CAN_BE_CALLED, true));
        return item;
    }
}
