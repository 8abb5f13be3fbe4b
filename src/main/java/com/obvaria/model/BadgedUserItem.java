package com.obvaria.model;

/**
 * A user shown with the verified and subscribed badges and the online icon in its colour, as the
 * user rows of the lists and the profile show them.
 */
public class BadgedUserItem extends BaseUserItem {

    private boolean mVerified;
    private boolean mSubscribed;
    private int mOnlineIcon;
    private int mOnlineIconColor;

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
}
