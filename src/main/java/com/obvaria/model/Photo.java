/*
 * Holds a photo's id and profile-photo flag; a missing JSON key gives an empty id or false. The
 * Parcel constructor must read the fields in the order writeToParcel writes them, id then flag, or
 * a restored photo gets wrong values.
 */
package com.obvaria.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One photo of a User, built from server JSON or restored from a Parcel.
 */
public class Photo implements Parcelable {

    private String mID;
    private boolean mIsProfilePhoto;

    public Photo(JSONObject json) {
        mID = json.optString("id");
        mIsProfilePhoto = json.optBoolean("is_profile_photo");
    }

    protected Photo(Parcel in) {
        mID = in.readString();
        // The flag travels as an int: writeToParcel writes 1 for true and 0 for false, and any
        // value other than 1 reads back as false.
        mIsProfilePhoto = in.readInt() == 1;
    }

    public String getID() {
        return mID;
    }

    public boolean isProfilePhoto() {
        return mIsProfilePhoto;
    }

    public void setIsProfilePhoto(boolean isProfilePhoto) {
        mIsProfilePhoto = isProfilePhoto;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mID);
        dest.writeInt(mIsProfilePhoto ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
