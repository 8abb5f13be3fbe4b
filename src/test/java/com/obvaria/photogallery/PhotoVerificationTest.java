/*
 * Walks the selfie verification end to end under Robolectric. The camera permission is granted and
 * binding to the upload service is mapped to a service built here. The verification screen is
 * started, its verify button must start the in-app camera, and a small JPEG is returned as the
 * camera result. The approval dialog's button then starts the upload service, which is run by
 * hand, and the test polls the profile until its photo verification item is pending.
 */
package com.obvaria.photogallery;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import com.obvaria.profile.ProfileTestSupport;
import com.obvaria.social.R;
import com.obvaria.util.uploadservice.VerificationPhotoUploadService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;

import static org.junit.Assert.assertEquals;

/**
 * The selfie verification takes a photo with the in-app camera, shows it for approval and
 * sends it; the backend then holds the verification as pending.
 */
public class PhotoVerificationTest extends ProfileTestSupport {

    @Test
    public void approvedSelfieIsSentForVerification() throws Exception {
        JSONObject me = registerUser("selfieuser", "secret123", 0);
        signIn(me);
        Application app = RuntimeEnvironment.getApplication();
        // With the permission granted, tapping verify is expected to start the camera directly.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Intent bind = new Intent(app, VerificationPhotoUploadService.class);
        VerificationPhotoUploadService bound = Robolectric.setupService(VerificationPhotoUploadService.class);
        // Robolectric does not bind real services, so this maps the bind intent to the binder of
        // the service set up above.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, VerificationPhotoUploadService.class), bound.onBind(bind));

        // The screen is started from the application context, so its intent is read from the
        // application's shadow.
        PhotoVerificationActivity.startActivity(app);
        Intent start = Shadows.shadowOf(app).getNextStartedActivity();
        final PhotoVerificationActivity activity = Robolectric.buildActivity(PhotoVerificationActivity.class, start).setup().get();
        settle();
        activity.findViewById(R.id.tv_verify).performClick();
        Intent camera = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomCameraActivity.class.getName(), camera.getComponent().getClassName());

        File selfie = new File(app.getCacheDir(), "selfie.jpg");
        // An 8 by 8 RGB image is written as a JPEG into the cache to act as the camera output.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB),
                "jpg", selfie);
        // receiveResult hands the activity the camera result as if the camera returned RESULT_OK
        // with the image path.
        Shadows.shadowOf(activity).receiveResult(camera, Activity.RESULT_OK,
                // A plain path: Robolectric on this JVM cannot close the file descriptor that an
                // ImageView opens for a file:// or content:// address.
                new Intent().putExtra("imageUri", selfie.getAbsolutePath()));
        settle();
        // The approval dialog is found by its fragment tag; its own verify button is a different
        // view from the activity's.
        DialogFragment approval = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("verification_photo_info_dialog");
        approval.getDialog().findViewById(R.id.tv_verify).performClick();

        // The service started by the approval is run here, as Robolectric does not run started
        // services by itself.
        runStartedService(VerificationPhotoUploadService.class);
        // The first item of type photo decides the result; until one exists the wait keeps
        // polling.
        waitFor(() -> {
            JSONArray items = call("GET", "profile/api_profile/selfieuser", me.getString("session_id"), null)
                    .getJSONArray("verification_items");
            for (int i = 0; i < items.length(); i++) {
                if ("photo".equals(items.getJSONObject(i).getString("type"))) {
                    return items.getJSONObject(i).getBoolean("pending");
                }
            }
            return false;
        });
    }
}
