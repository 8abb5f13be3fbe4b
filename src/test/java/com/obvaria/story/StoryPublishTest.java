/*
 * Recording on the story camera and publishing, on top of the capture support's camera,
 * permissions and bound upload service. A full publish goes like this: open your own profile, tap
 * the add-story cell, build the capture screen from the started intent, record, move to the edit
 * step, send, run the started upload in the service, and poll the owner's list. Other tests cover
 * cancelling the description editor, the photo dialog for a user without a photo, the coin dialog
 * and store for a man without coins, and a take stopped before the minimum length.
 */
package com.obvaria.story;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obvaria.iab.coin.NdInAppBillingCoinActivity;
import com.obvaria.jmatch.ProfileActivity;
import com.obvaria.social.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * Recording a story on the story camera from the own profile and publishing it; adding
 * a story needs a profile photo, and a man needs the coins a story costs; a take shorter than the
 * minimum is discarded.
 */
public class StoryPublishTest extends StoryCaptureSupport {

    @Test
    public void storyRecordedFromTheProfileIsPublished() throws Exception {
        JSONObject me = registerUser("storyauthor", "secret123", 1);
        // Without this photo the add-story tap opens the upload-photo dialog instead, as
        // userWithoutAPhotoIsAskedForOneFirst checks.
        uploadPhoto(me);
        signIn(me);
        ProfileActivity profile = openProfile(me);
        tapAddStory(profile);
        Intent next = Shadows.shadowOf(profile).getNextStartedActivity();
        assertEquals(StoryCaptureActivity.class.getName(), next.getComponent().getClassName());

        StoryCaptureActivity capture = Robolectric.buildActivity(StoryCaptureActivity.class, next).setup().get();
        // 6000 ms matches the six-second clip the device reports and is above the five-second
        // minimum.
        recordAndSend(capture, 6000, "Sunny morning");
        // The upload runs only when it is handed to the service here; without this step the story
        // never reaches the backend, and the wait below would time out.
        runStartedUpload();
        waitFor(() -> call("GET", "story/list_user/storyauthor/0", me.getString("session_id"), null)
                .getJSONArray("stories").length() == 1);
        // storyOf reads back the story published just before, so the description must have gone
        // through the upload unchanged.
        assertEquals("Sunny morning", storyOf(me, "storyauthor").getString("description"));
    }

    @Test
    public void descriptionEditedAtItsStartIsPublished() throws Exception {
        JSONObject me = registerUser("typoauthor", "secret123", 1);
        uploadPhoto(me);
        signIn(me);
        ProfileActivity profile = openProfile(me);
        tapAddStory(profile);
        Intent next = Shadows.shadowOf(profile).getNextStartedActivity();
        StoryCaptureActivity capture = Robolectric.buildActivity(StoryCaptureActivity.class, next).setup().get();
        // Done step by step rather than through recordAndSend, so that the description can be
        // edited in place before it is sent.
        record(capture, 6000);
        capture.findViewById(R.id.tv_capture_next).performClick();
        capture.findViewById(R.id.iv_capture_keyboard).performClick();
        EditText description = capture.findViewById(R.id.et_capture_description_edittext);
        description.setText("unny morning");
        // The missing first letter is typed in front of the text.
        description.getText().insert(0, "S");
        capture.findViewById(R.id.iv_capture_description_done).performClick();
        capture.findViewById(R.id.iv_capture_send).performClick();
        runStartedUpload();
        waitFor(() -> call("GET", "story/list_user/typoauthor/0", me.getString("session_id"), null)
                .getJSONArray("stories").length() == 1);
        // The stored description must include the letter inserted at position 0, not only the text
        // that was set first.
        assertEquals("Sunny morning", storyOf(me, "typoauthor").getString("description"));
    }

