// Stand-in for the Google Play Billing Library SDK: the client behind BillingClient.newBuilder().
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers every call on the main thread, as the real client does, for a small catalogue of the
 * products the backend stand-in sells. Nothing is ever bought here.
 */
class BillingClientImpl extends BillingClient {

    private static final String TAG = "BillingClientImpl";

    /** The products the backend stand-in sells: type, price and title as its catalogue gives them. */
    private static final Map<String, Sku> CATALOGUE = new LinkedHashMap<>();

    static {
        sku("vip_1_week", SkuType.SUBS, 4_990_000L, "1 week VIP");
        sku("vip_1_month", SkuType.SUBS, 9_990_000L, "1 month VIP");
        sku("vip_3_months", SkuType.SUBS, 19_990_000L, "3 months VIP");
        sku("video_vip_1_month", SkuType.SUBS, 14_990_000L, "1 month video chat VIP");
        sku("superlike_5", SkuType.INAPP, 2_990_000L, "5 super likes");
        sku("superlike_15", SkuType.INAPP, 6_990_000L, "15 super likes");
        sku("boost_1", SkuType.INAPP, 1_990_000L, "1 boost");
        sku("boost_5", SkuType.INAPP, 7_990_000L, "5 boosts");
        sku("coins_100", SkuType.INAPP, 990_000L, "100 coins");
        sku("coins_550", SkuType.INAPP, 4_990_000L, "550 coins");
        sku("coins_1200", SkuType.INAPP, 9_990_000L, "1200 coins");
        sku("credits_100", SkuType.INAPP, 990_000L, "100 credits");
        sku("credits_500", SkuType.INAPP, 3_990_000L, "500 credits");
    }

    /** One product of the catalogue. */
    private static final class Sku {
        final String mType;
        final long mMicros;
        final String mTitle;

        Sku(String type, long micros, String title) {
            mType = type;
            mMicros = micros;
            mTitle = title;
        }
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener mPurchasesUpdatedListener;
    private boolean mReady;

    BillingClientImpl(PurchasesUpdatedListener listener) {
        mPurchasesUpdatedListener = listener;
    }

    private static void sku(String id, String type, long micros, String title) {
        CATALOGUE.put(id, new Sku(type, micros, title));
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    @Override
    public void startConnection(final BillingClientStateListener listener) {
        // Unlike the real client, which binds to the Play service and can fail or later report a
        // disconnect, this one is ready at once and always reports setup OK.
        // onBillingServiceDisconnected is never called.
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
        for (String id : params.getSkusList()) {
            Sku sku = CATALOGUE.get(id);
            // Like Play, only known products of the asked type are answered.
            if (sku == null || !sku.mType.equals(params.getSkuType())) {
                continue;
            }
            try {
                JSONObject json = new JSONObject();
                json.put("productId", id);
                json.put("type", sku.mType);
                // Prices are fixed US dollar amounts, whereas Play gives the price in the user's
                // own currency. For example, 4,990,000 micros / 1,000,000 = 4.99 gives "$4.99".
                json.put("price", String.format(java.util.Locale.US, "$%.2f", sku.mMicros / 1_000_000.0));
                json.put("price_amount_micros", sku.mMicros);
                json.put("price_currency_code", "USD");
                json.put("title", sku.mTitle);
                json.put("description", sku.mTitle);
                details.add(new SkuDetails(json.toString()));
            } catch (JSONException e) {
                android.util.Log.e(TAG, "Bad SKU " + id, e);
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
        android.util.Log.i(TAG, "Purchase flow for " + params.mSkuDetails.getSku() + " cancelled");
        mHandler.post(() -> mPurchasesUpdatedListener.onPurchasesUpdated(
                result(BillingResponseCode.USER_CANCELED, "User canceled"), null));
        return result(BillingResponseCode.OK, "");
    }

    @Override
    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.getPurchaseToken();
        boolean owned = false;
        synchronized (sRecordedPurchases) {
            for (int i = sRecordedPurchases.size() - 1; i >= 0; i--) {
                Purchase purchase = sRecordedPurchases.get(i);
                if (purchase.getPurchaseToken().equals(token) && SkuType.INAPP.equals(purchase.getType())) {
                    sRecordedPurchases.remove(i);
                    owned = true;
                }
            }
        }
        // As Play does, a token of no one-time product held (never recorded, consumed already, or a
        // subscription, which is never consumed) is refused.
        final BillingResult answer = owned ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
        mHandler.post(() -> listener.onConsumeResponse(answer, token));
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
