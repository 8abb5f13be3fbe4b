/*
 * Follows the path from the VIP introduction screen into a purchase. Tapping become-VIP must start
 * InAppBillingPurchaseActivity. The test builds that activity from the captured intent after
 * recording a held weekly subscription, then waits for the panel to report the user as subscribed
 * and for the thanks toast.
 */
package com.obvaria.iab;

import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.obvaria.iab.subscription.SubscriptionIntroductionActivity;
import com.obvaria.social.R;
import com.obvaria.test.BackendTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/**
 * The VIP introduction leads to the purchase screen, which reports a subscription the
 * store holds and thanks the user, who is VIP.
 */
public class VipIntroTest extends BackendTestBase {

    @Test
    public void introLeadsToTheSubscriptionPurchaseScreen() throws Exception {
        JSONObject auth = registerUser("vipintro", "secret123", 0);
        signIn(auth);
        SubscriptionIntroductionActivity intro = Robolectric.buildActivity(SubscriptionIntroductionActivity.class).setup().get();
        intro.findViewById(R.id.tv_become_vip).performClick();
        // Takes the intent the intro started, which is also reused below so the purchase screen
        // receives the same extras.
        Intent next = Shadows.shadowOf(intro).getNextStartedActivity();
        assertEquals(InAppBillingPurchaseActivity.class.getName(), next.getComponent().getClassName());
        BillingClient.recordPurchaseForTest("vip_1_week", BillingClient.SkuType.SUBS);
        // Launching from the captured intent, rather than a bare build, keeps whatever the intro
        // put in it.
        Robolectric.buildActivity(InAppBillingPurchaseActivity.class, next).setup();
        waitFor(() -> call("GET", "panel", auth.getString("session_id"), null).getBoolean("isSubscribed"));
        String thanks = "Thank you! 1 week VIP added to your account.";
        waitFor(() -> thanks.equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertEquals(thanks, ShadowToast.getTextOfLatestToast());
    }
}
