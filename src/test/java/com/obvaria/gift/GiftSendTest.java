/*
 * Tests sending a gift from a story in the story pager. pickFirstGift taps the pager's gift
 * button, searches the child fragments of every top-level fragment for the gift picker, waits
 * until the picker's grid has rows, and taps the first one. With free coins claimed on the server
 * beforehand, the gift shows up in the owner's received gifts; with no coins, the pager starts the
 * coin store and the owner receives nothing.
 */
package com.obvaria.gift;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obvaria.iab.coin.NdInAppBillingCoinActivity;
import com.obvaria.social.R;
import com.obvaria.story.StoryListPagerActivity;
import com.obvaria.story.StoryTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

/**
 * Picking a gift from a story and sending it to the story's owner.
 */
public class GiftSendTest extends StoryTestSupport {

    /** Taps the gift button of the pager and then the first gift (a rose for 10 coins). */
    private static void pickFirstGift(StoryListPagerActivity pager) throws Exception {
        pager.findViewById(R.id.iv_send_gift).performClick();
        settle();
        // A one-element array lets the polling lambda hand the found picker back, since a lambda
        // can only capture effectively final locals.
        final GiftPickerDialogFragmentWrapper[] dialog = new GiftPickerDialogFragmentWrapper[1];
        waitFor(() -> {
            for (Fragment f : pager.getSupportFragmentManager().getFragments()) {
                // The picker sits in some fragment's child manager, not the activity's own, so
                // both levels are searched; if several match, the last one found is kept.
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (child instanceof GiftPickerDialogFragmentWrapper) {
                        dialog[0] = (GiftPickerDialogFragmentWrapper) child;
                    }
                }
            }
            return dialog[0] != null;
        });
        final View content = dialog[0].getDialog().getWindow().getDecorView();
        waitFor(() -> {
            RecyclerView grid = content.findViewById(R.id.rv_gifts);
            // The grid can still be empty while the gifts load, so the test waits for its first
            // child before clicking it.
            return grid.getChildCount() > 0;
        });
        RecyclerView grid = content.findViewById(R.id.rv_gifts);
        grid.getChildAt(0).performClick();
    }

    @Test
    public void giftFromAStoryReachesTheOwner() throws Exception {
        JSONObject me = registerUser("giftsender", "secret123", 0);
        JSONObject owner = registerUser("giftowner", "secret123", 1);
        publishStory(owner, "Send me roses", 0);
        // Claiming the free coins gives the sender enough for the rose.
        call("POST", "iap/claim_free_coins", me.getString("session_id"), null);
        signIn(me);
        StoryListPagerActivity pager = openPager("giftowner");
        pickFirstGift(pager);
        // The check is made from the owner's session, so it confirms the gift arrived rather than
        // just being sent.
        waitFor(() -> call("GET", "gift/between/giftsender", owner.getString("session_id"), null)
                .getJSONArray("received_gifts").length() == 1);
    }

    @Test
    public void giftWithoutEnoughCoinsOpensTheCoinStore() throws Exception {
        JSONObject me = registerUser("poorsender", "secret123", 0);
        JSONObject owner = registerUser("poorowner", "secret123", 1);
        publishStory(owner, "Gifts welcome", 0);
        signIn(me);
        StoryListPagerActivity pager = openPager("poorowner");
        pickFirstGift(pager);
        waitFor(() -> {
            Intent next = Shadows.shadowOf(pager).getNextStartedActivity();
            return next != null && NdInAppBillingCoinActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // Zero received gifts shows the failed attempt left nothing on the owner's side.
        assertEquals(0, call("GET", "gift/between/poorsender", owner.getString("session_id"), null)
                .getJSONArray("received_gifts").length());
    }
}
