/*
 * A coin-pack product that adds a coin count, its display strings and a promo card's colours,
 * images and old-price details to the shared billing model. It is a mutable bean with no
 * validation, filled by CoinModelBuilder. After a build, the string fields hold "" rather than
 * null when their key is absent.
 */
package com.obvaria.iab.coin;

import com.obvaria.iab.ObvaRiaInAppBillingModel;

public class CoinModel extends ObvaRiaInAppBillingModel {

    /**
     * Read from "coinCount"; 0 when the key is missing.
     */
    private int coinCount;
    /**
     * The pack's coin label, from "coinText", kept apart from the price text.
     */
    private String coinText;
    private String priceText;
    /**
     * Read from "useCoinDrawable"; false when the key is missing.
     */
    private boolean useCoinDrawable;
    /**
     * Separate from the base model's title: the builder fills this from "titleText" and the base
     * title from "title".
     */
    private String titleText;
    private String promotionText;
    /**
     * Read from "subTitleText", with a capital T, not from the base builder's "subtitle".
     */
    private String subtitleText;
    private String backgroundImage;
    /**
     * Read from "fullScreenImage", separate from backgroundImage.
     */
    private String fullScreenImage;
    private String backgroundColor;
    private String titleTextColor;
    private String subtitleTextColor;
    private String priceBackgroundColor;
    private String priceColor;
    private String oldPriceColor;
    /**
     * The old-price group (product id, hover image, text and colour) comes from the
     * "oldProductId", "oldPriceHoverImage", "oldPriceText" and "oldPriceColor" keys.
     */
    private String oldProductId;
    private String oldPriceHoverImage;
    private String oldPriceText;
    /**
     * Boxed, and CoinModelBuilder does not set it, so after a build getOldPrice returns null, and
     * unboxing that into a float throws NullPointerException.
     */
    private Float oldPrice;
    /**
     * Two colours read from separate keys with no defaults, so either can be "" while the other is
     * set.
     */
    private String promotionBackgroundColorStart;
    private String promotionBackgroundColorEnd;

    public CoinModel() {
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public String getPromotionText() {
        return promotionText;
    }

    public void setPromotionText(String promotionText) {
        this.promotionText = promotionText;
    }

    public String getSubtitleText() {
        return subtitleText;
    }

    public void setSubtitleText(String subtitleText) {
        this.subtitleText = subtitleText;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public String getFullScreenImage() {
        return fullScreenImage;
    }

    public void setFullScreenImage(String fullScreenImage) {
        this.fullScreenImage = fullScreenImage;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getTitleTextColor() {
        return titleTextColor;
    }

    public void setTitleTextColor(String titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public String getSubtitleTextColor() {
        return subtitleTextColor;
    }

    public void setSubtitleTextColor(String subtitleTextColor) {
        this.subtitleTextColor = subtitleTextColor;
    }

    public String getPriceBackgroundColor() {
        return priceBackgroundColor;
    }

    public void setPriceBackgroundColor(String priceBackgroundColor) {
        this.priceBackgroundColor = priceBackgroundColor;
    }

    public String getPriceColor() {
        return priceColor;
    }

    public void setPriceColor(String priceColor) {
        this.priceColor = priceColor;
    }

    public String getOldPriceColor() {
        return oldPriceColor;
    }

    public void setOldPriceColor(String oldPriceColor) {
        this.oldPriceColor = oldPriceColor;
    }

    public String getOldProductId() {
        return oldProductId;
    }

    public void setOldProductId(String oldProductId) {
        this.oldProductId = oldProductId;
    }

    public String getOldPriceHoverImage() {
        return oldPriceHoverImage;
    }

    public void setOldPriceHoverImage(String oldPriceHoverImage) {
        this.oldPriceHoverImage = oldPriceHoverImage;
    }

    public String getOldPriceText() {
        return oldPriceText;
    }

    public void setOldPriceText(String oldPriceText) {
        this.oldPriceText = oldPriceText;
    }

    public Float getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(Float oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getPromotionBackgroundColorStart() {
        return promotionBackgroundColorStart;
    }

    public void setPromotionBackgroundColorStart(String promotionBackgroundColorStart) {
        this.promotionBackgroundColorStart = promotionBackgroundColorStart;
    }

    public String getPromotionBackgroundColorEnd() {
        return promotionBackgroundColorEnd;
    }

    public void setPromotionBackgroundColorEnd(String promotionBackgroundColorEnd) {
        this.promotionBackgroundColorEnd = promotionBackgroundColorEnd;
    }

    public int getCoinCount() {
        return coinCount;
    }

    public void setCoinCount(int coinCount) {
        this.coinCount = coinCount;
    }

    public String getCoinText() {
        return coinText;
    }

    public void setCoinText(String coinText) {
        this.coinText = coinText;
    }

    public String getPriceText() {
        return priceText;
    }

    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }

    public boolean isUseCoinDrawable() {
        return useCoinDrawable;
    }

    public void setUseCoinDrawable(boolean useCoinDrawable) {
        this.useCoinDrawable = useCoinDrawable;
    }

}
