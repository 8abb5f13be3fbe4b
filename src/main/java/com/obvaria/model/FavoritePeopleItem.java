package com.obvaria.model;

import pelmelin.core.model.IUserItem;

/**
 * A favorite people item as FavoritePeopleItemBuilder reads it from the server's JSON.
 */
public class FavoritePeopleItem implements IUserItem {

    private String mUserId;
    private String mUsername;
    private String mProfilePictureUrl;
    private int mAge;
    private int mGender;
    private String mCountry;
    private boolean mVerified;
    private boolean mSubscribed;
    private int mOnlineIcon;
    private int mOnlineIconColor;
    private String mDisplayName;

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public String getProfilePictureUrl() {
        return mProfilePictureUrl;
    }

    public void setProfilePictureUrl(String profilePictureUrl) {
        mProfilePictureUrl = profilePictureUrl;
    }

    public int getAge() {
        return mAge;
    }

    public void setAge(int age) {
        mAge = age;
    }

    public int getGender() {
        return mGender;
    }

    public void setGender(int gender) {
        mGender = gender;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public boolean isVerified() {
        return mVerified;
    }

    public void setVerified(boolean verified) {
        mVerified = verified;
    }

    public boolean isSubscribed() {
        return mSubscribed;
    }

    public void setSubscribed(boolean subscribed) {
        mSubscribed = subscribed;
    }

    public int getOnlineIcon() {
        return mOnlineIcon;
    }

    public void setOnlineIcon(int onlineIcon) {
        mOnlineIcon = onlineIcon;
    }

    public int getOnlineIconColor() {
        return mOnlineIconColor;
    }

    public void setOnlineIconColor(int onlineIconColor) {
        mOnlineIconColor = onlineIconColor;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }
}
