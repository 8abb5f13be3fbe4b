package com.obvaria.main;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.obvaria.preferences.activity.MainPreferencesActivity;
import com.obvaria.social.R;
import com.obvaria.test.BackendTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 8-10: a user in a GDPR country is asked by the server to accept the terms, then about
 * marketing mail, then about ad-network consent. The server's panel answer reaches a signed-in
 * screen, whose key checker opens the asked screen.
 */
public class ConsentScreensTest extends BackendTestBase {

    /** Waits until the activity started a screen of the given class and returns its intent. */
    static Intent startedScreen(Activity activity, Class<?> screen) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent i; (i = Shadows.shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Hands the keyed prompt of the user's panel answer to a signed-in screen, as its requests do. */
    private static Activity answerPanel(String sessionId, String key) throws Exception {
        MainPreferencesActivity screen = Robolectric.buildActivity(MainPreferencesActivity.class).setup().get();
        screen.onKeyExists(key, call("GET", "panel", sessionId, null).getJSONObject(key));
        return screen;
    }

    /** A signed-in user living in Germany. */
    private static String europeanUser(String username) throws Exception {
        JSONObject auth = registerUser(username, "secret123", 1);
        signIn(auth);
        call("POST", "android/set_address", auth.getString("session_id"), Map.of("CountryCode", "DE", "Locality", "Berlin"));
        return auth.getString("session_id");
    }

    @Test
    public void termsThenMarketingMailAreAsked() throws Exception {
        String sessionId = europeanUser("europe01");
        Activity screen = answerPanel(sessionId, "force_terms");

        Intent termsIntent = startedScreen(screen, ForceTermsActivity.class);
        ForceTermsActivity terms = Robolectric.buildActivity(ForceTermsActivity.class, termsIntent).create().start().resume().get();
        assertEquals("I agree", ((TextView) terms.findViewById(R.id.tv_agree_button)).getText().toString());
        terms.findViewById(R.id.tv_agree_button).performClick();
        waitFor(terms::isFinishing);

        Intent mailIntent = Shadows.shadowOf(terms).getNextStartedActivity();
        assertEquals(ForceMailActivity.class.getName(), mailIntent.getComponent().getClassName());
        ForceMailActivity mail = Robolectric.buildActivity(ForceMailActivity.class, mailIntent).setup().get();
        mail.findViewById(R.id.tv_positive_button).performClick();
        assertTrue(mail.isFinishing());

        waitFor(() -> call("GET", "panel", sessionId, null).has("force_ad_consent"));
        assertFalse(call("GET", "panel", sessionId, null).has("force_terms"));
    }

    @Test
    public void adConsentIsAskedOnceAndSaved() throws Exception {
        String sessionId = europeanUser("europe02");
        String token = call("GET", "panel", sessionId, null).getJSONObject("force_terms").getString("token");
        call("POST", "home/gdpr_consent", sessionId, Map.of("token", token));
        call("POST", "home/marketing_mail_consent", sessionId, Map.of("token", token, "marketing_mail_result", "0"));
        Activity screen = answerPanel(sessionId, "force_ad_consent");

        Intent consentIntent = startedScreen(screen, AdConsentActivity.class);
        AdConsentActivity consent = Robolectric.buildActivity(AdConsentActivity.class, consentIntent).setup().get();
        consent.findViewById(R.id.tv_negative_button).performClick();
        assertTrue(consent.isFinishing());

        waitFor(() -> !call("GET", "panel", sessionId, null).has("force_ad_consent"));
    }
}
