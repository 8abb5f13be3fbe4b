// Stand-in for the app's backend server: sessions, sign-in, registration, panel and configuration.
package com.obvaria.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Welcome, login, register (with the field checks the register screen shows), validation,
 * forgotten password, logout, social sign-in callbacks, gender, consents, the panel with the
 * user's counts, and the configuration endpoints a fresh install reads.
 * <p>
 * Social callbacks accept only what the sign-in stand-ins hand over for a run: a Google code of
 * the form {@code test-google-<email>}, Twitter credentials and VerifyKit session ids that start
 * with {@code test-}.
 */
final class AccountApi {

    private static final Pattern USERNAME = Pattern.compile("[A-Za-z0-9_.]{6,20}");
    private static final String GOOGLE_CODE_PREFIX = "test-google-";
    /** The user token in the OAuth Echo header the app sends for Twitter. */
    private static final Pattern OAUTH_TOKEN = Pattern.compile("oauth_token=\"([^\"]*)\"");
    static final String CONSENT_FORCE_MAIL = "force_mail";
    static final String CONSENT_FORCE_TERMS = "force_terms";
    static final String CONSENT_FORCE_AD = "force_ad_consent";
    /** Countries whose users are asked for their consents (terms, mail, ads) before going on. */
    private static final Set<String> GDPR_COUNTRIES = new HashSet<>(Arrays.asList("DE", "FR", "GB"));
    /** Wrong passwords in a row after which the sign-in answer asks for a captcha. */
    private static final int CAPTCHA_AFTER_FAILURES = 3;
    /**
     * The newest release and the oldest one still served without an update. The app sends its
     * version code with the panel request; a build without one (0) is never asked to update.
     */
    static final int LATEST_APP_VERSION = 12;
    static final int MIN_SUPPORTED_APP_VERSION = 10;

    private final BackendState mState;
    /** Wrong passwords in a row, by user id. */
    private final Map<String, Integer> mFailedLogins = new HashMap<>();

    AccountApi(BackendState state) {
        mState = state;
    }

    void register(BackendServer server) {
        server.route("android/welcome", false, this::welcome);
        server.route("panel/login", false, this::login);
        server.route("home/register", false, this::register);
        server.route("ajax/validation", false, this::validate);
        server.route("home/forgot", false, this::forgot);
        server.route("panel/logout", false, this::logout);
        server.route("socialconnect/callback", false, this::socialCallback);
        server.route("socialconnect/update_gender", true, this::updateGender);
        server.route("home/gdpr_consent", true, this::gdprConsent);
        server.route("home/marketing_mail_consent", true, this::marketingConsent);
        server.route("home/adnetwork_consent", true, this::adConsent);
        server.route("android/login_register_user_tracker", false, this::tracker);
        server.route("panel", true, this::panel);
        server.route("android/adconfig", false, r -> (JSONObject) mState.choice(r.mUser, "android/adconfig", adConfig()));
        server.route("android/monitor_performance_config", false, r -> (JSONObject) mState.choice(r.mUser,
                "android/monitor_performance_config", monitorConfig(r)));
        server.route("android/monitor_performance", false, r -> recorded("monitor_performance", r));
        server.route("android/nativeadstats", false, r -> recorded("nativeadstats", r));
        server.route("android/nativeadstats_with_get_param", false, r -> recorded("nativeadstats", r));
        server.route("android/device_information", false, this::deviceInformation);
        server.route("android/set_gps", true, this::setGps);
        server.route("android/set_address", true, this::setAddress);
        server.route("android/social_platform_credentials", false, r -> new JSONObject()
                .put("google_sign_in_scope", "profile openid email"));
        server.route("android/swipe_restriction_config", false, this::swipeRestrictionConfig);
        server.route("android/vip_boost_card_config", false, this::vipBoostCardConfig);
        server.route("android/rate_dialog_result", false, r -> recorded("rate_dialog_result", r));
        server.route("android/save_referrer", true, r -> recorded("referrer", r));
        server.route("android/watchman_config", false, r -> new JSONObject()
                .put("config_id", r.intParam("config_id", -1)).put("screens", new JSONObject()));
        server.route("android/watchman_reports", false, r -> recorded("watchman_reports", r));
        server.route("android/register_gcm", true, this::registerPush);
        server.route("android/unregister_gcm", false, this::unregisterPush);
        server.route("story/config", false, r -> storyConfig());
        server.route("android/register_date", true, r -> new JSONObject()
                .put("registerDate", BackendState.date(r.mUser.mRegistered)));
    }

