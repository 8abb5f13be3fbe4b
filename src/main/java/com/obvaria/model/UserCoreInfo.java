/*
 * Holds a compact user summary parsed from a server JSON object and exposes it through the
 * pelmelin core interfaces for user items, images, friendship, likes and verification. The
 * constructor and update share one parsing path, and update can be called again to refresh an
 * instance in place; a null object leaves every field untouched. Several fields are resolved from
 * ordered fallback keys. The online indicator either takes server-supplied icon and color values
 * or is derived from two online flags.
 */
package com.obvaria.model;

import android.graphics.Color;
import android.text.TextUtils;

import org.json.JSONObject;

import pelmelin.core.model.IFriendable;
import pelmelin.core.model.IImageResource;
import pelmelin.core.model.ILikeable;
import pelmelin.core.model.IUserItem;
import pelmelin.core.model.IVerifiable;

public class UserCoreInfo implements
        IUserItem, IImageResource, IFriendable, ILikeable, IVerifiable {

    private String mUserId;
    private String mUsername;
    private String mNameSurname;
    private String mBirth;
    private int mAge;
    private int mGender;
    private String mCity;
    private String mCountry;
    private String mPhotoBigUrl;
    private String mPhotoSmallUrl;
    private boolean mSubscribed;
    private boolean mLiked;
    private int mFriendship;
    private String mLastLogin;
    private String mPassedTime;
    private boolean mNew;
    private String mSquarePhotoUrl;
    private boolean mVerified;
    private String mLocationText;
    private int mOnlineIcon;
    private int mOnlineIconColor;
    private String mDisplayName;

    public UserCoreInfo() {
    }

    /**
     * Delegates to update, so a null json yields an object with default field values.
     */
    public UserCoreInfo(JSONObject json) {
        update(json);
    }

    /**
     * Missing keys read as an empty string, 0 or false through the opt methods, and the isEmpty
     * fallback checks below rely on that.
     */
    public void update(JSONObject json) {
        if (json != null) {
            mUserId = json.optString("id");
            mUsername = json.optString("username");
            mNameSurname = json.optString("namesurname");
            mBirth = json.optString("birth");
            mAge = json.optInt("age");
            mGender = json.optInt("gender");
            mCity = json.optString("city");
            mCountry = json.optString("country");
            mPhotoBigUrl = json.optString("photo_src_350");
            // Small photo tries the 95, then 70, then 50 size keys and keeps the first non-empty
            // value. If all three are absent it stays an empty string.
            mPhotoSmallUrl = json.optString("photo_src_95");
            if (mPhotoSmallUrl.isEmpty()) {
                mPhotoSmallUrl = json.optString("photo_src_70");
            }
            if (mPhotoSmallUrl.isEmpty()) {
                mPhotoSmallUrl = json.optString("photo_src_50");
            }
            // Square photo tries three square-photo keys in turn and finally reuses the small
            // photo URL. It ends up empty only when every small-photo key was empty as well.
            mSquarePhotoUrl = json.optString("photo_src_350_square");
            if (mSquarePhotoUrl.isEmpty()) {
                mSquarePhotoUrl = json.optString("file_name_350_square");
            }
            if (mSquarePhotoUrl.isEmpty()) {
                mSquarePhotoUrl = json.optString("photo_link_350_square");
            }
            if (mSquarePhotoUrl.isEmpty()) {
                mSquarePhotoUrl = mPhotoSmallUrl;
            }
            // Either key set to true counts as online. When the server sends no icon data, the
            // derived icon value is 1 for online and 0 otherwise.
            boolean online = json.optBoolean("online") || json.optBoolean("is_online");
            int onlineIcon = online ? 1 : 0;

            // When online_icon_filled is present, the server's icon value is used. In that case
            // online_icon_color must be a string Color.parseColor accepts, such as #RRGGBB, or an
            // IllegalArgumentException is thrown. Without that key the color is set to -1.
            if (json.has("online_icon_filled")) {
                setOnlineIcon(json.optInt("online_icon_filled"));
                setOnlineIconColor(Color.parseColor(json.optString("online_icon_color")));
            } else {
                setOnlineIcon(onlineIcon);
                setOnlineIconColor(-1);
            }

            mVerified = json.optBoolean("verified");
            mSubscribed = json.optBoolean("subscribed");

            // Liked when liked equals 1, or else when like_id equals 1. Any other number,
            // including a missing key read as 0, counts as not liked.
            mLiked = json.optInt("liked") == 1;
            if (!mLiked) {
                mLiked = json.optInt("like_id") == 1;
            }
            mFriendship = json.optInt("friendship");
            mLastLogin = json.optString("lastlogin");
            mPassedTime = json.optString("passed_lastlogin");
            mNew = json.optBoolean("is_new");
            mLocationText = json.optString("location_text");
            mDisplayName = json.optString("display_name");
        }
    }

    @Override
    public String getUserId() {
        return mUserId;
    }

    @Override
    public void setUserId(String userId) {
        mUserId = userId;
    }

    @Override
    public String getUsername() {
        return mUsername;
    }

    @Override
    public void setUsername(String username) {
        mUsername = username;
    }

    public String getNameSurname() {
        return mNameSurname;
    }

    public void setNameSurname(String nameSurname) {
        mNameSurname = nameSurname;
    }

    public String getBirth() {
        return mBirth;
    }

    public void setBirth(String birth) {
        mBirth = birth;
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

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public String getPhotoBigUrl() {
        return mPhotoBigUrl;
    }

    public void setPhotoBigUrl(String photoBigUrl) {
        mPhotoBigUrl = photoBigUrl;
    }

    public String getPhotoSmallUrl() {
        return mPhotoSmallUrl;
    }

    public void setPhotoSmallUrl(String photoSmallUrl) {
        mPhotoSmallUrl = photoSmallUrl;
    }

    public boolean isSubscribed() {
        return mSubscribed;
    }

    public void setSubscribed(boolean subscribed) {
        mSubscribed = subscribed;
    }

    @Override
    public boolean isLiked() {
        return mLiked;
    }

    @Override
    public void setLiked(boolean liked) {
        mLiked = liked;
    }

    /**
     * Friend count is not tracked: the getter returns 0 and the setter discards its argument.
     */
    @Override
    public int getFriendCount() {
        return 0;
    }

    @Override
    public void setFriendCount(int friendCount) {

    }

    @Override
    public int getFriendshipStatus() {
        return mFriendship;
    }

    @Override
    public void setFriendshipStatus(int friendshipStatus) {
        mFriendship = friendshipStatus;
    }

    public String getLastLogin() {
        return mLastLogin;
    }

    public void setLastLogin(String lastLogin) {
        mLastLogin = lastLogin;
    }

    public String getPassedTime() {
        return mPassedTime;
    }

    public void setPassedTime(String passedTime) {
        mPassedTime = passedTime;
    }

    public boolean isNew() {
        return mNew;
    }

    public void setNew(boolean aNew) {
        mNew = aNew;
    }

    public String getSquarePhotoUrl() {
        return mSquarePhotoUrl;
    }

    public void setSquarePhotoUrl(String squarePhotoUrl) {
        mSquarePhotoUrl = squarePhotoUrl;
    }

    /**
     * The image exposed through IImageResource is the large photo URL, not the square or small
     * one.
     */
    @Override
    public String getImageUrl() {
        return getPhotoBigUrl();
    }

    @Override
    public boolean isVerified() {
        return mVerified;
    }

    @Override
    public void setVerified(boolean verified) {
        mVerified = verified;
    }

    /**
     * Like count is a constant 0, and the setter keeps nothing.
     */
    public int getLikeCount() {
        return 0;
    }

    public void setLikeCount(int likeCount) {

    }

    public String getLocationText() {
        return mLocationText;
    }

    public void setLocationText(String locationText) {
        mLocationText = locationText;
    }

    /**
     * Icon value taken either from online_icon_filled or from the derived 1/0 online state.
     */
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

    /**
     * Returns the username when the display name is null or empty.
     */
    @Override
    public String getDisplayName() {
        return TextUtils.isEmpty(mDisplayName) ? mUsername : mDisplayName;
    }

    @Override
    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }
}
