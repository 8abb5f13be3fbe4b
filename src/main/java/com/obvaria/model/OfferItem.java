/*
 * Holds one offer as plain fields with getters and setters and no logic.
 */
package com.obvaria.model;

/**
 * A offer item as OfferItemBuilder reads it from the server's JSON.
 */
public class OfferItem {

    private String mName;
    private String mImageUrl;
    private String mId;
    /**
     * Points are kept as display text, not as a number, so nothing here can add or compare them.
     */
    private String mPointsText;
    /**
     * Starts false, so an offer counts as not clickable until setClickable(true) runs.
     */
    private boolean mClickable;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getPointsText() {
        return mPointsText;
    }

    public void setPointsText(String pointsText) {
        mPointsText = pointsText;
    }

    public boolean isClickable() {
        return mClickable;
    }

    public void setClickable(boolean clickable) {
        mClickable = clickable;
    }
}
