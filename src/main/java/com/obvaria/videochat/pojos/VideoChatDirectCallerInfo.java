package com.obvaria.videochat.pojos;

import android.os.Parcel;

import org.json.JSONObject;

/**
 * The waiting screen data of the side that placed a direct call (the "caller" object of
 * videochat/initiate_call).
 */
public class VideoChatDirectCallerInfo extends VideoChatDirectCallWaitingInfo {

    public VideoChatDirectCallerInfo(JSONObject source) {
        super(source);
    }

    protected VideoChatDirectCallerInfo(Parcel in) {
        super(in);
    }

    public static final Creator<VideoChatDirectCallerInfo> CREATOR = new Creator<VideoChatDirectCallerInfo>() {
        @Override
        public VideoChatDirectCallerInfo createFromParcel(Parcel in) {
            return new VideoChatDirectCallerInfo(in);
        }

        @Override
        public VideoChatDirectCallerInfo[] newArray(int size) {
            return new VideoChatDirectCallerInfo[size];
        }
    };
}
