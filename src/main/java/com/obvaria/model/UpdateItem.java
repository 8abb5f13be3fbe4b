/*
 * Holds one update entry: its type, two parameters, content, date, the user it came from with that
 * user's badges, a thumbnail, some flags and a JSON object for a dialog. Fields are plain with
 * getters and setters; nothing here reads the type or checks that the parameters suit it.
 */
package com.obvaria.model;

import org.json.JSONObject;

/**
 * A update item as UpdateItemBuilder reads it from the server's JSON.
 */
public class UpdateItem {

    /**
     * A free-form string; the class has no list of allowed types and accepts any value, including
     * null.
     */
    private String mType;
    /**
     * Both parameters are plain strings whose meaning this class does not fix; they are stored and
     * returned unchanged.
     */
    private String mFirstParameter;
    private String mSecondParameter;
    private String mContent;
    /**
     * A date string kept as given, with no parsing.
     */
    private String mDate;
    private String mSourceUserId;
    private String mSourceUsername;
    private String mThumbnailUrl;
    private boolean mVerified;
    private boolean mSubscribed;
    /**
     * The flags start false and are set independently; setting mHidden does not clear or change
     * any other field.
     */
    private boolean mHidden;
    private String mSourceDisplayName;
    /**
     * The setter keeps the JSONObject it is given and the getter returns that same object, so
     * changes through either reference are shared.
     */
    private JSONObject mJsonDialogBinding;
    private boolean mDirectSocial;

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getFirstParameter() {
        return mFirstParameter;
    }

    public void setFirstParameter(String firstParameter) {
        mFirstParameter = firstParameter;
    }

    public String getSecondParameter() {
        return mSecondParameter;
    }

    public void setSecondParameter(String secondParameter) {
        mSecondParameter = secondParameter;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public String getSourceUserId() {
        return mSourceUserId;
    }

    public void setSourceUserId(String sourceUserId) {
        mSourceUserId = sourceUserId;
    }

    public String getSourceUsername() {
        return mSourceUsername;
    }

    public void setSourceUsername(String sourceUsername) {
        mSourceUsername = sourceUsername;
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        mThumbnailUrl = thumbnailUrl;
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

    public boolean isHidden() {
        return mHidden;
    }

    public void setHidden(boolean hidden) {
        mHidden = hidden;
    }

    public String getSourceDisplayName() {
        return mSourceDisplayName;
    }

    public void setSourceDisplayName(String sourceDisplayName) {
        mSourceDisplayName = sourceDisplayName;
    }

    public JSONObject getJsonDialogBinding() {
        return mJsonDialogBinding;
    }

    public void setJsonDialogBinding(JSONObject jsonDialogBinding) {
        mJsonDialogBinding = jsonDialogBinding;
    }

    public boolean isDirectSocial() {
        return mDirectSocial;
    }

    public void setDirectSocial(boolean directSocial) {
        mDirectSocial = directSocial;
    }
}
