/*
 * Tests the VIP subscription screen and the settings link that follows a purchase. The screen must
 * list three subscriptions, with the first row showing a per-day price and a total. Buying the
 * second row ends unpaid and leaves the user without VIP. A held monthly subscription is reported
 * on the next launch, after which the test waits for the VIP flag and the toast. Finally, the
 * cancel-subscription row in settings must start an intent for the store's subscriptions address.
 */
package com.obvaria.iab;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.obvaria.iab.subscription.InAppBillingSubscriptionActivity;
import com.obvaria.preferences.activity.MainPreferencesActivity;
import com.obvaria.preferences.fragment.MainPreferencesFragment;
import com.obvaria.social.R;
import com.obvaria.test.BackendTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The VIP screen lists the subscriptions; a purchase flow that ends unpaid leaves
 * the user without VIP; a subscription the store holds is reported when the screen loads and makes
 * the user VIP, after which "cancel subscription" in the settings opens the store's subscriptions.
 */
public class VipSubscriptionTest extends BackendTestBase {

    @Test
    public void unpaidStaysNonVipAndAStoreSubscriptionIsCredited() throws Exception {
        JSONObject auth = registerUser("vipbuyer", "secret123", 0);
        signIn(auth);
        String session = auth.getString("session_id");
        InAppBillingSubscriptionActivity store =
                Robolectric.buildActivity(InAppBillingSubscriptionActivity.class).setup().get();
        LinearLayout items = store.findViewById(R.id.ll_item_holder);
        waitFor(() -> items.getChildCount() == 3);
        // The first row carries two prices, the per-day figure in tv_price and the full price in
        // tv_text3.
        assertEquals("USD0.71/day", ((TextView) items.getChildAt(0).findViewById(R.id.tv_price)).getText().toString());
        assertEquals("USD4.99", ((TextView) items.getChildAt(0).findViewById(R.id.tv_text3)).getText().toString());
        // Picks the second row rather than the first, so the buy button is checked with a
        // non-default selection.
        items.getChildAt(1).performClick();
        store.findViewById(R.id.tv_buy_button).performClick();
        settle();
        assertFalse(call("GET", "panel", session, null).getBoolean("isSubscribed"));

        BillingClient.recordPurchaseForTest("vip_1_month", BillingClient.SkuType.SUBS);
        Robolectric.buildActivity(InAppBillingSubscriptionActivity.class).setup();
        waitFor(() -> call("GET", "panel", session, null).getBoolean("isSubscribed"));
        String thanks = "Thank you! 1 month VIP added to your account.";
        waitFor(() -> thanks.equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertEquals(thanks, ShadowToast.getTextOfLatestToast());

        MainPreferencesActivity settings = Robolectric.buildActivity(MainPreferencesActivity.class).setup().get();
        settle();
        // Taps the settings row by its key through a helper.
        com.obvaria.preferences.PreferenceRowsAccess.tap(settings, "cancel_subscription");
        // Each poll consumes one started intent, so intents other than the subscriptions link are
        // skipped until the matching one comes up.
        waitFor(() -> {
            Intent next = Shadows.shadowOf(settings).getNextStartedActivity();
            return next != null && MainPreferencesFragment.URL_PLAY_STORE_SUBS.equals(next.getDataString());
        });
    }
}