    // ---- welcome, sessions, sign-in

    private JSONObject welcome(BackendRequest r) throws JSONException {
        return new JSONObject()
                .put("IsSteppedRegisterOn", mState.choice(r.mUser, "IsSteppedRegisterOn", false))
                .put("onEnter", mState.choice(r.mUser, "onEnter", null))
                .put("onExit", mState.choice(r.mUser, "onExit", null))
                .put("show_ugc_dialog", mState.choice(r.mUser, "show_ugc_dialog", null))
                .put("videoChatEnabled", true)
                .put("user_count", mState.activeUsers().size());
    }

    /** The request's session if it is known and still anonymous, else a fresh one. */
    private BackendState.Session anonymousSession(BackendRequest r) {
        if (r.mSession != null && r.mSession.mUserId == null) {
            return r.mSession;
        }
        return mState.newSession();
    }

    /** Binds the request's anonymous session (or a new one) to the user. */
    private BackendState.Session bind(BackendRequest r, BackendState.User user) {
        BackendState.Session session = anonymousSession(r);
        session.mUserId = user.mId;
        session.mLoginKey = null;
        session.mRegisterKey = null;
        user.mLastSeen = System.currentTimeMillis();
        return session;
    }

    private JSONObject login(BackendRequest r) throws JSONException {
        if (!r.mPost) {
            BackendState.Session session = anonymousSession(r);
            session.mLoginKey = mState.randomKey();
            mState.mIssuedKeys.add(session.mLoginKey);
            return new JSONObject()
                    .put("session_id", session.mId)
                    .put("login_random_key", session.mLoginKey)
                    .put("recaptcha_enabled", false)
                    .put("recaptcha_site_key", "");
        }
        String key = r.param("login_random_key");
        if (!key.isEmpty() && !mState.mIssuedKeys.contains(key)) {
            return loginError("Your sign-in form has expired. Please try again.");
        }
        String name = r.param("username");
        BackendState.User user = name.contains("@") ? mState.byEmail(name) : mState.byUsername(name);
        if (user == null) {
            return loginError("There is no account with this username.");
        }
        if (!user.mPassword.equals(r.mParams.get("password"))) {
            int failures = mFailedLogins.merge(user.mId, 1, Integer::sum);
            JSONObject error = loginError("The password is wrong.");
            return failures >= CAPTCHA_AFTER_FAILURES ? error.put("captcha", captcha()) : error;
        }
        mFailedLogins.remove(user.mId);
        mState.mIssuedKeys.remove(key);
        BackendState.Session session = bind(r, user);
        return authAnswer(user, session).put("login", true);
    }

    /** The captcha page the app opens; it closes on reaching the success or fail address. */
    private JSONObject captcha() throws JSONException {
        String page = mState.mBaseUrl + "captcha";
        return new JSONObject()
                .put("url", page)
                .put("success_url", page + "/passed")
                .put("fail_url", page + "/failed")
                .put("title", "Security check")
                .put("cancellable", false);
    }

    private JSONObject loginError(String flash) throws JSONException {
        return new JSONObject().put("login_error", true).put("recaptcha_error", false).put("flash", flash);
    }

    /** The keys every sign-in answer carries (login, register, social sign-in). */
    private JSONObject authAnswer(BackendState.User user, BackendState.Session session) throws JSONException {
        return new JSONObject()
                .put("success", true)
                .put("user_id", user.mId)
                .put("session_id", session.mId)
                .put("username", user.mUsername)
                .put("password", user.mPassword)
                .put("namesurname", user.displayName())
                .put("email", user.mEmail == null ? "" : user.mEmail)
                .put("gender", String.valueOf(user.mGender))
                .put("lang", user.mLanguage)
                .put("registerDate", BackendState.date(user.mRegistered))
                .put("profile_photo", mState.profilePhotoUrl(user))
                .put("language_change_enabled", false)
                .put("match_ab_layout", mState.choice(user, "match_ab_layout", "j-match"))
                .put("showGenderSelector", false)
                .put("initializeStory", true)
                .put("isSubscribed", user.mSubscribed)
                .put("isSubscribeAvailable", true)
                .put("isVideoChatVip", user.mVideoVip)
                .put("feature_on_boarding_enabled", false)
                .put("android_theme", 0)
                .put("faf_default_state", "grid")
                .put("faf_state_tracking_enabled", true);
    }

