/*
 * Carries the matched user and the video channel of a call, built either from the server's JSON by
 * getCallInfo or from a Parcel. The user id, username and display name live in BaseUserItem and
 * are set through its setters, while the rest sit in this class's own fields. Once built, nothing
 * in this class changes except the liked flag, which ILikeable lets callers set. writeToParcel and
 * the Parcel constructor must handle the fields in the same order, or the values read back shift
 * into the wrong fields.
 */
package com.obvaria.videochat.pojos;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvaria.model.BaseUserItem;

import org.json.JSONObject;

import pelmelin.core.model.ILikeable;
import pelmelin.core.model.IUserItem;

/**
 * The other side of a video call as this side sees it (who they are, where to reach them over
 * signaling) and the video channel with this side's token for it.
 */
public class VideoChatCallInfo extends BaseUserItem implements Parcelable, IUserItem, ILikeable {

    /**
     * JSON keys of the server's call payload; the Parcel format does not use them.
     */
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_DISPLAY_NAME = "displayName";
    private static final String KEY_REAL_DISPLAY_NAME = "realDisplayName";
    private static final String KEY_PHOTO = "photo";
    private static final String KEY_PHOTO_720 = "photo720";
    private static final String KEY_PHOTO_720_BLURRED = "photo720Blurred";
    private static final String KEY_LOCATION = "location";
    private static final String KEY_EXTRA_INFO = "extraInfo";
    private static final String KEY_SIGNALING_USERNAME = "signalingUsername";
    private static final String KEY_VIDEO_CHANNEL = "videoChannel";
    private static final String KEY_VIDEO_TOKEN = "videoToken";
    private static final String KEY_LANG = "lang";
    private static final String KEY_SUBSCRIBED = "isSubscribed";
    private static final String KEY_VERIFIED = "isVerified";
    private static final String KEY_LIKED = "liked";

    private String mRealDisplayName;
    private String mPhoto;
    private String mPhoto720;
    private String mPhoto720Blurred;
    private String mLocation;
    private String mExtraInfo;
    private String mMatchedSignalingUsername;
    private String mVideoChannel;
    /**
     * This side's token for joining mVideoChannel; it is written into the Parcel along with the
     * other fields.
     */
    private String mVideoToken;
    private String mMatchedLang;
    private boolean mMatchedSubscribed;
    private boolean mMatchVerified;
    private boolean mLiked;

    /**
     * The real display name falls back to the display name, and the large photos to the photo.
     */
    public static VideoChatCallInfo getCallInfo(JSONObject wrapper) {
        VideoChatCallInfo info = new VideoChatCallInfo();
        info.setUserId(wrapper.optString(KEY_USER_ID));
        info.setUsername(wrapper.optString(KEY_USERNAME));
        info.setDisplayName(wrapper.optString(KEY_DISPLAY_NAME));
        // Runs after setDisplayName, so the fallback is the display name just read; with no
        // realDisplayName key, both names are the same.
        info.mRealDisplayName = wrapper.optString(KEY_REAL_DISPLAY_NAME, info.getDisplayName());
        info.mPhoto = wrapper.optString(KEY_PHOTO);
        // The fallbacks chain, so the order of these lines matters: with only photo present,
        // photo720 and photo720Blurred both get the photo URL, and with photo and photo720
        // present, the blurred one gets photo720.
        info.mPhoto720 = wrapper.optString(KEY_PHOTO_720, info.mPhoto);
        info.mPhoto720Blurred = wrapper.optString(KEY_PHOTO_720_BLURRED, info.mPhoto720);
        // String keys without a fallback give an empty string when missing, and the boolean keys
        // below give false.
        info.mLocation = wrapper.optString(KEY_LOCATION);
        info.mExtraInfo = wrapper.optString(KEY_EXTRA_INFO);
        info.mMatchedSignalingUsername = wrapper.optString(KEY_SIGNALING_USERNAME);
        info.mVideoChannel = wrapper.optString(KEY_VIDEO_CHANNEL);
        info.mVideoToken = wrapper.optString(KEY_VIDEO_TOKEN);
        info.mMatchedLang = wrapper.optString(KEY_LANG);
        info.mMatchedSubscribed = wrapper.optBoolean(KEY_SUBSCRIBED);
        info.mMatchVerified = wrapper.optBoolean(KEY_VERIFIED);
        info.mLiked = wrapper.optBoolean(KEY_LIKED);
        return info;
    }

