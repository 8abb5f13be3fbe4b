/*
 * Exercises the coin store in two phases within one test. The first phase opens the store and
 * waits for four packages. It lays the list out, checks the second row's title and the toolbar's
 * contrast, taps that package, confirms the balance stays 0, and then destroys the activity. The
 * second phase records a purchase the billing client holds and opens the store afresh. It then
 * waits for the server balance to reach 100, for the store to finish itself, and for the thanks
 * toast.
 */
package com.obvaria.iab;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.obvaria.iab.coin.NdInAppBillingCoinActivity;
import com.obvaria.social.R;
import com.obvaria.test.BackendTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The coin store lists the packages under a readable title; a purchase flow that ends
 * unpaid credits nothing; a purchase the store holds is consumed and credited when the store
 * opens, which then closes with the server's thanks.
 */
public class CoinStoreTest extends BackendTestBase {

    @Test
    public void storeListsPackagesAndUnpaidPurchaseCreditsNothing() throws Exception {
        JSONObject auth = registerUser("coinbuyer", "secret123", 0);
        signIn(auth);
        ActivityController<NdInAppBillingCoinActivity> controller =
                Robolectric.buildActivity(NdInAppBillingCoinActivity.class).setup();
        NdInAppBillingCoinActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.rv_coin_packages);
        waitFor(() -> list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        // RecyclerView creates its row views during layout, so without measuring and laying out
        // here getChildAt(1) would find no row.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        TextView secondTitle = list.getChildAt(1).findViewById(R.id.tv_coin_amount);
        assertEquals("100 coins", secondTitle.getText().toString());
        float title = Color.luminance(((TextView) activity.findViewById(R.id.tv_actionbar_video_chat)).getCurrentTextColor());
        float bar = Color.luminance(((ColorDrawable) activity.findViewById(R.id.rl_activity_parent).getBackground()).getColor());
        // Uses the WCAG contrast ratio between the title's and the bar's luminance. For example,
        // white text (1.0) on a bar of 0.2 gives 1.05 / 0.25 = 4.2, which is below 4.5 and fails.
        assertTrue("toolbar title readable", (Math.max(title, bar) + 0.05f) / (Math.min(title, bar) + 0.05f) >= 4.5f);

        list.getChildAt(1).findViewById(R.id.rl_inner_item_container).performClick();
        settle();
        // Tapping a package only starts a purchase flow that ends unpaid, so the server total must
        // still be 0.
        assertEquals(0, call("GET", "iap/android_payment_coin", auth.getString("session_id"), null).getInt("totalUserCoins"));
        // Tears the first store down completely, so the next build is a fresh launch that has to
        // find and process the held purchase itself.
        controller.pause().stop().destroy();

        BillingClient.recordPurchaseForTest("coins_100", BillingClient.SkuType.INAPP);
        NdInAppBillingCoinActivity again = Robolectric.buildActivity(NdInAppBillingCoinActivity.class).setup().get();
        // The held coins_100 purchase must be consumed and credited just because the store opened,
        // with no tap.
        waitFor(() -> call("GET", "iap/android_payment_coin", auth.getString("session_id"), null).getInt("totalUserCoins") == 100);
        waitFor(again::isFinishing);
        String thanks = "Thank you! 100 coins added to your account.";
        waitFor(() -> thanks.equals(ShadowToast.getTextOfLatestToast()));
        // Settling and asserting again makes sure that no later toast replaces the thanks once
        // pending work has run.
        settle();
        assertEquals(thanks, ShadowToast.getTextOfLatestToast());
    }
}
