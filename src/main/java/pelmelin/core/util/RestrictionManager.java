/*
 * Stores a swipe-restriction configuration and the current restriction state in one private
 * SharedPreferences file named by SHARED_PREFERENCES_KEY. The static initialize call fetches the
 * configuration from the server and writes every field into that file. Instance getters read each
 * value back and supply a fallback when the key has never been written. The timing methods store
 * absolute deadlines, computed as the current clock plus a configured duration, and later compare
 * them with the clock. Until a fetch succeeds, every getter returns its hard-coded fallback.
 */
package pelmelin.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.volley.VolleyProxy;

/**
 * Every instance reads and writes the same preferences file, so separate instances created through
 * the public constructor see the same state as the singleton.
 */
public class RestrictionManager {

    /**
     * Public action names that callers can compare with the values returned by
     * getRestrictionCardButton1Action or getRestrictionCardButton2Action; nothing in this class
     * reads them.
     */
    public static final String REWARDED_ACTION = "rewardedVideo";
    public static final String WIP = "becomeVip";
    public static final String MOBILE_WEB = "mobile_web";

    private static RestrictionManager sInstance;

    /**
     * Lazily creates the shared instance. Only the Context from the first call is kept, and later
     * calls return that instance whatever context they pass.
     */
    public static RestrictionManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RestrictionManager(context);
        }
        return sInstance;
    }

    /**
     * Sends a GET for the restriction config and saves the response asynchronously, so values read
     * before the response arrives come from earlier saves or from defaults. It needs no instance
     * and does not touch sInstance; both paths use the same preferences file.
     */
    public static void initialize(final Context context) {
        // Relative request path handed to the Volley proxy, which resolves it against its own
        // server.
        String serverTime = "android/swipe_restriction_config";

        // The false argument is passed straight through to the proxy; its meaning is defined
        // there.
        VolleyProxy.getDefaultVolleyProxy().sendVolleyRequestToServer(
                Request.Method.GET,
                serverTime,
                null,
                new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response, boolean fromCache, boolean requestCompleted) {
                        // Opens the file from the captured context rather than through an
                        // instance, because this callback runs inside a static method.
                        SharedPreferences pref = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
                        // Writes all fields in one editor and one apply, so a reader never sees a
                        // half-updated config. Only five calls pass an explicit fallback: swipe
                        // restriction enabled, grid nav, frequency, duration and the timeout
                        // duration. The other calls use JSONObject's defaults, so a missing field
                        // is stored as an empty string or false. After a successful fetch, the
                        // getter fallbacks for those keys are no longer used. For example, if the
                        // response lacks "restriction_card_button_1_color",
                        // getRestrictionCardButton1Color then returns "" and not the default
                        // color.
                        pref.edit().putBoolean(KEY_SWIPE_RESTRICTION_ENABLED, response.optBoolean(KEY_SWIPE_RESTRICTION_ENABLED, DEFAULT_VALUE_SWIPE_RESTRICTION_ENABLED))
                                .putBoolean(KEY_GRID_NAV_ENABLED, response.optBoolean(KEY_GRID_NAV_ENABLED, DEFAULT_GRID_NAV_ENABLED))
                                .putInt(KEY_SWIPE_RESTRICTION_FREQUENCY, response.optInt(KEY_SWIPE_RESTRICTION_FREQUENCY, DEFAULT_SWIPE_RESTRICTION_FREQUENCY))
                                .putLong(KEY_SWIPE_RESTRICTION_DURATION_MS, response.optLong(KEY_SWIPE_RESTRICTION_DURATION_MS, DEFAULT_SWIPE_RESTRICTION_DURATION_MS))
                                .putString(KEY_RESTRICTION_CARD_HEADER_TEXT, response.optString(KEY_RESTRICTION_CARD_HEADER_TEXT))
                                .putBoolean(KEY_RESTRICTION_CARD_HEADER_ENABLED, response.optBoolean(KEY_RESTRICTION_CARD_HEADER_ENABLED))
                                .putString(KEY_RESTRICTION_CARD_IMAGE, response.optString(KEY_RESTRICTION_CARD_IMAGE))
                                .putBoolean(KEY_RESTRICTION_CARD_IMAGE_ENABLED, response.optBoolean(KEY_RESTRICTION_CARD_IMAGE_ENABLED))
                                .putString(KEY_RESTRICTION_ACTION_TEXT, response.optString(KEY_RESTRICTION_ACTION_TEXT))
                                .putBoolean(KEY_RESTRICTION_ACTION_TEXT_ENABLED, response.optBoolean(KEY_RESTRICTION_ACTION_TEXT_ENABLED))
                                .putString(KEY_RESTRICTION_ACTION_SUBTEXT, response.optString(KEY_RESTRICTION_ACTION_SUBTEXT))
                                .putBoolean(KEY_RESTRICTION_ACTION_SUBTEXT_ENABLED, response.optBoolean(KEY_RESTRICTION_ACTION_SUBTEXT_ENABLED))
                                .putString(KEY_RESTRICTION_CARD_BUTTON1_INFO_TEXT, response.optString(KEY_RESTRICTION_CARD_BUTTON1_INFO_TEXT))
                                .putBoolean(KEY_RESTRICTION_BUTTON1_INFO_TEXT_ENABLED, response.optBoolean(KEY_RESTRICTION_BUTTON1_INFO_TEXT_ENABLED))
                                .putString(KEY_RESTRICTION_CARD_BUTTON1_INFO_SUBTEXT, response.optString(KEY_RESTRICTION_CARD_BUTTON1_INFO_SUBTEXT))
                                .putBoolean(KEY_RESTRICTION_CARD_BUTTON1_INFO_SUBTEXT_ENABLED, response.optBoolean(KEY_RESTRICTION_CARD_BUTTON1_INFO_SUBTEXT_ENABLED))
                                .putString(KEY_RESTRICTION_CARD_BUTTON2_INFO_TEXT, response.optString(KEY_RESTRICTION_CARD_BUTTON2_INFO_TEXT))
                                .putBoolean(KEY_RESTRICTION_CARD_BUTTON2_INFO_TEXT_ENABLED, response.optBoolean(KEY_RESTRICTION_CARD_BUTTON2_INFO_TEXT_ENABLED))
                                .putString(KEY_RESTRICTION_CARD_BUTTON_1_TEXT, response.optString(KEY_RESTRICTION_CARD_BUTTON_1_TEXT))
                                .putBoolean(KEY_RESTRICTION_CARD_BUTTON_1_ENABLED, response.optBoolean(KEY_RESTRICTION_CARD_BUTTON_1_ENABLED))
                                .putString(KEY_RESTRICTION_CARD_BUTTON_1_COLOR, response.optString(KEY_RESTRICTION_CARD_BUTTON_1_COLOR))
                                .putString(KEY_RESTRICTION_CARD_BUTTON_2_TEXT, response.optString(KEY_RESTRICTION_CARD_BUTTON_2_TEXT))
                                .putBoolean(KEY_RESTRICTION_CARD_BUTTON_2_ENABLED, response.optBoolean(KEY_RESTRICTION_CARD_BUTTON_2_ENABLED))
                                .putString(KEY_RESTRICTION_CARD_BUTTON_2_COLOR, response.optString(KEY_RESTRICTION_CARD_BUTTON_2_COLOR))
                                .putString(KEY_RESTRICTION_CARD_BUTTON_1_ACTION, response.optString(KEY_RESTRICTION_CARD_BUTTON_1_ACTION))
                                .putString(KEY_RESTRICTION_CARD_BUTTON_2_ACTION, response.optString(KEY_RESTRICTION_CARD_BUTTON_2_ACTION))
                                .putString(KEY_RESTRICTION_MOBILE_WEB_URL, response.optString(KEY_RESTRICTION_MOBILE_WEB_URL))
                                .putLong(KEY_CARD_SWIPE_TIMEOUT_DURATION_MS, response.optLong(KEY_CARD_SWIPE_TIMEOUT_DURATION_MS, DEFAULT_CARD_SWIPE_RESTRICTION_TIMEOUT_DURATION))
                                .apply();
                    }
                },
                false,
                new Response.ErrorListener() {
                    // On failure nothing is written, so previously saved values or the getter
                    // defaults stay in effect.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error is only logged at debug level; there is no retry.
                        Log.d("Swipe Restriction", String.valueOf(error));
                    }
                });
    }

    /**
     * Name of the preferences file that holds both the fetched config and the local swipe state.
     */
    private static final String SHARED_PREFERENCES_KEY = "RestrictionManager";
    /**
     * Keys from here through KEY_CARD_SWIPE_TIMEOUT_DURATION_MS double as JSON field names in the
     * server response and as preference keys, so renaming one changes both.
     */
    private static final String KEY_SWIPE_RESTRICTION_ENABLED = "swipe_restriction_enabled";
    private static final String KEY_GRID_NAV_ENABLED = "is_grid_nav_enabled";
    private static final boolean DEFAULT_GRID_NAV_ENABLED = true;
    private static final String KEY_SWIPE_RESTRICTION_FREQUENCY = "swipe_restriction_frequency";
    private static final String KEY_SWIPE_RESTRICTION_DURATION_MS = "swipe_restriction_duration_ms";
    private static final String KEY_RESTRICTION_CARD_HEADER_TEXT = "restriction_card_header_text";
    private static final String KEY_RESTRICTION_CARD_HEADER_ENABLED = "restriction_card_header_enabled";
    private static final String KEY_RESTRICTION_CARD_IMAGE = "restriction_card_header_image";
    private static final String KEY_RESTRICTION_CARD_IMAGE_ENABLED = "restriction_card_image_enabled";
    private static final String KEY_RESTRICTION_ACTION_TEXT = "restriction_card_action_text";
    private static final String KEY_RESTRICTION_ACTION_TEXT_ENABLED = "restriction_card_action_text_enabled";
    private static final String KEY_RESTRICTION_ACTION_SUBTEXT = "restriction_card_action_subtext";
    private static final String KEY_RESTRICTION_ACTION_SUBTEXT_ENABLED = "restriction_card_action_subtext_enabled";
    private static final String KEY_RESTRICTION_CARD_BUTTON1_INFO_TEXT = "restriction_card_button1_info_text";
    private static final String KEY_RESTRICTION_BUTTON1_INFO_TEXT_ENABLED = "restriction_card_button1_info_text_enabled";
    private static final String KEY_RESTRICTION_CARD_BUTTON1_INFO_SUBTEXT = "restriction_card_button1_info_subtext";
    private static final String KEY_RESTRICTION_CARD_BUTTON1_INFO_SUBTEXT_ENABLED = "restriction_card_button1_info_subtext_enabled";
    private static final String KEY_RESTRICTION_CARD_BUTTON2_INFO_TEXT = "restriction_card_button2_info_text";
    private static final String KEY_RESTRICTION_CARD_BUTTON2_INFO_TEXT_ENABLED = "restriction_card_button2_info_text_enabled";
    private static final String KEY_RESTRICTION_CARD_BUTTON_1_TEXT = "restriction_card_button_1_text";
    private static final String KEY_RESTRICTION_CARD_BUTTON_1_ENABLED = "restriction_card_button_1_enabled";
    private static final String KEY_RESTRICTION_CARD_BUTTON_1_COLOR = "restriction_card_button_1_color";
    private static final String KEY_RESTRICTION_CARD_BUTTON_2_TEXT = "restriction_card_button_2_text";
    private static final String KEY_RESTRICTION_CARD_BUTTON_2_ENABLED = "restriction_card_button_2_enabled";
    private static final String KEY_RESTRICTION_CARD_BUTTON_2_COLOR = "restriction_card_button_2_color";
    private static final String KEY_RESTRICTION_CARD_BUTTON_1_ACTION = "restriction_card_button_1_action";
    private static final String KEY_RESTRICTION_CARD_BUTTON_2_ACTION = "restriction_card_button_2_action";
    private static final String KEY_RESTRICTION_MOBILE_WEB_URL = "restriction_mobile_web_url";
    private static final String KEY_CARD_SWIPE_TIMEOUT_DURATION_MS = "card_swipe_timeout_duration_ms";

    /**
     * Fallback values returned by the getters when a key is absent.
     */
    private static final boolean DEFAULT_VALUE_SWIPE_RESTRICTION_ENABLED = false;
    private static final boolean DEFAULT_CARD_SWIPE_RESTRICTED = false;
    private static final boolean DEFAULT_RESTRICTION_CARD_HEADER_ENABLED = true;
    private static final boolean DEFAULT_RESTRICTION_CARD_IMAGE_ENABLED = true;
    private static final boolean DEFAULT_RESTRICTION_ACTION_TEXT_ENABLED = true;
    private static final boolean DEFAULT_RESTRICTION_ACTION_SUBTEXT_ENABLED = true;
    private static final boolean DEFAULT_RESTRICTION_BUTTON1_INFO_TEXT_ENABLED = true;
    private static final boolean DEFAULT_RESTRICTION_CARD_BUTTON1_INFO_SUBTEXT_ENABLED = true;
    private static final boolean DEFAULT_RESTRICTION_CARD_BUTTON2_INFO_TEXT_ENABLED = true;
    private static final boolean DEFAULT_RESTRICTION_CARD_BUTTON_1_ENABLED = true;
    private static final boolean DEFAULT_RESTRICTION_CARD_BUTTON_2_ENABLED = true;

    private static final String DEFAULT_RESTRICTION_CARD_BUTTON_1_COLOR = "#40daee";
    private static final String DEFAULT_RESTRICTION_CARD_BUTTON_2_COLOR = "#ffd55d";
    /**
     * Default value read by getRewardedRestrictionFrequency; this class only stores and returns
     * it.
     */
    private static final int DEFAULT_SWIPE_RESTRICTION_FREQUENCY = 50;
    /**
     * 60 * 1000 ms, one minute, added to the clock by saveRestrictionExceedTime.
     */
    private static final long DEFAULT_SWIPE_RESTRICTION_DURATION_MS = 60 * 1000;
    /**
     * One minute added to the clock by newRestrictionTimeout.
     */
    private static final long DEFAULT_CARD_SWIPE_RESTRICTION_TIMEOUT_DURATION = 60 * 1000;


    /**
     * The next three keys hold local state written by this class, not server config.
     */
    private static final String KEY_CARD_SWIPE_TIMEOUT = "card_swipe_timeout";
    private static final String KEY_CARD_SWIPE_RESTRICTED = "card_swipe_restricted";
    private static final String KEY_CARD_SWIPE_EXCEED_TIME = "card_swipe_exceed_time";
    /**
     * Fallback for an exceed time that was never saved: 0, an instant already in the past.
     */
    private final static long KEY_CARD_SWIPE_TIMEOUT_EXCEED_TIME = 0;

    private final Context mContext;

    public RestrictionManager(Context context) {
        mContext = context;
    }

    /**
     * Each call asks the context for the file by name. Every reader and writer in this class uses
     * the same name and mode, so they all share one store.
     */
    private SharedPreferences getSharedPref() {
        return mContext.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
    }

    /**
     * Returns false until a fetch enables it, and again after disableRestriction.
     */
    public boolean isRestrictionEnabled() {
        return getSharedPref().getBoolean(KEY_SWIPE_RESTRICTION_ENABLED, DEFAULT_VALUE_SWIPE_RESTRICTION_ENABLED);
    }

    /**
     * Starts a restriction period only if none is active, so repeated calls do not push the
     * deadline out. With a one-minute duration and a clock at 1,000,000 ms, the saved exceed time
     * is 1,060,000. The restricted flag stays true until something calls
     * setCardSwipeRestricted(false); this class never clears it itself.
     */
    public void saveRestrictionExceedTime() {
        if (isCardSwipeRestricted()) {
            return;
        }
        SharedPreferences pref = mContext.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
        // Reads the duration first and stores an absolute end time, not the duration, so readers
        // compare it directly with System.currentTimeMillis().
        pref.edit().putLong(KEY_CARD_SWIPE_EXCEED_TIME, System.currentTimeMillis() + getCardSwipeRestrictionDuration()).apply();
        setCardSwipeRestricted(true);
    }

    /**
     * Returns the end time saved by saveRestrictionExceedTime, or 0 if none was ever saved.
     */
    public long getCardSwipeExceedTime() {
        return getSharedPref().getLong(KEY_CARD_SWIPE_EXCEED_TIME, KEY_CARD_SWIPE_TIMEOUT_EXCEED_TIME);
    }

    /**
     * Records when the restriction next becomes available: now plus the configured timeout
     * duration, for example 1,000,000 + 60,000 = 1,060,000. Calling it again replaces the previous
     * deadline.
     */
    public void newRestrictionTimeout() {
        SharedPreferences pref = mContext.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
        pref.edit().putLong(KEY_CARD_SWIPE_TIMEOUT, System.currentTimeMillis() + getSwipeTimeoutDuration()).apply();
    }

    /**
     * Falls back to one minute when no config has been saved yet.
     */
    private long getSwipeTimeoutDuration() {
        return getSharedPref().getLong(KEY_CARD_SWIPE_TIMEOUT_DURATION_MS, DEFAULT_CARD_SWIPE_RESTRICTION_TIMEOUT_DURATION);
    }

    /**
     * When no deadline was ever saved, the fallback is the current time, so isRestrictionAvailable
     * then reports true.
     */
    private long getRestrictionTimeout() {
        return getSharedPref().getLong(KEY_CARD_SWIPE_TIMEOUT, System.currentTimeMillis());
    }

    /**
     * True once the saved deadline has been reached. With a deadline of 1,060,000 and now at
     * 1,000,000, 60,000 > 0 gives false; at 1,060,000 or later it gives true. The two separate
     * clock reads, one inside the fallback and one here, can differ by a few ms, but the fallback
     * value is never later than now, so the result stays true.
     */
    public boolean isRestrictionAvailable() {
        long timeout = getRestrictionTimeout();
        long now = System.currentTimeMillis();
        return timeout - now <= 0;
    }

    /**
     * An empty string means no URL has been fetched, or the server sent none.
     */
    public String getRestrictionMobileWebUrl() {
        return getSharedPref().getString(KEY_RESTRICTION_MOBILE_WEB_URL, "");
    }

    public boolean isGridEnabled() {
        return getSharedPref().getBoolean(KEY_GRID_NAV_ENABLED, DEFAULT_GRID_NAV_ENABLED);
    }

    /**
     * Defaults to 50 when no config has been saved.
     */
    public int getRewardedRestrictionFrequency() {
        return getSharedPref().getInt(KEY_SWIPE_RESTRICTION_FREQUENCY, DEFAULT_SWIPE_RESTRICTION_FREQUENCY);
    }

    /**
     * Written with apply, so the value is visible in memory at once and reaches disk
     * asynchronously.
     */
    public void setCardSwipeRestricted(boolean restricted) {
        SharedPreferences pref = mContext.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
        pref.edit().putBoolean(KEY_CARD_SWIPE_RESTRICTED, restricted).apply();
    }

    /**
     * Defaults to false, so a fresh install starts unrestricted.
     */
    public boolean isCardSwipeRestricted() {
        return getSharedPref().getBoolean(KEY_CARD_SWIPE_RESTRICTED, DEFAULT_CARD_SWIPE_RESTRICTED);
    }

    /**
     * Duration that saveRestrictionExceedTime adds to the clock; one minute by default.
     */
    public long getCardSwipeRestrictionDuration() {
        return getSharedPref().getLong(KEY_SWIPE_RESTRICTION_DURATION_MS, DEFAULT_SWIPE_RESTRICTION_DURATION_MS);
    }

    /**
     * The text getters return their hard-coded strings only while the key is absent, which means
     * before any successful fetch.
     */
    public String getRestrictionCardHeaderText() {
        return getSharedPref().getString(KEY_RESTRICTION_CARD_HEADER_TEXT, "Run out off swipes");
    }

    public String getRestrictionCardImageUrl() {
        return getSharedPref().getString(KEY_RESTRICTION_CARD_IMAGE, "");
    }

    public String getRestrictionCardActionText() {
        return getSharedPref().getString(KEY_RESTRICTION_ACTION_TEXT, "To unlock swipe, come back later!");
    }

    public String getRestrictionCardActionSubtext() {
        return getSharedPref().getString(KEY_RESTRICTION_ACTION_SUBTEXT, "Don't want to wait?");
    }

    public String getRestrictionCardInfoText() {
        return getSharedPref().getString(KEY_RESTRICTION_CARD_BUTTON1_INFO_TEXT, "You will be redirected to Examplechat mobile website");
    }

    public String getRestrictionCardInfoSubtext() {
        return getSharedPref().getString(KEY_RESTRICTION_CARD_BUTTON1_INFO_SUBTEXT, "or");
    }

    public String getRestrictionCardBottomText() {
        return getSharedPref().getString(KEY_RESTRICTION_CARD_BUTTON2_INFO_TEXT, "You will be redirected to Examplechat mobile website");
    }

    public String getRestrictionCardButton1Text() {
        return getSharedPref().getString(KEY_RESTRICTION_CARD_BUTTON_1_TEXT, "CONTINUE ON WEB");
    }

    public String getRestrictionCardButton2Text() {
        return getSharedPref().getString(KEY_RESTRICTION_CARD_BUTTON_2_TEXT, "BECOME VIP");
    }

    /**
     * The flag getters box their results as Boolean but never return null, because getBoolean
     * always supplies a primitive fallback.
     */
    public Boolean isRestrictionHeaderEnabled() {
        return getSharedPref().getBoolean(KEY_RESTRICTION_CARD_HEADER_ENABLED, DEFAULT_RESTRICTION_CARD_HEADER_ENABLED);
    }

    public Boolean isRestrictionImageEnabled() {
        return getSharedPref().getBoolean(KEY_RESTRICTION_CARD_IMAGE_ENABLED, DEFAULT_RESTRICTION_CARD_IMAGE_ENABLED);
    }

    public Boolean isRestrictionActionTextEnabled() {
        return getSharedPref().getBoolean(KEY_RESTRICTION_ACTION_TEXT_ENABLED, DEFAULT_RESTRICTION_ACTION_TEXT_ENABLED);
    }

    public Boolean isRestrictionActionSubtextEnabled() {
        return getSharedPref().getBoolean(KEY_RESTRICTION_ACTION_SUBTEXT_ENABLED, DEFAULT_RESTRICTION_ACTION_SUBTEXT_ENABLED);
    }

    public Boolean isRestrictionInfoTextEnabled() {
        return getSharedPref().getBoolean(KEY_RESTRICTION_BUTTON1_INFO_TEXT_ENABLED, DEFAULT_RESTRICTION_BUTTON1_INFO_TEXT_ENABLED);
    }

    public Boolean isRestrictionInfoSubtextEnabled() {
        return getSharedPref().getBoolean(KEY_RESTRICTION_CARD_BUTTON1_INFO_SUBTEXT_ENABLED, DEFAULT_RESTRICTION_CARD_BUTTON1_INFO_SUBTEXT_ENABLED);
    }

    public Boolean isRestrictionInfoBottomTextEnabled() {
        return getSharedPref().getBoolean(KEY_RESTRICTION_CARD_BUTTON2_INFO_TEXT_ENABLED, DEFAULT_RESTRICTION_CARD_BUTTON2_INFO_TEXT_ENABLED);
    }

    public Boolean isButton1Enabled() {
        return getSharedPref().getBoolean(KEY_RESTRICTION_CARD_BUTTON_1_ENABLED, DEFAULT_RESTRICTION_CARD_BUTTON_1_ENABLED);
    }

    public Boolean isButton2Enabled() {
        return getSharedPref().getBoolean(KEY_RESTRICTION_CARD_BUTTON_2_ENABLED, DEFAULT_RESTRICTION_CARD_BUTTON_2_ENABLED);
    }

    /**
     * The empty-string fallback, or any value the server sends, can be compared with the public
     * action constants above.
     */
    public String getRestrictionCardButton1Action() {
        return getSharedPref().getString(KEY_RESTRICTION_CARD_BUTTON_1_ACTION, "");
    }

    public String getRestrictionCardButton2Action() {
        return getSharedPref().getString(KEY_RESTRICTION_CARD_BUTTON_2_ACTION, "");
    }

    /**
     * The fallback is a hex color string; this class does not validate stored values, so a fetched
     * value may be empty or in another form.
     */
    public String getRestrictionCardButton1Color() {
        return getSharedPref().getString(KEY_RESTRICTION_CARD_BUTTON_1_COLOR, DEFAULT_RESTRICTION_CARD_BUTTON_1_COLOR);
    }

    public String getRestrictionCardButton2Color() {
        return getSharedPref().getString(KEY_RESTRICTION_CARD_BUTTON_2_COLOR, DEFAULT_RESTRICTION_CARD_BUTTON_2_COLOR);
    }

    /**
     * Only the enabled flag changes; the timing state and the saved restriction flag are kept. The
     * next successful initialize overwrites this flag with the server value.
     */
    public void disableRestriction() {
        SharedPreferences pref = mContext.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
        pref.edit().putBoolean(KEY_SWIPE_RESTRICTION_ENABLED, false).apply();
    }

}
