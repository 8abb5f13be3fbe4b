package com.obvaria.model;

/**
 * A user as the app names them: the id the server requests are built on, the username and the
 * name displayed in its place.
 */
public class BaseUserItem {

    private String mUserId;
    private String mUsername;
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

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }
}
