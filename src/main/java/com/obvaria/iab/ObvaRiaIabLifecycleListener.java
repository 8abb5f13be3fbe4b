/*
 * Reacts to completed billing purchases: it lifts the app restriction, then branches on the server
 * JSON for ordinary subscriptions, video subscriptions or one-time items. A branch acts only when
 * the JSON's result flag is true. It then logs one purchase event per SKU with the price from
 * skuDetails, updates the matching subscription state and sends a source-attributed event. All
 * other lifecycle callbacks do nothing.
 */
package com.obvaria.iab;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.obvaria.iab.core.IabLifecycleListener;
import com.obvaria.iab.subscription.SubscriptionManager;
import com.obvaria.videochat.subscription.VideoChatSubscriptionOperations;

import org.json.JSONObject;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.app.VLEventLogger;
import pelmelin.core.util.RestrictionManager;

public class ObvaRiaIabLifecycleListener implements IabLifecycleListener {


    @Override
    public void onPurchased(JSONObject jsonObject, Purchase purchase, SkuDetails skuDetails) {
        // RestrictionManager is initialized before getInstance is called, and the restriction is
        // lifted on every call, even when result is false.
        RestrictionManager.initialize(VLCoreApplication.getInstance().getApplicationContext());
        RestrictionManager.getInstance(VLCoreApplication.getInstance().getApplicationContext()).disableRestriction();

        // "subs" is tested before "videoSubs", so a payload with both flags takes the subscription
        // branch.
        if (jsonObject.optBoolean("subs")) {
            if (jsonObject.optBoolean("result")) {
                SubscriptionManager.setUserSubscribed(true);
                if (purchase != null && skuDetails != null) {
                    // Events are logged only when both purchase and skuDetails are present. Each
                    // SKU in the purchase gets its own event, all with the same currency and
                    // micro-unit price from skuDetails.
                    for(String productId : purchase.getSkus()){
                        VLEventLogger.onPurchase("subs", productId, skuDetails.getPriceCurrencyCode(),skuDetails.getPriceAmountMicros());
                    }
                }
                // Subscriptions with no recognised source are attributed to "menu". This branch
                // reads the productId key, while the in-app branch below reads product_id.
                if (!sendEventIfHasSource(jsonObject, "subs", jsonObject.optString("productId"))) {
                    VLEventLogger.onCustomPurchase("menu", "subs", jsonObject.optString("productId"));
                }
            }
        } else if (jsonObject.optBoolean("videoSubs")) {
            if (jsonObject.optBoolean("result")) {
                if (purchase != null && skuDetails != null) {
                    for(String productId : purchase.getSkus()) {
                        VLEventLogger.onPurchase("videoSubs", productId, skuDetails.getPriceCurrencyCode(), skuDetails.getPriceAmountMicros());
                    }
                }
                // Video subscriptions mark the video chat state subscribed and send no source
                // event.
                VideoChatSubscriptionOperations.setSubscribed(true, true);
            }
        } else {
            if (jsonObject.optBoolean("result")) {
                if (purchase != null && skuDetails != null) {
                    for(String productId : purchase.getSkus()){
                        VLEventLogger.onPurchase("inapp", productId, skuDetails.getPriceCurrencyCode(),skuDetails.getPriceAmountMicros());
                    }
                }
                // The return value is ignored, so in-app purchases get no "menu" fallback.
                sendEventIfHasSource(jsonObject, "inapp", jsonObject.optString("product_id"));
                // Check if boost comes from card
                if (VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().getBoolean("boostFromCard", false)) {
                    // This check is separate from the source check above, so a purchase whose
                    // source is "card" with the persistent flag set sends both a card-success
                    // event and this one.
                    VLEventLogger.onCustomPurchase("card", "inapp", jsonObject.optString("product_id"));
                }
            }

        }
    }

    @Override
    public void onIabPurchaseFinished(int resultCode, Purchase purchase) {

    }

    @Override
    public void onIabSetupFinished(int resultCode) {

    }

    @Override
    public void onAcknowledgePurchaseFinished(int serverResponse, Purchase purchase) {

    }

    @Override
    public void onConsumeFinished(int serverResponse, Purchase purchase) {

    }

    /**
     * Returns true only when the source matches one of the listed values. optString gives an empty
     * string for a missing key, which the emptiness check turns into false, and unlisted sources
     * fall out of the switch to false as well.
     */
    private boolean sendEventIfHasSource(JSONObject jsonObject, String purchaseType, String sku) {
        String source = jsonObject.optString("source");
        if (!TextUtils.isEmpty(source)) {
            switch (source) {
                case "matches":
                case "inbox":
                case "likes":
                case "visitors":
                case "faf":
                    VLEventLogger.onCustomPurchase(source, purchaseType, sku);
                    return true;
                case "card":
                    // Card purchases use their own logger method instead of the custom-purchase
                    // event.
                    VLEventLogger.onPurchaseSuccessfulViaCards(purchaseType, sku);
                    return true;
            }
        }
        return false;
    }

}
