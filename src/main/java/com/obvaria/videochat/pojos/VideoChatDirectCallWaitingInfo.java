package com.obvaria.videochat.pojos;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the server sends either side of a direct call for the waiting screen: the other user, this
 * user's signaling login and balance, how long to ring, and the texts of the screen and of its
 * dialogs. Kept as the server's JSON, which also travels in the parcel.
 */
public abstract class VideoChatDirectCallWaitingInfo implements Parcelable {

    protected final JSONObject mSource;

    protected VideoChatDirectCallWaitingInfo(JSONObject source) {
        mSource = source == null ? new JSONObject() : source;
    }

    protected VideoChatDirectCallWaitingInfo(Parcel in) {
        JSONObject source;
        try {
            source = new JSONObject(in.readString());
        } catch (JSONException | NullPointerException e) {
            source = new JSONObject();
        }
        mSource = source;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSource.toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The code both sides put in their signaling messages for this call.
     */
    public String getRtmChannelCode() {
        return mSource.optString("rtmChannelCode");
    }

    public String getSignalingUsername() {
        return mSource.optString("signalingUsername");
    }

    public String getSignalingToken() {
        return mSource.optString("signalingToken");
    }

    /**
     * The other side's RTM user id; the caller learns it only when the callee joins.
     */
    public String getMatchSignalingUsername() {
        return mSource.optString("matchSignalingUsername");
    }

    public String getUserCoins() {
        return mSource.optString("userCoins", "0");
    }

    public String getUserPoints() {
        return mSource.optString("userPoints", "0");
    }

    public String getShowType() {
        return mSource.optString("showType", "coins");
    }

    public boolean isVideoChatVip() {
        return mSource.optBoolean("isVideoChatVip");
    }

    /**
     * The other user's id.
     */
    public int getUserId() {
        return mSource.optInt("userId");
    }

    public String getDisplayName() {
        return mSource.optString("displayName");
    }

    public String getUserPhoto() {
        return mSource.optString("photo");
    }

    public String getLocation() {
        return mSource.optString("location");
    }

    public boolean isMatchVerified() {
        return mSource.optBoolean("isVerified");
    }

    public boolean isMatchSubscribed() {
        return mSource.optBoolean("isSubscribed");
    }

    /**
     * Seconds the call rings before it counts as not answered.
     */
    public int getWaitDuration() {
        return mSource.optInt("waitDuration", 30);
    }

    public int getCallInvitationDelayMS() {
        return mSource.optInt("callInvitationDelayMS", 500);
    }

    /**
     * A call the server made up to show the callee what a call looks like; nobody is on the other
     * side.
     */
    public boolean isFakeCall() {
        return mSource.optBoolean("isFakeCall");
    }

    public boolean isHangUpDialogShownOnUserClose() {
        return mSource.optBoolean("hangUpDialogShownOnUserClose");
    }

    public boolean isOnlineUsersShown() {
        return mSource.optBoolean("onlineUsersShown");
    }

    public boolean isRandomChatShown() {
        return mSource.optBoolean("randomChatShown");
    }

    public String getDialogImage() {
        return mSource.optString("dialogImage");
    }

    public String getDialogHeader() {
        return mSource.optString("dialogHeader");
    }

    public String getDialogExplanation() {
        return mSource.optString("dialogExplanation");
    }

    public String getDialogButtonText() {
        return mSource.optString("dialogButtonText");
    }

    /**
     * HTML text of the banner at the top of the waiting screen.
     */
    public String getTopDescriptionText() {
        return mSource.optString("topDescriptionText");
    }

    /**
     * "coins" when the banner tells the price, anything else when it tells the points to earn.
     */
    public String getTopDescriptionType() {
        return mSource.optString("topDescriptionType", "points");
    }
}
