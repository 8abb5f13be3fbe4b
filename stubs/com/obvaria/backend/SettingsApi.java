// Stand-in for the app's backend server: the user's settings, read and saved.
package com.obvaria.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * E-mail and app notification settings, privacy, regional settings, and changing e-mail,
 * username and password.
 */
final class SettingsApi {

    private static final Pattern USERNAME = Pattern.compile("[A-Za-z0-9_.]{6,20}");
    private static final String[][] PRIVACY = {
            {"privacy_photos", "Who can see my photos", "Everyone", "Friends and matches"},
            {"privacy_messages", "Who can message me", "Everyone", "Friends and matches"},
            {"privacy_online", "Show when I am online", "Show", "Hide"},
    };
    private static final String[][] LANGUAGES = {{"en", "English"}, {"de", "Deutsch"}, {"tr", "Türkçe"}, {"fr", "Français"}};

    private final BackendState mState;

    SettingsApi(BackendState state) {
        mState = state;
    }

    void register(BackendServer server) {
        server.route("profile/edit_notifications", true, r -> notifications(r, r.mUser.mEmailNotifications, "valuedlist"));
        server.route("profile/android_notifications", true, r -> notifications(r, r.mUser.mAppNotifications, "options"));
        server.route("profile/change_privacy", true, this::privacy);
        server.route("profile/change_regional_settings", true, this::regional);
        server.route("profile/change_email", true, this::changeEmail);
        server.route("mail/resend_confirmation", true, this::resendConfirmation);
        server.route("profile/change_username", true, this::changeUsername);
        server.route("profile/change_password", true, this::changePassword);
    }

    /** GET reads the switches (1 on, 0 off); POST saves the ones sent as "on"/"off". */
    private JSONObject notifications(BackendRequest r, Map<String, Integer> settings, String key) throws JSONException {
        if (r.mPost) {
            for (String name : settings.keySet()) {
                if (r.mParams.containsKey(name)) {
                    settings.put(name, r.flag(name) ? 1 : 0);
                }
            }
        }
        JSONObject values = new JSONObject();
        for (Map.Entry<String, Integer> entry : settings.entrySet()) {
            values.put(entry.getKey(), entry.getValue());
        }
        return new JSONObject().put(key, values).put("success", true)
                .put("flash", r.mPost ? "Your notification settings are saved." : "");
    }

    private JSONObject privacy(BackendRequest r) throws JSONException {
        BackendState.User user = r.mUser;
        if (r.mPost) {
            for (String[] pref : PRIVACY) {
                int value = r.intParam(pref[0], -1);
                if (value >= 0 && value < pref.length - 2) {
                    user.mPrivacy.put(pref[0], value);
                }
            }
            if (r.has("privacy_ads")) {
                user.mPrivacyAds = r.flag("privacy_ads") ? 1 : 0;
            }
        }
        JSONArray prefs = new JSONArray();
        for (String[] pref : PRIVACY) {
            JSONArray entries = new JSONArray();
            for (int i = 2; i < pref.length; i++) {
                entries.put(pref[i]);
            }
            prefs.put(new JSONObject().put("key", pref[0]).put("title", pref[1]).put("dialog_title", pref[1])
                    .put("entries", entries).put("value", user.mPrivacy.getOrDefault(pref[0], 0)));
        }
        return new JSONObject().put("privacy_ads", user.mPrivacyAds).put("privacy_preference", prefs)
                .put("success", true).put("flash", r.mPost ? "Your privacy settings are saved." : "");
    }

