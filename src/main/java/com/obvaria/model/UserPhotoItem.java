/*
 * Holds one photo of a user with its owner, like and comment counts, two image URLs and a JSON
 * object for a dialog, as plain fields with getters and setters.
 */
package com.obvaria.model;

import org.json.JSONObject;
import pelmelin.core.model.IUserPhoto;
import pelmelin.core.model.IImageResource;

/**
 * A user photo item as UserPhotoItemBuilder reads it from the server's JSON.
 */
public class UserPhotoItem implements IUserPhoto, IImageResource {

    private String mId;
    private boolean mHidden;
    /**
     * The owner's id and username are stored here separately from mId, the photo's own id.
     */
    private String mUserId;
    private String mUsername;
    /**
     * mLikeCount and mLiked are independent: setLiked does not change the count, so a caller that
     * toggles a like must adjust the count itself to keep them in step.
     */
    private int mLikeCount;
    private boolean mLiked;
    private int mCommentCount;
    private String mImageUrl;
    /**
     * Kept apart from mImageUrl; nothing here falls back from one to the other when one is null.
     */
    private String mThumbnailUrl;
    /**
     * Stored as the given JSONObject itself, and returned as that same object.
     */
    private JSONObject mJsonDialogBinding;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public boolean isHidden() {
        return mHidden;
    }

    public void setHidden(boolean hidden) {
        mHidden = hidden;
    }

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

    public int getLikeCount() {
        return mLikeCount;
    }

    public void setLikeCount(int likeCount) {
        mLikeCount = likeCount;
    }

    public boolean isLiked() {
        return mLiked;
    }

    public void setLiked(boolean liked) {
        mLiked = liked;
    }

    public int getCommentCount() {
        return mCommentCount;
    }

    public void setCommentCount(int commentCount) {
        mCommentCount = commentCount;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        mThumbnailUrl = thumbnailUrl;
    }

    public JSONObject getJsonDialogBinding() {
        return mJsonDialogBinding;
    }

    public void setJsonDialogBinding(JSONObject jsonDialogBinding) {
        mJsonDialogBinding = jsonDialogBinding;
    }
}
