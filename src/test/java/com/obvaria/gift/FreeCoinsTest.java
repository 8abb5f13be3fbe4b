/*
 * Covers two ways of getting something without paying. The first opens the coin store, finds the
 * "Daily free coins" row by its text, clicks its inner container, and polls the server until the
 * coin total reaches 10. The second enables the offer wall choice for the user and has the server
 * hand out a JSON dialog whose positive button opens InAppBillingPurchaseActivity. Opening the
 * search criteria brings up that dialog; pressing back on the purchase screen must then show the
 * offer dialog first, and the screen finishes only after its button is used.
 */
package com.obvaria.gift;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.obvaria.iab.InAppBillingPurchaseActivity;
import com.obvaria.iab.coin.NdInAppBillingCoinActivity;
import com.obvaria.main.ConsentScreensTest;
import com.obvaria.social.R;
import com.obvaria.story.StoryTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Claiming the daily free coins from the coin store, and the offer wall for free VIP days
 * that the server lets the VIP purchase screen offer when the user leaves it without buying.
 */
public class FreeCoinsTest extends StoryTestSupport {

    @Test
    public void freeCoinsItemAddsCoins() throws Exception {
        JSONObject me = registerUser("freecoiner", "secret123", 0);
        signIn(me);
        NdInAppBillingCoinActivity store = Robolectric.buildActivity(NdInAppBillingCoinActivity.class).setup().get();
        final View root = store.getWindow().getDecorView();
        waitFor(() -> findText(root, "Daily free coins") != null);
        View cell = findText(root, "Daily free coins");
        // The found view is the text inside a row, so the loop climbs parents until it reaches the
        // row that is a direct child of the RecyclerView, where the click target id lives.
        while (!(cell.getParent() instanceof RecyclerView)) {
            cell = (View) cell.getParent();
        }
        cell.findViewById(R.id.rl_inner_item_container).performClick();
        // A new user starts at 0, so a total of 10 is exactly the claimed daily amount.
        waitFor(() -> call("GET", "gift/list", me.getString("session_id"), null).getInt("totalUserCoins") == 10);
    }

    @Test
    public void leavingTheVipScreenOffersTheOfferWall() throws Exception {
        registerUser("wallvisitor", "secret123", 0);
        sServer.setChoiceForTest("wallvisitor", "fyber_offer_wall_enabled", true);
        Activity grid = signInFromLogin("wallvisitor", "secret123");
        settle();
        // The action is stored as a string inside the dialog's JSON, naming the activity class to
        // open.
        JSONObject vip = new JSONObject().put("key", "openActivity").put("class", InAppBillingPurchaseActivity.class.getName());
        // The dialog choice is set only after sign-in has settled, and the test expects it to
        // appear once the search criteria are opened.
        sServer.setChoiceForTest("wallvisitor", "show_json_dialog", new JSONObject().put("title", "Free VIP")
                .put("positiveButton", "Become VIP").put("onPositiveButtonClick", vip.toString()));
        ConsentScreensTest.openSearchCriteria(grid);
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Free VIP") != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's click leaves its launch on the application's shadow, and that intent is
        // used to build the purchase screen.
        InAppBillingPurchaseActivity store = Robolectric.buildActivity(InAppBillingPurchaseActivity.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        waitFor(() -> findText(store.getWindow().getDecorView(), "1 month VIP") != null);

        // Back must not close the screen yet: it shows the offer dialog instead, which is why
        // isFinishing is still false on the next check.
        store.onBackPressed();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(store.isFinishing());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With no offers available the wall reports it in a toast, and only then does the purchase
        // screen finish.
        waitFor(() -> "No offers are available right now.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(store.isFinishing());
    }
}
