/*
 * Covers three stores that share one layout: super likes, boosts and the video chat subscription.
 * The buyFirst helper opens a store, waits for the expected number of package rows, checks the
 * first row's per-unit price, picks it, presses buy and settles. Each test then checks that the
 * server counter is unchanged, records a held purchase of the matching SKU and type, and opens the
 * store again. It waits for the counter and then for the thanks toast. The boost test finally
 * spends the bought boost from a fresh boost screen.
 */
package com.obvaria.iab;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.obvaria.iab.showcase.InAppBillingShowcaseActivity;
import com.obvaria.iab.superlike.InAppBillingSuperlikeActivity;
import com.obvaria.iab.videosubscription.VideoSubscriptionActivity;
import com.obvaria.social.R;
import com.obvaria.test.BackendTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The super-like, boost and video chat stores list their packages at the price per
 * unit; buying ends unpaid and credits nothing until the store holds the purchase, which the next
 * visit reports with the server's thanks; a boost bought is used from the boost screen.
 */
public class StoreScreensTest extends BackendTestBase {

    /** Opens the store, waits for its packages, checks the first one's price, picks it and presses buy. */
    private static <T extends android.app.Activity> T buyFirst(Class<T> store, int packages, String price) throws Exception {
        // Builds through an ActivityController so the same started instance is both inspected and
        // returned.
        ActivityController<T> controller = Robolectric.buildActivity(store).setup();
        LinearLayout items = controller.get().findViewById(R.id.ll_item_holder);
        // Waits for exactly the given number of rows; a store that lists more or fewer packages
        // never satisfies the wait.
        waitFor(() -> items.getChildCount() == packages);
        assertEquals(price, ((TextView) items.getChildAt(0).findViewById(R.id.tv_price)).getText().toString());
        // A row has to be selected before the buy button is pressed, and that order matters here.
        items.getChildAt(0).performClick();
        controller.get().findViewById(R.id.tv_buy_button).performClick();
        settle();
        return controller.get();
    }

    @Test
    public void superLikesAreCreditedOnlyWhenPaid() throws Exception {
        JSONObject auth = registerUser("superbuyer", "secret123", 0);
        signIn(auth);
        String session = auth.getString("session_id");
        // Captures the starting total instead of assuming 0. For example, an account that starts
        // with 1 super like must reach 6 after the five-pack is credited.
        int before = call("GET", "payment/android_wmatch_superlike_packages", session, null).getInt("totalUserSuperlikes");
        buyFirst(InAppBillingSuperlikeActivity.class, 2, "USD0.60/super like");
        assertEquals(before, call("GET", "payment/android_wmatch_superlike_packages", session, null).getInt("totalUserSuperlikes"));
        BillingClient.recordPurchaseForTest("superlike_5", BillingClient.SkuType.INAPP);
        Robolectric.buildActivity(InAppBillingSuperlikeActivity.class).setup();
        waitFor(() -> call("GET", "payment/android_wmatch_superlike_packages", session, null).getInt("totalUserSuperlikes") == before + 5);
        String thanks = "Thank you! 5 super likes added to your account.";
        waitFor(() -> thanks.equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertEquals(thanks, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void boostBoughtIsUsedFromTheBoostScreen() throws Exception {
        JSONObject auth = registerUser("boostbuyer", "secret123", 0);
        signIn(auth);
        String session = auth.getString("session_id");
        buyFirst(InAppBillingShowcaseActivity.class, 2, "USD1.99/boost");
        // Buying only started an unpaid flow, so the boost count is still 0.
        assertEquals(0, call("GET", "payment/showcase_boost_page", session, null).getInt("boost_count"));
        BillingClient.recordPurchaseForTest("boost_1", BillingClient.SkuType.INAPP);
        Robolectric.buildActivity(InAppBillingShowcaseActivity.class).setup();
        waitFor(() -> call("GET", "payment/showcase_boost_page", session, null).getInt("boost_count") == 1);
        String thanks = "Thank you! 1 boost added to your account.";
        waitFor(() -> thanks.equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertEquals(thanks, ShadowToast.getTextOfLatestToast());

        // Opens a new boost screen after the purchase and waits for btn_boost, because the button
        // is looked up only once the screen provides it.
        InAppBillingShowcaseActivity boosts = Robolectric.buildActivity(InAppBillingShowcaseActivity.class).setup().get();
        waitFor(() -> boosts.findViewById(R.id.btn_boost) != null);
        boosts.findViewById(R.id.btn_boost).performClick();
        // Spending the single bought boost brings the server count from 1 back to 0.
        waitFor(() -> call("GET", "payment/showcase_boost_page", session, null).getInt("boost_count") == 0);
    }

    @Test
    public void videoChatSubscriptionIsCreditedOnlyWhenPaid() throws Exception {
        JSONObject auth = registerUser("videovipbuyer", "secret123", 0);
        signIn(auth);
        String session = auth.getString("session_id");
        buyFirst(VideoSubscriptionActivity.class, 1, "USD0.50/day");
        assertFalse(call("GET", "panel", session, null).getBoolean("isVideoChatVip"));
        // A subscription is recorded with SkuType.SUBS, unlike the INAPP packages above; the
        // result is read from the panel's isVideoChatVip flag.
        BillingClient.recordPurchaseForTest("video_vip_1_month", BillingClient.SkuType.SUBS);
        Robolectric.buildActivity(VideoSubscriptionActivity.class).setup();
        waitFor(() -> call("GET", "panel", session, null).getBoolean("isVideoChatVip"));
        String thanks = "Thank you! 1 month video chat VIP added to your account.";
        waitFor(() -> thanks.equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertEquals(thanks, ShadowToast.getTextOfLatestToast());
    }
}
