/*
 * Holds one gift that can be picked, as plain fields with getters and setters and no logic, so
 * every field stays null until its setter runs.
 */
package com.obvaria.model;

/**
 * A gift item as GiftItemBuilder reads it from the server's JSON.
 */
public class GiftItem {

    private String mId;
    private String mTitle;
    private String mImageUrl;
    /**
     * The price is kept as text exactly as given; nothing here parses it or checks that it is a
     * number.
     */
    private String mPrice;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public String getPrice() {
        return mPrice;
    }

    public void setPrice(String price) {
        mPrice = price;
    }
}
