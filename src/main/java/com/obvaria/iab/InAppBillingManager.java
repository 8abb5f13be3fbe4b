/*
 * Static helpers that read purchase-related flags and a showcase SKU from session preferences, and
 * start one-tap purchases through InAppBillingTransactionManager. Every overload funnels into one
 * of two methods that build a completion listener. When the server response has refreshPanel set,
 * that listener either broadcasts a local header-refresh intent or calls a video chat listener. A
 * network error shows a toast, while failed purchases and exceptions thrown while starting a
 * purchase are ignored. The showcase variants buy the stored SKU as an "inapp" item.
 */
package com.obvaria.iab;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obvaria.iab.core.InAppBillingTransactionManager;
import com.obvaria.social.R;
import com.obvaria.videochat.VideoChatCoinPurchaseInCallSuccessListener;

import java.util.HashMap;

import org.json.JSONObject;

import tr.com.pelmelin.support.iab.IIabInterceptor;

import pelmelin.core.app.VLCoreApplication;

public class InAppBillingManager {

    public static boolean isShowcaseInstantPurchaseEnabled() {
        // Missing preference keys read as false in these flag getters.
        return VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getBoolean("showcase_instant_purchase_enabled", false);
    }

    public static String getShowcaseInstantPurchaseSku() {
        // Returns an empty string when no showcase SKU has been stored, and the showcase purchases
        // pass that value on as is.
        return VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getString("showcase_instant_purchase_sku", "");
    }

    public static boolean isGoldSubscriptionForegroundingBoost() {
        return VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getBoolean("locate_gold_subscription_before_boost", false);
    }

    public static boolean isGoldSubscriptionForegroundingSubscription() {
        return VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getBoolean("locate_gold_subscription_before_subscription", false);
    }

    /**
     * properties may be null; every overload without properties passes null here.
     */
    public static void instantPurchase(final Context context, IIabInterceptor iabInterceptor, String sku, String itemType, HashMap<String, String> properties) {
        try {

            InAppBillingTransactionManager.purchase(context, iabInterceptor, sku, itemType, properties, new InAppBillingTransactionManager.OnPurchaseCompletedListener() {

                @Override
                public void onServerResponse(JSONObject serverResponse) {
                    // optBoolean gives false when the key is missing or not a boolean, so only an
                    // explicit true triggers the refresh.
                    if (serverResponse.optBoolean("refreshPanel")) {
                        // Ask the header to refresh
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.obvaria.social.REFRESH_HEADER"));
                    }
                }

                @Override
                public void onNetworkError() {
                    Toast.makeText(context, context.getString(R.string.error_check_internet_connection), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onPurchaseFailed(int resultCode) {

                }
            });
        } catch (Exception e) {
            // Purchase start failures are ignored
        }
    }

    /**
     * Public entry point for purchases made during a video call.
     */
    public static void instantPurchase(final VideoChatCoinPurchaseInCallSuccessListener listener, final Context context, IIabInterceptor iabInterceptor, String sku, String itemType) {
        InAppBillingManager.instantPurchase(listener, context, iabInterceptor, sku, itemType, null);
    }

    private static void instantPurchase(final VideoChatCoinPurchaseInCallSuccessListener listener, final Context context, IIabInterceptor iabInterceptor, String sku, String itemType, HashMap<String, String> properties) {
        try {
            InAppBillingTransactionManager.purchase(context, iabInterceptor, sku, itemType, properties, new InAppBillingTransactionManager.OnPurchaseCompletedListener() {
                @Override
                public void onServerResponse(JSONObject serverResponse) {
                    // Logs the full server response before acting on it.
                    Log.d("InAppBillingManager", serverResponse.toString());
                    if (serverResponse.optBoolean("refreshPanel")) {
                        // The video chat listener hears only about responses that ask for a
                        // refresh; other successful responses are only logged.
                        listener.onCoinPurchaseSuccessful(serverResponse);
                    }
                }

                @Override
                public void onNetworkError() {
                    Toast.makeText(context, context.getString(R.string.error_check_internet_connection), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onPurchaseFailed(int resultCode) {

                }
            });
        } catch (Exception e) {
            // Purchase start failures are ignored
        }
    }

    public static void instantPurchase(Context context, IIabInterceptor iabInterceptor, String sku, String itemType) {
        instantPurchase(context, iabInterceptor, sku, itemType, null);
    }

    /**
     * The showcase purchase always uses the "inapp" item type with the SKU stored in session
     * preferences.
     */
    public static void instantPurchaseShowcase(Context context, HashMap<String, String> properties, IIabInterceptor iabInterceptor) {
        instantPurchase(context, iabInterceptor, getShowcaseInstantPurchaseSku(), "inapp", properties);
    }

    public static void instantPurchaseShowcase(Context context, IIabInterceptor iabInterceptor) {
        instantPurchase(context, iabInterceptor, getShowcaseInstantPurchaseSku(), "inapp", null);
    }

}
