/*
 * Tests the photo screens with ProfileTestSupport's uploadPhoto and openProfile helpers.
 * waitForPager polls until the pager's adapter reports the expected photo count, confirm checks a
 * dialog's message and presses its positive button, and photosOf reads a user's photos from the
 * backend profile. Each tap in the UI is then checked by polling the backend for the expected like
 * count, comment count, profile flag or photo count.
 */
package com.obvaria.photogallery;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.obvaria.jmatch.ProfileActivity;
import com.obvaria.profile.ProfileTestSupport;
import com.obvaria.social.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/**
 * A user's photo gallery, liking and commenting on a photo, deleting an own photo and
 * making one the profile photo.
 */
public class PhotoGalleryTest extends ProfileTestSupport {

    private static JSONArray photosOf(JSONObject viewer, String username) throws Exception {
        // Returns the photos array of the profile as the given viewer sees it, with the username
        // in the path.
        return call("GET", "profile/api_profile/" + username, viewer.getString("session_id"), null).getJSONArray("photos");
    }

    private static ViewPager waitForPager(final android.app.Activity activity, final int count) throws Exception {
        waitFor(() -> {
            ViewPager pager = activity.findViewById(R.id.vl_view_pager);
            // The pager, its adapter and the count may all show up late, so each is checked and
            // the count must match exactly.
            return pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() == count;
        });
        // The pager is looked up again because the lambda's local cannot be returned.
        return activity.findViewById(R.id.vl_view_pager);
    }

    private static void confirm(String message) throws Exception {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is compared in full, so any change in the dialog text fails the test.
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void profilePictureOpensTheGallery() throws Exception {
        JSONObject me = registerUser("galleryviewer", "secret123", 0);
        JSONObject other = registerUser("galleryowner", "secret123", 1);
        uploadPhoto(other);
        uploadPhoto(other);
        signIn(me);
        ProfileActivity profile = openProfile(other);
        profile.findViewById(R.id.profile_pic).performClick();
        Intent next = Shadows.shadowOf(profile).getNextStartedActivity();
        // Two PhotosActivity classes are in use; the fully qualified name picks the jmatch one,
        // while the next test uses this package's own.
        assertEquals(com.obvaria.jmatch.PhotosActivity.class.getName(), next.getComponent().getClassName());
        com.obvaria.jmatch.PhotosActivity gallery =
                Robolectric.buildActivity(com.obvaria.jmatch.PhotosActivity.class, next).setup().get();
        // Two uploads, so the gallery must reach two pages.
        waitForPager(gallery, 2);
    }

    @Test
    public void likeAndCommentOnAPhoto() throws Exception {
        JSONObject me = registerUser("photoliker", "secret123", 0);
        JSONObject other = registerUser("photoposter", "secret123", 1);
        uploadPhoto(other);
        signIn(me);
        PhotosActivity gallery = Robolectric.buildActivity(PhotosActivity.class, PhotosActivity.getStartIntent(
                RuntimeEnvironment.getApplication(), other.getString("user_id"), null, 0)).setup().get();
        waitForPager(gallery, 1);
        TextView commentCount = gallery.findViewById(R.id.tv_comments_count);
        // The comment count text is loaded later, so it is polled until it reads "0 Comments".
        waitFor(() -> "0 Comments".contentEquals(commentCount.getText()));
        assertEquals("0 Likes", ((TextView) gallery.findViewById(R.id.tv_likes_count)).getText().toString());
        gallery.findViewById(R.id.tv_likes_count).performClick();
        // Tapping the likes count likes the photo; the server's like_count for the first photo
        // must become 1.
        waitFor(() -> photosOf(other, "photoposter").getJSONObject(0).getInt("like_count") == 1);

        gallery.findViewById(R.id.tv_comments_count).performClick();
        Intent next = Shadows.shadowOf(gallery).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), next.getComponent().getClassName());
        final CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, next).setup().get();
        waitFor(() -> comments.findViewById(R.id.et_wall_comment) != null);
        // settle runs after the comment field exists and before typing into it.
        settle();
        ((EditText) comments.findViewById(R.id.et_wall_comment)).setText("Nice view");
        comments.findViewById(R.id.btn_send).performClick();
        waitFor(() -> photosOf(other, "photoposter").getJSONObject(0).getInt("comment_count") == 1);
    }

    @Test
    public void ownPhotoCanBeMadeProfilePhotoAndDeleted() throws Exception {
        JSONObject me = registerUser("photoowner", "secret123", 0);
        uploadPhoto(me);
        // The second upload's id is kept to check that it becomes the profile photo.
        final String second = uploadPhoto(me);
        signIn(me);
        com.obvaria.jmatch.PhotosActivity gallery = Robolectric.buildActivity(com.obvaria.jmatch.PhotosActivity.class,
                com.obvaria.jmatch.PhotosActivity.getStartIntent(RuntimeEnvironment.getApplication(),
                        me.getString("user_id"), null)).setup().get();
        ViewPager pager = waitForPager(gallery, 2);
        // The second page is shown without animation; the test expects it to be the second upload.
        pager.setCurrentItem(1, false);
        settle();
        Shadows.shadowOf(gallery).clickMenuItem(R.id.menu_set_photo);
        confirm("Do you want to make this your profile photo?");
        // The first photo flagged as profile must be the second upload; with no flagged photo yet
        // the wait keeps polling.
        waitFor(() -> {
            JSONArray photos = photosOf(me, "photoowner");
            for (int i = 0; i < photos.length(); i++) {
                if (photos.getJSONObject(i).getBoolean("profile")) {
                    return second.equals(photos.getJSONObject(i).getString("id"));
                }
            }
            return false;
        });
        Shadows.shadowOf(gallery).clickMenuItem(R.id.menu_delete_photo);
        confirm("Do you want to delete this photo?");
        // The delete acts on the photo still on screen, so one of the two photos must remain.
        waitFor(() -> photosOf(me, "photoowner").length() == 1);
    }
}
