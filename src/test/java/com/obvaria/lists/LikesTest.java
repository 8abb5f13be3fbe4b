/*
 * Drives the likes, visitors and matches screens under Robolectric against a test backend. Each
 * test registers two users, has one act on the other through direct backend calls (a like or a
 * profile view), signs one in, builds the screen, then polls with waitFor until a list row with
 * the expected text appears. listOf and listShows find the recycler view inside the first fragment
 * of a given type that has a view, and SocialListsTest reuses them. Further tests clear visitors
 * through the menu, go from a visitor row to the pager and like from there, tap rows that should
 * open a dialog rather than a screen, and open the showcase from the likes header.
 */
package com.obvaria.lists;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.obvaria.chat.Screens;
import com.obvaria.iab.showcase.InAppBillingShowcaseActivity;
import com.obvaria.iab.subscription.InAppBillingSubscriptionActivity;
import com.obvaria.jmatch.LikesActivity;
import com.obvaria.social.R;
import com.obvaria.test.BackendTestBase;
import com.obvaria.wmatch.activity.MatchesActivity;
import com.obvaria.wmatch.activity.VisitorsActivity;
import com.obvaria.wmatch.activity.VisitorsPagerActivity;
import com.obvaria.wmatch.fragment.LikesFragment;
import com.obvaria.wmatch.fragment.MatchesFragment;
import com.obvaria.wmatch.fragment.VisitorsFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.util.ServerConfiguredSwitch;

import static org.junit.Assert.assertEquals;

/**
 * Who liked me, who visited me (hidden ones ask for VIP), clearing visitors,
 * the visitors pager and my matches.
 */
public class LikesTest extends BackendTestBase {

