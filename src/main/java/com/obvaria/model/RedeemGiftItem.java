package com.obvaria.model;

/**
 * A redeem gift item as RedeemGiftItemBuilder reads it from the server's JSON.
 */
public class RedeemGiftItem {

    private String mName;
    private String mImageUrl;
    private int mCount;
    private String mPrice;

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

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public String getPrice() {
        return mPrice;
    }

    public void setPrice(String price) {
        mPrice = price;
    }
}
