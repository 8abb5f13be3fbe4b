/*
 * Takes in-app purchases from Google Play Billing through to the app's server, and sends again any
 * purchases that were not reported. purchase launches the billing flow through an IIabInterceptor,
 * turns each non-OK billing code into onPurchaseFailed, and passes a bought product to
 * sendPaymentRequest. sendPaymentRequest posts the purchase through InAppBillingPaymentManager and
 * records the outcome in PurchaseTracker before it calls any listener. recoverNonNotifiedPurchases
 * sends the tracker's failed purchases again, and recoverNonConsumedPurchases consumes owned
 * purchases and reports each one that was consumed. The class keeps no state of its own:
 * everything lives in the interceptor, the tracker and the listeners passed in.
 */
package com.obvaria.iab.core;

import android.content.Context;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.iab.ObvaRiaIabLifecycleListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import tr.com.pelmelin.support.iab.ExtendedPurchaseFlowListener;
import tr.com.pelmelin.support.iab.IIabInterceptor;
import tr.com.pelmelin.support.iab.MultipleConsumeListener;
import tr.com.pelmelin.support.iab.PurchaseTracker;
import tr.com.pelmelin.support.iab.QueryPurchasesResponseListener;

import pelmelin.core.app.VLEventLogger;
import pelmelin.core.volley.CustomJsonRequest;

public class InAppBillingTransactionManager {

