package com.obvaria.videochat.pojos;

import android.os.Parcel;

import org.json.JSONObject;

/**
 * The waiting screen data of the side that receives a direct call (the "call" object of
 * videochat/check_call), with the call data of both sides: this side's own, and the caller's,
 * which the callee hands over when it joins.
 */
public class VideoChatDirectCalleeInfo extends VideoChatDirectCallWaitingInfo {

    public VideoChatDirectCalleeInfo(JSONObject source) {
        super(source);
    }

    protected VideoChatDirectCalleeInfo(Parcel in) {
        super(in);
    }

    public static final Creator<VideoChatDirectCalleeInfo> CREATOR = new Creator<VideoChatDirectCalleeInfo>() {
        @Override
        public VideoChatDirectCalleeInfo createFromParcel(Parcel in) {
            return new VideoChatDirectCalleeInfo(in);
        }

        @Override
        public VideoChatDirectCalleeInfo[] newArray(int size) {
            return new VideoChatDirectCalleeInfo[size];
        }
    };

    /**
     * This side's view of the call: the caller and the channel with this side's token.
     */
    public VideoChatCallInfo getCallInfoMe() {
        JSONObject callInfo = mSource.optJSONObject("callInfoMe");
        return VideoChatCallInfo.getCallInfo(callInfo == null ? new JSONObject() : callInfo);
    }

    /**
     * The caller's view of the call as JSON text, its call configuration under "config"; sent to
     * the caller in the join message.
     */
    public String getCallInfoMatch() {
        JSONObject callInfo = mSource.optJSONObject("callInfoMatch");
        return callInfo == null ? "" : callInfo.toString();
    }

    public VideoChatCallConfiguration getCallConfiguration() {
        JSONObject configuration = mSource.optJSONObject("callConfiguration");
        return VideoChatCallConfiguration.getConfiguration(configuration == null ? new JSONObject() : configuration);
    }

    /**
     * "coin" or "videoVip" when this user may not take the call yet and accepting opens that
     * screen instead; empty when accepting starts the call.
     */
    public String getShowDialogOnAcceptCall() {
        return mSource.optString("showDialogOnAcceptCall");
    }
}
