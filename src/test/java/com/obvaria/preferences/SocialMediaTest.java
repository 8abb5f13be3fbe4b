package com.obvaria.preferences;

import android.content.Intent;
import android.widget.TextView;

import com.obvaria.preferences.activity.MainPreferencesActivity;
import com.obvaria.preferences.activity.SocialMediaActivity;
import com.obvaria.social.R;
import com.obvaria.test.BackendTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

/**
 * "Like us" opens the social media screen, which shows the app's version and whose Twitter
 * button opens the profile on the web when no Twitter app is installed; "Share with friends"
 * offers the invitation to a chooser.
 */
public class SocialMediaTest extends BackendTestBase {

    @Test
    public void likeUsOpensTwitterOnTheWebAndShareOffersTheInvitation() throws Exception {
        signIn(registerUser("socialuser", "secret123", 0));
        MainPreferencesActivity hub = Robolectric.buildActivity(MainPreferencesActivity.class).setup().get();
        settle();
        PreferenceRows.tap(hub, "like_us");
        Intent likeUs = Shadows.shadowOf(hub).getNextStartedActivity();
        assertEquals(SocialMediaActivity.class.getName(), likeUs.getComponent().getClassName());

        SocialMediaActivity social = Robolectric.buildActivity(SocialMediaActivity.class, likeUs).setup().get();
        assertEquals("Version 1.3.8", ((TextView) social.findViewById(R.id.tv_version)).getText().toString());
        social.findViewById(R.id.tv_twitter).performClick();
        Intent twitter = Shadows.shadowOf(social).getNextStartedActivity();
        assertEquals("https://twitter.com/sampleapp", twitter.getDataString());

        PreferenceRows.tap(hub, "share_with_friends");
        Intent chooser = Shadows.shadowOf(hub).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(true, share.getStringExtra(Intent.EXTRA_TEXT).contains("socialuser"));
    }
}
