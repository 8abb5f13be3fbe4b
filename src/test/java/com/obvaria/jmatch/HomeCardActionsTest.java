/*
 * Tests the actions a user can take on the top card of the home swipe screen. openHome,
 * swipeFragment, controller and waitTicking come from SwipeTestSupport. The super-like test spends
 * the quota of one and then expects the store to open. The message and video-call tests tap
 * controllers by index. The video-call and gift tests first fail for lack of coins and succeed
 * after free coins are claimed on the server.
 */
package com.obvaria.jmatch;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obvaria.chat.ChatActivity;
import com.obvaria.gift.GiftPickerDialogFragmentWrapper;
import com.obvaria.iab.coin.NdInAppBillingCoinActivity;
import com.obvaria.iab.superlike.InAppBillingSuperlikeActivity;
import com.obvaria.social.R;
import com.obvaria.videochat.activities.VideoChatDirectCallActivity;
import com.wenchao.cardstack.CardStack;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Map;

import pelmelin.core.util.ServerConfiguredSwitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Super-liking, messaging, video-calling and gifting the user of the top
 * card.
 */
public class HomeCardActionsTest extends SwipeTestSupport {

    @Test
    public void superLikeUsesTheQuotaThenOpensTheSuperLikeStore() throws Exception {
        JSONObject me = registerUser("superliker1", "secret123", 0);
        // Maps each candidate username to its session, so whichever user ends up on top, their
        // panel can be read afterwards.
        Map<String, String> sessions = Map.of(
                "superlikee1", registerUser("superlikee1", "secret123", 1).getString("session_id"),
                "superlikee2", registerUser("superlikee2", "secret123", 1).getString("session_id"));
        CardStack stack = openHome(me);
        MatchSwipeFragment fragment = swipeFragment(stack);
        View stamp = fragment.getView().findViewById(R.id.ll_super_like_stamp_controller);
        // Records the top card's user before the super like, because the stack moves on
        // afterwards.
        String likee = fragment.getCurrentUserItem().getUsername();

        superLikeTopCard(fragment, stack);
        waitTicking(() -> stamp.getVisibility() == View.VISIBLE);
        HomeSwipeTest.runAnimations();
        // After the first super like the stack has advanced to index 1.
        assertEquals(1, stack.getIndex());
        // The super-liked user's panel must count one profile like.
        waitTicking(() -> call("GET", "panel", sessions.get(likee), null).optInt("profile_like_count") == 1);

        // The quota of one is used up: the next super like opens the store and keeps the card.
        superLikeTopCard(fragment, stack);
        Activity home = (Activity) stack.getContext();
        waitTicking(() -> HomeSwipeTest.startedActivity(home, InAppBillingSuperlikeActivity.class) != null);
        HomeSwipeTest.runAnimations();
        // The second super like opened the store and left the stack at index 1, so the card was
        // kept.
        assertEquals(1, stack.getIndex());
    }

    /** No view of the swipe screen calls the super like; the fragment's own warehouse sends it. */
    private static void superLikeTopCard(MatchSwipeFragment fragment, CardStack stack) {
        // Translates the stack index into the warehouse's position through the ad board's strategy
        // before super-liking.
        fragment.getWarehouse().superlikeUser(
                fragment.getWarehouse().getAdBoard().getStrategy().getRawPosition(stack.getIndex()));
    }

    @Test
    public void messageControllerOpensTheChatWithTheCardsUser() throws Exception {
        JSONObject me = registerUser("cardwriter", "secret123", 0);
        registerUser("cardreader", "secret123", 1);
        CardStack stack = openHome(me);
        // Dislike, message, (video call,) like.
        controller(stack, 1).performClick();
        Activity home = (Activity) stack.getContext();
        final Intent[] chat = new Intent[1];
        waitTicking(() -> (chat[0] = HomeSwipeTest.startedActivity(home, ChatActivity.class)) != null);
        assertEquals("cardreader", chat[0].getStringExtra("receiverName"));
    }

    @Test
    public void videoCallControllerNeedsCoinsThenCallsTheCardsUser() throws Exception {
        JSONObject me = registerUser("cardcaller", "secret123", 0);
        JSONObject callee = registerUser("cardcallee", "secret123", 1);
        // Applies the server's panel switches straight away rather than waiting for a screen to
        // load them.
        ServerConfiguredSwitch.updateServerConfiguredSwitchesByPanelResponse(call("GET", "panel", me.getString("session_id"), null));
        // Grants camera and microphone up front so the call path is not stopped by a permission
        // check.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        CardStack stack = openHome(me);
        HomeActivity home = (HomeActivity) stack.getContext();
        // Dislike, message, video call, like.
        controller(stack, 2).performClick();
        // With no coins, the video-call controller shows the not-enough-coins dialog instead of
        // calling.
        waitTicking(() -> home.getSupportFragmentManager().findFragmentByTag("VCNotEnoughCoinsDialog") != null);

        call("POST", "iap/claim_free_coins", me.getString("session_id"), Map.of());
        Thread.sleep(300);
        controller(stack, 2).performClick();
        // Peeks until an activity has been started, then takes it off the queue to inspect it.
        waitTicking(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoChatDirectCallActivity.class.getName(), started.getComponent().getClassName());
        // The callee's side must see a pending call, which shows the call reached the server.
        assertNotNull(call("GET", "videochat/check_call", callee.getString("session_id"), null).optJSONObject("call"));
    }

    /** Opens the gift picker over the swipe cards and taps its first gift (a rose for 10 coins). */
    private static void pickFirstGift(MatchSwipeFragment fragment) throws Exception {
        GiftPickerDialogFragmentWrapper.showDialog(fragment.getChildFragmentManager());
        // A one-slot array holds the wrapper for the lambda. The loop keeps the last wrapper whose
        // dialog exists.
        final GiftPickerDialogFragmentWrapper[] dialog = new GiftPickerDialogFragmentWrapper[1];
        waitTicking(() -> {
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (child instanceof GiftPickerDialogFragmentWrapper && ((GiftPickerDialogFragmentWrapper) child).getDialog() != null) {
                    dialog[0] = (GiftPickerDialogFragmentWrapper) child;
                }
            }
            return dialog[0] != null;
        });
        final View content = dialog[0].getDialog().getWindow().getDecorView();
        // Waits for the gift list to have rows before tapping the first one.
        waitTicking(() -> ((RecyclerView) content.findViewById(R.id.rv_gifts)).getChildCount() > 0);
        ((RecyclerView) content.findViewById(R.id.rv_gifts)).getChildAt(0).performClick();
    }

    @Test
    public void giftToTheCardsUserNeedsCoinsThenArrives() throws Exception {
        JSONObject me = registerUser("cardgifter", "secret123", 0);
        JSONObject other = registerUser("cardgiftee", "secret123", 1);
        CardStack stack = openHome(me);
        MatchSwipeFragment fragment = swipeFragment(stack);
        Activity home = (Activity) stack.getContext();

        // The first pick is made with no coins, so it must open the coin store instead of sending
        // a gift.
        pickFirstGift(fragment);
        waitTicking(() -> HomeSwipeTest.startedActivity(home, NdInAppBillingCoinActivity.class) != null);

        call("POST", "iap/claim_free_coins", me.getString("session_id"), Map.of());
        pickFirstGift(fragment);
        // Reads the gifts from the receiver's session: exactly one must have arrived.
        waitTicking(() -> call("GET", "gift/between/cardgifter", other.getString("session_id"), null)
                .getJSONArray("received_gifts").length() == 1);
        // Sending a gift leaves a card on top of the stack.
        assertTrue(stack.getTopView() != null);
    }
}
