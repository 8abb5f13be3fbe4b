// Stand-in for the Google Play Billing Library SDK: callback of queryPurchasesAsync.
package com.android.billingclient.api;

import java.util.List;

/**
 * Told the purchases the user owns.
 */
public interface PurchasesResponseListener {

    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
