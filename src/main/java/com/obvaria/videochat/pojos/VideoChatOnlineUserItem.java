/*
 * Holds one user from the online list: the name, id and photo come from the classes it extends,
 * and this adds location and the verified and subscribed flags, which
 * VideoChatOnlineUserItemBuilder fills in.
 */
package com.obvaria.videochat.pojos;

/**
 * A user who is online for video calls now.
 */
public class VideoChatOnlineUserItem extends VideoChatUserItem {

    /**
     * A new item starts with null here and false in both flags until the setters run.
     */
    private String mLocation;
    private boolean mVerified;
    private boolean mSubscribed;

    public String getLocation() {
        return mLocation;
    }

    public void setLocation(String location) {
        mLocation = location;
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
}
