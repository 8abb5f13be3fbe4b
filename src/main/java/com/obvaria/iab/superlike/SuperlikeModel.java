/*
 * Holds one superlike package: the shared billing fields plus the number of superlikes and the
 * text drawn after the per-superlike price.
 */
package com.obvaria.iab.superlike;

import com.obvaria.iab.ObvaRiaInAppBillingModel;

public class SuperlikeModel extends ObvaRiaInAppBillingModel {

    /**
     * Divides the package price for display; 0 leaves the full price shown.
     */
    private int superlikeCount;
    private String pricePerSuperlikePostFix;
    private String discount;

    public int getSuperlikeCount() {
        return superlikeCount;
    }

    public void setSuperlikeCount(int superlikeCount) {
        this.superlikeCount = superlikeCount;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getPricePerSuperlikePostFix() {
        return pricePerSuperlikePostFix;
    }

    public void setPricePerSuperlikePostFix(String pricePerSuperlikePostFix) {
        this.pricePerSuperlikePostFix = pricePerSuperlikePostFix;
    }

}
