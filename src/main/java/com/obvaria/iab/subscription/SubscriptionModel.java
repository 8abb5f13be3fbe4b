/*
 * Holds one subscription package: the shared billing fields plus an analytics label, a price
 * postfix and a VIP count text, all filled by SubscriptionModelBuilder.
 */
package com.obvaria.iab.subscription;

import com.obvaria.iab.ObvaRiaInAppBillingModel;

public class SubscriptionModel extends ObvaRiaInAppBillingModel {

    private String googleAnalyticsLabel;
    /**
     * Filled from the JSON key "pricePerBoostPostfix" and drawn after the price on the
     * subscription screen.
     */
    private String pricePerSubscriptionPostfix;
    /**
     * Kept as text because the activity draws it directly as the item's first line.
     */
    private String vipCount;

    public void setGoogleAnalyticsLabel(String googleAnalyticsLabel) {
        this.googleAnalyticsLabel = googleAnalyticsLabel;
    }

    public String getGoogleAnalyticsLabel() {
        return googleAnalyticsLabel;
    }

    public String getPricePerPostfix() {
        return pricePerSubscriptionPostfix;
    }

    public void setPricePerPostfix(String pricePerSubscriptionPostfix) {
        this.pricePerSubscriptionPostfix = pricePerSubscriptionPostfix;
    }

    public String getVipCount() {
        return vipCount;
    }

    public void setVipCount(String vipCount) {
        this.vipCount = vipCount;
    }

}
