package com.obvaria.videochat;

import android.content.Intent;

import com.obvaria.iab.coin.NdInAppBillingCoinActivity;

import org.junit.Test;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The paying side pays a minute's coins when the free start is over and the other side
 * earns its points; when the coins run out the call ends and the coin store opens.
 */
public class InCallPaymentTest extends InCallTestBase {

    @Test
    public void payerPaysEachMinuteUntilTheCoinsRunOut() throws Exception {
        startCall("paycaller", "paycallee");
        // The start delay (5 s) and the free start (30 s) pass.
        advance(36);
        waitFor(() -> "0".equals(shownCoins()));
        waitFor(() -> mPeer.mReceived.toString().contains("earned_point"));
        assertEquals("5", call("GET", "videochat/random_call_entry", mOther.getString("session_id"), null)
                .getString("points"));

        // A minute later there is nothing left to pay with.
        advance(61);
        waitFor(() -> mPeer.mOffline.contains(mMe.getInt("user_id")));
        Intent next = Shadows.shadowOf(mActivity).getNextStartedActivity();
        assertTrue(next != null && NdInAppBillingCoinActivity.class.getName().equals(next.getComponent().getClassName()));
    }
}
