/*
 * Exercises the j-match profile screen against the test backend. Each test registers one or two
 * users, signs one in, opens a profile through openProfile and then acts through views, menu items
 * or dialog fragments. Most outcomes are checked by polling backend calls made with the viewer's
 * or the owner's session; the rest are checked on screen or in the latest toast.
 */
package com.obvaria.profile;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.obvaria.jmatch.ProfileActivity;
import com.obvaria.social.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Own and other users' profiles on the j-match profile screen.
 */
public class ProfileTest extends ProfileTestSupport {

    @Test
    public void ownProfileShowsTheUserAndTheUploadItem() throws Exception {
        JSONObject me = registerUser("profowner", "secret123", 0);
        signIn(me);
        ProfileActivity activity = openProfile(me);
        // getUser_2 holds the loaded user, and it reports the owner here because the signed-in
        // user opened their own profile.
        assertTrue(activity.getUser_2().isOwner());
        assertNotNull(findText(activity.getWindow().getDecorView(), "profowner"));
        assertNotNull(activity.findViewById(R.id.menu_item_upload_photo));
        // The bottom holder is gone for the owner; the next test shows it is visible to a visitor.
        assertEquals(View.GONE, activity.findViewById(R.id.owner_bottom_holder).getVisibility());
    }

    @Test
    public void otherProfileShowsThatUserAndRecordsTheVisit() throws Exception {
        JSONObject me = registerUser("visitor1", "secret123", 0);
        JSONObject other = registerUser("visited1", "secret123", 1);
        signIn(me);
        ProfileActivity activity = openProfile(other);
        assertNotNull(findText(activity.getWindow().getDecorView(), "visited1"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.owner_bottom_holder).getVisibility());
        // The visit is read with the visited user's own session and checked once, without polling.
        JSONObject visitors = call("GET", "visitor/view_visitors", other.getString("session_id"), null);
        assertTrue(visitors.toString().contains("visitor1"));
    }

    @Test
    public void likeButtonLikesTheProfile() throws Exception {
        JSONObject me = registerUser("liker1", "secret123", 0);
        JSONObject other = registerUser("likee1", "secret123", 1);
        signIn(me);
        ProfileActivity activity = openProfile(other);
        activity.findViewById(R.id.btn_like).performClick();
        // Polls the liked flag of likee1's profile, as seen from the liker's session, until the
        // like arrives.
        waitFor(() -> call("GET", "profile/api_profile/likee1", me.getString("session_id"), null)
                .getJSONObject("user").optBoolean("liked"));
    }

    @Test
    public void blockMenuBlocksAndUnblocks() throws Exception {
        JSONObject me = registerUser("blocker1", "secret123", 0);
        JSONObject other = registerUser("blockee1", "secret123", 1);
        signIn(me);
        ProfileActivity activity = openProfile(other);
        // The same menu item toggles the block. The first click blocks and the second unblocks,
        // and each is checked against the block list.
        Shadows.shadowOf(activity).clickMenuItem(R.id.menu_item_block_user);
        waitFor(() -> call("GET", "block/list", me.getString("session_id"), null).toString().contains("blockee1"));
        // Once the backend lists the block, the loaded user object reports it too.
        assertTrue(activity.getUser_2().isBlocked());
        Shadows.shadowOf(activity).clickMenuItem(R.id.menu_item_block_user);
        waitFor(() -> !call("GET", "block/list", me.getString("session_id"), null).toString().contains("blockee1"));
    }

    @Test
    public void reportDialogSendsTheChosenReason() throws Exception {
        JSONObject me = registerUser("reporter1", "secret123", 0);
        JSONObject other = registerUser("reported1", "secret123", 1);
        signIn(me);
        ProfileActivity activity = openProfile(other);
        Shadows.shadowOf(activity).clickMenuItem(R.id.menu_item_report_user);
        settle();
        // settle lets the report dialog commit, so it can be found by its tag.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("reportUserDialog");
        View root = dialog.getView();
        View report = root.findViewById(R.id.tv_report);
        // The send view starts disabled and becomes enabled only after a reason is picked.
        assertTrue(!report.isEnabled());
        RadioGroup reasons = root.findViewById(R.id.rg_report_reasons);
        reasons.getChildAt(1).performClick();
        assertTrue(report.isEnabled());
        report.performClick();
        waitFor(() -> "Thank you. We will look into your report.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void quickMessageReachesTheOtherUser() throws Exception {
        JSONObject me = registerUser("sender1", "secret123", 0);
        JSONObject other = registerUser("receiver1", "secret123", 1);
        signIn(me);
        ProfileActivity activity = openProfile(other);
        ((EditText) activity.findViewById(R.id.et_message_input)).setText("Hello from the profile");
        // Sends the typed text; the receiver's message page is polled until it contains that text.
        activity.findViewById(R.id.btn_send).performClick();
        waitFor(() -> call("GET", "msg/page", other.getString("session_id"), null).toString()
                .contains("Hello from the profile"));
    }

    @Test
    public void statusEditorSavesTheNewStatus() throws Exception {
        JSONObject me = registerUser("statususer", "secret123", 0);
        signIn(me);
        ProfileActivity activity = openProfile(me);
        activity.findViewById(R.id.profile_status_holder).performClick();
        settle();
        // The status dialog is registered in the child fragment manager of the fragment in
        // vg_fragment, not the activity's, so it is looked up there.
        Fragment profile = activity.getSupportFragmentManager().findFragmentById(R.id.vg_fragment);
        DialogFragment dialog = (DialogFragment) profile.getChildFragmentManager().findFragmentByTag("editStatusDialog");
        ((EditText) dialog.getDialog().findViewById(R.id.status)).setText("Out hiking");
        dialog.getDialog().findViewById(R.id.done_button).performClick();
        // Two checks: first that the backend stores the status, then that the screen shows it.
        waitFor(() -> "Out hiking".equals(call("GET", "profile/api_profile/statususer", me.getString("session_id"), null)
                .optString("status")));
        waitFor(() -> findText(activity.getWindow().getDecorView(), "Out hiking") != null);
    }

    @Test
    public void profileOfAUserWhoBlockedMeClosesWithTheServersMessage() throws Exception {
        JSONObject me = registerUser("shutout1", "secret123", 0);
        JSONObject other = registerUser("shutter1", "secret123", 1);
        // shutter1 blocks shutout1 before shutout1 signs in.
        call("POST", "report/block_report/" + me.getString("user_id"), other.getString("session_id"),
                java.util.Map.of("block", "1", "reason", "-1"));
        signIn(me);
        // The activity is built by hand instead of through openProfile, because openProfile waits
        // for shown profile data while this screen is expected to close.
        android.content.Intent intent = ProfileActivity.getStartIntent(org.robolectric.RuntimeEnvironment.getApplication(),
                "shutter1", other.getString("user_id"), null, true);
        final ProfileActivity activity = org.robolectric.Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        // The screen finishes itself, and the server's message is shown as the latest toast.
        waitFor(activity::isFinishing);
        assertEquals("This profile is not available.", ShadowToast.getTextOfLatestToast());
    }
}
