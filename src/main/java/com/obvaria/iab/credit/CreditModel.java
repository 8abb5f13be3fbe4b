/*
 * Holds one purchasable credit package, and its title is the already formatted credit label set by
 * CreditModelBuilder.
 */
package com.obvaria.iab.credit;

import com.obvaria.iab.ObvaRiaInAppBillingModel;

public class CreditModel extends ObvaRiaInAppBillingModel {

    private String credit;

    @Override
    public String getTitle() {
        return credit;
    }


    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }
}
