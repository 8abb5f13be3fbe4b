/*
 * Callbacks for billing-flow events: setup result, purchase result, a purchase confirmed by the
 * server with its JSON reply and SKU details, and consume and acknowledge results.
 */
package com.obvaria.iab.core;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.json.JSONObject;

public interface IabLifecycleListener {
    void onIabSetupFinished(int response);

    void onIabPurchaseFinished(int response, Purchase purchase);

    void onPurchased(JSONObject response, Purchase purchase, SkuDetails skuDetails);

    void onConsumeFinished(int response, Purchase purchase);

    void onAcknowledgePurchaseFinished(int response, Purchase purchase);
}