    private JSONObject register(BackendRequest r) throws JSONException {
        if (!r.mPost) {
            BackendState.Session session = anonymousSession(r);
            session.mRegisterKey = mState.randomKey();
            JSONObject answer = new JSONObject()
                    .put("session_id", session.mId)
                    .put("random_key", session.mRegisterKey)
                    .put("recaptcha_enabled", false)
                    .put("recaptcha_site_key", "");
            if (r.has("email_for_username")) {
                answer.put("suggestted_username_for_email", suggestUsername(r.param("email_for_username").split("@")[0]));
            }
            return answer;
        }
        String username = r.param("username");
        String password = r.mParams.containsKey("password") ? r.mParams.get("password") : "";
        String email = r.param("email");
        List<String> usernameErrors = usernameErrors(username);
        List<String> passwordErrors = new ArrayList<>();
        if (password.length() < 6) {
            passwordErrors.add("The password must have at least 6 characters.");
        } else if (password.equalsIgnoreCase(username)) {
            passwordErrors.add("The password must differ from the username.");
        }
        List<String> emailErrors = emailErrors(email);
        String flash = "";
        int[] birth = parseBirth(r.param("birth"));
        String gender = r.param("gender");
        if (!gender.equals("0") && !gender.equals("1")) {
            flash = "Please choose your gender.";
        } else if (birth == null) {
            flash = "Please enter your birth date.";
        } else if (ageOf(birth) < 18) {
            flash = "You must be at least 18 years old.";
        }
        BackendState.Session session = r.mSession;
        boolean keyValid = session != null && session.mRegisterKey != null
                && session.mRegisterKey.equals(r.param("random_key"));
        if (!keyValid && flash.isEmpty()) {
            flash = "Your registration form has expired. Please try again.";
        }
        if (!usernameErrors.isEmpty() || !passwordErrors.isEmpty() || !emailErrors.isEmpty() || !flash.isEmpty()) {
            BackendState.Session next = anonymousSession(r);
            next.mRegisterKey = mState.randomKey();
            JSONObject answer = new JSONObject()
                    .put("random_key", next.mRegisterKey)
                    .put("session_id", next.mId)
                    .put("username", usernameErrors.isEmpty() ? username : suggestUsername(username))
                    .put("recaptcha_error", false)
                    .put("flash", flash.isEmpty() ? "Please correct the marked fields." : flash);
            JSONObject result = new JSONObject();
            if (!usernameErrors.isEmpty()) {
                answer.put("error_username", true);
                result.put("username", new JSONArray(usernameErrors));
            }
            if (!passwordErrors.isEmpty()) {
                answer.put("error_password", true);
                result.put("password", new JSONArray(passwordErrors));
            }
            if (!emailErrors.isEmpty()) {
                answer.put("error_email", true);
                result.put("email", new JSONArray(emailErrors));
            }
            return answer.put("result", result);
        }
        BackendState.User user = createUser(username, password, email, Integer.parseInt(gender));
        user.mBirthYear = birth[0];
        user.mBirthMonth = birth[1];
        user.mBirthDay = birth[2];
        return authAnswer(user, bind(r, user));
    }

    BackendState.User createUser(String username, String password, String email, int gender) {
        BackendState.User user = new BackendState.User(mState.newId());
        user.mUsername = username;
        user.mPassword = password;
        user.mEmail = email;
        user.mGender = gender;
        user.mSearchGender = gender == 0 ? 1 : 0;
        user.mConsentToken = mState.randomKey();
        mState.mUsers.put(user.mId, user);
        return user;
    }

