package com.obvaria.iab;

import com.obvaria.iab.core.InAppBillingModel;

/**
 * The page fields the app's billing screens show for one product, on top of the store fields of
 * InAppBillingModel. ObvaRiaInAppBillingModelBuilder fills them from the server item; the price
 * dividers turn the store price into a per-unit or per-period price.
 */
public class ObvaRiaInAppBillingModel extends InAppBillingModel {

    private boolean highlighted;
    private String highlightText;
    private String title;
    /**
     * Divides the price for the per-unit display; 1 when the server sends none.
     */
    private double priceDivider = 1D;
    private double totalPriceDivider = 1D;
    private String callToAction;
    /**
     * Discount label, such as "%40".
     */
    private String saleRate;
    private String icon;
    private String header;
    private String theme;
    private String subtitle;
    private boolean animate;
    private String midText;
    /**
     * Marked by the server as the item to preselect.
     */
    private boolean selected;
    private String promotion;
    private String promotionTextColor;
    /**
     * True for a subscription offered at an introductory price.
     */
    private boolean introductory;
    /**
     * Format text for the hint under the buy button: the introductory price goes into the first
     * %s, the regular price into the second.
     */
    private String buttonHintText;

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public String getHighlightText() {
        return highlightText;
    }

    public void setHighlightText(String highlightText) {
        this.highlightText = highlightText;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getPriceDivider() {
        return priceDivider;
    }

    public void setPriceDivider(double priceDivider) {
        this.priceDivider = priceDivider;
    }

    public double getTotalPriceDivider() {
        return totalPriceDivider;
    }

    public void setTotalPriceDivider(double totalPriceDivider) {
        this.totalPriceDivider = totalPriceDivider;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public String getSaleRate() {
        return saleRate;
    }

    public void setSaleRate(String saleRate) {
        this.saleRate = saleRate;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public boolean isAnimate() {
        return animate;
    }

    public void setAnimate(boolean animate) {
        this.animate = animate;
    }

    public String getMidText() {
        return midText;
    }

    public void setMidText(String midText) {
        this.midText = midText;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getPromotion() {
        return promotion;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    public String getPromotionTextColor() {
        return promotionTextColor;
    }

    public void setPromotionTextColor(String promotionTextColor) {
        this.promotionTextColor = promotionTextColor;
    }

    public boolean isIntroductory() {
        return introductory;
    }

    public void setIntroductory(boolean introductory) {
        this.introductory = introductory;
    }

    public String getButtonHintText() {
        return buttonHintText;
    }

    public void setButtonHintText(String buttonHintText) {
        this.buttonHintText = buttonHintText;
    }
}