    /**
     * Queries owned purchases, consumes them all in one call, then looks up SKU details for each
     * purchase consumed with OK and posts it. The posts pass no listeners, so only PurchaseTracker
     * learns the outcome.
     */
    public static void recoverNonConsumedPurchases(final Context context,
                                                    final IIabInterceptor iabInterceptor,
                                                    final IabLifecycleListener iabLifecycleListener,
                                                    final OnPurchaseCompletedListener purchaseCompletedListener) {
        iabInterceptor.queryPurchases(new QueryPurchasesResponseListener() {
            @Override
            public void onQueryPurchaseResponse(int responseCode, final List<Purchase> purchases) {
                // A non-OK code, a null list or an empty list ends recovery here, with nothing
                // consumed or reported.
                if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null && !purchases.isEmpty()) {
                    List<String> purchaseTokens = new ArrayList<>();

                    for (Purchase purchase : purchases) {
                        purchaseTokens.add(purchase.getPurchaseToken());
                    }

                    // Tokens are listed in the same order as purchases, one per purchase.
                    iabInterceptor.consumeAll(purchaseTokens, new MultipleConsumeListener() {
                        @Override
                        public void onMultipleConsumeResponse(int[] results, String[] purchaseTokens) {
                            // results[x] is paired with purchases.get(x), so this relies on
                            // consumeAll giving results in the order of the tokens passed in.
                            for (int x = 0; x < results.length; x++) {
                                if (results[x] == BillingClient.BillingResponseCode.OK) {
                                    final Purchase purchase = purchases.get(x);
                                    // Every SKU of the purchase is queried, but only the first
                                    // details returned are sent to the server.
                                    ArrayList<String> productIds = new ArrayList<>(purchase.getSkus());
                                    iabInterceptor.getSkuDetails(productIds, new SkuDetailsResponseListener() {
                                        @Override
                                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                            boolean success = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                                                    skuDetailsList != null && !skuDetailsList.isEmpty();
                                            if (success) {
                                                sendPaymentRequest(context, purchase, skuDetailsList.get(0), null, null);
                                            } else {
                                                // On a failed lookup, the purchase is still posted,
                                                // without details.
                                                sendPaymentRequest(context, purchase, null, null, null);
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Checks for non-notified purchase and sends that info to server.
     */
    public static void recoverNonNotifiedPurchases(final Context context,
                                                    final IIabInterceptor iabInterceptor,
                                                    final IabLifecycleListener iabLifecycleListener,
                                                    final OnPurchaseCompletedListener purchaseCompletedListener) {
        // An empty failed list returns at once, with no SKU query.
        final List<Purchase> purchases = PurchaseTracker.getInstance(context).getFailedPurchases();
        if (purchases.isEmpty()) {
            return;
        }

        // One query covers every SKU of every failed purchase. Duplicates are kept: two purchases
        // of SKU a give the list [a, a].
        List<String> skuIds = new ArrayList<>();
        for (Purchase purchase: purchases) {
            skuIds.addAll(purchase.getSkus());
        }
        iabInterceptor.getSkuDetails(skuIds, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                boolean success = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                        skuDetailsList != null && !skuDetailsList.isEmpty();
                // Each purchase is checked against every details entry returned. A purchase with
                // SKUs [a, b] and details for a and b is posted twice, once per matching entry. A
                // purchase that matches no entry is not posted in this pass.
                for (int x = 0; x < purchases.size(); x++) {
                    Purchase purchase = purchases.get(x);

                    if (success) {
                        for (int y = 0; y < skuDetailsList.size(); y++) {
                            SkuDetails skuDetails = skuDetailsList.get(y);
                            for (String sku : purchase.getSkus()) {
                                if (sku.equals(skuDetails.getSku())) {
                                    sendPaymentRequest(context, purchase, skuDetails, iabLifecycleListener, purchaseCompletedListener);
                                    // stop checking this purchase's other skus against these details
                                    break;
                                }
                            }
                        }
                    } else {
                        // When the lookup fails, every failed purchase is still posted, but with
                        // null details, so onPurchased is skipped for it.
                        sendPaymentRequest(context, purchase, null, iabLifecycleListener, purchaseCompletedListener);
                    }
                }
            }
        });
    }

    /**
     * Posts the purchase to the fixed payment path, with the extra fields if there are any. When
     * the server replies, the purchase is marked successful, then onPurchased runs only if both
     * skuDetails and the lifecycle listener are non-null, and then onServerResponse runs. On a
     * network error, the purchase is marked failed and onNetworkError runs. Either listener may be
     * null.
     */
    public static void sendPaymentRequest(final Context context,
                                          final Purchase purchase,
                                          final SkuDetails skuDetails,
                                          HashMap<String, String> additionalFields,
                                          final IabLifecycleListener iabLifecycleListener,
                                          final OnPurchaseCompletedListener purchaseCompletedListener) {
        // The path is relative and is passed unchanged to InAppBillingPaymentManager.
        final String url = "payment/android_payment_dateme_on_match";
        InAppBillingPaymentManager.sendPaymentRequest(url, purchase, new CustomJsonRequest.JsonRequestListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, boolean fromCache, boolean finalResponse) {
                // The tracker is updated before any listener callback runs.
                PurchaseTracker.getInstance(context).onPurchaseSuccess(purchase);
                if (skuDetails != null && iabLifecycleListener != null) {
                    iabLifecycleListener.onPurchased(response, purchase, skuDetails);
                }
                if (purchaseCompletedListener != null) {
                    purchaseCompletedListener.onServerResponse(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No lifecycle callback is made on this path, only the tracker update and
                // onNetworkError.
                PurchaseTracker.getInstance(context).onPurchaseFailed(purchase);
                if (purchaseCompletedListener != null) {
                    purchaseCompletedListener.onNetworkError();
                }
            }
        }, additionalFields);
    }

    public static void sendPaymentRequest(final Context context,
                                          final Purchase purchase,
                                          final SkuDetails skuDetails,
                                          final IabLifecycleListener iabLifecycleListener,
                                          final OnPurchaseCompletedListener purchaseCompletedListener) {
        // Same as the full form, with no extra POST fields.
        sendPaymentRequest(context, purchase, skuDetails, null, iabLifecycleListener, purchaseCompletedListener);
    }

    /**
     * Runs the whole purchasing process,
     * including getting skuDetails, starting purchase flow and sending payment request to server.
     */
    public static void purchase(final Context context,
                                final IIabInterceptor iabInterceptor,
                                final String productId,
                                final @BillingClient.SkuType String billingType,
                                final HashMap<String, String> additionalFields,
                                final OnPurchaseCompletedListener purchaseCompletedListener) {
        // A new lifecycle listener is made for each call. It gets the setup result here and
        // onPurchased through sendPaymentRequest. purchaseCompletedListener must be non-null,
        // because the failure callbacks below call it without a check.
        final ObvaRiaIabLifecycleListener iabLifecycleListener = new ObvaRiaIabLifecycleListener();
        // The session user ID is passed into the billing flow together with the product ID and
        // type.
        iabInterceptor.launchExtendedPurchaseFlow(billingType,
                ObvaRiaApplication.getInstance().getSessionSharedPreferencesManager().getUserId(),
                productId,
                new ExtendedPurchaseFlowListener() {
            @Override
            public void onInitialized(int iabSetupResponse) {
                iabLifecycleListener.onIabSetupFinished(iabSetupResponse);
            }

            @Override
            public void onProductPurchased(@NonNull SkuDetails skuDetails, @NonNull Purchase purchase) {
                // Only this path forwards additionalFields; the recovery paths post none.
                sendPaymentRequest(context, purchase, skuDetails, additionalFields, iabLifecycleListener, purchaseCompletedListener);
            }

            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, String purchaseToken) {
                // Only a failed consume is reported; a consume that succeeds triggers nothing
                // here.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    purchaseCompletedListener.onPurchaseFailed(billingResult.getResponseCode());
                }
            }

            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // The add-to-cart event is logged from the first details whenever any are
                // returned, even if the billing result is not OK. Prices are in micros, so 4.99 is
                // logged as 4990000.
                if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                    SkuDetails skuDetails = skuDetailsList.get(0);
                    VLEventLogger.onAddedToCart(billingType,
                            productId,
                            skuDetails.getPriceCurrencyCode(),
                            skuDetails.getPriceAmountMicros());
                }

                // A non-OK lookup is reported after any logging has been done.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    purchaseCompletedListener.onPurchaseFailed(billingResult.getResponseCode());
                }
            }

            @Override
            public void onLaunchBillingFlowResponse(int responseCode, List<Purchase> purchases) {
                // Only a non-OK launch code is reported; a successful launch waits for
                // onProductPurchased.
                if (responseCode != BillingClient.BillingResponseCode.OK) {
                    purchaseCompletedListener.onPurchaseFailed(responseCode);
                }
            }

            @Override
            public void onQueryPurchaseResponse(int responseCode, List<Purchase> purchases) {
                // A failed purchase query is reported with its billing response code.
                if (responseCode != BillingClient.BillingResponseCode.OK) {
                    purchaseCompletedListener.onPurchaseFailed(responseCode);
                }
            }
        });
    }

    public static void purchase(final Context context,
                                final IIabInterceptor iabInterceptor,
                                final String productId,
                                final @BillingClient.SkuType String billingType,
                                final OnPurchaseCompletedListener purchaseCompletedListener) {
        // Same as the full form, with no extra POST fields.
        purchase(context, iabInterceptor, productId, billingType, null, purchaseCompletedListener);
    }

    /**
     * Final outcome of a purchase. onServerResponse and onNetworkError come from the server
     * request, and onPurchaseFailed carries a non-OK billing response code from any stage of the
     * flow.
     */
    public interface OnPurchaseCompletedListener {
        void onServerResponse(JSONObject response);
        void onNetworkError();
        void onPurchaseFailed(int responseCode);
    }
}
