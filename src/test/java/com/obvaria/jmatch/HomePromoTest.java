/*
 * Exercises the promotion paths of the swipe screen against the test backend. The tests cover
 * buying and spending a boost, the boost and VIP cards mixed into the stack, the swipe limit card
 * and its rewarded-video button, and the search criteria screen opened from the menu. Every wait
 * goes through SwipeTestSupport.waitTicking, which moves the paused main looper clock 10 ms per
 * round. Animations, started intents and popup picks come from the HomeSwipeTest and
 * HomeHeaderTest helpers. Purchases are faked through BillingClient.recordPurchaseForTest, and one
 * test changes the server's promo card frequency and restores it afterwards.
 */
package com.obvaria.jmatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.obvaria.iab.showcase.InAppBillingShowcaseActivity;
import com.obvaria.iab.subscription.InAppBillingSubscriptionActivity;
import com.obvaria.social.R;
import com.obvaria.wmatch.activity.SearchCriteriaActivity;
import com.wenchao.cardstack.CardStack;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import pelmelin.core.model.SearchCriteria;
import pelmelin.core.util.BoostVipManager;
import pelmelin.core.util.RestrictionManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * On the swipe screen: boosting the own profile, the boost and VIP cards in the stack,
 * the swipe limit card unlocked by a rewarded video, and the search criteria.
 */
public class HomePromoTest extends SwipeTestSupport {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Dislikes the top card with its first controller and lets it leave. */
    private static void dislikeTop(CardStack stack) throws Exception {
        // The index is read before the click so the wait can check that the stack moved exactly
        // one card on, for example from 1 to 2, and that a new top view exists.
        int index = stack.getIndex();
        // Clicks the first child of the controller row, the same child that
        // HomeSwipeTest.controller picks when like is false.
        controller(stack, 0).performClick();
        HomeSwipeTest.runAnimations();
        waitTicking(() -> stack.getIndex() == index + 1 && stack.getTopView() != null);
        Thread.sleep(250); // the controllers accept one click per 250 ms
    }

    @Test
    public void boostButtonOpensTheBoostStoreAndABoughtBoostPutsMeOnTop() throws Exception {
        JSONObject me = registerUser("boostowner", "secret123", 0);
        String session = me.getString("session_id");
        signIn(me);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // The boost holder must be visible before its icon is clicked.
        waitTicking(() -> home.findViewById(R.id.rl_boost).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.iv_boost).performClick();
        Intent store = HomeSwipeTest.startedActivity(home, InAppBillingShowcaseActivity.class);
        assertNotNull(store);

        // The store holds a boost the user paid for: the screen reports it, then uses it.
        BillingClient.recordPurchaseForTest("boost_1", BillingClient.SkuType.INAPP);
        // The first showcase run is only there to find the recorded purchase and report it. Once
        // the server counts one boost, a second showcase is built from the same intent, and its
        // boost button spends the boost.
        Robolectric.buildActivity(InAppBillingShowcaseActivity.class, store).setup();
        waitTicking(() -> call("GET", "payment/showcase_boost_page", session, null).getInt("boost_count") == 1);
        InAppBillingShowcaseActivity boosts = Robolectric.buildActivity(InAppBillingShowcaseActivity.class, store).setup().get();
        waitTicking(() -> boosts.findViewById(R.id.btn_boost) != null);
        boosts.findViewById(R.id.btn_boost).performClick();
        // The panel's user_boosted flag confirms that the boost was spent on the server.
        waitTicking(() -> call("GET", "panel", session, null).getBoolean("user_boosted"));

        // Back on the swipe screen the boosted hearts rise from the boost button.
        ViewGroup hearts = home.findViewById(R.id.rl_boost_animation_holder_inner);
        // Cycling pause and resume lets home pick up the boosted state. The wait then needs at
        // least one heart view in the animation holder.
        controller.pause().resume();
        waitTicking(() -> hearts.getChildCount() > 0);
    }

    @Test
    public void promoCardsOfferTheBoostStoreFlowAndVip() throws Exception {
        // The frequency is set on the shared server for this test only. The finally block puts it
        // back to 20 even when an assertion fails, so later tests keep the usual spacing.
        sServer.setPromoCardFrequencyForTest(2);
        try {
            promoCards();
        } finally {
            sServer.setPromoCardFrequencyForTest(20);
        }
    }

