/*
 * arm sends a daily_reward notification as a local broadcast, which arms the reward. Opening a
 * drawer screen afterwards shows the reward dialog and claims on the server; the tests watch this
 * through the user_coins value from panel. The first test taps Claim and expects the dialog to
 * close and the server's message to show as a toast. The second claims twice on the same day and
 * expects the coins to stay at 5 with no toast.
 */
package com.obvaria.wmatch;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obvaria.chat.Screens;
import com.obvaria.test.BackendTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pelmelin.core.notification.VLNotification;
import pelmelin.core.notification.VLNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A drawer screen claims the armed daily reward on resume; the server adds the coins and
 * closing the reward dialog shows the server's message.
 */
public class DailyRewardClaimTest extends BackendTestBase {

    /**
     * The extras give the dialog its title, message and button text. settle delivers the local
     * broadcast before the caller goes on.
     */
    private static void arm() throws Exception {
        VLNotification notification = new VLNotification(new JSONObject().put("type", "daily_reward")
                .put("extras", new JSONObject().put("title", "Daily reward").put("message", "Your coins are waiting")
                        .put("button", "Claim")));
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(
                new Intent(VLNotificationManager.ACTION_DAILY_REWARD_NOTIFICATION)
                        .putExtra(VLNotificationManager.EXTRA_DAILY_REWARD_NOTIFICATION, notification));
        settle();
    }

    @Test
    public void drawerScreenClaimsTheArmedReward() throws Exception {
        JSONObject auth = registerUser("drawerreward", "secret123", 0);
        // Signing in clears an armed reward, so the reward push comes after it.
        android.app.Activity inbox = openDrawer("drawerreward", "secret123");
        arm();
        tapDrawerItem(inbox, "Favourites");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(Screens.shows(dialog.getWindow().getDecorView(), "Daily reward"));
        assertTrue(Screens.shows(dialog.getWindow().getDecorView(), "Your coins are waiting"));
        // Coins go from 0 to 5 on the server while the dialog is still open, so the claim is made
        // on resume and not by the button.
        waitFor(() -> call("GET", "panel", auth.getString("session_id"), null).getInt("user_coins") == 5);
        settle();
        // Screens.find locates the dialog view showing "Claim"; clicking it should close the
        // dialog and show the server's message as a toast.
        Screens.find(dialog.getWindow().getDecorView(), "Claim").performClick();
        settle();
        assertFalse(dialog.isShowing());
        assertEquals("You earned 5 coins. Day 1 in a row!", ShadowToast.getTextOfLatestToast());
    }

    /** The server gives one reward a day: a second claim on the same day adds nothing. */
    @Test
    public void secondClaimOnTheSameDayEarnsNothing() throws Exception {
        JSONObject auth = registerUser("drawertwice", "secret123", 0);
        android.app.Activity inbox = openDrawer("drawertwice", "secret123");
        arm();
        android.app.Activity favorites = tapDrawerItem(inbox, "Favourites");
        waitFor(() -> call("GET", "panel", auth.getString("session_id"), null).getInt("user_coins") == 5);
        // The first dialog is dismissed and the toast record cleared, so the second round's checks
        // see only its own dialog and toast.
        ShadowDialog.getLatestDialog().dismiss();
        settle();
        ShadowToast.reset();

        arm();
        // Tapping Favourites from the favourites screen resumes a drawer screen again, which makes
        // a second claim on the same day.
        tapDrawerItem(favorites, "Favourites");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        settle();
        dialog.dismiss();
        settle();
        // Still 5 after the second round, and dismissing that dialog left no toast.
        assertEquals(5, call("GET", "panel", auth.getString("session_id"), null).getInt("user_coins"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
