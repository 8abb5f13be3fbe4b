/*
 * Saves the user's id and username as a JSON string under "last_saved_profile_item" in the session
 * shared preferences.
 */
package com.obvaria.util;

import com.obvaria.app.ObvaRiaApplication;

import org.json.JSONException;
import org.json.JSONObject;

import pelmelin.core.model.IUserItem;

public class SessionManager {

    public static void saveUserToSharedPref(IUserItem user) {
        // A JSONException or IndexOutOfBoundsException thrown here is caught and ignored, so
        // callers never see a failure.
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("userId", user.getUserId());

            jsonObject.put("username", user.getUsername());

            ObvaRiaApplication.getInstance()
                    .getSessionSharedPreferencesManager()
                    .putString(
                            "last_saved_profile_item",
                            jsonObject.toString()
                    );

        } catch (IndexOutOfBoundsException | JSONException e) {
        }
    }
}
