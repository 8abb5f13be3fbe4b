package com.obvaria.videochat.pojos;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A match the server offers in place of a real one while no real partner is free: it is shown
 * like a match, and accepting it opens the screen that unlocks real calls.
 */
public class VideoChatFakeCallConfiguration implements Parcelable {

    private int mDialogTimeout;
    private String mWhatToShowOnAccept;

    /**
     * A missing screen to show is the coin store.
     */
    public static VideoChatFakeCallConfiguration getConfiguration(JSONObject wrapper) {
        VideoChatFakeCallConfiguration configuration = new VideoChatFakeCallConfiguration();
        configuration.mDialogTimeout = wrapper.optInt("dialogTimeout", 15);
        configuration.mWhatToShowOnAccept = wrapper.optString("whatToShowOnAccept", "coin");
        return configuration;
    }

    private VideoChatFakeCallConfiguration() {
    }

    protected VideoChatFakeCallConfiguration(Parcel in) {
        mDialogTimeout = in.readInt();
        mWhatToShowOnAccept = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mDialogTimeout);
        dest.writeString(mWhatToShowOnAccept);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoChatFakeCallConfiguration> CREATOR = new Creator<VideoChatFakeCallConfiguration>() {
        @Override
        public VideoChatFakeCallConfiguration createFromParcel(Parcel in) {
            return new VideoChatFakeCallConfiguration(in);
        }

        @Override
        public VideoChatFakeCallConfiguration[] newArray(int size) {
            return new VideoChatFakeCallConfiguration[size];
        }
    };

    /**
     * Seconds the fake match stays on screen before the search goes on.
     */
    public int getDialogTimeout() {
        return mDialogTimeout;
    }

    /**
     * "coin" or "videoVip": the screen accepting opens.
     */
    public String getWhatToShowOnAccept() {
        return mWhatToShowOnAccept;
    }
}
