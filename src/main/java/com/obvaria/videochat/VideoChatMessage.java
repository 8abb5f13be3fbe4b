package com.obvaria.videochat;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One signaling message between the two sides of a video chat, sent as JSON text over RTM:
 * {"type": ..., "body": ..., "rtmChannelCode": ...}. The type names the step (call_invitation_accept,
 * join_direct_call, message, server_message, ...), the body carries its data as text, and the
 * channel code ties it to one match so messages of an earlier call can be told apart.
 */
public class VideoChatMessage {

    private static final String TAG = "VideoChatMessage";
    private static final String KEY_TYPE = "type";
    private static final String KEY_BODY = "body";
    private static final String KEY_RTM_CHANNEL_CODE = "rtmChannelCode";

    private final String mType;
    private final String mBody;
    private final String mRtmChannelCode;

    private VideoChatMessage(String type, String body, String rtmChannelCode) {
        mType = type;
        mBody = body;
        mRtmChannelCode = rtmChannelCode;
    }

    /**
     * @return the message text, or null when it cannot be built.
     */
    public static String createVideoChatMessage(String type, String body, String rtmChannelCode) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        try {
            JSONObject message = new JSONObject();
            message.put(KEY_TYPE, type);
            message.put(KEY_BODY, body == null ? "" : body);
            message.put(KEY_RTM_CHANNEL_CODE, rtmChannelCode == null ? "" : rtmChannelCode);
            return message.toString();
        } catch (JSONException e) {
            Log.e(TAG, "createVideoChatMessage: " + type, e);
            return null;
        }
    }

    /**
     * Reads a received text. Null when this side holds no signaling token (it is not in a
     * signaling session, so nothing is meant for it) or the text names no type; a text that is not
     * JSON throws.
     */
    public static VideoChatMessage getVideoChatMessage(String text, String signalingToken) throws JSONException {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(signalingToken)) {
            return null;
        }
        JSONObject message = new JSONObject(text);
        String type = message.optString(KEY_TYPE);
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        return new VideoChatMessage(type, message.optString(KEY_BODY), message.optString(KEY_RTM_CHANNEL_CODE));
    }

    public String getType() {
        return mType;
    }

    public String getBody() {
        return mBody;
    }

    /**
     * Empty, never null, when the sender had no channel code.
     */
    public String getRtmChannelCode() {
        return mRtmChannelCode;
    }
}