    private List<String> usernameErrors(String username) {
        List<String> errors = new ArrayList<>();
        if (!USERNAME.matcher(username).matches()) {
            errors.add("The username must have 6 to 20 letters, digits, '_' or '.'.");
        } else if (mState.byUsername(username) != null) {
            errors.add("This username is taken.");
        }
        return errors;
    }

    private List<String> emailErrors(String email) {
        List<String> errors = new ArrayList<>();
        if (!BackendState.EMAIL.matcher(email).matches()) {
            errors.add("Please enter a valid e-mail address.");
        } else if (mState.byEmail(email) != null) {
            errors.add("This e-mail address is already registered.");
        }
        return errors;
    }

    private String suggestUsername(String base) {
        String clean = base.replaceAll("[^A-Za-z0-9_.]", "");
        if (clean.length() > 16) {
            clean = clean.substring(0, 16);
        }
        while (clean.length() < 6) {
            clean = clean + "_";
        }
        String candidate = clean;
        for (int n = 1; mState.byUsername(candidate) != null; n++) {
            candidate = clean + n;
        }
        return candidate;
    }

    /** Parses "dd-MM-yyyy" (as the register screen sends it) or "yyyy-MM-dd". */
    static int[] parseBirth(String birth) {
        String[] parts = birth.split("[-./]");
        if (parts.length != 3) {
            return null;
        }
        int a = BackendState.toInt(parts[0], -1);
        int b = BackendState.toInt(parts[1], -1);
        int c = BackendState.toInt(parts[2], -1);
        int[] ymd = parts[0].length() == 4 ? new int[]{a, b, c} : new int[]{c, b, a};
        if (ymd[0] < 1900 || ymd[1] < 1 || ymd[1] > 12 || ymd[2] < 1 || ymd[2] > 31) {
            return null;
        }
        return ymd;
    }

    static int ageOf(int[] ymd) {
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - ymd[0];
        if (now.get(Calendar.MONTH) + 1 < ymd[1]
                || (now.get(Calendar.MONTH) + 1 == ymd[1] && now.get(Calendar.DAY_OF_MONTH) < ymd[2])) {
            age--;
        }
        return age;
    }

    private JSONObject validate(BackendRequest r) throws JSONException {
        List<String> errors = "email".equals(r.arg(0)) ? emailErrors(r.param("email")) : usernameErrors(r.param("username"));
        if (errors.isEmpty()) {
            return new JSONObject().put("result", 1);
        }
        return new JSONObject().put("result", 0).put("flash", errors.get(0));
    }

    private JSONObject forgot(BackendRequest r) throws JSONException {
        String key = r.has("email") ? r.param("email") : r.has("username") ? r.param("username") : r.param("email_or_username");
        BackendState.User user = key.contains("@") ? mState.byEmail(key) : mState.byUsername(key);
        if (user == null) {
            return BackendState.fail("There is no account with this e-mail address or username.");
        }
        mState.record("password_reset", r);
        String email = user.mEmail;
        int at = email.indexOf('@');
        String masked = (at > 1 ? email.charAt(0) + "***" : "***") + email.substring(Math.max(at, 0));
        return BackendState.ok("A link to reset your password was sent to " + masked + ".");
    }

    private JSONObject logout(BackendRequest r) throws JSONException {
        if (r.mSession != null) {
            mState.mSessions.remove(r.mSession.mId);
        }
        if (r.mUser != null && r.has("reg_id") && r.param("reg_id").equals(r.mUser.mRegId)) {
            r.mUser.mRegId = null;
        }
        return BackendState.ok("You have signed out.").put("session_id", mState.newSession().mId);
    }

    // ---- social sign-in and verification

