/*
 * Holds one past redemption as plain fields with getters and setters and no logic.
 */
package com.obvaria.model;

/**
 * A redemption history item as RedemptionHistoryItemBuilder reads it from the server's JSON.
 */
public class RedemptionHistoryItem {

    private String mName;
    /**
     * Kept as given; nothing here builds it from mName or the other fields.
     */
    private String mSubText;
    private String mImageUrl;
    /**
     * Starts false, so an item reads as not processed until setProcessed(true) runs.
     */
    private boolean mProcessed;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getSubText() {
        return mSubText;
    }

    public void setSubText(String subText) {
        mSubText = subText;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public boolean isProcessed() {
        return mProcessed;
    }

    public void setProcessed(boolean processed) {
        mProcessed = processed;
    }
}