    /** The list of the first shown fragment of the given type. */
    static RecyclerView listOf(FragmentActivity activity, Class<? extends Fragment> type) {
        // Fragments are checked in the manager's order, and any fragment whose view is not created
        // yet is skipped, so early calls may find nothing.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                // The list is found by the core library's recycler id, so this only works for
                // fragment layouts that use that id.
                return fragment.getView().findViewById(pelmelin.core.R.id.vl_recycler_view);
            }
        }
        // Returning null while no matching fragment has a view lets listShows answer false, so
        // waitFor keeps retrying instead of failing.
        return null;
    }

    static boolean listShows(FragmentActivity activity, Class<? extends Fragment> type, String text) {
        RecyclerView list = listOf(activity, type);
        // The null check comes first, so Screens.shows is only called with a real list.
        return list != null && Screens.shows(list, text);
    }

    private static void like(JSONObject from, JSONObject to) throws Exception {
        // The liker's session makes the request and the liked user's id goes in the path; a GET
        // sends no body, hence the null.
        call("GET", "like/match_like/" + to.getString("user_id"), from.getString("session_id"), null);
    }

    @Test
    public void likesTabShowsWhoLikedMe() throws Exception {
        JSONObject me = registerUser("likedone", "secret123", 0);
        JSONObject other = registerUser("likerone", "secret123", 1);
        // Only the other user likes, so the pair is not mutual and the liker is expected in the
        // likes list.
        like(other, me);
        signIn(me);
        // Without a start intent the screen opens on its default view, and the test expects the
        // likes list there.
        LikesActivity activity = Robolectric.buildActivity(LikesActivity.class).setup().get();
        waitFor(() -> listShows(activity, LikesFragment.class, "likerone"));
    }

    @Test
    public void viewingMyProfileMakesAVisitor() throws Exception {
        JSONObject me = registerUser("visitedone", "secret123", 0);
        JSONObject other = registerUser("visitorone", "secret123", 1);
        // Fetching my profile with the other user's session is the visit that the visitors list is
        // expected to show.
        call("GET", "profile/api_profile/" + me.getString("user_id"), other.getString("session_id"), null);
        signIn(me);
        // The start intent carries 1, and the test expects the visitors list on the screen built
        // from it.
        LikesActivity activity = Robolectric.buildActivity(LikesActivity.class,
                LikesActivity.getStartIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
        waitFor(() -> listShows(activity, VisitorsFragment.class, "visitorone"));
    }

    @Test
    public void mutualLikeShowsInMatches() throws Exception {
        JSONObject me = registerUser("matchedone", "secret123", 0);
        JSONObject other = registerUser("matchedtwo", "secret123", 1);
        // The likes go both ways because a single like would not make a match.
        like(me, other);
        like(other, me);
        signIn(me);
        // Here the start intent carries 2, and the test expects the matches list.
        LikesActivity activity = Robolectric.buildActivity(LikesActivity.class,
                LikesActivity.getStartIntent(RuntimeEnvironment.getApplication(), 2)).setup().get();
        waitFor(() -> listShows(activity, MatchesFragment.class, "matchedtwo"));
    }

    /** On the drawer UI: the drawer's Matches row opens the matches screen. */
    @Test
    public void drawerMatchesShowTheMatch() throws Exception {
        JSONObject me = registerUser("drawermatcher", "secret123", 0);
        JSONObject other = registerUser("drawermatch", "secret123", 1);
        like(me, other);
        like(other, me);
        // The cast throws ClassCastException if the drawer's Matches row starts any screen other
        // than MatchesActivity.
        MatchesActivity activity = (MatchesActivity) openDrawerItem("drawermatcher", "secret123", "Matches");
        waitFor(() -> listShows(activity, MatchesFragment.class, "drawermatch"));
    }

    @Test
    public void clearingVisitorsEmptiesTheList() throws Exception {
        JSONObject me = registerUser("clearowner", "secret123", 0);
        JSONObject other = registerUser("clearvisitor", "secret123", 1);
        call("GET", "profile/api_profile/" + me.getString("user_id"), other.getString("session_id"), null);
        VisitorsActivity activity = (VisitorsActivity) openDrawerItem("clearowner", "secret123", "Visitors");
        // Waiting for the row first makes sure the clear acts on a loaded list, not an empty one.
        waitFor(() -> listShows(activity, VisitorsFragment.class, "clearvisitor"));
        // Clearing asks for confirmation, so the dialog's positive button is clicked on the next
        // line.
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_clear);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server must first report an empty visitors page 0; only then is the list on screen
        // checked.
        waitFor(() -> call("GET", "visitor/view_visitors/" + me.getString("user_id") + "/0", me.getString("session_id"), null)
                .getJSONArray("visitors").length() == 0);
        waitFor(() -> !listShows(activity, VisitorsFragment.class, "clearvisitor"));
    }

    @Test
    public void visitorPagerLikesTheVisitor() throws Exception {
        JSONObject me = registerUser("pagerowner", "secret123", 0);
        JSONObject other = registerUser("pagervisitor", "secret123", 1);
        call("GET", "profile/api_profile/" + me.getString("user_id"), other.getString("session_id"), null);
        // The later wait also requires this per-user choice to reach the session preferences
        // before the row is clicked.
        sServer.setChoiceForTest("pagerowner", "visitor_mini_profile_enabled", true);
        signIn(me);
        // A VIP sees who visited; the server lets this user page through the visitors.
        BillingClient.recordPurchaseForTest("vip_1_month", BillingClient.SkuType.SUBS);
        // The subscription screen is built after the purchase is recorded; the test then waits
        // until the server's panel reports isSubscribed true.
        Robolectric.buildActivity(InAppBillingSubscriptionActivity.class).setup();
        waitFor(() -> call("GET", "panel", me.getString("session_id"), null).getBoolean("isSubscribed"));
        LikesActivity activity = Robolectric.buildActivity(LikesActivity.class,
                LikesActivity.getStartIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
        // Both conditions must hold at once, so the click happens only after the row is listed and
        // the flag is stored locally.
        waitFor(() -> listShows(activity, VisitorsFragment.class, "pagervisitor") && VLCoreApplication.getInstance()
                .getSessionSharedPreferencesManager().getBoolean("visitor_mini_profile_enabled", false));
        Screens.row(listOf(activity, VisitorsFragment.class), "pagervisitor").performClick();
        // getNextStartedActivity takes the intent the click produced; Robolectric does not launch
        // it, so the pager is built from it by hand.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(VisitorsPagerActivity.class.getName(), next.getComponent().getClassName());
        VisitorsPagerActivity pager = Robolectric.buildActivity(VisitorsPagerActivity.class, next).setup().get();
        // The like button may be in the layout before it is visible, so isShown is required as
        // well.
        waitFor(() -> pager.findViewById(R.id.iv_like) != null && pager.findViewById(R.id.iv_like).isShown());
        pager.findViewById(R.id.iv_like).performClick();
        // The like is checked from the visitor's side: their likes page 0 must contain the owner's
        // name.
        waitFor(() -> call("GET", "like/view_likes/" + other.getString("user_id") + "/0", other.getString("session_id"), null)
                .toString().contains("pagerowner"));
    }

    @Test
    public void hiddenLikerAsksForVip() throws Exception {
        JSONObject me = registerUser("lockedowner", "secret123", 0);
        JSONObject other = registerUser("lockedliker", "secret123", 1);
        // No VIP purchase is made here, unlike in the pager test.
        like(other, me);
        signIn(me);
        LikesActivity activity = Robolectric.buildActivity(LikesActivity.class).setup().get();
        waitFor(() -> listShows(activity, LikesFragment.class, "lockedliker"));
        RecyclerView list = listOf(activity, LikesFragment.class);
        // The last laid-out child is clicked as the liker's row, since this user has only one
        // liker.
        list.getChildAt(list.getChildCount() - 1).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The click must show a dialog and start no new screen.
        assertEquals(null, Shadows.shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void hiddenVisitorAsksForVip() throws Exception {
        JSONObject me = registerUser("lockedvisited", "secret123", 0);
        JSONObject other = registerUser("lockedvisitor", "secret123", 1);
        call("GET", "profile/api_profile/" + me.getString("user_id"), other.getString("session_id"), null);
        signIn(me);
        LikesActivity activity = Robolectric.buildActivity(LikesActivity.class,
                LikesActivity.getStartIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
        waitFor(() -> listShows(activity, VisitorsFragment.class, "lockedvisitor"));
        RecyclerView list = listOf(activity, VisitorsFragment.class);
        // As in the likes test, the last child is the only visitor's row, and a dialog with no
        // started screen is expected.
        list.getChildAt(list.getChildCount() - 1).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, Shadows.shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void likesHeaderUpgradeOpensTheShowcase() throws Exception {
        JSONObject me = registerUser("upgrader", "secret123", 0);
        JSONObject other = registerUser("upgradeliker", "secret123", 1);
        like(other, me);
        signIn(me);
        // The first visit loads the server's panel, which turns the likes showcase header on for later visits.
        Robolectric.buildActivity(LikesActivity.class).setup();
        // The switch is static state that the first screen's load is expected to set, so it is
        // polled.
        waitFor(() -> ServerConfiguredSwitch.isShowcaseLikesEnabled());
        // A fresh screen is built because the header is expected only after the switch is on.
        LikesActivity activity = Robolectric.buildActivity(LikesActivity.class).setup().get();
        waitFor(() -> listShows(activity, LikesFragment.class, "See who likes you"));
        // Screens.find gets the header by its text; clicking it must start the billing showcase.
        Screens.find(listOf(activity, LikesFragment.class), "See who likes you").performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(InAppBillingShowcaseActivity.class.getName(), next.getComponent().getClassName());
    }
}
