package com.obvaria.model;

import org.json.JSONObject;

/**
 * One gift kind on a profile: its picture and how many of it the user owns.
 */
public class GiftItemProfile {

    private String mId;
    private String mImageUrl;
    private int mCount;

    public GiftItemProfile(JSONObject json) {
        mId = json.optString("id");
        mImageUrl = json.optString("image_url");
        mCount = json.optInt("count");
    }

    public String getId() {
        return mId;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public int getCount() {
        return mCount;
    }
}
