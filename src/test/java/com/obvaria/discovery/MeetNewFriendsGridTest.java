/*
 * Exercises two people grids against the backend. The first is the jmatch MeetNewFriendsActivity
 * with its filter spinner. The second is the wmatch one reached through the drawer, whose premium
 * row lists VIP users. Users become VIP or gain credits through purchase data posted to the
 * payment endpoint, and the panel endpoint then confirms a promotion. listOf and cellOf find a
 * fragment's list and the row that holds a text, and MiniProfileTest reuses both.
 */
package com.obvaria.discovery;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.obvaria.chat.Screens;
import com.obvaria.iab.credit.CreditInfoActivity;
import com.obvaria.jmatch.MeetNewFriendsActivity;
import com.obvaria.jmatch.MeetNewFriendsFragment;
import com.obvaria.jmatch.ProfileActivity;
import com.obvaria.miniprofile.MiniProfileActivity;
import com.obvaria.social.R;
import com.obvaria.test.BackendTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pelmelin.core.util.ServerConfiguredSwitch;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The people grid, new (with its filter) and legacy (with its premium row, whose
 * plus button leads to promoting oneself with credits).
 */
public class MeetNewFriendsGridTest extends BackendTestBase {

    /** The list of the first shown fragment of the given type. */
    static RecyclerView listOf(FragmentActivity activity, Class<? extends Fragment> type) {
        // Returns the list of the first fragment of the type whose view exists, or null until
        // then, which callers poll on.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView().findViewById(pelmelin.core.R.id.vl_recycler_view);
            }
        }
        return null;
    }

    @Test
    public void gridShowsPeopleAndOpensTheirProfile() throws Exception {
        JSONObject me = registerUser("gridviewer", "secret123", 1);
        JSONObject other = registerUser("gridperson", "secret123", 0);
        signIn(me);
        MeetNewFriendsActivity activity = Robolectric.buildActivity(MeetNewFriendsActivity.class).setup().get();
        waitFor(() -> listOf(activity, MeetNewFriendsFragment.class) != null
                && Screens.shows(listOf(activity, MeetNewFriendsFragment.class), "gridperson"));
        cellOf(listOf(activity, MeetNewFriendsFragment.class), "gridperson").performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(other.getString("user_id"), next.getStringExtra("userId"));
    }

    /** The row of a list (its direct child) that shows the text. */
    static View cellOf(RecyclerView list, String text) {
        // Walks up from the matching TextView until its parent is the list, giving the direct
        // child to click. The text must be shown, or find returns null and the walk throws.
        View cell = Screens.find(list, text);
        while (cell.getParent() != list) {
            cell = (View) cell.getParent();
        }
        return cell;
    }

    /** Reports a VIP purchase of the user as its device would. */
    public static void becomeVip(JSONObject user, String token) throws Exception {
        // Posts a vip_1_month purchase record; the token argument makes each purchase token
        // distinct.
        call("POST", "payment/android_payment_dateme_on_match", user.getString("session_id"),
                Map.of("data", "{\"productId\":\"vip_1_month\",\"purchaseToken\":\"test-purchase-" + token + "\"}"));
    }

    @Test
    public void legacyGridShowsPremiumRowThatOpensMiniProfileAndPromotion() throws Exception {
        JSONObject me = registerUser("legacyviewer", "secret123", 1);
        JSONObject other = registerUser("premiumperson", "secret123", 0);
        // Both users become VIP, the viewer so the panel turns the showcase off and the other so
        // they appear in the premium row.
        becomeVip(me, "legacy-me");
        becomeVip(other, "legacy-other");
        // The first visit loads the server's panel, which turns the showcase off for a VIP; later visits show the row.
        android.app.Activity first = openDrawerItem("legacyviewer", "secret123", "Meet new friends");
        // Polls the switch until the first visit's panel load has turned the showcase off.
        waitFor(() -> !ServerConfiguredSwitch.isShowcaseusersEnabled());
        // The second visit, tapped from the first activity's drawer, is the wmatch screen that
        // holds the premium row.
        com.obvaria.wmatch.activity.MeetNewFriendsActivity activity =
                (com.obvaria.wmatch.activity.MeetNewFriendsActivity) tapDrawerItem(first, "Meet new friends");
        waitFor(() -> activity.findViewById(R.id.rv_premium_users) != null
                && Screens.shows(activity.findViewById(R.id.rv_premium_users), "premiumperson"));
        cellOf(activity.findViewById(R.id.rv_premium_users), "premiumperson").performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MiniProfileActivity.class.getName(), next.getComponent().getClassName());
        // A cell in the premium row must pass premium as true.
        assertEquals(true, next.getBooleanExtra("premium", false));
        MiniProfileActivity mini = Robolectric.buildActivity(MiniProfileActivity.class, next).setup().get();
        // The mini profile is built from the captured intent; its name text is followed by a comma
        // and a space.
        waitFor(() -> Screens.shows(mini.getWindow().getDecorView(), "premiumperson, "));
        activity.findViewById(R.id.btn_premium_plus).performClick();
        next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(CreditInfoActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Whether the list shows the first name before the second one. */
    private static boolean showsBefore(RecyclerView list, String first, String second) {
        // Order comes from Screens' depth-first walk, so "before" means earlier in view order, and
        // both names must be shown.
        java.util.List<String> texts = Screens.texts(list);
        return texts.contains(first) && texts.contains(second) && texts.indexOf(first) < texts.indexOf(second);
    }

    @Test
    public void popularFilterPutsTheMostLikedFirst() throws Exception {
        JSONObject me = registerUser("filterviewer", "secret123", 1);
        JSONObject popular = registerUser("popularone", "secret123", 0);
        registerUser("quietone", "secret123", 0);
        JSONObject fan = registerUser("popularfan", "secret123", 1);
        // Only popularone gets a like, from popularfan, so the popular filter has one user to put
        // first.
        call("GET", "like/match_like/" + popular.getString("user_id"), fan.getString("session_id"), null);
        signIn(me);
        MeetNewFriendsActivity activity = Robolectric.buildActivity(MeetNewFriendsActivity.class).setup().get();
        // Without the filter, quietone is shown ahead of popularone, so the later reversal comes
        // from the filter.
        waitFor(() -> listOf(activity, MeetNewFriendsFragment.class) != null
                && showsBefore(listOf(activity, MeetNewFriendsFragment.class), "quietone", "popularone"));
        ((Spinner) activity.findViewById(R.id.spinner_meet_new_friends_filter)).setSelection(4);
        // After the fifth spinner entry is chosen, the order must flip.
        waitFor(() -> showsBefore(listOf(activity, MeetNewFriendsFragment.class), "popularone", "quietone"));
    }

    @Test
    public void promotionNeedsCreditsAndThenSpendsThem() throws Exception {
        JSONObject me = registerUser("promoter", "secret123", 0);
        becomeVip(me, "promoter-vip");
        // Opens the grid once so that loading the panel turns the showcase off, as in the legacy
        // test.
        openDrawerItem("promoter", "secret123", "Meet new friends");
        waitFor(() -> !ServerConfiguredSwitch.isShowcaseusersEnabled());
        CreditInfoActivity credits = Robolectric.buildActivity(CreditInfoActivity.class).setup().get();
        waitFor(() -> Screens.shows(credits.findViewById(R.id.tv_go_up), "Promote me"));
        credits.findViewById(R.id.tv_go_up).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With no credits, accepting the confirmation shows a toast asking for 100 credits and the
        // screen stays open.
        waitFor(() -> "You need 100 credits.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(credits.isFinishing());
        // The failed attempt must leave the user not boosted on the backend.
        assertFalse(call("GET", "panel", me.getString("session_id"), null).getBoolean("user_boosted"));

        // Buys the credits_100 product, exactly the 100 the toast asked for.
        call("POST", "payment/android_payment_dateme_on_match", me.getString("session_id"),
                Map.of("data", "{\"productId\":\"credits_100\",\"purchaseToken\":\"test-purchase-promoter-credits\"}"));
        credits.findViewById(R.id.tv_go_up).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With credits, the same confirmation finishes the screen.
        waitFor(credits::isFinishing);
        JSONObject panel = call("GET", "panel", me.getString("session_id"), null);
        assertTrue(panel.getBoolean("user_boosted"));
        // After the boost the balance is 0, so the promotion spent all 100 credits.
        assertEquals(0, panel.getInt("user_credits"));
    }
}
