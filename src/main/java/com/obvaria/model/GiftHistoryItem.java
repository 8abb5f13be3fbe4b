package com.obvaria.model;

/**
 * A gift history item as GiftHistoryItemBuilder reads it from the server's JSON.
 */
public class GiftHistoryItem {

    private String mImageUrl;
    private int mCount;

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }
}