    private JSONObject regional(BackendRequest r) throws JSONException {
        BackendState.User user = r.mUser;
        String flash = "";
        if (r.mPost && r.flag("save")) {
            String country = r.param("country");
            if (!BackendState.COUNTRIES.containsKey(country)) {
                return BackendState.fail("Please choose a country.");
            }
            String city = r.param("city");
            user.mCountry = country;
            user.mCity = BackendState.CITIES.get(country).containsKey(city) ? city : "";
            String language = r.param("language");
            for (String[] entry : LANGUAGES) {
                if (entry[0].equals(language) || language.startsWith(entry[0] + "_")) {
                    user.mLanguage = entry[0] + "_" + entry[0];
                }
            }
            flash = "Your regional settings are saved.";
        } else if (r.has("country") && BackendState.COUNTRIES.containsKey(r.param("country"))) {
            return new JSONObject().put("city_list", PeopleApi.cities(r.param("country")));
        }
        JSONObject languages = new JSONObject();
        for (String[] entry : LANGUAGES) {
            languages.put(entry[0], entry[1]);
        }
        return new JSONObject()
                .put("country_list", new JSONObject(BackendState.COUNTRIES))
                .put("city_list", PeopleApi.cities(user.mCountry))
                .put("language_list", languages)
                .put("user_country", user.mCountry)
                .put("user_city", user.mCity.isEmpty() ? "null" : user.mCity)
                .put("user_language", user.mLanguage.substring(0, 2))
                .put("success", true)
                .put("flash", flash);
    }

    private JSONObject changeEmail(BackendRequest r) throws JSONException {
        BackendState.User user = r.mUser;
        if (r.mPost) {
            String email = r.param("email");
            JSONObject failure = mState.emailFailure(user, email);
            if (failure != null) {
                return failure;
            }
            if (!email.equalsIgnoreCase(user.mEmail)) {
                user.mEmail = email;
                user.mEmailConfirmed = false;
            }
            mState.record("confirmation_mail", r);
            return BackendState.ok("Your e-mail address is saved. We sent a confirmation link to " + email + ".");
        }
        String email = user.mEmail == null ? "" : user.mEmail;
        return new JSONObject().put("confirmed", user.mEmailConfirmed).put("user_email", email)
                .put("text1", user.mEmailConfirmed ? "Your e-mail address is confirmed." : "Your e-mail address is not confirmed yet.")
                .put("text2", user.mEmailConfirmed ? "" : "Check your inbox for the confirmation link.");
    }

    private JSONObject resendConfirmation(BackendRequest r) throws JSONException {
        BackendState.User user = r.mUser;
        if (user.mEmail == null || user.mEmail.isEmpty()) {
            return BackendState.fail("Please add an e-mail address first.");
        }
        if (user.mEmailConfirmed) {
            return BackendState.fail("Your e-mail address is already confirmed.");
        }
        mState.record("confirmation_mail", r);
        return BackendState.ok("We sent a confirmation link to " + user.mEmail + ".");
    }

    private JSONObject changeUsername(BackendRequest r) throws JSONException {
        BackendState.User user = r.mUser;
        if (!r.mPost) {
            return new JSONObject().put("username", user.mUsername)
                    .put("text", "Your username is shown on your profile. It must have 6 to 20 characters.");
        }
        String username = r.param("username");
        if (!USERNAME.matcher(username).matches()) {
            return new JSONObject().put("success", "0").put("flash", "The username must have 6 to 20 letters, digits, '_' or '.'.");
        }
        BackendState.User owner = mState.byUsername(username);
        if (owner != null && owner != user) {
            return new JSONObject().put("success", "0").put("flash", "This username is taken.");
        }
        user.mUsername = username;
        return new JSONObject().put("success", "1").put("flash", "Your username is changed.").put("username", username);
    }

    private JSONObject changePassword(BackendRequest r) throws JSONException {
        BackendState.User user = r.mUser;
        String old = r.mParams.getOrDefault("oldpassword", "");
        String password = r.mParams.getOrDefault("password", "");
        if (!user.mPassword.equals(old)) {
            return new JSONObject().put("success", "0").put("flash", "Your current password is wrong.");
        }
        if (password.length() < 6) {
            return new JSONObject().put("success", "0").put("flash", "The new password must have at least 6 characters.");
        }
        if (!password.equals(r.mParams.getOrDefault("passwordagain", ""))) {
            return new JSONObject().put("success", "0").put("flash", "The new passwords do not match.");
        }
        user.mPassword = password;
        return new JSONObject().put("success", "1").put("flash", "Your password is changed.");
    }
}
