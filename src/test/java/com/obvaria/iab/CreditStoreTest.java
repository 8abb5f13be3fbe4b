package com.obvaria.iab;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.obvaria.iab.credit.CreditInfoActivity;
import com.obvaria.iab.credit.InAppBillingCreditActivity;
import com.obvaria.social.R;
import com.obvaria.test.BackendTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/**
 * Job 108: the credits screen opens the credit store, whose purchase that ends unpaid credits
 * nothing; credits the store holds are reported, and promoting the profile spends them.
 */
public class CreditStoreTest extends BackendTestBase {

    @Test
    public void creditsBoughtPromoteTheProfile() throws Exception {
        JSONObject auth = registerUser("creditbuyer", "secret123", 0);
        signIn(auth);
        String session = auth.getString("session_id");
        ActivityController<CreditInfoActivity> controller = Robolectric.buildActivity(CreditInfoActivity.class).setup();
        CreditInfoActivity info = controller.get();
        TextView credits = info.findViewById(R.id.tv_credits);
        waitFor(() -> "0".contentEquals(credits.getText()));

        info.findViewById(R.id.rl_credits).performClick();
        Intent next = Shadows.shadowOf(info).getNextStartedActivity();
        assertEquals(InAppBillingCreditActivity.class.getName(), next.getComponent().getClassName());
        controller.pause().stop();
        InAppBillingCreditActivity store = Robolectric.buildActivity(InAppBillingCreditActivity.class, next).setup().get();
        waitFor(() -> {
            RecyclerView list = findRecycler(store);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 2;
        });
        store.findViewById(R.id.tv_call_to_action).performClick();
        settle();
        assertEquals(0, call("GET", "payment/index", session, null).getInt("credits"));

        BillingClient.recordPurchaseForTest("credits_100", BillingClient.SkuType.INAPP);
        Robolectric.buildActivity(InAppBillingCreditActivity.class).setup();
        waitFor(() -> call("GET", "payment/index", session, null).getInt("credits") == 100);
        String thanks = "Thank you! 100 credits added to your account.";
        waitFor(() -> thanks.equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertEquals(thanks, ShadowToast.getTextOfLatestToast());

        controller.restart().resume();
        waitFor(() -> "100".contentEquals(credits.getText()));
        info.findViewById(R.id.tv_go_up).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(info::isFinishing);
        JSONObject panel = call("GET", "panel", session, null);
        assertEquals(true, panel.getBoolean("user_boosted"));
        assertEquals(0, panel.getInt("user_credits"));
    }

    private static RecyclerView findRecycler(android.app.Activity activity) {
        java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>();
        views.add(activity.getWindow().getDecorView());
        while (!views.isEmpty()) {
            android.view.View view = views.poll();
            if (view instanceof RecyclerView) {
                return (RecyclerView) view;
            }
            if (view instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                    views.add(((android.view.ViewGroup) view).getChildAt(i));
                }
            }
        }
        return null;
    }
}
