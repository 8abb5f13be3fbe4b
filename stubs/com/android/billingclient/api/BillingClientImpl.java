// Stand-in for the Google Play Billing Library SDK: the client behind BillingClient.newBuilder().
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers every call on the main thread, as the real client does. Nothing is ever bought here.
 */
class BillingClientImpl extends BillingClient {

    private static final String TAG = "BillingClientImpl";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener mPurchasesUpdatedListener;
    private boolean mReady;

    BillingClientImpl(PurchasesUpdatedListener listener) {
        mPurchasesUpdatedListener = listener;
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    @Override
    public void startConnection(final BillingClientStateListener listener) {
        mReady = true;
        mHandler.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    @Override
    public void endConnection() {
        mReady = false;
    }

    @Override
    public boolean isReady() {
        return mReady;
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> details = new ArrayList<>();
        boolean subs = SkuType.SUBS.equals(params.getSkuType());
        List<String> skus = params.getSkusList();
        for (int i = 0; i < skus.size(); i++) {
            // Plausible prices: subscriptions 9.99, one-time products 0.99, 1.99, ... in list order.
            long micros = subs ? 9_990_000L : 990_000L + 1_000_000L * i;
            try {
                JSONObject json = new JSONObject();
                json.put("productId", skus.get(i));
                json.put("type", params.getSkuType());
                json.put("price", String.format(java.util.Locale.US, "$%.2f", micros / 1_000_000.0));
                json.put("price_amount_micros", micros);
                json.put("price_currency_code", "USD");
                json.put("title", skus.get(i).replace('_', ' '));
                json.put("description", skus.get(i).replace('_', ' '));
                details.add(new SkuDetails(json.toString()));
            } catch (JSONException e) {
                android.util.Log.e(TAG, "Bad SKU " + skus.get(i), e);
            }
        }
        mHandler.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), details));
    }

    @Override
    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener listener) {
        final List<Purchase> purchases = new ArrayList<>();
        synchronized (sRecordedPurchases) {
            for (Purchase purchase : sRecordedPurchases) {
                if (skuType.equals(purchase.getType())) {
                    purchases.add(purchase);
                }
            }
        }
        mHandler.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), purchases));
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The store sheet is never shown: the user is reported as having cancelled.
        mHandler.post(() -> mPurchasesUpdatedListener.onPurchasesUpdated(
                result(BillingResponseCode.USER_CANCELED, "User canceled"), null));
        return result(BillingResponseCode.OK, "");
    }

    @Override
    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.getPurchaseToken();
        synchronized (sRecordedPurchases) {
            for (int i = sRecordedPurchases.size() - 1; i >= 0; i--) {
                if (sRecordedPurchases.get(i).getPurchaseToken().equals(token)) {
                    sRecordedPurchases.remove(i);
                }
            }
        }
        mHandler.post(() -> listener.onConsumeResponse(result(BillingResponseCode.OK, ""), token));
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        synchronized (sRecordedPurchases) {
            for (Purchase purchase : sRecordedPurchases) {
                if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                    purchase.setAcknowledged();
                }
            }
        }
        mHandler.post(() -> listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK, "")));
    }
}
