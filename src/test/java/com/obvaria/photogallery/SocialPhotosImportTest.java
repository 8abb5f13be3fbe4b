package com.obvaria.photogallery;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.AccessToken;
import com.obvaria.social.R;
import com.obvaria.test.BackendTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import pelmelin.core.verification.instagram.InstagramLoginDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Importing photos from Facebook or Instagram. Without a token the screen starts the
 * Facebook login; the token it hands lists the account's photos, and a selected photo is imported
 * into the album. The test server links no Instagram account, so that screen asks to verify one.
 */
public class SocialPhotosImportTest extends BackendTestBase {

    @Test
    public void selectedFacebookPhotoIsImported() throws Exception {
        JSONObject me = registerUser("fbimporter", "secret123", 0);
        sServer.addFacebookPhotoForTest("test-fbimporter");
        sServer.addFacebookPhotoForTest("test-fbimporter");
        signIn(me);
        AccessToken.setCurrentAccessToken(null);
        SocialPhotosActivity activity = Robolectric.buildActivity(SocialPhotosActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SocialPhotosActivity.class)).setup().get();
        ShadowActivity screen = Shadows.shadowOf(activity);
        waitFor(() -> screen.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult login = screen.getNextStartedActivityForResult();
        assertEquals("com.facebook.login.LOGIN", login.intent.getAction());
        screen.receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("access_token", "test-fbimporter"));

        // The header row and the two photos.
        RecyclerView grid = activity.findViewById(pelmelin.core.R.id.vl_recycler_view);
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        com.obvaria.chat.Screens.texts(grid);
        grid.getChildAt(1).performClick();
        screen.clickMenuItem(R.id.menu_confirm);
        waitFor(() -> call("GET", "profile/api_profile/fbimporter", me.getString("session_id"), null)
                .getJSONArray("photos").length() == 1);
        waitFor(activity::isFinishing);
    }

    /** A cancelled Facebook login closes the screen when it comes back. */
    @Test
    public void cancelledFacebookLoginClosesTheScreen() throws Exception {
        signIn(registerUser("fbcanceller", "secret123", 0));
        AccessToken.setCurrentAccessToken(null);
        ActivityController<SocialPhotosActivity> controller = Robolectric.buildActivity(SocialPhotosActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SocialPhotosActivity.class)).setup();
        ShadowActivity screen = Shadows.shadowOf(controller.get());
        waitFor(() -> screen.peekNextStartedActivityForResult() != null);
        controller.pause();
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        controller.resume();
        assertTrue(controller.get().isFinishing());
    }

    /** Without a linked Instagram account the screen asks to verify one; backing out closes it. */
    @Test
    public void instagramWithoutLinkedAccountAsksToVerify() throws Exception {
        signIn(registerUser("igimporter", "secret123", 0));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SocialPhotosActivity.startActivity(host, SocialPhotosActivity.INSTAGRAM_PHOTO, false);
        SocialPhotosActivity activity = Robolectric.buildActivity(SocialPhotosActivity.class,
                Shadows.shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof InstagramLoginDialog);
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        assertTrue(activity.isFinishing());
    }
}
