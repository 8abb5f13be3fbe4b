package com.obvaria.model;

/**
 * A redeem gift item as RedeemGiftItemBuilder reads it from the server's JSON: a kind of received
 * gift with its picture and count, as in the gift history, and its name and price in points.
 */
public class RedeemGiftItem extends GiftHistoryItem {

    private String mName;
    private String mPrice;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getPrice() {
        return mPrice;
    }

    public void setPrice(String price) {
        mPrice = price;
    }
}
