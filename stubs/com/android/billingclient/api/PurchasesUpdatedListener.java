// Stand-in for the Google Play Billing Library SDK: callback of a purchase flow.
package com.android.billingclient.api;

import java.util.List;

/**
 * Told how a purchase flow ended.
 */
public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
