/*
 * Runs the own profile's photo upload from end to end: the upload dialog, the pick intent, a
 * returned file, the upload service and finally the backend's photo list. The dialog may already
 * be showing when the profile opens, so it is looked up by tag first and opened through the menu
 * item only if it is absent. Success is exactly one photo on the backend, flagged as the profile
 * photo.
 */
package com.obvaria.profile;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.DialogFragment;

import com.obvaria.jmatch.ProfileActivity;
import com.obvaria.social.R;
import com.obvaria.app.ProfilePhotoUploadService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;

/**
 * The own profile's upload item asks for a photo, the picked photo goes through the upload
 * service and the backend then holds it as the profile photo.
 */
public class UploadPhotoTest extends ProfileTestSupport {

    @Test
    public void pickedPhotoIsUploadedAsProfilePhoto() throws Exception {
        JSONObject me = registerUser("uploader1", "secret123", 0);
        signIn(me);
        Application app = RuntimeEnvironment.getApplication();
        installGallery();

        ProfileActivity activity = openProfile(me);
        settle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("UploadPhotoDialog");
        if (dialog == null) {
            Shadows.shadowOf(activity).clickMenuItem(R.id.menu_item_upload_photo);
            settle();
            dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("UploadPhotoDialog");
        }
        // The item_phone entry starts a get-content pick, as the assertion below confirms.
        dialog.getDialog().findViewById(R.id.item_phone).performClick();
        settle();
        Intent pick = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // The picked file is written into the app's cache directory with a short fixed byte
        // content.
        File photo = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 0});
        }
        // The file's URI is returned as the pick's data, standing for the user's choice.
        Shadows.shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Robolectric does not run started services by itself, so the upload service is run here;
        // otherwise nothing would reach the backend.
        runStartedService(ProfilePhotoUploadService.class);
        waitFor(() -> {
            JSONObject profile = call("GET", "profile/api_profile/uploader1", me.getString("session_id"), null);
            return profile.getJSONArray("photos").length() == 1
                    && profile.getJSONArray("photos").getJSONObject(0).getBoolean("profile");
        });
    }
}
