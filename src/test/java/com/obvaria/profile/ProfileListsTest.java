/*
 * Drives the tabbed profile screen and the j-match profile screen under Robolectric against the
 * test backend. Each test registers users, sets up friendships, likes or verifications through
 * direct backend calls, then signs one user in and opens a screen. It then clicks stats, grid
 * cells or verification rows. An activity started by a click is read back from the shadow and,
 * where its list must be checked, built from that same intent so its content can be awaited.
 * Verification rows are answered with a synthetic activity result, and verifyBy polls until the
 * row's subtitle leaves the unverified state.
 */
package com.obvaria.profile;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import com.obvaria.preferences.dialog.DialogPreferencesChangeEmail;

import com.obvaria.photogallery.PhotoVerificationActivity;
import com.obvaria.social.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The photo grid and the friends and likes lists of the tabbed profile, and the
 * verification rows of the own profile.
 */
public class ProfileListsTest extends ProfileTestSupport {

    /**
     * Opens the profile by username alone. The wait needs both the friends stat view and the text
     * "United States" somewhere in the window, so callers get a screen whose user data is already
     * rendered, not just inflated.
     */
    private static com.obvaria.profile.ProfileActivity openTabbedProfile(String username) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.obvaria.profile.ProfileActivity.class);
        intent.putExtra("username", username);
        final com.obvaria.profile.ProfileActivity activity =
                Robolectric.buildActivity(com.obvaria.profile.ProfileActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.profile_friends) != null
                && findText(activity.getWindow().getDecorView(), "United States") != null);
        return activity;
    }

    @Test
    public void friendsAndLikesStatsOpenTheirLists() throws Exception {
        JSONObject me = registerUser("listviewer", "secret123", 0);
        JSONObject other = registerUser("listowner", "secret123", 1);
        JSONObject friend = registerUser("listfriend", "secret123", 0);
        // Friendship takes two calls: listfriend sends the request with its own session, and
        // listowner accepts it by naming the sender's id.
        call("GET", "friend/add/" + other.getString("user_id"), friend.getString("session_id"), null);
        call("GET", "friend/accept/" + friend.getString("user_id"), other.getString("session_id"), null);
        // listfriend also likes listowner, so listowner ends with one friend and one like.
        call("GET", "like/match_like/" + other.getString("user_id"), friend.getString("session_id"), null);
        signIn(me);
        com.obvaria.profile.ProfileActivity profile = openTabbedProfile("listowner");

        // Both stat counters must read 1, one friend on the left and one like on the right, before
        // the clicks are tried.
        waitFor(() -> "1".contentEquals(((TextView) profile.findViewById(R.id.txt_stats_left)).getText())
                && "1".contentEquals(((TextView) profile.findViewById(R.id.txt_stats_right)).getText()));
        // Under Robolectric the click only records the intent. The friends activity is then built
        // from that intent so its list can be checked.
        profile.findViewById(R.id.profile_friends).performClick();
        Intent next = Shadows.shadowOf(profile).getNextStartedActivity();
        assertEquals(ProfileFriendsActivity.class.getName(), next.getComponent().getClassName());
        final ProfileFriendsActivity friends = Robolectric.buildActivity(ProfileFriendsActivity.class, next).setup().get();
        // listfriend appears on both lists because it is the one friend and also the one liker.
        waitFor(() -> findText(friends.getWindow().getDecorView(), "listfriend") != null);

        profile.findViewById(R.id.profile_likes).performClick();
        // getNextStartedActivity removes each intent it returns, so this call yields the likes
        // intent, not the friends intent again.
        next = Shadows.shadowOf(profile).getNextStartedActivity();
        assertEquals(ProfileLikesActivity.class.getName(), next.getComponent().getClassName());
        final ProfileLikesActivity likes = Robolectric.buildActivity(ProfileLikesActivity.class, next).setup().get();
        waitFor(() -> findText(likes.getWindow().getDecorView(), "listfriend") != null);
    }

    @Test
    public void photoGridShowsUploadTileAndOpensTheGallery() throws Exception {
        JSONObject me = registerUser("griduser", "secret123", 0);
        // The single uploaded photo gives the grid a second cell. The clicks below rely on
        // position 0 being the upload tile and position 1 the photo.
        uploadPhoto(me);
        signIn(me);
        final com.obvaria.profile.ProfileActivity profile = openTabbedProfile("griduser");
        // The photos fragment and its grid appear only after this call, so the grid is found by
        // polling the fragments below.
        profile.displayPhotosTab();
        // A one-element array lets the lambda hand out the found grid, because a lambda can only
        // capture effectively final locals.
        final RecyclerView[] grid = new RecyclerView[1];
        waitFor(() -> {
            for (Fragment f : profile.getSupportFragmentManager().getFragments()) {
                if (f instanceof PhotosFragment && f.getView() != null) {
                    grid[0] = findGrid(f.getView());
                }
            }
            // The wait requires the photo cell to be bound and to have its click listener, because
            // a click on a bare cell would start nothing.
            return grid[0] != null && grid[0].findViewHolderForAdapterPosition(1) != null
                    && grid[0].findViewHolderForAdapterPosition(1).itemView.hasOnClickListeners();
        });
        grid[0].findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = Shadows.shadowOf(profile).getNextStartedActivity();
        assertEquals(com.obvaria.photogallery.PhotosActivity.class.getName(), next.getComponent().getClassName());
        // The upload tile opens a dialog fragment rather than an activity, so it is checked by its
        // tag after settle.
        grid[0].findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        assertNotNull(profile.getSupportFragmentManager().findFragmentByTag("UploadPhotoDialog"));
    }

    /**
     * Depth-first search that returns the first RecyclerView met, the root included. It returns
     * null when there is none, which keeps the caller's wait polling.
     */
    private static RecyclerView findGrid(View root) {
        if (root instanceof RecyclerView) {
            return (RecyclerView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = findGrid(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void verifiedUsersRowOpensTheVerificationDialog() throws Exception {
        JSONObject me = registerUser("verifyviewer", "secret123", 0);
        JSONObject other = registerUser("verifiedone", "secret123", 1);
        // The Twitter callback with a test token gives verifiedone a verified Twitter method.
        call("POST", "socialconnect/callback/fabric", other.getString("session_id"),
                java.util.Map.of("credentials", "OAuth oauth_token=\"test-twitter-1\""));
        signIn(me);
        com.obvaria.jmatch.ProfileActivity profile = openProfile(other);
        // On another user's profile, Twitter is listed while Email is not; the next two assertions
        // pin this down.
        TextView twitter = findText(profile.getWindow().getDecorView(), "Twitter");
        assertNotNull(twitter);
        assertNull(findText(profile.getWindow().getDecorView(), "Email"));
        ((View) twitter.getParent().getParent()).performClick();
        // The clickable row is the grandparent of the title text. settle lets the dialog fragment
        // commit before the tag lookup.
        settle();
        assertNotNull(profile.getSupportFragmentManager().findFragmentByTag("VerificationInfoDialog"));
    }

    @Test
    public void ownVerificationRowsOpenEmailAndPhotoVerification() throws Exception {
        JSONObject me = registerUser("verifyuser", "secret123", 0);
        signIn(me);
        com.obvaria.jmatch.ProfileActivity profile = openProfile(me);
        // Each verification row is clicked through the grandparent of its title text, as in the
        // other tests.
        View email = (View) findText(profile.getWindow().getDecorView(), "Email").getParent().getParent();
        email.performClick();
        // The email row opens a plain dialog rather than a fragment, so it is found through
        // ShadowDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogPreferencesChangeEmail);
        TextView address = ShadowDialog.getLatestDialog().findViewById(R.id.txt_email);
        // The dialog is expected to show the address that registerUser gave this user.
        assertEquals("verifyuser@mail.example", address.getText().toString());
        // Dismissed so the dialog is gone before the photo row is tapped.
        ShadowDialog.getLatestDialog().dismiss();

        View photo = (View) findText(profile.getWindow().getDecorView(), "Photo").getParent().getParent();
        photo.performClick();
        Intent next = Shadows.shadowOf(profile).getNextStartedActivity();
        assertEquals(PhotoVerificationActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Taps the own profile's row of a method, answers the screen it starts as the run supplies it
     * and waits for the row to show the method verified.
     */
    private static void verifyBy(Activity profile, String method, String extra, String value) throws Exception {
        // Cleared so the toast checked at the end comes from this verification and not an earlier
        // one.
        ShadowToast.reset();
        ((View) findText(profile.getWindow().getDecorView(), method).getParent().getParent()).performClick();
        // The row starts its screen for a result. Taking that intent lets the reply below match
        // the pending request.
        Intent screen = Shadows.shadowOf(profile).getNextStartedActivityForResult().intent;
        // Replies as if the screen had succeeded. The credential goes under the extra name the
        // caller passes for the method, plus a fixed ts extra.
        Shadows.shadowOf(profile).receiveResult(screen, Activity.RESULT_OK,
                new Intent().putExtra(extra, value).putExtra("ts", "test-secret"));
        waitFor(() -> {
            // The title is looked up again on each poll. Success means the subtitle beside it no
            // longer reads Not verified.
            TextView title = findText(profile.getWindow().getDecorView(), method);
            return title != null && !"Not verified".contentEquals(((TextView) ((View) title.getParent())
                    .findViewById(R.id.verification_subtitle)).getText());
        });
        assertEquals("Your profile is verified.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownPhoneGoogleAndTwitterRowsVerifyTheProfile() throws Exception {
        JSONObject me = registerUser("verifysocial", "secret123", 0);
        signIn(me);
        com.obvaria.jmatch.ProfileActivity profile = openProfile(me);
        // Phone number and Twitter are verified on the j-match profile. Google is verified on the
        // tabbed profile of the same user, which verifyBy accepts because it takes any Activity.
        verifyBy(profile, "Phone number", "sessionId", "test-phone-1");
        verifyBy(profile, "Twitter", "tk", "test-twitter-2");
        verifyBy(openTabbedProfile("verifysocial"), "Google", "serverAuthCode", "test-google-verifysocial");
    }

    /** A phone or Twitter verification that the user backs out of tells the user so. */
    @Test
    public void cancelledPhoneAndTwitterVerificationsAreReported() throws Exception {
        JSONObject me = registerUser("verifycancel", "secret123", 0);
        signIn(me);
        com.obvaria.jmatch.ProfileActivity profile = openProfile(me);
        // Each method's screen is cancelled in turn. The loop needs only some toast to appear and
        // does not check its text.
        for (String method : new String[]{"Phone number", "Twitter"}) {
            // Reset on every pass so the toast from the phone round cannot satisfy the Twitter
            // round's wait.
            ShadowToast.reset();
            ((View) findText(profile.getWindow().getDecorView(), method).getParent().getParent()).performClick();
            Intent screen = Shadows.shadowOf(profile).getNextStartedActivityForResult().intent;
            // RESULT_CANCELED with no data, as when the user backs out of the screen.
            Shadows.shadowOf(profile).receiveResult(screen, Activity.RESULT_CANCELED, null);
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        }
    }
}
