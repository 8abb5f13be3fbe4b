package com.obvaria.main;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.obvaria.auth.LoginActivity;
import com.obvaria.jmatch.HomeHeaderTest;
import com.obvaria.jmatch.MeetNewFriendsActivity;
import com.obvaria.social.R;
import com.obvaria.test.BackendTestBase;
import com.obvaria.wmatch.activity.SearchCriteriaActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A user in a GDPR country who signs in is asked by the server to accept the terms,
 * then about marketing mail, then about ad-network consent. The server's prompt rides on the
 * answers to the screens' own requests, whose key checkers open the asked screen.
 */
public class ConsentScreensTest extends BackendTestBase {

    /** Waits until the activity started a screen of the given class and returns its intent. */
    public static Intent startedScreen(Activity activity, Class<?> screen) throws Exception {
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

    /** Opens the search criteria from the grid's menu, as the user does; returns the screen. */
    public static Activity openSearchCriteria(Activity grid) throws Exception {
        grid.findViewById(R.id.action_search_criteria).performClick();
        HomeHeaderTest.pickFromPopup(grid.getString(R.string.SearchCriteria));
        return Robolectric.buildActivity(SearchCriteriaActivity.class, startedScreen(grid, SearchCriteriaActivity.class))
                .setup().get();
    }

    /** A user living in Germany; returns its session. */
    private static String europeanUser(String username) throws Exception {
        JSONObject auth = registerUser(username, "secret123", 1);
        call("POST", "android/set_address", auth.getString("session_id"), Map.of("CountryCode", "DE", "Locality", "Berlin"));
        return auth.getString("session_id");
    }

    /** Signs the user in on the sign-in screen and follows the launcher to the grid home. */
    private static MeetNewFriendsActivity signInToGrid(String username) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txt_username)).setText(username);
        ((EditText) login.findViewById(R.id.txt_password)).setText("secret123");
        login.findViewById(R.id.btn_login).performClick();
        Activity splash = Robolectric.buildActivity(SplashActivity.class, startedScreen(login, SplashActivity.class)).setup().get();
        Intent grid = startedScreen(splash, MeetNewFriendsActivity.class);
        return Robolectric.buildActivity(MeetNewFriendsActivity.class, grid).setup().get();
    }

    @Test
    public void termsThenMarketingMailAreAsked() throws Exception {
        String sessionId = europeanUser("europe01");
        Intent termsIntent = startedScreen(signInToGrid("europe01"), ForceTermsActivity.class);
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
        MeetNewFriendsActivity grid = signInToGrid("europe02");
        Intent consentIntent = startedScreen(openSearchCriteria(grid), AdConsentActivity.class);
        AdConsentActivity consent = Robolectric.buildActivity(AdConsentActivity.class, consentIntent).setup().get();
        consent.findViewById(R.id.tv_negative_button).performClick();
        assertTrue(consent.isFinishing());

        waitFor(() -> !call("GET", "panel", sessionId, null).has("force_ad_consent"));
    }
}
