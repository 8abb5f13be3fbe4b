package com.obvaria.model;

import org.json.JSONObject;

/**
 * A user like item as UserLikeItemBuilder reads it from the server's JSON.
 */
public class UserLikeItem {

    private String mUserId;
    private String mUsername;
    private String mProfilePictureUrl;
    private boolean mNewLike;
    private boolean mVerified;
    private boolean mSubscribed;
    private boolean mSuperliker;
    private boolean mHidden;
    private int mOnlineIcon;
    private int mOnlineIconColor;
    private String mDisplayName;
    private JSONObject mJsonDialogBinding;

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

    public boolean isNewLike() {
        return mNewLike;
    }

    public void setNewLike(boolean newLike) {
        mNewLike = newLike;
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

    public boolean isSuperliker() {
        return mSuperliker;
    }

    public void setSuperliker(boolean superliker) {
        mSuperliker = superliker;
    }

    public boolean isHidden() {
        return mHidden;
    }

    public void setHidden(boolean hidden) {
        mHidden = hidden;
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

    public JSONObject getJsonDialogBinding() {
        return mJsonDialogBinding;
    }

    public void setJsonDialogBinding(JSONObject jsonDialogBinding) {
        mJsonDialogBinding = jsonDialogBinding;
    }
}
