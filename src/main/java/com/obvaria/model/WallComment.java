/*
 * Builds one wall comment straight from a JSON object in its constructor; there are no setters, so
 * the fields keep those values for the object's life.
 */
package com.obvaria.model;

import org.json.JSONObject;

import pelmelin.core.model.IWallItem;

/**
 * A comment on a user's wall, built from server JSON (keys as for photo comments).
 */
public class WallComment implements IWallItem {

    private String mId;
    private String mText;
    private String mDate;
    private String mSenderPhoto;
    private String mSenderDisplayName;

    public WallComment(JSONObject object) {
        // optString gives an empty string for a missing key, so none of the fields is null after
        // this runs.
        mId = object.optString("id");
        mText = object.optString("text");
        mDate = object.optString("date");
        mSenderPhoto = object.optString("file_name_95");
        mSenderDisplayName = object.optString("display_name");
    }

    @Override
    public String getId() {
        return mId;
    }

    public String getText() {
        return mText;
    }

    public String getDate() {
        return mDate;
    }

    public String getSenderPhoto() {
        return mSenderPhoto;
    }

    public String getSenderDisplayName() {
        return mSenderDisplayName;
    }
}
