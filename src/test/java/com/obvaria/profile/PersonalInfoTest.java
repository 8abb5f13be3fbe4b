/*
 * Edits the signed-in user's own personal info through framework preference screens and checks the
 * result on the server. Each test registers and signs in a user, often opens the own profile and
 * clicks an edit button, builds the preference activity, and waits for its fragment's rows to
 * load. It then sets a preference directly and pauses the activity, which is when the screen
 * saves. The app's answer is read from the latest toast, and stored values from the user's
 * profile/api_profile entry.
 */
package com.obvaria.profile;

import android.content.Intent;
import android.preference.EditTextPreference;
import android.view.MotionEvent;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import androidx.fragment.app.DialogFragment;

import com.obvaria.jmatch.ProfileActivity;
import com.obvaria.preferences.activity.UserInfoBasicPreferencesActivity;
import com.obvaria.preferences.activity.UserInfoFavoritesPreferencesActivity;
import com.obvaria.preferences.activity.UserInfoPreferencesActivity;
import com.obvaria.social.R;
import com.obvaria.util.DatePreference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Editing the own personal info, its sections and the gender.
 */
public class PersonalInfoTest extends ProfileTestSupport {

    /**
     * Looks the fragment up on each check, since it can still be null, and treats an enabled
     * name_surname row as loaded; the same container fragment is returned once that holds.
     */
    private static PreferenceFragment waitForPreferences(final ActivityController<?> controller) throws Exception {
        waitFor(() -> {
            PreferenceFragment f = (PreferenceFragment) controller.get().getFragmentManager()
                    .findFragmentById(pelmelin.core.R.id.container);
            return f != null && f.findPreference("name_surname") != null
                    && f.findPreference("name_surname").isEnabled();
        });
        return (PreferenceFragment) controller.get().getFragmentManager().findFragmentById(pelmelin.core.R.id.container);
    }

    @Test
    public void personalInfoScreenSavesTheNameWhenLeft() throws Exception {
        JSONObject me = registerUser("infouser", "secret123", 0);
        signIn(me);
        ProfileActivity profile = openProfile(me);
        // The intent this click starts is not used here; the test builds
        // UserInfoPreferencesActivity itself.
        profile.findViewById(R.id.info_basic_edit).performClick();
        ActivityController<UserInfoPreferencesActivity> controller =
                Robolectric.buildActivity(UserInfoPreferencesActivity.class).setup();
        PreferenceFragment fragment = waitForPreferences(controller);
        assertEquals("Personal info", controller.get().getSupportActionBar().getTitle().toString());
        ((EditTextPreference) fragment.findPreference("name_surname")).setText("Info User");
        // Pausing the activity makes the screen save the edited name.
        controller.pause();
        // The open profile shows the app's answer; it is awaited, or it would land in the next test.
        waitFor(() -> "Your profile is saved.".equals(ShadowToast.getTextOfLatestToast()));
        // The saved name is stored as namesurname under user.
        assertEquals("Info User", call("GET", "profile/api_profile/infouser", me.getString("session_id"), null)
                .getJSONObject("user").optString("namesurname"));

        // A birth date under 18 is refused, and the name sent with it is not saved either.
        controller = Robolectric.buildActivity(UserInfoPreferencesActivity.class).setup();
        fragment = waitForPreferences(controller);
        ((EditTextPreference) fragment.findPreference("name_surname")).setText("Too Young");
        ((DatePreference) fragment.findPreference("birth")).setDate(DatePreference.formatter().format(new java.util.Date()));
        // The birth date set just above is today, in DatePreference's format, so the age is 0.
        controller.pause();
        waitFor(() -> "You must be at least 18 years old.".equals(ShadowToast.getTextOfLatestToast()));
        // The name is still the one saved in the first half.
        assertEquals("Info User", call("GET", "profile/api_profile/infouser", me.getString("session_id"), null)
                .getJSONObject("user").optString("namesurname"));
    }