    /**
     * Private, so instances come only from getCallInfo or from CREATOR.
     */
    private VideoChatCallInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, starting with the three fields held by
     * BaseUserItem.
     */
    protected VideoChatCallInfo(Parcel in) {
        setUserId(in.readString());
        setUsername(in.readString());
        setDisplayName(in.readString());
        mRealDisplayName = in.readString();
        mPhoto = in.readString();
        mPhoto720 = in.readString();
        mPhoto720Blurred = in.readString();
        mLocation = in.readString();
        mExtraInfo = in.readString();
        mMatchedSignalingUsername = in.readString();
        mVideoChannel = in.readString();
        mVideoToken = in.readString();
        mMatchedLang = in.readString();
        // Booleans travel as ints, 1 for true; any other value reads back as false.
        mMatchedSubscribed = in.readInt() == 1;
        mMatchVerified = in.readInt() == 1;
        mLiked = in.readInt() == 1;
    }

    /**
     * A field added to the class has to be written here and read in the Parcel constructor at the
     * same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor.
        dest.writeString(getUserId());
        dest.writeString(getUsername());
        dest.writeString(getDisplayName());
        dest.writeString(mRealDisplayName);
        dest.writeString(mPhoto);
        dest.writeString(mPhoto720);
        dest.writeString(mPhoto720Blurred);
        dest.writeString(mLocation);
        dest.writeString(mExtraInfo);
        dest.writeString(mMatchedSignalingUsername);
        dest.writeString(mVideoChannel);
        dest.writeString(mVideoToken);
        dest.writeString(mMatchedLang);
        dest.writeInt(mMatchedSubscribed ? 1 : 0);
        dest.writeInt(mMatchVerified ? 1 : 0);
        dest.writeInt(mLiked ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's Parcelable machinery looks up this field by name to rebuild instances from a
     * Parcel.
     */
    public static final Creator<VideoChatCallInfo> CREATOR = new Creator<VideoChatCallInfo>() {
        @Override
        public VideoChatCallInfo createFromParcel(Parcel in) {
            return new VideoChatCallInfo(in);
        }

        @Override
        public VideoChatCallInfo[] newArray(int size) {
            return new VideoChatCallInfo[size];
        }
    };

    /**
     * The name alone, where the display name may carry age or other details.
     */
    public String getRealDisplayName() {
        return mRealDisplayName;
    }

    public String getPhoto() {
        return mPhoto;
    }

    public String getPhoto720() {
        return mPhoto720;
    }

    public String getPhoto720Blurred() {
        return mPhoto720Blurred;
    }

    public String getLocation() {
        return mLocation;
    }

    public String getExtraInfo() {
        return mExtraInfo;
    }

    /**
     * The RTM user id of the other side.
     */
    public String getMatchedSignalingUsername() {
        return mMatchedSignalingUsername;
    }

    public String getVideoChannel() {
        return mVideoChannel;
    }

    public String getVideoToken() {
        return mVideoToken;
    }

    /**
     * The other side's language; empty when their messages are not translated.
     */
    public String getMatchedLang() {
        return mMatchedLang;
    }

    public boolean isMatchedSubscribed() {
        return mMatchedSubscribed;
    }

    public boolean isMatchVerified() {
        return mMatchVerified;
    }

    @Override
    public boolean isLiked() {
        return mLiked;
    }

    /**
     * The only field of this class that can change after construction; a copy already made through
     * a Parcel keeps the value it was written with.
     */
    @Override
    public void setLiked(boolean liked) {
        mLiked = liked;
    }
}
