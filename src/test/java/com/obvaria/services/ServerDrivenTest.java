/*
 * Uses the test server's per-user choices to make answers carry instructions, and checks that the
 * app acts on them from whichever screen is open. Two tests set a show_json_dialog value and then
 * open the search criteria screen from the grid reached by signing in. Each waits for a dialog
 * with the given title. One also clicks the positive button and checks that the dialog closes and
 * a profile screen starts with the given user id. The third has another user start a direct call
 * before sign-in, then expects that opening the likes screen starts the direct-call activity.
 */
package com.obvaria.services;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.obvaria.jmatch.LikesActivity;
import com.obvaria.main.ConsentScreensTest;
import com.obvaria.test.BackendTestBase;
import com.obvaria.videochat.activities.VideoChatDirectCallActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * What the server's answers make any screen do: a show_json_dialog answer builds a
 * dialog whose buttons run their actions, and the panel's have_call_waiting, which rings a
 * waiting direct call.
 */
public class ServerDrivenTest extends BackendTestBase {

    /** The server sends the dialog in the answer to a screen the user opens after the sign-in. */
    @Test
    public void jsonDialogShowsAndItsButtonOpensTheProfile() throws Exception {
        registerUser("jsondialog", "secret123", 0);
        Activity grid = signInFromLogin("jsondialog", "secret123");
        settle();
        // The positive action list is serialized twice. The openProfile object becomes a string
        // inside a JSON array, and the array itself is stored as a string, so the dialog
        // description carries both actions as text.
        JSONObject open = new JSONObject().put("key", "openProfile").put("userId", "1234").put("username", "ann");
        JSONObject dialog = new JSONObject().put("title", "Meet Ann").put("message", "Ann is online now.")
                .put("positiveButton", "Open").put("onPositiveButtonClick", new JSONArray().put(open.toString())
                        .put("dismissDialog").toString())
                .put("negativeButton", "Later").put("onNegativeButtonClick", "dismissDialog");
        // This is set after sign-in and before opening the next screen, because the dialog is
        // expected in the answer to a screen opened afterwards.
        sServer.setChoiceForTest("jsondialog", "show_json_dialog", dialog);
        ConsentScreensTest.openSearchCriteria(grid);
        // Matching the title makes sure the latest dialog is the server's, not some other dialog
        // the screen may show.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Meet Ann") != null);

        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the click queued before the dialog's state and the
        // started activity are read.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(!shown.isShowing());
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(started.getComponent().getClassName().endsWith("ProfileActivity"));
        // String.valueOf lets the check pass whether the extra was stored as a string or as a
        // number.
        assertEquals("1234", String.valueOf(started.getExtras().get("userId")));
    }

    /** A progress bar in the dialog's view may set its indeterminate duration. */
    @Test
    public void jsonDialogWithTimedProgressBarShows() throws Exception {
        registerUser("jsonbar", "secret123", 0);
        Activity grid = signInFromLogin("jsonbar", "secret123");
        settle();
        JSONObject bar = new JSONObject().put("class", "ProgressBar")
                .put("android:indeterminateDuration", "500");
        JSONObject dialog = new JSONObject().put("title", "Please wait").put("view", bar)
                .put("negativeButton", "Later").put("onNegativeButtonClick", "dismissDialog");
        sServer.setChoiceForTest("jsonbar", "show_json_dialog", dialog);
        ConsentScreensTest.openSearchCriteria(grid);
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Please wait") != null);

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void waitingCallInThePanelRingsOnAnyScreen() throws Exception {
        JSONObject me = registerUser("panelcallee", "secret123", 1);
        JSONObject caller = registerUser("panelcaller", "secret123", 0);
        call("POST", "iap/claim_free_coins", caller.getString("session_id"), Map.of());
        // The call to the callee's user id is created on the server before the callee signs in, so
        // it is already waiting when the app starts.
        call("POST", "videochat/initiate_call", caller.getString("session_id"),
                Map.of("userId", me.getString("user_id"), "source", "default"));
        signIn(me);
        // The likes screen stands in for any screen; the test only needs the app's requests to run
        // so their answers can report the waiting call.
        Robolectric.buildActivity(LikesActivity.class).setup();
        waitFor(() -> {
            // getNextStartedActivity removes each intent it returns, so any other screen started
            // first is discarded while polling continues for the direct-call activity.
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && VideoChatDirectCallActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }
}
