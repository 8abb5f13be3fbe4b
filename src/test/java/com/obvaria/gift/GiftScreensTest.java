/*
 * Checks the gift screens against the server. The helper sendRose has the sender claim free coins
 * and send gift 1 to a receiver by username, and giftStatus reads the status of the sender's first
 * gift to that receiver. Each test sets the gift up through the server before signing the receiver
 * in and building the screen, then taps buttons found by text or id and polls the server for the
 * result. The cases are accepting and declining a pending gift, exchanging an accepted gift for
 * points shown in the redemption history, and an unverified user sent to verification.
 */
package com.obvaria.gift;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obvaria.gift.verification.GiftVerificationActivity;
import com.obvaria.social.R;
import com.obvaria.story.StoryTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * Pending gifts, offers, the redeem list and the redemption history.
 */
public class GiftScreensTest extends StoryTestSupport {

    /** The sender claims its free coins and sends a rose (10 coins) to the receiver. */
    private static void sendRose(JSONObject sender, String receiverName) throws Exception {
        // The free coins claimed first are what pay for the rose; the decline test's refund
        // arithmetic starts from them.
        call("POST", "iap/claim_free_coins", sender.getString("session_id"), null);
        JSONObject sent = call("POST", "gift/send/" + receiverName, sender.getString("session_id"),
                Map.of("gift_id", "1"));
        // Failing here stops the test during setup, before any screen is opened.
        assertEquals(true, sent.getBoolean("success"));
    }

    private static String giftStatus(JSONObject sender, String receiverName) throws Exception {
        // Index 0 is the only gift as long as each test sends just one rose between the pair.
        return call("GET", "gift/between/" + receiverName, sender.getString("session_id"), null)
                .getJSONArray("sent_gifts").getJSONObject(0).getString("status");
    }

    @Test
    public void acceptingAPendingGiftKeepsIt() throws Exception {
        JSONObject me = registerUser("pendingreceiver", "secret123", 1);
        JSONObject sender = registerUser("pendingsender", "secret123", 0);
        sendRose(sender, "pendingreceiver");
        signIn(me);
        PendingGiftsActivity activity = Robolectric.buildActivity(PendingGiftsActivity.class).setup().get();
        final View root = activity.getWindow().getDecorView();
        waitFor(() -> findText(root, "pendingsender") != null);
        // The button is found by its localized string, so the text must match the app's resources.
        findText(root, activity.getString(R.string.accept)).performClick();
        waitFor(() -> "accepted".equals(giftStatus(sender, "pendingreceiver")));
    }

    @Test
    public void decliningAPendingGiftRefundsTheSender() throws Exception {
        JSONObject me = registerUser("declinereceiver", "secret123", 1);
        JSONObject sender = registerUser("declinesender", "secret123", 0);
        sendRose(sender, "declinereceiver");
        signIn(me);
        PendingGiftsActivity activity = Robolectric.buildActivity(PendingGiftsActivity.class).setup().get();
        final View root = activity.getWindow().getDecorView();
        waitFor(() -> findText(root, "declinesender") != null);
        findText(root, activity.getString(R.string.decline)).performClick();
        waitFor(() -> "declined".equals(giftStatus(sender, "declinereceiver")));
        // The balance is 10 again: the 10 claimed, less 10 for the rose, plus the 10 refunded on
        // decline.
        assertEquals(10, call("GET", "gift/list", sender.getString("session_id"), null).getInt("totalUserCoins"));
    }

    @Test
    public void exchangingGiftsGivesPointsAndShowsInHistory() throws Exception {
        JSONObject me = registerUser("redeemreceiver", "secret123", 1);
        JSONObject sender = registerUser("redeemsender", "secret123", 0);
        sendRose(sender, "redeemreceiver");
        // The pending gift's id is read through the server, and accepting it there leaves the
        // redeem screen with an accepted rose to exchange.
        String giftId = call("GET", "gift/pending/0", me.getString("session_id"), null)
                .getJSONArray("items").getJSONObject(0).getString("id");
        call("GET", "gift/accept/" + giftId, me.getString("session_id"), null);
        signIn(me);
        RedeemGiftsActivity activity = Robolectric.buildActivity(RedeemGiftsActivity.class).setup().get();
        final View root = activity.getWindow().getDecorView();
        // The redeem button is pressed only once the rose is listed and the button is enabled.
        waitFor(() -> findText(root, "Rose") != null && activity.findViewById(R.id.button_redeem).isEnabled());
        activity.findViewById(R.id.button_redeem).performClick();
        // getNextStartedActivity removes each launch it returns, so a poll that finds some other
        // activity drops it and keeps waiting for OffersActivity.
        waitFor(() -> {
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            return next != null && OffersActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // Exchanging the rose gives 5 points on the server.
        assertEquals(5, call("GET", "gift/redeem_list", me.getString("session_id"), null).getInt("points"));

        RedemptionHistoryActivity history = Robolectric.buildActivity(RedemptionHistoryActivity.class).setup().get();
        final View historyRoot = history.getWindow().getDecorView();
        waitFor(() -> findText(historyRoot, "Rose exchanged") != null);
    }

    @Test
    public void unverifiedUserIsSentToVerificationFromOffers() throws Exception {
        // The newly registered user has done no verification, which is what sends the "get it" tap
        // to GiftVerificationActivity.
        signIn(registerUser("offersviewer", "secret123", 1));
        OffersActivity activity = Robolectric.buildActivity(OffersActivity.class).setup().get();
        final View root = activity.getWindow().getDecorView();
        waitFor(() -> findText(root, "500 coins") != null);
        activity.findViewById(R.id.button_get_it).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(GiftVerificationActivity.class.getName(), next.getComponent().getClassName());
    }
}