    private JSONObject socialCallback(BackendRequest r) throws JSONException {
        String platform = r.arg(0);
        boolean verify = !"register".equals(r.param("verify_or_register"));
        String account;
        switch (platform) {
            case "google_sign_in":
                String code = r.param("code");
                account = code.startsWith(GOOGLE_CODE_PREFIX) ? code.substring(GOOGLE_CODE_PREFIX.length()) : null;
                break;
            case "fabric":
                Matcher token = OAUTH_TOKEN.matcher(r.param("credentials"));
                account = token.find() && token.group(1).startsWith("test-") ? token.group(1) : null;
                break;
            case "verifykit":
                account = r.param("sessionId").startsWith("test-") ? r.param("sessionId") : null;
                break;
            default:
                return BackendState.fail("This sign-in method is not available.");
        }
        if (account == null || account.isEmpty()) {
            return BackendState.fail("The sign-in could not be confirmed.");
        }
        if (verify) {
            if (r.mUser == null) {
                return new JSONObject().put("session_invalid", true);
            }
            String method = "google_sign_in".equals(platform) ? "google" : "fabric".equals(platform) ? "twitter" : "phone";
            r.mUser.mVerifications.add(method);
            if ("google".equals(method)) {
                r.mUser.mGoogleAccount = account;
            } else if ("twitter".equals(method)) {
                r.mUser.mTwitterAccount = account;
            }
            return BackendState.ok("Your profile is verified.");
        }
        if (!"google_sign_in".equals(platform)) {
            return BackendState.fail("Sign-in with this method is not available.");
        }
        for (BackendState.User user : mState.activeUsers()) {
            if (account.equalsIgnoreCase(user.mGoogleAccount)) {
                return authAnswer(user, bind(r, user)).put("login", true);
            }
        }
        BackendState.User existing = mState.byEmail(account);
        if (existing != null) {
            existing.mGoogleAccount = account;
            existing.mVerifications.add("google");
            return authAnswer(existing, bind(r, existing)).put("login", true);
        }
        String email = BackendState.EMAIL.matcher(account).matches() ? account : "";
        BackendState.User user = createUser(suggestUsername(account.split("@")[0]), mState.randomKey().substring(0, 10),
                email, 0);
        user.mGoogleAccount = account;
        user.mEmailConfirmed = !email.isEmpty();
        user.mVerifications.add("google");
        return authAnswer(user, bind(r, user));
    }

    private JSONObject updateGender(BackendRequest r) throws JSONException {
        int gender = r.intParam("gender", -1);
        if (gender != 0 && gender != 1) {
            return BackendState.fail("Please choose your gender.");
        }
        r.mUser.mGender = gender;
        r.mUser.mSearchGender = gender == 0 ? 1 : 0;
        return BackendState.ok("Your gender is saved.");
    }

    // ---- consents and records

    private boolean consentTokenValid(BackendRequest r) {
        return r.mUser.mConsentToken != null && r.mUser.mConsentToken.equals(r.param("token"));
    }

    private JSONObject gdprConsent(BackendRequest r) throws JSONException {
        if (!consentTokenValid(r)) {
            return BackendState.fail("This consent form has expired.");
        }
        r.mUser.mGdprConsent = true;
        JSONObject answer = BackendState.ok("Thank you.");
        if (r.mUser.mMarketingConsent == null) {
            answer.put(CONSENT_FORCE_MAIL, new JSONObject()
                    .put("header", "Stay in touch")
                    .put("description", "May we send you news and offers by e-mail?")
                    .put("button_positive_text", "Yes, please")
                    .put("button_negative_text", "No, thanks")
                    .put("button_positive_result", 1)
                    .put("button_negative_result", 0)
                    .put("token", r.mUser.mConsentToken));
        }
        return answer;
    }

    private JSONObject marketingConsent(BackendRequest r) throws JSONException {
        if (!consentTokenValid(r)) {
            return BackendState.fail("This consent form has expired.");
        }
        r.mUser.mMarketingConsent = r.intParam("marketing_mail_result", 0);
        return BackendState.ok("Your choice is saved.");
    }

    private JSONObject adConsent(BackendRequest r) throws JSONException {
        if (!consentTokenValid(r)) {
            return BackendState.fail("This consent form has expired.");
        }
        r.mUser.mAdConsent = r.flag("consent_result");
        return BackendState.ok("Your choice is saved.");
    }

    private JSONObject tracker(BackendRequest r) throws JSONException {
        mState.record("user_tracker", r);
        return new JSONObject().put("stopCapture", mState.recordCount("user_tracker") >= 200).put("close", false);
    }

    private JSONObject recorded(String kind, BackendRequest r) throws JSONException {
        mState.record(kind, r);
        return new JSONObject().put("success", true);
    }

