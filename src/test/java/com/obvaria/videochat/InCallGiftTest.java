/*
 * Tests gifts in a call. pickGift opens the picker from the call screen, waits for its dialog
 * fragment and its grid, then taps one cell. One test sends the first gift from the starting 10
 * coins; it expects 5 coins left, received_gift at the peer and a "You sent Kiss" row. The other
 * picks the second gift and expects nothing sent, with 10 coins both on screen and on the server.
 */
package com.obvaria.videochat;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obvaria.gift.GiftPickerDialogFragmentWrapper;
import com.obvaria.social.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A gift sent during a call is paid in coins and reaches the other side; one the coins
 * don't cover is not sent.
 */
public class InCallGiftTest extends InCallTestBase {

    /** Opens the call's gift picker and taps the gift at this place of the grid. */
    private void pickGift(int index) throws Exception {
        callView().findViewById(R.id.iv_gift).performClick();
        // A one-element array is used because the lambda can only assign through an effectively
        // final reference.
        final GiftPickerDialogFragmentWrapper[] dialog = new GiftPickerDialogFragmentWrapper[1];
        waitFor(() -> {
            // The picker is searched among the shown fragment's child fragments; if there are
            // several, the loop keeps the last match.
            for (Fragment f : shown(mActivity).getChildFragmentManager().getFragments()) {
                if (f instanceof GiftPickerDialogFragmentWrapper) {
                    dialog[0] = (GiftPickerDialogFragmentWrapper) f;
                }
            }
            return dialog[0] != null && dialog[0].getDialog() != null;
        });
        final View content = dialog[0].getDialog().getWindow().getDecorView();
        // Waits until more than index cells are laid out, so getChildAt(index) below is not null.
        waitFor(() -> ((RecyclerView) content.findViewById(R.id.rv_gifts)).getChildCount() > index);
        ((RecyclerView) content.findViewById(R.id.rv_gifts)).getChildAt(index).performClick();
    }

    @Test
    public void giftInTheCallIsPaidAndReachesTheOtherSide() throws Exception {
        startCall("giftcaller", "giftcallee");
        assertEquals("10", shownCoins());
        pickGift(0);
        waitFor(() -> mPeer.mReceived.toString().contains("received_gift"));
        waitFor(() -> "5".equals(shownCoins()));
        assertTrue(messages().toString().contains("You sent Kiss"));
    }

    @Test
    public void giftTheCoinsDontCoverIsNotSent() throws Exception {
        startCall("poorcaller", "poorcallee");
        pickGift(1);
        settle();
        assertEquals("10", shownCoins());
        assertTrue(!mPeer.mReceived.toString().contains("received_gift"));
        // The server's total is checked as well, so the test proves the coins were not spent, not
        // just that the screen is unchanged.
        assertEquals(10, call("GET", "iap/android_payment_coin", mMe.getString("session_id"), null)
                .getInt("totalUserCoins"));
    }
}