    /** With a card frequency of 2 the stack runs: user, user, boost, user, user, VIP, boost, user. */
    private void promoCards() throws Exception {
        JSONObject me = registerUser("promoviewer", "secret123", 0);
        // Five candidates fill the five user slots of the card sequence described in the Javadoc
        // below.
        for (int i = 1; i <= 5; i++) {
            registerUser("promoshown" + i, "secret123", 1);
        }
        signIn(me);
        BoostVipManager.initialize(app());
        // The stack is opened only after the manager reports the frequency of 2 set on the server
        // above.
        waitTicking(() -> BoostVipManager.getInstance(app()).getDefaultFrequency() == 2);
        CardStack stack = openHome(me);
        String session = me.getString("session_id");

        // Cards 0 and 1 are users, card 2 the boost card: buying ends unpaid and it stays.
        dislikeTop(stack);
        dislikeTop(stack);
        View boostCard = stack.getTopView();
        assertNotNull(boostCard.findViewById(R.id.tv_purchase_boost));
        boostCard.findViewById(R.id.tv_purchase_boost).performClick();
        HomeSwipeTest.runAnimations();
        // After the purchase click the boost card is still on top at index 2. No purchase record
        // exists, and the boost count is still 0.
        assertEquals(2, stack.getIndex());
        assertEquals(0, sServer.records("purchase").size());
        assertEquals(0, call("GET", "payment/showcase_boost_page", session, null).getInt("boost_count"));
        // Only the no-thanks button moves the stack on, from 2 to 3.
        boostCard.findViewById(R.id.tv_no_thanks_boost).performClick();
        HomeSwipeTest.runAnimations();
        waitTicking(() -> stack.getIndex() == 3);

        // Cards 3 and 4 are users, card 5 the VIP card: its button opens the VIP store.
        Thread.sleep(250);
        dislikeTop(stack);
        dislikeTop(stack);
        View vipCard = stack.getTopView();
        assertNotNull(vipCard.findViewById(R.id.tv_purchase_vip));
        vipCard.findViewById(R.id.tv_purchase_vip).performClick();
        // The stack's context is the home activity, so the intents that activity started are
        // searched.
        assertNotNull(HomeSwipeTest.startedActivity((Activity) stack.getContext(), InAppBillingSubscriptionActivity.class));
    }