    /** Push registration: the strings gcm_url and unregister_gcm_url name these two paths. */
    private JSONObject registerPush(BackendRequest r) throws JSONException {
        if (!r.has("reg_id")) {
            return BackendState.fail("The registration id is missing.");
        }
        r.mUser.mRegId = r.param("reg_id");
        return new JSONObject().put("success", true);
    }

    private JSONObject unregisterPush(BackendRequest r) throws JSONException {
        BackendState.User user = r.mUser != null ? r.mUser : mState.user(r.param("user_id"));
        boolean cleared = user != null && r.param("reg_id").equals(user.mRegId);
        if (cleared) {
            user.mRegId = null;
        }
        return new JSONObject().put("success", cleared);
    }

    private JSONObject deviceInformation(BackendRequest r) throws JSONException {
        if (r.mUser != null && r.has("notificationSetting")) {
            r.mUser.mNotificationsAllowed = r.flag("notificationSetting");
        }
        return recorded("device_information", r);
    }

    private JSONObject setGps(BackendRequest r) throws JSONException {
        try {
            r.mUser.mLatitude = Double.parseDouble(r.param("latitude"));
            r.mUser.mLongitude = Double.parseDouble(r.param("longitude"));
        } catch (NumberFormatException e) {
            return BackendState.fail("Invalid location.");
        }
        return new JSONObject().put("success", true);
    }

    private JSONObject setAddress(BackendRequest r) throws JSONException {
        BackendState.User user = r.mUser;
        for (String key : r.mParams.keySet()) {
            if (Character.isUpperCase(key.charAt(0))) {
                user.mAddress.put(key, r.param(key));
            }
        }
        String code = r.param("CountryCode").toUpperCase(Locale.ROOT);
        if (BackendState.COUNTRIES.containsKey(code)) {
            user.mCountry = code;
            user.mCity = "";
            String locality = r.has("Locality") ? r.param("Locality") : r.param("AdminArea");
            for (java.util.Map.Entry<String, String> city : BackendState.CITIES.get(code).entrySet()) {
                if (city.getValue().equalsIgnoreCase(locality)) {
                    user.mCity = city.getKey();
                }
            }
        }
        return new JSONObject().put("success", true);
    }

    // ---- panel

    private JSONObject panel(BackendRequest r) throws JSONException {
        BackendState.User user = r.mUser;
        String photo = mState.profilePhotoUrl(user);
        long now = System.currentTimeMillis();
        JSONObject answer = new JSONObject()
                .put("user_id", user.mId)
                .put("logged_user", user.mUsername)
                .put("user_photo_95", photo)
                .put("user_photo_185", photo)
                .put("user_has_photo", !photo.isEmpty())
                .put("gender", user.mGender)
                .put("age", user.age())
                .put("user_credits", user.mCredits)
                .put("user_coins", user.mCoins)
                .put("user_email", user.mEmail == null ? "" : user.mEmail)
                .put("email_confirm_check", user.mEmail != null && !user.mEmail.isEmpty() && !user.mEmailConfirmed)
                .put("photo_uploading_limit", MediaApi.PHOTO_LIMIT)
                .put("photo_uploading_disabled_message", user.mPhotoIds.size() >= MediaApi.PHOTO_LIMIT
                        ? "You can have at most " + MediaApi.PHOTO_LIMIT + " photos." : "")
                .put("user_boosted", user.boosted())
                .put("boost_remaining_time", Math.max(0, user.mBoostUntil - now))
                .put("boost_count", user.mBoosts)
                .put("isSubscribed", user.mSubscribed)
                .put("isSubscribeAvailable", true)
                .put("isVideoChatVip", user.mVideoVip)
                .put("have_call_waiting", VideoChatApi.waitingCall(mState, user) != null);
        PeopleApi.putCounts(mState, user, answer);
        JSONObject banners = new JSONObject()
                .put("likes", !user.mSubscribed).put("visitors", !user.mSubscribed)
                .put("matches", false).put("faf", !user.mSubscribed).put("inbox", false);
        JSONObject showcase = new JSONObject()
                .put("likes", new JSONObject().put("instant", false).put("sku", "vip_1_month").put("itemType", "subs"))
                .put("visitors", new JSONObject().put("instant", false).put("sku", "vip_1_month").put("itemType", "subs"));
        putUpdatePrompt(r, answer);
        return answer
                .put("rate_dialog_config", new JSONObject()
                        .put("rate_dialog_enabled", true)
                        .put("rate_dialog_interval_in_day", "3")
                        .put("rate_dialog_app_launch_count", 5)
                        .put("rate_dialog_page_view", 20)
                        .put("rate_dialog_recurring", false))
                .put("swipe_banner_refresh_frequency", 10)
                .put("visitor_mini_profile_enabled", mState.choice(user, "visitor_mini_profile_enabled", false))
                .put("stickerEnabled", true)
                .put("showRateDialog", mState.choice(user, "showRateDialog", false))
                .put("showGenderSelector", false)
                .put("initializeStory", true)
                .put("match_ab_layout", mState.choice(user, "match_ab_layout", "j-match"))
                .put("admobInterstitialNetworkMethod", 2)
                .put("interstitialAdFrequency", 30)
                .put("interstitialAdMinFrequencySecond", 30)
                .put("videoChatEnabled", true)
                .put("feature_video_enabled", true)
                .put("feature_gcm_acknowledge_enabled", false)
                .put("ads_settings_enabled", true)
                .put("related_ads_enabled", false)
                .put("showcaseusers_enabled", !user.mSubscribed) // VIPs are shown first already; they promote with credits
                .put("language_change_enabled", false)
                .put("boost_icon_visible", true)
                .put("faf_state_tracking_enabled", true)
                .put("faf_default_state", "grid")
                .put("showShowcaseBanners", banners)
                .put("showcase_purchases", showcase);
    }

