/*
 * Billing model that adds an analytics label, a price-per postfix and a VIP count to the base
 * model. VideoSubscriptionModelBuilder fills these fields from JSON, and the activity reads the
 * postfix and VIP count when it renders each row.
 */
package com.obvaria.iab.videosubscription;

import com.obvaria.iab.ObvaRiaInAppBillingModel;

public class VideoSubscriptionModel extends ObvaRiaInAppBillingModel {
    private String googleAnalyticsLabel;
    private String pricePerSubscriptionPostfix;
    private String vipCount;

    public void setGoogleAnalyticsLabel(String googleAnalyticsLabel) {
        this.googleAnalyticsLabel = googleAnalyticsLabel;
    }

    public String getGoogleAnalyticsLabel() {
        return googleAnalyticsLabel;
    }

    /**
     * The activity passes this to drawPrice as the text shown next to the price.
     */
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