    @Test
    public void swipeLimitCardIsLiftedByTheRewardedVideoButton() throws Exception {
        JSONObject me = registerUser("limitedone", "secret123", 0);
        registerUser("limitedtwo", "secret123", 1);
        signIn(me);
        RestrictionManager.initialize(app());
        RestrictionManager restrictions = RestrictionManager.getInstance(app());
        // Restrictions must report enabled before the exceed time is saved and the stack is
        // opened.
        waitTicking(restrictions::isRestrictionEnabled);
        // The swipes ran out earlier on this device: the limit card leads the stack.
        restrictions.saveRestrictionExceedTime();
        CardStack stack = openHome(me);
        View limitCard = stack.getTopView();
        TextView watch = limitCard.findViewById(R.id.tv_button_1);
        // Compares the shown upper-case label text rather than a resource string.
        assertEquals("WATCH A VIDEO", watch.getText().toString());
        // It cannot be swiped away before its timer ends; its other button offers VIP.
        long t = SystemClock.uptimeMillis();
        // Same leftward throw as the real swipe in HomeDislikeTest, 600 pixels over 200 ms. The
        // index staying at 0 afterwards shows that the card was not thrown out.
        stack.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 500, 0));
        stack.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 300, 500, 0));
        stack.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 0, 500, 0));
        HomeSwipeTest.runAnimations();
        assertEquals(0, stack.getIndex());
        limitCard.findViewById(R.id.tv_button_2).performClick();
        assertNotNull(HomeSwipeTest.startedActivity((Activity) stack.getContext(), InAppBillingSubscriptionActivity.class));

        // No ad network fills the video; the app lets the user swipe on all the same.
        watch.performClick();
        HomeSwipeTest.runAnimations();
        // The stack moves from the limit card at index 0 to the card at index 1, which shows a
        // username view.
        waitTicking(() -> stack.getIndex() == 1 && stack.getTopView() != null);
        assertNotNull(stack.getTopView().findViewById(R.id.tv_username));
        assertEquals(app().getString(R.string.dont_have_rewarded_video), ShadowToast.getTextOfLatestToast());
        assertFalse(restrictions.isCardSwipeRestricted());
        // The next limit waits for the new timeout.
        assertFalse(restrictions.isRestrictionAvailable());
    }


    @Test
    public void searchCriteriaFromTheMenuAreSavedAndRefreshTheCards() throws Exception {
        JSONObject me = registerUser("criteriaone", "secret123", 0);
        registerUser("criteriawoman", "secret123", 1);
        registerUser("criteriaman", "secret123", 0);
        CardStack stack = openHome(me);
        // openHome builds a HomeActivity, so the stack's context casts to it.
        HomeActivity home = (HomeActivity) stack.getContext();
        assertTrue(((TextView) stack.getTopView().findViewById(R.id.tv_username)).getText().toString().startsWith("criteriawoman"));

        home.findViewById(R.id.iv_menu).performClick();
        HomeHeaderTest.pickFromPopup(home.getString(R.string.SearchCriteria));
        Intent open = HomeSwipeTest.startedActivity(home, SearchCriteriaActivity.class);
        assertNotNull(open);
        SearchCriteriaActivity criteria = Robolectric.buildActivity(SearchCriteriaActivity.class, open).setup().get();
        Spinner cities = criteria.findViewById(R.id.spn_city);
        // The update button is pressed only after the city spinner has an adapter, that is, once
        // the criteria screen has loaded its data.
        waitTicking(() -> cities.getAdapter() != null);
        ((RadioButton) criteria.findViewById(R.id.rb_male)).setChecked(true);
        criteria.findViewById(R.id.btn_update).performClick();
        waitTicking(criteria::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(criteria).getResultCode());
        // The checked male button is saved on the server as gender "0", the same value passed when
        // criteriaman was registered.
        assertEquals("0", call("GET", "profile/search_friends_options", me.getString("session_id"), null)
                .getJSONObject("options").getString("gender"));

        // Separately built activities do not pass results to each other, so criteria's result
        // intent is handed to home by hand.
        Shadows.shadowOf(home).receiveResult(open, Activity.RESULT_OK, Shadows.shadowOf(criteria).getResultIntent());
        // The stack is refreshed from the new criteria. The wait looks at every card held, not
        // only the top one.
        waitTicking(() -> shownUsers(stack).contains("criteriaman"));
        assertFalse(shownUsers(stack).contains("criteriawoman"));
    }

    @Test
    public void aPickedCityIsInTheCriteriaTheScreenHandsBack() throws Exception {
        JSONObject me = registerUser("criteriacity", "secret123", 0);
        registerUser("criteriacitywoman", "secret123", 1);
        CardStack stack = openHome(me);
        HomeActivity home = (HomeActivity) stack.getContext();

        home.findViewById(R.id.iv_menu).performClick();
        HomeHeaderTest.pickFromPopup(home.getString(R.string.SearchCriteria));
        Intent open = HomeSwipeTest.startedActivity(home, SearchCriteriaActivity.class);
        SearchCriteriaActivity criteria = Robolectric.buildActivity(SearchCriteriaActivity.class, open).setup().get();
        Spinner cities = criteria.findViewById(R.id.spn_city);
        // More than one entry is required, so position 1 is a city other than the spinner's first
        // entry.
        waitTicking(() -> cities.getAdapter() != null && cities.getAdapter().getCount() > 1);
        cities.setSelection(1);
        criteria.findViewById(R.id.btn_update).performClick();
        waitTicking(criteria::isFinishing);

        String saved = call("GET", "profile/search_friends_options", me.getString("session_id"), null)
                .getJSONObject("options").getString("city");
        assertFalse(saved.isEmpty());
        SearchCriteria handedBack = Shadows.shadowOf(criteria).getResultIntent()
                .getParcelableExtra(SearchCriteriaActivity.ARG_SEARCH_CRITERIA);
        // The criteria in the result extra must carry the same city the server saved.
        assertEquals(saved, handedBack.getCity());
    }

    /** The users of the cards the stack holds. */
    private static java.util.List<String> shownUsers(CardStack stack) {
        // Reads the names from the ad board strategy rather than from views, so cards not yet laid
        // out are counted too.
        java.util.List<String> names = new java.util.ArrayList<>();
        MatchSwipeFragment fragment = swipeFragment(stack);
        // getRawCount is read again each round, through the same warehouse, ad board and strategy
        // chain used for the items.
        for (int i = 0; i < fragment.getWarehouse().getAdBoard().getStrategy().getRawCount(); i++) {
            names.add(fragment.getWarehouse().getAdBoard().getStrategy().getItemAtPosition(i).getUsername());
        }
        return names;
    }
}
