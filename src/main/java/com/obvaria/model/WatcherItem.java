package com.obvaria.model;

import pelmelin.core.model.IUserItem;
import pelmelin.core.model.IRemovable;

/**
 * A watcher item as WatcherItemBuilder reads it from the server's JSON.
 */
public class WatcherItem implements IUserItem, IRemovable {

    private String mUserId;
    private String mUsername;
    private String mPhotoSrc50;
    private boolean mSubscribed;
    private boolean mVerified;
    private String mCountry;
    private String mNameSurname;
    private int mAge;
    private int mGender;
    private int mOnlineIcon;
    private int mOnlineIconColor;
    private String mDisplayName;
    private boolean mRemoving;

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

    public String getPhotoSrc50() {
        return mPhotoSrc50;
    }

    public void setPhotoSrc50(String photoSrc50) {
        mPhotoSrc50 = photoSrc50;
    }

    public boolean isSubscribed() {
        return mSubscribed;
    }

    public void setSubscribed(boolean subscribed) {
        mSubscribed = subscribed;
    }

    public boolean isVerified() {
        return mVerified;
    }

    public void setVerified(boolean verified) {
        mVerified = verified;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public String getNameSurname() {
        return mNameSurname;
    }

    public void setNameSurname(String nameSurname) {
        mNameSurname = nameSurname;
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

    /**
     * True while a request to remove this row is on its way, so the row can show it.
     */
    public boolean isRemoving() {
        return mRemoving;
    }

    public void setRemoving(boolean removing) {
        mRemoving = removing;
    }
}
