/*
 * Holds one like on top of the badged user data: a picture URL, three flags and a JSON object for
 * a dialog, all plain fields with getters and setters.
 */
package com.obvaria.model;

import org.json.JSONObject;

/**
 * A user like item as UserLikeItemBuilder reads it from the server's JSON.
 */
public class UserLikeItem extends BadgedUserItem {

    private String mProfilePictureUrl;
    private boolean mNewLike;
    /**
     * The flags are set one by one and start false; nothing here ties mNewLike, mSuperliker and
     * mHidden together.
     */
    private boolean mSuperliker;
    private boolean mHidden;
    /**
     * Kept as the very JSONObject given, not a copy, so the getter returns that object.
     */
    private JSONObject mJsonDialogBinding;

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

    public JSONObject getJsonDialogBinding() {
        return mJsonDialogBinding;
    }

    public void setJsonDialogBinding(JSONObject jsonDialogBinding) {
        mJsonDialogBinding = jsonDialogBinding;
    }
}
