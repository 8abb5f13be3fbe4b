package com.obvaria.videochat;

import com.android.billingclient.api.BillingClient;
import com.obvaria.social.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The coin button of the call buys the call's default coin package in place; a purchase
 * that ends unpaid adds nothing, a paid one shows the new balance in the call.
 */
public class InCallCoinsTest extends InCallTestBase {

    @Test
    public void coinButtonBuysTheDefaultPackageOnlyWhenPaid() throws Exception {
        startCall("topupcaller", "topupcallee");
        callView().findViewById(R.id.ll_coin_point_container).performClick();
        settle();
        assertEquals("10", shownCoins());

        BillingClient.recordPurchaseForTest("coins_100", BillingClient.SkuType.INAPP);
        callView().findViewById(R.id.ll_coin_point_container).performClick();
        waitFor(() -> "110".equals(shownCoins()));
    }
}
