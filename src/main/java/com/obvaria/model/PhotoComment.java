/*
 * Represents one comment on a photo, filled either from a server JSON object or from a Parcel, and
 * written back out to a Parcel. Both constructors fill the same nine fields. writeToParcel must
 * write them in the exact order the Parcel constructor reads them. The display name falls back to
 * the username, and the removal hooks keep no state.
 */
package com.obvaria.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

import pelmelin.core.model.IPhotoComment;
import pelmelin.core.model.IRemovable;

public class PhotoComment implements Parcelable, IPhotoComment, IRemovable {

    private String mId;
    private String mText;
    private String mDate;
    private String mSenderId;
    private String mSenderName;
    private String mSenderPhoto;

    private boolean mSenderVerified;
    private boolean mSenderSubscribed;

    private String mSenderDisplayName;

    /**
     * Absent keys become the empty string or false through the opt getters. The sender photo is
     * taken from file_name_95 as plain text.
     */
    public PhotoComment(JSONObject object) {
        mId = object.optString("id");
        mText = object.optString("text");
        mDate = object.optString("date");
        mSenderId = object.optString("user_id");
        mSenderName = object.optString("username");
        mSenderPhoto = object.optString("file_name_95");

        mSenderVerified = object.optBoolean("verified");
        mSenderSubscribed = object.optBoolean("subscribed");

        mSenderDisplayName = object.optString("display_name");
    }

    public PhotoComment(Parcel in) {
        mId = in.readString();
        mText = in.readString();
        mDate = in.readString();
        mSenderId = in.readString();
        mSenderName = in.readString();
        mSenderPhoto = in.readString();
        // Flags are stored as ints, and only an exact 1 reads back as true, matching
        // writeToParcel, which writes 1 or 0.
        mSenderVerified = (in.readInt() == 1);
        mSenderSubscribed = (in.readInt() == 1);
        mSenderDisplayName = in.readString();
    }

    /**
     * The order below mirrors the Parcel constructor field for field; changing one side without
     * the other shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mId);
        parcel.writeString(mText);
        parcel.writeString(mDate);
        parcel.writeString(mSenderId);
        parcel.writeString(mSenderName);
        parcel.writeString(mSenderPhoto);
        parcel.writeInt(mSenderVerified ? 1 : 0);
        parcel.writeInt(mSenderSubscribed ? 1 : 0);
        parcel.writeString(mSenderDisplayName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static Creator<PhotoComment> CREATOR = new Creator<PhotoComment>() {

        @Override
        public PhotoComment createFromParcel(Parcel parcel) {
            return new PhotoComment(parcel);
        }

        @Override
        public PhotoComment[] newArray(int i) {
            return new PhotoComment[i];
        }
    };

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public void setId(String id) {
        mId = id;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public String getUserSenderId() {
        return mSenderId;
    }

    public void setSenderId(String senderId) {
        mSenderId = senderId;
    }

    public String getSenderName() {
        return mSenderName;
    }

    public void setSenderName(String senderName) {
        mSenderName = senderName;
    }

    public String getSenderPhoto() {
        return mSenderPhoto;
    }

    public void setSenderPhoto(String senderPhoto) {
        mSenderPhoto = senderPhoto;
    }

    public boolean isSenderSubscribed() {
        return mSenderSubscribed;
    }

    public void setSenderSubscribed(boolean senderSubscribed) {
        mSenderSubscribed = senderSubscribed;
    }

    public boolean isSenderVerified() {
        return mSenderVerified;
    }

    public void setSenderVerified(boolean senderVerified) {
        mSenderVerified = senderVerified;
    }

    public String getSenderDisplayName() {
        // Falls back through getSenderName when display_name was missing or empty. If both keys
        // were absent from the JSON, the result is the empty string.
        return TextUtils.isEmpty(mSenderDisplayName) ? getSenderName() : mSenderDisplayName;
    }

    public void setSenderDisplayName(String senderDisplayName) {
        mSenderDisplayName = senderDisplayName;
    }

    /**
     * Always false, and setRemoving stores nothing, so marking a comment as removing has no effect
     * on what this reports.
     */
    @Override
    public boolean isRemoving() {
        return false;
    }

    @Override
    public void setRemoving(boolean removing) {

    }
}