    @Test
    public void cancelInTheDescriptionEditorGoesBackToTheSendStep() throws Exception {
        JSONObject me = registerUser("shyauthor", "secret123", 1);
        signIn(me);
        // Opens the capture screen through its static start from the application context rather
        // than from the profile's add-story cell.
        StoryCaptureActivity.start(RuntimeEnvironment.getApplication(), false);
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        StoryCaptureActivity capture = Robolectric.buildActivity(StoryCaptureActivity.class, next).setup().get();
        record(capture, 6000);
        capture.findViewById(R.id.tv_capture_next).performClick();
        capture.findViewById(R.id.iv_capture_keyboard).performClick();
        // The keyboard button must bring up the description panel.
        assertEquals(View.VISIBLE, capture.findViewById(R.id.ll_story_capturedescription).getVisibility());
        capture.findViewById(R.id.iv_capture_description_cancel).performClick();
        assertEquals(View.GONE, capture.findViewById(R.id.ll_story_capturedescription).getVisibility());
        // Cancel hides the description panel and shows the settings panel again, which is where
        // the send button is tapped.
        assertEquals(View.VISIBLE, capture.findViewById(R.id.ll_story_capturesettings).getVisibility());
        // The story then goes out without a description.
        capture.findViewById(R.id.iv_capture_send).performClick();
        runStartedUpload();
        waitFor(() -> call("GET", "story/list_user/shyauthor/0", me.getString("session_id"), null)
                .getJSONArray("stories").length() == 1);
    }

    @Test
    public void userWithoutAPhotoIsAskedForOneFirst() throws Exception {
        JSONObject me = registerUser("photolessauthor", "secret123", 1);
        signIn(me);
        ProfileActivity profile = openProfile(me);
        tapAddStory(profile);
        settle();
        // No activity may have been started; the profile shows the upload-photo dialog, found by
        // its tag, instead.
        assertNull(Shadows.shadowOf(profile).getNextStartedActivity());
        assertNotNull(profile.getSupportFragmentManager().findFragmentByTag("UploadPhotoDialog"));
    }

    @Test
    public void manWithoutEnoughCoinsIsSentToTheCoinStore() throws Exception {
        JSONObject me = registerUser("coinlessauthor", "secret123", 0);
        uploadPhoto(me);
        signIn(me);
        ProfileActivity profile = openProfile(me);
        tapAddStory(profile);
        settle();
        // The coin prompt is found by its fragment tag, and its positive button leads to the
        // store.
        DialogFragment coins = (DialogFragment) profile.getSupportFragmentManager()
                .findFragmentByTag("borderless_button_style_dialog");
        coins.getDialog().findViewById(R.id.btn_positive).performClick();
        Intent next = Shadows.shadowOf(profile).getNextStartedActivity();
        assertEquals(NdInAppBillingCoinActivity.class.getName(), next.getComponent().getClassName());
        // A story costs a man 20 coins; he holds none, so the store is asked for all of them.
        assertEquals(20, next.getIntExtra("requiredCoins", -1));
    }

    @Test
    public void takeShorterThanTheMinimumIsDiscarded() throws Exception {
        signIn(registerUser("hastyauthor", "secret123", 1));
        StoryCaptureActivity.start(RuntimeEnvironment.getApplication(), false);
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        StoryCaptureActivity capture = Robolectric.buildActivity(StoryCaptureActivity.class, next).setup().get();
        // The progress ring moves only with the test's clock, so the take is stopped a fifth of a
        // second in, below the five seconds a story needs by default.
        ShadowChoreographer.setPaused(true);
        // The finally block unpauses the Choreographer even if recording throws, so later tests
        // find it running, which record relies on to play the ring to its end.
        try {
            record(capture, 200);
        } finally {
            ShadowChoreographer.setPaused(false);
        }
        // A take that is too short shows this toast and returns the screen to the take state: the
        // retake and next panel is gone and the take button is visible again.
        assertEquals("This story is too short.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, capture.findViewById(R.id.rl_story_retakeandnext).getVisibility());
        assertEquals(View.VISIBLE, capture.findViewById(R.id.iv_capture_take).getVisibility());
    }

    /** Taps the "add a story" cell in the story strip of the own profile. */
    private static void tapAddStory(ProfileActivity profile) {
        // The strip is laid out by hand in a 1000 by 300 box so that its row views exist before
        // the text is searched for.
        RecyclerView strip = profile.findViewById(R.id.story_list);
        strip.measure(0, 0);
        strip.layout(0, 0, 1000, 300);
        View addStory = findText(strip, "Add a story");
        // Climbs from the text to the strip's direct child, the row that takes the click.
        while (addStory.getParent() != strip) {
            addStory = (View) addStory.getParent();
        }
        addStory.performClick();
    }
}