    @Test
    public void genderSelectorChangesTheGender() throws Exception {
        JSONObject me = registerUser("genderuser", "secret123", 0);
        signIn(me);
        ActivityController<UserInfoPreferencesActivity> controller =
                Robolectric.buildActivity(UserInfoPreferencesActivity.class).setup();
        PreferenceFragment fragment = waitForPreferences(controller);
        Preference gender = fragment.findPreference("gender");
        // The click is sent through the fragment's onPreferenceTreeClick rather than a row tap.
        fragment.onPreferenceTreeClick(fragment.getPreferenceScreen(), gender);
        settle();
        // The selector is a support DialogFragment, so it is on the support fragment manager,
        // while the preferences are on the framework one.
        DialogFragment dialog = (DialogFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag("GenderSelectorDialog");
        android.view.View female = dialog.getDialog().findViewById(R.id.iv_female_gender_selection);
        // The female choice is made with a down and an up touch inside the view, not with
        // performClick.
        female.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        female.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        dialog.getDialog().findViewById(R.id.tv_change_button).performClick();
        settle();
        // The summary changes before any save; the server value is awaited only after the pause.
        assertEquals("Female", gender.getSummary().toString());
        controller.pause();
        // After the female choice, the server is expected to store gender as 1.
        waitFor(() -> call("GET", "profile/api_profile/genderuser", me.getString("session_id"), null)
                .getJSONObject("user").optInt("gender") == 1);
    }

    @Test
    public void savingTheNameKeepsTheGenderChangeable() throws Exception {
        JSONObject me = registerUser("basicuser", "secret123", 0);
        signIn(me);
        ProfileActivity profile = openProfile(me);
        profile.findViewById(R.id.info_basic_edit).performClick();
        // The edit button starts UserInfoBasicPreferencesActivity, and that intent is used to
        // build the screen.
        Intent next = Shadows.shadowOf(profile).getNextStartedActivity();
        assertEquals(UserInfoBasicPreferencesActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<UserInfoBasicPreferencesActivity> controller =
                Robolectric.buildActivity(UserInfoBasicPreferencesActivity.class, next).setup();
        PreferenceFragment fragment = waitForPreferences(controller);
        assertTrue(fragment.findPreference("gender").isEnabled());
        ((EditTextPreference) fragment.findPreference("name_surname")).setText("Basic User");
        controller.pause();
        waitFor(() -> "Your profile is saved.".equals(ShadowToast.getTextOfLatestToast()));
        // Resuming after the save lets the test check the gender row again on the same fragment.
        controller.resume();
        // Only the name was edited, so the gender stays open to a change.
        assertTrue(fragment.findPreference("gender").isEnabled());
    }

    @Test
    public void favoritesSectionSavesTheMusic() throws Exception {
        JSONObject me = registerUser("favsuser", "secret123", 0);
        signIn(me);
        ProfileActivity profile = openProfile(me);
        profile.findViewById(R.id.info_favorites_edit).performClick();
        Intent next = Shadows.shadowOf(profile).getNextStartedActivity();
        assertEquals(UserInfoFavoritesPreferencesActivity.class.getName(), next.getComponent().getClassName());
        final ActivityController<UserInfoFavoritesPreferencesActivity> controller =
                Robolectric.buildActivity(UserInfoFavoritesPreferencesActivity.class, next).setup();
        // This screen is waited on through its music row instead of waitForPreferences, whose
        // check needs a name_surname row.
        waitFor(() -> {
            PreferenceFragment f = (PreferenceFragment) controller.get().getFragmentManager()
                    .findFragmentById(pelmelin.core.R.id.container);
            return f != null && f.findPreference("music") != null && f.findPreference("music").isEnabled();
        });
        PreferenceFragment fragment = (PreferenceFragment) controller.get().getFragmentManager()
                .findFragmentById(pelmelin.core.R.id.container);
        ((EditTextPreference) fragment.findPreference("music")).setText("Jazz");
        controller.pause();
        waitFor(() -> "Your profile is saved.".equals(ShadowToast.getTextOfLatestToast()));
        // Favourites are stored under personalinfo_array, not under user.
        assertEquals("Jazz", call("GET", "profile/api_profile/favsuser", me.getString("session_id"), null)
                .getJSONObject("personalinfo_array").optString("music"));
    }
}
