/*
 * Checks that a purchase recorded in the billing client before a screen opens is reported to the
 * backend. One test covers the home activity and the other the grid activity. coins reads the
 * user's coin total from the server, and each test waits through HomeHeaderTest.waitFrames until
 * that total reaches 100 or 550.
 */
package com.obvaria.jmatch;

import com.android.billingclient.api.BillingClient;
import com.obvaria.test.BackendTestBase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * A paid purchase the server never heard of is reported when a home screen opens.
 */
public class PendingPurchaseTest extends BackendTestBase {

    @Before
    public void holdFrames() {
        ShadowChoreographer.setPaused(true);
    }

    private static int coins(String session) throws Exception {
        // Reads the coin total that the server holds for the session.
        return call("GET", "iap/android_payment_coin", session, null).getInt("totalUserCoins");
    }

    @Test
    public void openingHomeReportsAPendingPurchase() throws Exception {
        JSONObject me = registerUser("pendinghome", "secret123", 0);
        String session = me.getString("session_id");
        signIn(me);
        // The purchase is recorded before the activity is built, so it already exists when the
        // screen starts up.
        BillingClient.recordPurchaseForTest("coins_100", BillingClient.SkuType.INAPP);
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Waits with frames moving, because the report reaches the server only after the
        // activity's own work runs on the main looper.
        HomeHeaderTest.waitFrames(() -> coins(session) == 100);
    }

    @Test
    public void openingTheGridReportsAPendingPurchase() throws Exception {
        JSONObject me = registerUser("pendinggrid", "secret123", 0);
        String session = me.getString("session_id");
        signIn(me);
        BillingClient.recordPurchaseForTest("coins_550", BillingClient.SkuType.INAPP);
        // The same check as for home, here with the grid activity and a different product.
        Robolectric.buildActivity(MeetNewFriendsActivity.class).setup();
        HomeHeaderTest.waitFrames(() -> coins(session) == 550);
    }
}
