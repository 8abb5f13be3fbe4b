// Stand-in for the Google Play Billing Library SDK: callback of consumeAsync.
package com.android.billingclient.api;

/**
 * Told when a consume call ends.
 */
public interface ConsumeResponseListener {

    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
