/*
 * Runs a one-product purchase as a chain of asynchronous steps through a BillingClientProxy:
 * connect, fetch the product's SkuDetails, look for an existing purchase of it, then start the
 * billing flow, consume an owned in-app item, or report an owned subscription. Each step is
 * started from inside the previous step's callback, so the order is fixed and a step runs only
 * after the one before returned OK. Every intermediate result is first forwarded to the same
 * ExtendedPurchaseFlowListener, and onProductPurchased is the final success signal. A non-OK
 * result ends the chain right after that forward.
 */
package tr.com.pelmelin.support.iab.internal;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.Collections;
import java.util.List;

import tr.com.pelmelin.support.iab.BillingClientProxy;
import tr.com.pelmelin.support.iab.ExtendedPurchaseFlowListener;
import tr.com.pelmelin.support.iab.InitializationListener;
import tr.com.pelmelin.support.iab.LaunchBillingFlowListener;
import tr.com.pelmelin.support.iab.QueryPurchasesResponseListener;

public class ExtendedPurchaseFlow {
    /**
     * Every step of the chain goes through this one proxy, so a single instance serves the whole
     * flow.
     */
    private final BillingClientProxy mBillingClientProxy;
    private String mAccountId;

    public ExtendedPurchaseFlow(BillingClientProxy billingClientProxy) {
        this.mBillingClientProxy = billingClientProxy;
    }

    /**
     * Same flow with a null product type, which is passed unchanged to the proxy's SKU query.
     */
    public void launchExtendedPurchaseFlow(Activity activity, String obfuscatedAccountId, String productId, ExtendedPurchaseFlowListener listener) {
        launchExtendedPurchaseFlow(activity, obfuscatedAccountId, null, productId, listener);
    }

    public void launchExtendedPurchaseFlow(Activity activity, String obfuscatedAccountId, String productType, String productId, ExtendedPurchaseFlowListener listener) {
        initialize(activity, obfuscatedAccountId, productType, productId, listener);
    }

    /**
     * Stores the account id and connects through the proxy, which also receives that id.
     */
    private void initialize(Activity activity, String obfuscatedAccountId, String productType, String productId, ExtendedPurchaseFlowListener listener) {
        mAccountId = obfuscatedAccountId;

        mBillingClientProxy.initialize(new InitializationListener() {
            @Override
            public void onInitialized(int responseCode) {
                // The listener hears the connection code before the chain decides whether to go
                // on; any code other than OK stops here.
                listener.onInitialized(responseCode);

                if(responseCode == BillingClient.BillingResponseCode.OK) {
                    getSkuDetails(activity, productId, productType, listener);
                }
            }
        }, obfuscatedAccountId);
    }

    private void getSkuDetails(Activity activity, String productId, String productType, ExtendedPurchaseFlowListener listener) {
        // Asks for exactly one product id; only the first returned SkuDetails is used, and a null
        // or empty list stops the flow after the listener sees it.
        mBillingClientProxy.getSkuDetails(Collections.singletonList(productId), productType, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                listener.onSkuDetailsResponse(billingResult, skuDetailsList);

                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                    SkuDetails skuDetails = skuDetailsList.get(0);
                    queryUnconsumedPurchases(activity, skuDetails, listener);
                }
            }
        });
    }

    private void queryUnconsumedPurchases(Activity activity, SkuDetails skuDetails, ExtendedPurchaseFlowListener listener) {
        // The query uses the type reported by the SkuDetails, not the caller's productType, so a
        // caller that passed null still queries the product's real type.
        mBillingClientProxy.queryPurchases(skuDetails.getType(), new QueryPurchasesResponseListener() {
            @Override
            public void onQueryPurchaseResponse(int responseCode, List<Purchase> purchases) {
                listener.onQueryPurchaseResponse(responseCode, purchases);

                if(responseCode == BillingClient.BillingResponseCode.OK) {
                    // Three outcomes follow: no matching purchase starts a new billing flow, a
                    // PURCHASED in-app item is consumed so it can be bought again, and a PURCHASED
                    // subscription is reported as bought. A match in any other state, such as
                    // PENDING, fits no branch and the flow ends after the query forward.
                    Purchase consumable = getPurchase(purchases, skuDetails.getSku());

                    if(consumable == null) {
                        launchBillingFlow(activity, skuDetails, listener);
                    }
                    else if(BillingClient.SkuType.INAPP.equals(skuDetails.getType()) && consumable.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        consumePurchase(skuDetails, consumable, listener);
                    }
                    else if(BillingClient.SkuType.SUBS.equals(skuDetails.getType()) && consumable.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        listener.onProductPurchased(skuDetails, consumable);
                    }
                }
            }
        });
    }

    private void launchBillingFlow(Activity activity, SkuDetails skuDetails, ExtendedPurchaseFlowListener listener) {
        mBillingClientProxy.launchBillingFlow(activity, skuDetails, new LaunchBillingFlowListener() {
            @Override
            public void onLaunchBillingFlowResponse(int responseCode, List<Purchase> purchases) {
                listener.onLaunchBillingFlowResponse(responseCode, purchases);

                // Only the first purchase in the result is handled; in-app items are consumed
                // before success is reported, and any other type goes straight to
                // onProductPurchased.
                if(responseCode == BillingClient.BillingResponseCode.OK && purchases != null && !purchases.isEmpty()) {
                    if(BillingClient.SkuType.INAPP.equals(skuDetails.getType())) {
                        consumePurchase(skuDetails, purchases.get(0), listener);
                    }
                    else {
                        listener.onProductPurchased(skuDetails, purchases.get(0));
                    }
                }
            }
        });
    }

    private void consumePurchase(SkuDetails skuDetails, Purchase purchase, ExtendedPurchaseFlowListener listener) {
        // Consumption is keyed by the purchase token; success is reported only after an OK
        // consume, so a failed consume reaches the caller only through onConsumeResponse.
        mBillingClientProxy.consumePurchase(purchase.getPurchaseToken(), new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                listener.onConsumeResponse(billingResult, purchaseToken);

                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    listener.onProductPurchased(skuDetails, purchase);
                }
            }
        });
    }

    /**
     * Linear search returning the first purchase whose SKU list contains productId, or null when
     * purchases is null or nothing matches; productId must not be null because equals is called on
     * it.
     */
    private static Purchase getPurchase(List<Purchase> purchases, String productId) {
        if(purchases == null) {
            return null;
        }

        for(Purchase purchase : purchases) {
            for(String sku : purchase.getSkus()) {
                if(productId.equals(sku)) {
                    return purchase;
                }
            }
        }

        return null;
    }
}
