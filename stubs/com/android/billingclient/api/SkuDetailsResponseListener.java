// Stand-in for the Google Play Billing Library SDK: callback of querySkuDetailsAsync.
package com.android.billingclient.api;

import java.util.List;

/**
 * Told the details of the SKUs asked for.
 */
public interface SkuDetailsResponseListener {

    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
