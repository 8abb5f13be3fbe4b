/*
 * Extends the billing model with the number of boosts a package holds, a discount label and a
 * price-per-boost postfix, all filled in by ShowcaseModelBuilder.
 */
package com.obvaria.iab.showcase;

import com.obvaria.iab.ObvaRiaInAppBillingModel;

public class ShowcaseModel extends ObvaRiaInAppBillingModel {

    /**
     * Divisor for the per-boost price in the item list; 0 means the total price is shown.
     */
    private int boostCount;

    private String discount;

    private String pricePerBoostPostfix;

    public int getBoostCount() {
        return boostCount;
    }

    public void setBoostCount(int boostCount) {
        this.boostCount = boostCount;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    /**
     * The accessor names differ from the field pricePerBoostPostfix, which matches the JSON key.
     */
    public String getPricePerPostfix() {
        return pricePerBoostPostfix;
    }

    public void setPricePerPostfix(String pricePerPostfix) {
        this.pricePerBoostPostfix = pricePerPostfix;
    }
}
