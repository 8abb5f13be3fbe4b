package com.obvaria.iab;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.obvaria.discovery.MeetNewFriendsGridTest;
import com.obvaria.iab.credit.InAppBillingCreditActivity;
import com.obvaria.main.ConsentScreensTest;
import com.obvaria.social.R;
import com.obvaria.test.BackendTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import pelmelin.core.util.ServerConfiguredSwitch;

import static org.junit.Assert.assertEquals;

/**
 * A VIP (the server shows credits to VIPs; it promotes the others as showcase users)
 * taps the credits in the drawer's header; the package chosen in the credit store starts its
 * purchase flow, which ends unpaid and credits nothing; credits the store holds are reported.
 * (Promoting the profile with them: MeetNewFriendsGridTest.)
 */
public class CreditStoreTest extends BackendTestBase {

    @Test
    public void chosenPackageStartsItsPurchaseAndHeldCreditsAreReported() throws Exception {
        JSONObject auth = registerUser("creditbuyer", "secret123", 0);
        String session = auth.getString("session_id");
        MeetNewFriendsGridTest.becomeVip(auth, "creditbuyer");
        // The first drawer screen loads the server's panel, which turns the showcase off for a VIP.
        Activity inbox = openDrawer("creditbuyer", "secret123");
        waitFor(() -> !ServerConfiguredSwitch.isShowcaseusersEnabled());
        Activity favourites = tapDrawerItem(inbox, "Favourites");
        favourites.findViewById(R.id.tv_credits).performClick();
        InAppBillingCreditActivity store = Robolectric.buildActivity(InAppBillingCreditActivity.class,
                ConsentScreensTest.startedScreen(favourites, InAppBillingCreditActivity.class)).setup().get();
        View root = store.getWindow().getDecorView();
        waitFor(() -> findText(root, "+500 credits") != null);
        View row = findText(root, "+500 credits");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        store.findViewById(R.id.tv_call_to_action).performClick();
        waitFor(() -> !ShadowLog.getLogsForTag("BillingClientImpl").isEmpty());
        assertEquals("Purchase flow for credits_500 cancelled", ShadowLog.getLogsForTag("BillingClientImpl").get(0).msg);
        settle();
        assertEquals(0, call("GET", "payment/index", session, null).getInt("credits"));

        BillingClient.recordPurchaseForTest("credits_100", BillingClient.SkuType.INAPP);
        Robolectric.buildActivity(InAppBillingCreditActivity.class).setup();
        waitFor(() -> call("GET", "payment/index", session, null).getInt("credits") == 100);
        String thanks = "Thank you! 100 credits added to your account.";
        waitFor(() -> thanks.equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertEquals(thanks, ShadowToast.getTextOfLatestToast());
    }
}