    /**
     * Users in a GDPR country accept the terms first (the answer to that asks about mail), then
     * answer the ad-network question. The pending prompt rides on every answer to a signed-in
     * endpoint: the app checks for it in the answers to its screens' own requests.
     */
    static void putConsentPrompt(BackendState state, BackendState.User user, JSONObject answer) throws JSONException {
        if (!GDPR_COUNTRIES.contains(user.mCountry)) {
            return;
        }
        if (!user.mGdprConsent) {
            answer.put(CONSENT_FORCE_TERMS, new JSONObject()
                    .put("header", "Our terms")
                    .put("description", "To go on, please read and accept our terms of service and privacy policy.")
                    .put("footer", "You can withdraw your consent in the settings at any time.")
                    .put("button_read_terms_text", "Read the terms")
                    .put("button_agree_text", "I agree")
                    .put("link_terms", state.mBaseUrl + "home/pptos")
                    .put("token", user.mConsentToken));
        } else if (user.mAdConsent == null) {
            answer.put(CONSENT_FORCE_AD, new JSONObject()
                    .put("title", "Ads that suit you")
                    .put("icon", "")
                    .put("description", "Our ad partners may use data about your device to show you ads that match your interests.")
                    .put("bold_description", "You can change this in the settings at any time.")
                    .put("button_positive_text", "Allow")
                    .put("button_negative_text", "Don't allow")
                    .put("token", user.mConsentToken));
        }
    }

    /** An older build is asked to update; one below the supported version can't skip it. */
    private void putUpdatePrompt(BackendRequest r, JSONObject answer) throws JSONException {
        int version = r.intParam("appVersion", 0);
        if (version <= 0 || version >= LATEST_APP_VERSION) {
            return;
        }
        boolean supported = version >= MIN_SUPPORTED_APP_VERSION;
        answer.put("updateForcerData", new JSONObject()
                .put("imageUrl", "")
                .put("title", supported ? "A new version is out" : "Please update the app")
                .put("description", supported ? "Update to get the latest features and fixes."
                        : "This version is no longer supported. Update to keep using the app.")
                .put("updateButtonText", "Update")
                .put("targetUrl", "")
                .put("skipButtonText", supported ? "Not now" : ""));
    }

    // ---- configuration

