package com.obvaria.iab.core;

import com.android.billingclient.api.SkuDetails;

/**
 * One product of a billing page. The server list supplies the id, type, usage type and claim url;
 * InAppBillingWarehouse then fills the store fields (title, description, price, currency) from the
 * Play Billing SkuDetails of the product. Claimable items never get SkuDetails, so their store
 * fields stay unset.
 */
public class InAppBillingModel {

    /**
     * The store product id (SKU).
     */
    private String id;
    /**
     * Play Billing item type: "inapp" for one-time products, "subs" for subscriptions.
     */
    private String type;
    /**
     * "purchasable" items are bought through Play Billing, "claimable" ones are claimed free at
     * callbackUrl. Null until a builder sets it.
     */
    private String usageType;
    private String callbackUrl;
    private SkuDetails skuDetails;
    private String playStoreTitle;
    private String description;
    /**
     * The formatted price text from the store, such as "$4.99".
     */
    private String price;
    /**
     * Price in currency units (micros / 1,000,000).
     */
    private double priceAmount;
    /**
     * Introductory price in currency units; 0 when the store reports none.
     */
    private double introductoryPrice;
    /**
     * Currency symbol (EUR and TRY) or ISO code.
     */
    private String priceCurrency;
    /**
     * The price text without its number, such as "$" or "EUR ".
     */
    private String priceCurrencyIcon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUsageType() {
        return usageType;
    }

    public void setUsageType(String usageType) {
        this.usageType = usageType;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public void setSkuDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public String getPlayStoreTitle() {
        return playStoreTitle;
    }

    public void setPlayStoreTitle(String playStoreTitle) {
        this.playStoreTitle = playStoreTitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public double getPriceAmount() {
        return priceAmount;
    }

    public void setPriceAmount(double priceAmount) {
        this.priceAmount = priceAmount;
    }

    public double getIntroductoryPrice() {
        return introductoryPrice;
    }

    public void setIntroductoryPrice(double introductoryPrice) {
        this.introductoryPrice = introductoryPrice;
    }

    public String getPriceCurrency() {
        return priceCurrency;
    }

    public void setPriceCurrency(String priceCurrency) {
        this.priceCurrency = priceCurrency;
    }

    public String getPriceCurrencyIcon() {
        return priceCurrencyIcon;
    }

    public void setPriceCurrencyIcon(String priceCurrencyIcon) {
        this.priceCurrencyIcon = priceCurrencyIcon;
    }
}
