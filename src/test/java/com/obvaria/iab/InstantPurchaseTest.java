/*
 * Tests the one-tap purchase path and the recovery of unconsumed purchases, without opening any
 * store screen. Each test hosts the billing interceptor on a preferences activity and reads the
 * balance from the server through the coins helper. The first test calls instantPurchase three
 * times for the same SKU: before anything is held, after a purchase is recorded, and again
 * afterwards. The second test records a purchase and calls recoverNonConsumedPurchases directly.
 */
package com.obvaria.iab;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.obvaria.iab.core.InAppBillingTransactionManager;
import com.obvaria.preferences.activity.MainPreferencesActivity;
import com.obvaria.test.BackendTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import tr.com.pelmelin.support.iab.IabActivityInterceptor;

import static org.junit.Assert.assertEquals;

/**
 * A one-tap purchase that ends unpaid credits nothing; one the store holds is
 * consumed, reported and credited once; an unconsumed purchase found later is recovered.
 */
public class InstantPurchaseTest extends BackendTestBase {

    /**
     * Queries the server on every call, so each assertion sees the current balance rather than a
     * cached value.
     */
    private static int coins(String session) throws Exception {
        return call("GET", "iap/android_payment_coin", session, null).getInt("totalUserCoins");
    }

    @Test
    public void instantPurchaseIsCreditedOnlyWhenPaid() throws Exception {
        JSONObject auth = registerUser("instantbuyer", "secret123", 0);
        signIn(auth);
        String session = auth.getString("session_id");
        Activity host = Robolectric.buildActivity(MainPreferencesActivity.class).setup().get();
        IabActivityInterceptor billing = new IabActivityInterceptor(host);

        // Nothing is held yet, so this flow ends unpaid. Settling lets any pending work finish
        // before the balance is checked at 0.
        InAppBillingManager.instantPurchase(host, billing, "coins_550", BillingClient.SkuType.INAPP);
        settle();
        assertEquals(0, coins(session));

        BillingClient.recordPurchaseForTest("coins_550", BillingClient.SkuType.INAPP);
        InAppBillingManager.instantPurchase(host, billing, "coins_550", BillingClient.SkuType.INAPP);
        waitFor(() -> coins(session) == 550);
        // A repeat call after the held purchase was consumed must leave the balance at 550, not
        // 1100, which shows the purchase is credited once.
        InAppBillingManager.instantPurchase(host, billing, "coins_550", BillingClient.SkuType.INAPP);
        settle();
        assertEquals(550, coins(session));
    }

    @Test
    public void unconsumedPurchaseIsRecovered() throws Exception {
        JSONObject auth = registerUser("recoveruser", "secret123", 0);
        signIn(auth);
        String session = auth.getString("session_id");
        Activity host = Robolectric.buildActivity(MainPreferencesActivity.class).setup().get();
        BillingClient.recordPurchaseForTest("coins_100", BillingClient.SkuType.INAPP);
        // Called directly on a host activity with a fresh interceptor; the recorded coins_100 must
        // show up as 100 on the server.
        InAppBillingTransactionManager.recoverNonConsumedPurchases(host, new IabActivityInterceptor(host), null, null);
        waitFor(() -> coins(session) == 100);
    }
}
