/*
 * Checks that a failed sign-in on the login screen produces tracker entries for the request to
 * panel/login and for the server's wrong-password answer. The helpers flatten every user_tracker
 * record the test server stored into "name detail" strings. Along the way they assert that each
 * batch carries the app's package name as logger_id. The test polls these helpers with waitFor
 * until both entries show up.
 */
package com.obvaria.services;

import android.widget.EditText;

import com.obvaria.auth.LoginActivity;
import com.obvaria.social.R;
import com.obvaria.test.BackendTestBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * What the user does around sign-in reaches the server's user tracker in batches, under
 * the app's logger id.
 */
public class FunnelLoggingTest extends BackendTestBase {

    /** "name detail" of every entry the tracker received, in the order the app logged them. */
    private static List<String> trackedEntries() throws Exception {
        List<String> entries = new ArrayList<>();
        for (JSONObject record : sServer.records("user_tracker")) {
            // Each record's logs field is itself a JSON string holding one batch, so it is parsed
            // again before its entries are read.
            JSONObject batch = new JSONObject(record.getString("logs"));
            assertEquals(RuntimeEnvironment.getApplication().getPackageName(), batch.getString("logger_id"));
            JSONArray logs = batch.getJSONArray("logs");
            for (int i = 0; i < logs.length(); i++) {
                // optString gives an empty string for a missing name or detail, so such an entry
                // still becomes a string and cannot match a non-empty prefix by accident.
                entries.add(logs.getJSONObject(i).optString("name") + " " + logs.getJSONObject(i).optString("detail"));
            }
        }
        return entries;
    }

    private static boolean tracked(String prefix, String part) throws Exception {
        for (String entry : trackedEntries()) {
            // The prefix and the detail fragment must both match within the same entry.
            if (entry.startsWith(prefix) && entry.contains(part)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void signInRequestAndAnswerAreTracked() throws Exception {
        registerUser("funneluser", "secret123", 0);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txt_username)).setText("funneluser");
        ((EditText) login.findViewById(R.id.txt_password)).setText("wrongpass");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> tracked("ServerRequest", "panel/login"));
        waitFor(() -> tracked("ServerResponse", "The password is wrong."));
    }
}
