/*
 * Adds a match's picture URL and two flags to the badged user data, with no logic of its own; both
 * flags are false until set.
 */
package com.obvaria.model;

/**
 * A match item as MatchItemBuilder reads it from the server's JSON.
 */
public class MatchItem extends BadgedUserItem {

    /**
     * Only stored and returned; nothing here loads or checks the URL, and it stays null until
     * setProfilePictureUrl runs.
     */
    private String mProfilePictureUrl;
    private boolean mSuperliker;
    private boolean mNewMatch;

    public String getProfilePictureUrl() {
        return mProfilePictureUrl;
    }

    public void setProfilePictureUrl(String profilePictureUrl) {
        mProfilePictureUrl = profilePictureUrl;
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
}
