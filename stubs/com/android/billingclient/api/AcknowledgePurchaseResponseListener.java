// Stand-in for the Google Play Billing Library SDK: callback of acknowledgePurchase.
package com.android.billingclient.api;

/**
 * Told when an acknowledge call ends.
 */
public interface AcknowledgePurchaseResponseListener {

    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
