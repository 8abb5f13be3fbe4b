/*
 * Holds one profile visitor on top of the badged user data: picture, visit and friend counts,
 * friendship status, like and hidden flags, place and a JSON object for a dialog. Fields are plain
 * with getters and setters, and getImageUrl gives image-resource code the same picture as
 * getProfilePictureUrl.
 */
package com.obvaria.model;

import org.json.JSONObject;
import pelmelin.core.model.IVisitorItem;
import pelmelin.core.model.ILikeable;
import pelmelin.core.model.IFriendable;
import pelmelin.core.model.IImageResource;

/**
 * A visitor item as VisitorItemBuilder reads it from the server's JSON.
 */
public class VisitorItem extends BadgedUserItem implements IVisitorItem, ILikeable, IFriendable, IImageResource {

    private String mProfilePictureUrl;
    /**
     * Starts false, like mHidden and mLiked; each flag changes only through its own setter.
     */
    private boolean mNewVisitor;
    private boolean mHidden;
    /**
     * Starts at 0; nothing here counts visits, and the value is only stored as set.
     */
    private int mVisitCount;
    /**
     * A plain int with no constants defined here; any value is accepted and returned unchanged.
     */
    private int mFriendshipStatus;
    private boolean mLiked;
    private String mCity;
    private String mCountry;
    /**
     * The given JSONObject is kept as is and returned as the same object.
     */
    private JSONObject mJsonDialogBinding;
    private int mFriendCount;

    public String getProfilePictureUrl() {
        return mProfilePictureUrl;
    }

    public void setProfilePictureUrl(String profilePictureUrl) {
        mProfilePictureUrl = profilePictureUrl;
    }

    public boolean isNewVisitor() {
        return mNewVisitor;
    }

    public void setNewVisitor(boolean newVisitor) {
        mNewVisitor = newVisitor;
    }

    public boolean isHidden() {
        return mHidden;
    }

    public void setHidden(boolean hidden) {
        mHidden = hidden;
    }

    public int getVisitCount() {
        return mVisitCount;
    }

    public void setVisitCount(int visitCount) {
        mVisitCount = visitCount;
    }

    public int getFriendshipStatus() {
        return mFriendshipStatus;
    }

    public void setFriendshipStatus(int friendshipStatus) {
        mFriendshipStatus = friendshipStatus;
    }

    public boolean isLiked() {
        return mLiked;
    }

    public void setLiked(boolean liked) {
        mLiked = liked;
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

    public JSONObject getJsonDialogBinding() {
        return mJsonDialogBinding;
    }

    public void setJsonDialogBinding(JSONObject jsonDialogBinding) {
        mJsonDialogBinding = jsonDialogBinding;
    }

    public int getFriendCount() {
        return mFriendCount;
    }

    public void setFriendCount(int friendCount) {
        mFriendCount = friendCount;
    }

    /**
     * The visitor pager shows the visitor's profile picture.
     */
    @Override
    public String getImageUrl() {
        // Shares the field with getProfilePictureUrl, so a new picture set through
        // setProfilePictureUrl shows up in both.
        return mProfilePictureUrl;
    }
}
