package com.obvaria.model;

/**
 * A match item as MatchItemBuilder reads it from the server's JSON.
 */
public class MatchItem {

    private String mUserId;
    private String mProfilePictureUrl;
    private String mUsername;
    private boolean mVerified;
    private boolean mSubscribed;
    private boolean mSuperliker;
    private boolean mNewMatch;
    private int mOnlineIcon;
    private int mOnlineIconColor;
    private String mDisplayName;

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getProfilePictureUrl() {
        return mProfilePictureUrl;
    }

    public void setProfilePictureUrl(String profilePictureUrl) {
        mProfilePictureUrl = profilePictureUrl;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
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

    public boolean isNewMatch() {
        return mNewMatch;
    }

    public void setNewMatch(boolean newMatch) {
        mNewMatch = newMatch;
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