    /**
     * Ads off everywhere: every static board blank, no native ads, interstitials or rewarded
     * videos, so no network is ever asked to fill.
     */
    private JSONObject adConfig() throws JSONException {
        return new JSONObject()
                .put("version", "stand-in-1")
                .put("statisticsEnabled", false)
                .put("bannerEnabled", false)
                .put("nativeAdEnabled", false)
                .put("interstitialEnabled", false)
                .put("rewardedVideoEnabled", false)
                .put("appOfTheDayEnabled", false)
                .put("measureLoadTime", false)
                .put("bannerBufferEnabled", false)
                .put("adBoards", new JSONArray().put(new JSONObject()
                        .put("adBoardAddress", new JSONArray().put("ANY"))
                        .put("style", "BLANK")))
                .put("nativeAdTags", new JSONArray())
                .put("interstitialAdFrequency", 30)
                .put("interstitialAdMinFrequencySecond", 30);
    }

    private JSONObject monitorConfig(BackendRequest r) throws JSONException {
        return new JSONObject().put("network", false).put("battery", false);
    }

    /**
     * Users who are not VIP run out of swipes: the restriction card then offers a rewarded video
     * or VIP.
     */
    private JSONObject swipeRestrictionConfig(BackendRequest r) throws JSONException {
        return new JSONObject()
                .put("swipe_restriction_enabled", r.mUser == null || !r.mUser.mSubscribed)
                .put("restriction_card_header_text", "Out of swipes")
                .put("restriction_card_header_enabled", true)
                .put("restriction_card_action_text", "New swipes when the timer ends")
                .put("restriction_card_action_text_enabled", true)
                .put("restriction_card_action_subtext", "Don't want to wait?")
                .put("restriction_card_action_subtext_enabled", true)
                .put("restriction_card_button1_info_text", "Watch a short video to swipe on now")
                .put("restriction_card_button1_info_text_enabled", true)
                .put("restriction_card_button1_info_subtext", "or")
                .put("restriction_card_button1_info_subtext_enabled", true)
                .put("restriction_card_button2_info_text", "VIP members swipe without limits")
                .put("restriction_card_button2_info_text_enabled", true)
                .put("restriction_card_button_1_text", "WATCH A VIDEO")
                .put("restriction_card_button_1_enabled", true)
                .put("restriction_card_button_1_color", "#40daee")
                .put("restriction_card_button_1_action", "rewardedVideo")
                .put("restriction_card_button_2_text", "BECOME VIP")
                .put("restriction_card_button_2_enabled", true)
                .put("restriction_card_button_2_color", "#ffd55d")
                .put("restriction_card_button_2_action", "becomeVip")
                .put("is_grid_nav_enabled", true)
                .put("swipe_restriction_frequency", 50)
                .put("swipe_restriction_duration_ms", 12 * BackendState.HOUR)
                .put("card_swipe_timeout_duration_ms", BackendState.MINUTE);
    }

    /** The boost card shows for everyone, the VIP card only to users who are not VIP yet. */
    private JSONObject vipBoostCardConfig(BackendRequest r) throws JSONException {
        boolean vip = r.mUser != null && r.mUser.mSubscribed;
        return new JSONObject()
                .put("enabled", true)
                .put("frequency", mState.mPromoCardFrequency)
                .put("boost_card_enabled", true)
                .put("vip_card_enabled", !vip)
                .put("no_thanks_enabled", true);
    }

    private JSONObject storyConfig() throws JSONException {
        return new JSONObject()
                .put("is_story_enabled", true)
                .put("is_flash_enabled", true)
                .put("default_camera", 1)
                .put("is_filter_enabled", false)
                .put("filter_configuration", "")
                .put("max_video_width", 720)
                .put("max_bit_rate", 2_000_000)
                .put("min_capture_duration_ms", 1000)
                .put("max_capture_duration_ms", 15000)
                .put("min_gallery_capture_duration_ms", 1000)
                .put("max_gallery_capture_duration_ms", 30000)
                .put("prices", new JSONArray().put(0).put(10).put(25).put(50))
                .put("story_gallery_enabled", true)
                .put("tip_image", "")
                .put("tip_text", "")
                .put("story_point_image", "")
                .put("story_point_image_duration_ms", 2000)
                .put("navigate_profile_enabled", true)
                .put("story_spinner_position", 0);
    }
}
