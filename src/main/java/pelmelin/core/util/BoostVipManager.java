/*
 * Caches a server-supplied configuration for two promotional cards, a boost card and a VIP card,
 * in one private SharedPreferences file, and hands each setting back with a built-in default. The
 * static initialize sends a single GET through the default VolleyProxy, and its listener copies
 * fields from the JSON reply into preferences, using the constants below when a field is absent.
 * Getters, reached through the instance from getInstance, read the same file and keys. Before a
 * reply has been stored, or after a failed request, they return the defaults. Storing is gated:
 * the master flag decides whether anything else is written, then each card's flag decides whether
 * that card's fields are written.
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

public class BoostVipManager {

    /**
     * Created lazily by getInstance and then kept for the life of the process, along with the
     * Context it was built with.
     */
    private static BoostVipManager sInstance;
    /**
     * Name of the preferences file. initialize and getSharedPreferences both open it by this name,
     * so the getters only see what the response listener wrote if the two agree.
     */
    private static final String SHARED_PREFERENCES_KEY = "BoostVipManager";
    /**
     * Each key string is used twice: as the field name read from the JSON reply and as the
     * preference key it is stored under. Renaming one changes both the expected reply format and
     * the stored key, and values saved under the old name would no longer be read.
     */
    private static final String IS_ENABLED = "enabled";
    private static final String FREQUENCY = "frequency";
    private static final String NO_THANKS_ENABLED = "no_thanks_enabled";
    private static final String NO_THANKS_TEXT = "no_thanks_text";
    private static final String NO_THANKS_TEXT_COLOR = "no_thanks_text_color";
    private static final String BOOST_CARD_ENABLED = "boost_card_enabled";
    private static final String VIP_CARD_ENABLED = "vip_card_enabled";
    /**
     * Root of a chain of boolean defaults: each later DEFAULT_..._ENABLED, and after them every
     * VIP_DEFAULT_..._ENABLED, is initialised from the one before it. All of them resolve to true,
     * and flipping this root flips every flag default derived from it.
     */
    private final static Boolean DEFAULT_VIP_CARD_ENABLED = true;
    private final static Boolean DEFAULT_BOOST_CARD_ENABLED = DEFAULT_VIP_CARD_ENABLED;
    /**
     * The boost-card keys carry no prefix, for example "card_header_enabled", while the VIP-card
     * keys start with "vip_". The reply must use exactly these names for a field to be picked up.
     */
    private static final String BOOST_CARD_HEADER_ENABLED = "card_header_enabled";
    private static final String VIP_CARD_HEADER_ENABLED = "vip_card_header_enabled";
    private final static Boolean DEFAULT_BOOST_CARD_HEADER_ENABLED = DEFAULT_BOOST_CARD_ENABLED;
    private static final String CARD_HEADER = "card_header";
    private static final String VIP_CARD_HEADER = "vip_card_header";
    /**
     * Header texts used both when the reply lacks the header field and when nothing has been
     * stored yet.
     */
    private static final String DEFAULT_BOOST_CARD_HEADER = "Boost yourself";
    private static final String VIP_DEFAULT_CARD_HEADER = "Become VIP";
    private static final String TOP_IMAGE_ENABLED = "top_image_enabled";
    private static final String VIP_TOP_IMAGE_ENABLED = "vip_top_image_enabled";
    private final static Boolean DEFAULT_TOP_IMAGE_ENABLED = DEFAULT_BOOST_CARD_HEADER_ENABLED;
    private static final String TOP_IMAGE_URL = "top_image_url";
    private static final String VIP_TOP_IMAGE_URL = "vip_top_image_url";
    /**
     * Default image addresses are stored and returned as plain strings; this class only passes
     * them through and never loads them.
     */
    private static final String DEFAULT_TOP_IMAGE_URL = "https://cdn.app.example/v1/file/vlfiles/5c5c3921a31730786e76f06a_roket.png";
    private static final String VIP_DEFAULT_TOP_IMAGE_URL = "https://cdn.app.example/v1/file/vlfiles/5c5d6754a3173050a00ec75d_w_match_become_vip.png";
    private static final String BULLET_POINT_ONE_ENABLED = "bullet_point_one_enabled";
    private static final String VIP_BULLET_POINT_ONE_ENABLED = "vip_bullet_point_one_enabled";
    private final static Boolean DEFAULT_BULLET_POINT_ONE_ENABLED = DEFAULT_TOP_IMAGE_ENABLED;
    private static final String BULLET_POINT_ONE = "bullet_point_one";
    private static final String VIP_BULLET_POINT_ONE = "vip_bullet_point_one";
    private static final String DEFAULT_BULLET_POINT_ONE_TEXT = "Be on the front lines";
    /**
     * Holds the same text as the boost default but is a separate constant, so editing one leaves
     * the other unchanged. The same holds for the two bullet-three image defaults below.
     */
    private static final String VIP_DEFAULT_BULLET_POINT_ONE_TEXT = "Be on the front lines";
    private static final String BULLET_POINT_ONE_IMAGE_URL = "bullet_point_one_image_url";
    private static final String VIP_BULLET_POINT_ONE_IMAGE_URL = "vip_bullet_point_one_image_url";
    private static final String DEFAULT_BULLET_POINT_ONE_IMAGE = "https://cdn.app.example/v1/file/vlfiles/5c5d931ca31730a5ef184a5e_ic_boost_30_dp.png";
    private static final String VIP_DEFAULT_BULLET_POINT_ONE_IMAGE = "https://cdn.app.example/v1/file/vlfiles/5c5d9420a31730a5ef184a63_star_ic_30_dp.png";
    private static final String BULLET_POINT_TWO_ENABLED = "bullet_point_two_enabled";
    private static final String VIP_BULLET_POINT_TWO_ENABLED = "vip_bullet_point_two_enabled";
    private final static Boolean DEFAULT_BULLET_POINT_TWO_ENABLED = DEFAULT_BULLET_POINT_ONE_ENABLED;
    private static final String BULLET_POINT_TWO = "bullet_point_two";
    private static final String VIP_BULLET_POINT_TWO = "vip_bullet_point_two";
    private static final String DEFAULT_BULLET_POINT_TWO_TEXT = "Get more likes";
    private static final String VIP_DEFAULT_BULLET_POINT_TWO_TEXT = "Turn off ads";
    private static final String BULLET_POINT_TWO_IMAGE_URL = "bullet_point_two_image_url";
    private static final String VIP_BULLET_POINT_TWO_IMAGE_URL = "vip_bullet_point_two_image_url";
    private static final String DEFAULT_BULLET_POINT_TWO_IMAGE = "https://cdn.app.example/v1/file/vlfiles/5c5d9320a31730a5ef184a60_ic_heart_30_dp.png";
    private static final String VIP_DEFAULT_BULLET_POINT_TWO_IMAGE = "https://cdn.app.example/v1/file/vlfiles/5c5d9420a31730a5ef184a64_closed_ic_30_dp.png";
    private static final String BULLET_POINT_THREE_ENABLED = "bullet_point_three_enabled";
    private static final String VIP_BULLET_POINT_THREE_ENABLED = "vip_bullet_point_three_enabled";
    private final static Boolean DEFAULT_BULLET_POINT_THREE_ENABLED = DEFAULT_BULLET_POINT_TWO_ENABLED;
    private static final String BULLET_POINT_THREE = "bullet_point_three";
    private static final String VIP_BULLET_POINT_THREE = "vip_bullet_point_three";
    private static final String DEFAULT_BULLET_POINT_THREE_TEXT = "Guarantee chats with 5 different girls";
    private static final String VIP_DEFAULT_BULLET_POINT_THREE_TEXT = "Start unlimited chats";
    private static final String BULLET_POINT_THREE_IMAGE_URL = "bullet_point_three_image_url";
    private static final String VIP_BULLET_POINT_THREE_IMAGE_URL = "vip_bullet_point_three_image_url";
    private static final String DEFAULT_BULLET_POINT_THREE_IMAGE = "https://cdn.app.example/v1/file/vlfiles/5c5d9420a31730a5ef184a62_ic_chat_30_dp.png";
    private static final String VIP_DEFAULT_BULLET_POINT_THREE_IMAGE = "https://cdn.app.example/v1/file/vlfiles/5c5d9420a31730a5ef184a62_ic_chat_30_dp.png";
    private static final String BULLET_POINT_FOUR_ENABLED = "bullet_point_four_enabled";
    private static final String VIP_BULLET_POINT_FOUR_ENABLED = "vip_bullet_point_four_enabled";
    private final static Boolean DEFAULT_BULLET_POINT_FOUR_ENABLED = DEFAULT_BULLET_POINT_THREE_ENABLED;
    private static final String BULLET_POINT_FOUR = "bullet_point_four";
    private static final String VIP_BULLET_POINT_FOUR = "vip_bullet_point_four";
    private static final String DEFAULT_BULLET_POINT_FOUR_TEXT = "More visitors";
    private static final String VIP_DEFAULT_BULLET_POINT_FOUR_TEXT = "See who liked your profile";
    private static final String BULLET_POINT_FOUR_IMAGE_URL = "bullet_point_four_image_url";
    private static final String VIP_BULLET_POINT_FOUR_IMAGE_URL = "vip_bullet_point_four_image_url";
    private static final String DEFAULT_BULLET_POINT_FOUR_IMAGE = "https://cdn.app.example/v1/file/vlfiles/5c5d931ea31730a5ef184a5f_ic_eye_30_dp.png";
    private static final String VIP_DEFAULT_BULLET_POINT_FOUR_IMAGE = "https://cdn.app.example/v1/file/vlfiles/5c5d9420a31730a5ef184a61_lock_ic_30_dp.png";
    private static final String BUTTON_ENABLED = "button_enabled";
    private static final String VIP_BUTTON_ENABLED = "vip_button_enabled";
    private final static Boolean DEFAULT_BUTTON_ENABLED = DEFAULT_BULLET_POINT_FOUR_ENABLED;
    // The VIP defaults continue the chain of boost defaults, so they must follow DEFAULT_BUTTON_ENABLED
    private final static Boolean VIP_DEFAULT_CARD_HEADER_ENABLED = DEFAULT_BUTTON_ENABLED;
    /**
     * Each VIP display flag copies the previous one, so all eight VIP flag defaults end up equal
     * to DEFAULT_VIP_CARD_ENABLED.
     */
    private final static Boolean VIP_DEFAULT_TOP_IMAGE_ENABLED = VIP_DEFAULT_CARD_HEADER_ENABLED;
    private final static Boolean VIP_DEFAULT_BULLET_POINT_ONE_ENABLED = VIP_DEFAULT_TOP_IMAGE_ENABLED;
    private final static Boolean VIP_DEFAULT_BULLET_POINT_TWO_ENABLED = VIP_DEFAULT_BULLET_POINT_ONE_ENABLED;
    private final static Boolean VIP_DEFAULT_BULLET_POINT_THREE_ENABLED = VIP_DEFAULT_BULLET_POINT_TWO_ENABLED;
    private final static Boolean VIP_DEFAULT_BULLET_POINT_FOUR_ENABLED = VIP_DEFAULT_BULLET_POINT_THREE_ENABLED;
    private final static Boolean VIP_DEFAULT_BUTTON_ENABLED = VIP_DEFAULT_BULLET_POINT_FOUR_ENABLED;
    private static final String BUTTON_COLOR = "button_color";
    private static final String VIP_BUTTON_COLOR = "vip_button_color";
    /**
     * Colours are kept as "#" plus six hex digit strings, both as defaults and as stored values.
     * Nothing here parses them, so a malformed colour in the reply is stored as is.
     */
    private static final String BUTTON_DEFAULT_COLOR = "#f5c200";
    private static final String VIP_BUTTON_DEFAULT_COLOR = "#f5c200";
    private static final String BUTTON_TEXT = "button_text";
    private static final String VIP_BUTTON_TEXT = "vip_button_text";
    private static final String DEFAULT_BUTTON_TEXT = "BOOST";
    private static final String VIP_BUTTON_DEFAULT_TEXT = "BECOME VIP";
    /**
     * Integer default for FREQUENCY. It is used when a reply is stored without that field, and by
     * getDefaultFrequency when nothing has been stored. For example, a reply {"enabled": true}
     * with no frequency stores 20.
     */
    private static final int DEFAULT_FREQUENCY = 20;
    /**
     * Master switch default. Because it is true, a reply with no "enabled" field is treated as
     * enabled and the remaining fields get stored.
     */
    private static final boolean DEFAULT_IS_ENABLED = true;
    private static final boolean DEFAULT_NO_THANKS_ENABLED = true;
    private static final String DEFAULT_NO_THANKS_TEXT = "NO, THANKS";
    private static final String DEFAULT_NO_THANKS_TEXT_COLOR = "#aaa8a8";

    /**
     * Held for the instance's lifetime; every getter opens the preferences file through it.
     */
    private final Context context;

    /**
     * Private so that getInstance is the only way to build an instance.
     */
    private BoostVipManager(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is kept; later calls ignore their argument and return the
     * existing object.
     */
    public static BoostVipManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BoostVipManager(context);
        }
        return sInstance;
    }

    /**
     * Looked up on every getter call instead of being held in a field, so each read goes to the
     * preferences object that initialize's apply calls have already updated in memory.
     */
    private SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
    }

    /**
     * Static and independent of the singleton, so it can run before getInstance has ever been
     * called. It stores only the fields carried by a successful reply and returns nothing to its
     * caller, because the result arrives later on the listener.
     */
    public static void initialize (final Context context) {
        VolleyProxy.getDefaultVolleyProxy().sendVolleyRequestToServer(Request.Method.GET, "android/vip_boost_card_config", null,
                new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response, boolean success, boolean completed) {
                        // Opens the file through the context passed here rather than the
                        // singleton's; both use the same name and MODE_PRIVATE.
                        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
                        // The master flag is written and applied on its own before the other
                        // fields. apply updates the in-memory preferences at once, so the read on
                        // the next line sees the value just written.
                        sharedPreferences.edit().putBoolean(IS_ENABLED, response.optBoolean(IS_ENABLED, DEFAULT_IS_ENABLED)).apply();
                        // When the stored flag is false, nothing else is written and every other
                        // key keeps the value from an earlier reply, or has none on a fresh
                        // install. Example: a reply {"enabled": false} stores only false, and
                        // getButtonText still returns whatever was saved before, or "BOOST".
                        if (sharedPreferences.getBoolean(IS_ENABLED, DEFAULT_IS_ENABLED)) {
                            // Fields shared by both cards are written first, including the two
                            // card flags. optBoolean, optInt and optString return the given
                            // default when a field is missing, so a partial reply still leaves a
                            // complete set of values stored.
                            sharedPreferences.edit()
                                    .putBoolean(VIP_CARD_ENABLED, response.optBoolean(VIP_CARD_ENABLED, DEFAULT_VIP_CARD_ENABLED))
                                    .putBoolean(BOOST_CARD_ENABLED, response.optBoolean(BOOST_CARD_ENABLED, DEFAULT_BOOST_CARD_ENABLED))
                                    .putInt(FREQUENCY, response.optInt(FREQUENCY, DEFAULT_FREQUENCY))
                                    .putBoolean(NO_THANKS_ENABLED, response.optBoolean(NO_THANKS_ENABLED, DEFAULT_NO_THANKS_ENABLED))
                                    .putString(NO_THANKS_TEXT, response.optString(NO_THANKS_TEXT, DEFAULT_NO_THANKS_TEXT))
                                    .putString(NO_THANKS_TEXT_COLOR, response.optString(NO_THANKS_TEXT_COLOR, DEFAULT_NO_THANKS_TEXT_COLOR))
                                    .apply();
                            // Writes boost-card fields only if the boost flag just stored is true.
                            // When the reply sets it to false, previously stored boost fields are
                            // not cleared and stay in the file.
                            if (sharedPreferences.getBoolean(BOOST_CARD_ENABLED, DEFAULT_BOOST_CARD_ENABLED))
                                sharedPreferences.edit()
                                        .putBoolean(BOOST_CARD_HEADER_ENABLED, response.optBoolean(BOOST_CARD_HEADER_ENABLED, DEFAULT_BOOST_CARD_HEADER_ENABLED))
                                        .putString(CARD_HEADER, response.optString(CARD_HEADER, DEFAULT_BOOST_CARD_HEADER))
                                        .putBoolean(TOP_IMAGE_ENABLED, response.optBoolean(TOP_IMAGE_ENABLED, DEFAULT_TOP_IMAGE_ENABLED))
                                        .putString(TOP_IMAGE_URL, response.optString(TOP_IMAGE_URL, DEFAULT_TOP_IMAGE_URL))
                                        .putBoolean(BULLET_POINT_ONE_ENABLED, response.optBoolean(BULLET_POINT_ONE_ENABLED, DEFAULT_BULLET_POINT_ONE_ENABLED))
                                        .putString(BULLET_POINT_ONE, response.optString(BULLET_POINT_ONE, DEFAULT_BULLET_POINT_ONE_TEXT))
                                        .putString(BULLET_POINT_ONE_IMAGE_URL, response.optString(BULLET_POINT_ONE_IMAGE_URL, DEFAULT_BULLET_POINT_ONE_IMAGE))
                                        .putBoolean(BULLET_POINT_TWO_ENABLED, response.optBoolean(BULLET_POINT_TWO_ENABLED, DEFAULT_BULLET_POINT_TWO_ENABLED))
                                        .putString(BULLET_POINT_TWO, response.optString(BULLET_POINT_TWO, DEFAULT_BULLET_POINT_TWO_TEXT))
                                        .putString(BULLET_POINT_TWO_IMAGE_URL, response.optString(BULLET_POINT_TWO_IMAGE_URL, DEFAULT_BULLET_POINT_TWO_IMAGE))
                                        .putBoolean(BULLET_POINT_THREE_ENABLED, response.optBoolean(BULLET_POINT_THREE_ENABLED, DEFAULT_BULLET_POINT_THREE_ENABLED))
                                        .putString(BULLET_POINT_THREE, response.optString(BULLET_POINT_THREE, DEFAULT_BULLET_POINT_THREE_TEXT))
                                        .putString(BULLET_POINT_THREE_IMAGE_URL, response.optString(BULLET_POINT_THREE_IMAGE_URL, DEFAULT_BULLET_POINT_THREE_IMAGE))
                                        .putBoolean(BULLET_POINT_FOUR_ENABLED, response.optBoolean(BULLET_POINT_FOUR_ENABLED, DEFAULT_BULLET_POINT_FOUR_ENABLED))
                                        .putString(BULLET_POINT_FOUR, response.optString(BULLET_POINT_FOUR, DEFAULT_BULLET_POINT_FOUR_TEXT))
                                        .putString(BULLET_POINT_FOUR_IMAGE_URL, response.optString(BULLET_POINT_FOUR_IMAGE_URL, DEFAULT_BULLET_POINT_FOUR_IMAGE))
                                        .putBoolean(BUTTON_ENABLED, response.optBoolean(BUTTON_ENABLED, DEFAULT_BUTTON_ENABLED))
                                        .putString(BUTTON_COLOR, response.optString(BUTTON_COLOR, BUTTON_DEFAULT_COLOR))
                                        .putString(BUTTON_TEXT, response.optString(BUTTON_TEXT, DEFAULT_BUTTON_TEXT))
                                        .apply();
                            // Checked separately from the boost flag, so one reply can update both
                            // cards, either one, or neither. Each block is its own apply, and the
                            // flag it tests was applied in the earlier block.
                            if (sharedPreferences.getBoolean(VIP_CARD_ENABLED, DEFAULT_VIP_CARD_ENABLED))
                                sharedPreferences.edit()
                                        .putBoolean(VIP_CARD_HEADER_ENABLED, response.optBoolean(VIP_CARD_HEADER_ENABLED, VIP_DEFAULT_CARD_HEADER_ENABLED))
                                        .putString(VIP_CARD_HEADER, response.optString(VIP_CARD_HEADER, VIP_DEFAULT_CARD_HEADER))
                                        .putBoolean(VIP_TOP_IMAGE_ENABLED, response.optBoolean(VIP_TOP_IMAGE_ENABLED, VIP_DEFAULT_TOP_IMAGE_ENABLED))
                                        .putString(VIP_TOP_IMAGE_URL, response.optString(VIP_TOP_IMAGE_URL, VIP_DEFAULT_TOP_IMAGE_URL))
                                        .putBoolean(VIP_BULLET_POINT_ONE_ENABLED, response.optBoolean(VIP_BULLET_POINT_ONE_ENABLED, VIP_DEFAULT_BULLET_POINT_ONE_ENABLED))
                                        .putString(VIP_BULLET_POINT_ONE, response.optString(VIP_BULLET_POINT_ONE, VIP_DEFAULT_BULLET_POINT_ONE_TEXT))
                                        .putString(VIP_BULLET_POINT_ONE_IMAGE_URL, response.optString(VIP_BULLET_POINT_ONE_IMAGE_URL, VIP_DEFAULT_BULLET_POINT_ONE_IMAGE))
                                        .putBoolean(VIP_BULLET_POINT_TWO_ENABLED, response.optBoolean(VIP_BULLET_POINT_TWO_ENABLED, VIP_DEFAULT_BULLET_POINT_TWO_ENABLED))
                                        .putString(VIP_BULLET_POINT_TWO, response.optString(VIP_BULLET_POINT_TWO, VIP_DEFAULT_BULLET_POINT_TWO_TEXT))
                                        .putString(VIP_BULLET_POINT_TWO_IMAGE_URL, response.optString(VIP_BULLET_POINT_TWO_IMAGE_URL, VIP_DEFAULT_BULLET_POINT_TWO_IMAGE))
                                        .putBoolean(VIP_BULLET_POINT_THREE_ENABLED, response.optBoolean(VIP_BULLET_POINT_THREE_ENABLED, VIP_DEFAULT_BULLET_POINT_THREE_ENABLED))
                                        .putString(VIP_BULLET_POINT_THREE, response.optString(VIP_BULLET_POINT_THREE, VIP_DEFAULT_BULLET_POINT_THREE_TEXT))
                                        .putString(VIP_BULLET_POINT_THREE_IMAGE_URL, response.optString(VIP_BULLET_POINT_THREE_IMAGE_URL, VIP_DEFAULT_BULLET_POINT_THREE_IMAGE))
                                        .putBoolean(VIP_BULLET_POINT_FOUR_ENABLED, response.optBoolean(VIP_BULLET_POINT_FOUR_ENABLED, VIP_DEFAULT_BULLET_POINT_FOUR_ENABLED))
                                        .putString(VIP_BULLET_POINT_FOUR, response.optString(VIP_BULLET_POINT_FOUR, VIP_DEFAULT_BULLET_POINT_FOUR_TEXT))
                                        .putString(VIP_BULLET_POINT_FOUR_IMAGE_URL, response.optString(VIP_BULLET_POINT_FOUR_IMAGE_URL, VIP_DEFAULT_BULLET_POINT_FOUR_IMAGE))
                                        .putBoolean(VIP_BUTTON_ENABLED, response.optBoolean(VIP_BUTTON_ENABLED, VIP_DEFAULT_BUTTON_ENABLED))
                                        .putString(VIP_BUTTON_COLOR, response.optString(VIP_BUTTON_COLOR, VIP_BUTTON_DEFAULT_COLOR))
                                        .putString(VIP_BUTTON_TEXT, response.optString(VIP_BUTTON_TEXT, VIP_BUTTON_DEFAULT_TEXT))
                                        .apply();
                        }
                    }

                }, false, new Response.ErrorListener() {
                    // Called by Volley when the request fails; no preference is touched on this
                    // path.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failure is only logged under this tag. Stored values stay as they
                        // were, so the getters keep returning the last stored reply or the
                        // defaults.
                        Log.d("Error in Volley BVM", String.valueOf(error));
                    }
                }
        );
    }
    /**
     * Each getter below reads one key with the same default that initialize uses when storing. A
     * key that was never stored and a field missing from the reply therefore give the same value.
     */
    public boolean isEnabled() {
        return getSharedPreferences().getBoolean(IS_ENABLED, DEFAULT_IS_ENABLED);
    }

    /**
     * Reports the stored boost-card flag. The card's own fields may still hold values from an
     * earlier reply even when this returns false.
     */
    public boolean isBoostCardEnabled() {
        return getSharedPreferences().getBoolean(BOOST_CARD_ENABLED, DEFAULT_BOOST_CARD_ENABLED);
    }

    /**
     * VIP counterpart of isBoostCardEnabled; true until a reply sets it otherwise.
     */
    public boolean isVIPCardEnabled() {
        return getSharedPreferences().getBoolean(VIP_CARD_ENABLED, DEFAULT_VIP_CARD_ENABLED);
    }

    /**
     * Reads "card_header_enabled", the unprefixed key written only inside the boost-card block.
     */
    public boolean isBoostCardHeaderEnabled() {
        return getSharedPreferences().getBoolean(BOOST_CARD_HEADER_ENABLED, DEFAULT_BOOST_CARD_HEADER_ENABLED);
    }

    public boolean isVIPCardHeaderEnabled() {
        return getSharedPreferences().getBoolean(VIP_CARD_HEADER_ENABLED, VIP_DEFAULT_CARD_HEADER_ENABLED);
    }
    /**
     * Returns the header stored from the reply's "card_header" field, or "Boost yourself" when it
     * has never been stored.
     */
    public String getBoostCardHeader() {
        return getSharedPreferences().getString(CARD_HEADER, DEFAULT_BOOST_CARD_HEADER);
    }

    public String getVIPCardHeader() {
        return getSharedPreferences().getString(VIP_CARD_HEADER, VIP_DEFAULT_CARD_HEADER);
    }

    /**
     * Reads the boost top-image flag; it defaults to true through the chain of flag defaults.
     */
    public boolean isBoostTopImageEnabled() {
        return getSharedPreferences().getBoolean(TOP_IMAGE_ENABLED, DEFAULT_TOP_IMAGE_ENABLED);
    }

    public boolean isVIPTopImageEnabled() {
        return getSharedPreferences().getBoolean(VIP_TOP_IMAGE_ENABLED, VIP_DEFAULT_TOP_IMAGE_ENABLED);
    }

    /**
     * Returns the address string as stored; callers are left to load it.
     */
    public String getTopImageUrl() {
        return getSharedPreferences().getString(TOP_IMAGE_URL, DEFAULT_TOP_IMAGE_URL);
    }

    public String getVIPTopImageUrl() {
        return getSharedPreferences().getString(VIP_TOP_IMAGE_URL, VIP_DEFAULT_TOP_IMAGE_URL);
    }

    /**
     * Bullet-point getters come in boost and VIP pairs of flag, text and image. Each boost getter
     * reads an unprefixed key and each VIP getter reads a "vip_" key.
     */
    public boolean isBoostBulletPointOneEnabled() {
        return getSharedPreferences().getBoolean(BULLET_POINT_ONE_ENABLED, DEFAULT_BULLET_POINT_ONE_ENABLED);
    }

    public boolean isVIPBulletPointOneEnabled() {
        return getSharedPreferences().getBoolean(VIP_BULLET_POINT_ONE_ENABLED, VIP_DEFAULT_BULLET_POINT_ONE_ENABLED);
    }

    public String getBulletPointOneText() {
        return getSharedPreferences().getString(BULLET_POINT_ONE, DEFAULT_BULLET_POINT_ONE_TEXT);
    }

    public String getVIPBulletPointOneText() {
        return getSharedPreferences().getString(VIP_BULLET_POINT_ONE, VIP_DEFAULT_BULLET_POINT_ONE_TEXT);
    }

    /**
     * Image address for bullet one; stored only while the boost card flag is true.
     */
    public String getBulletPointOneImage() {
        return getSharedPreferences().getString(BULLET_POINT_ONE_IMAGE_URL, DEFAULT_BULLET_POINT_ONE_IMAGE);
    }

    public String getVIPBulletPointOneImage() {
        return getSharedPreferences().getString(VIP_BULLET_POINT_ONE_IMAGE_URL, VIP_DEFAULT_BULLET_POINT_ONE_IMAGE);
    }

    /**
     * Boost flag for bullet two, written from "bullet_point_two_enabled" when the boost block
     * runs.
     */
    public boolean isBulletPointTwoEnabled() {
        return getSharedPreferences().getBoolean(BULLET_POINT_TWO_ENABLED, DEFAULT_BULLET_POINT_TWO_ENABLED);
    }

    public boolean isVIPBulletPointTwoEnabled() {
        return getSharedPreferences().getBoolean(VIP_BULLET_POINT_TWO_ENABLED, VIP_DEFAULT_BULLET_POINT_TWO_ENABLED);
    }

    public String getBulletPointTwoText() {
        return getSharedPreferences().getString(BULLET_POINT_TWO, DEFAULT_BULLET_POINT_TWO_TEXT);
    }
    public String getVIPBulletPointTwoText() {
        return getSharedPreferences().getString(VIP_BULLET_POINT_TWO, VIP_DEFAULT_BULLET_POINT_TWO_TEXT);
    }

    public String getBulletPointTwoImage() {
        return getSharedPreferences().getString(BULLET_POINT_TWO_IMAGE_URL, DEFAULT_BULLET_POINT_TWO_IMAGE);
    }

    public String getVIPBulletPointTwoImage() {
        return getSharedPreferences().getString(VIP_BULLET_POINT_TWO_IMAGE_URL, VIP_DEFAULT_BULLET_POINT_TWO_IMAGE);
    }

    /**
     * Bullet-three flags follow the same gating: each is written only by its own card's block.
     */
    public boolean isBulletPointThreeEnabled() {
        return getSharedPreferences().getBoolean(BULLET_POINT_THREE_ENABLED, DEFAULT_BULLET_POINT_THREE_ENABLED);
    }

    public boolean isVIPBulletPointThreeEnabled() {
        return getSharedPreferences().getBoolean(VIP_BULLET_POINT_THREE_ENABLED, VIP_DEFAULT_BULLET_POINT_THREE_ENABLED);
    }

    public String getBulletPointThreeText() {
        return getSharedPreferences().getString(BULLET_POINT_THREE, DEFAULT_BULLET_POINT_THREE_TEXT);
    }

    public String getVIPBulletPointThreeText() {
        return getSharedPreferences().getString(VIP_BULLET_POINT_THREE, VIP_DEFAULT_BULLET_POINT_THREE_TEXT);
    }


    /**
     * Returns the same default address as getVIPBulletPointThreeImage until a reply stores
     * something different under either key.
     */
    public String getBulletPointThreeImage() {
        return getSharedPreferences().getString(BULLET_POINT_THREE_IMAGE_URL, DEFAULT_BULLET_POINT_THREE_IMAGE);
    }

    public String getVIPBulletPointThreeImage() {
        return getSharedPreferences().getString(VIP_BULLET_POINT_THREE_IMAGE_URL, VIP_DEFAULT_BULLET_POINT_THREE_IMAGE);
    }

    /**
     * Bullet-four boost flag; defaults to true.
     */
    public boolean isBulletPointFourEnabled() {
        return getSharedPreferences().getBoolean(BULLET_POINT_FOUR_ENABLED, DEFAULT_BULLET_POINT_FOUR_ENABLED);
    }

    public boolean isVIPBulletPointFourEnabled() {
        return getSharedPreferences().getBoolean(VIP_BULLET_POINT_FOUR_ENABLED, VIP_DEFAULT_BULLET_POINT_FOUR_ENABLED);
    }

    public String getBulletPointFourText() {
        return getSharedPreferences().getString(BULLET_POINT_FOUR, DEFAULT_BULLET_POINT_FOUR_TEXT);
    }

    public String getVIPBulletPointFourText() {
        return getSharedPreferences().getString(VIP_BULLET_POINT_FOUR, VIP_DEFAULT_BULLET_POINT_FOUR_TEXT);
    }

    public String getBulletPointFourImage() {
        return getSharedPreferences().getString(BULLET_POINT_FOUR_IMAGE_URL, DEFAULT_BULLET_POINT_FOUR_IMAGE);
    }

    public String getVIPBulletPointFourImage() {
        return getSharedPreferences().getString(VIP_BULLET_POINT_FOUR_IMAGE_URL, VIP_DEFAULT_BULLET_POINT_FOUR_IMAGE);
    }

    /**
     * Boost button flag, text and colour are written together in the boost block, so a reply that
     * disables the boost card leaves all three as they were.
     */
    public boolean isBoostButtonEnabled() {
        return getSharedPreferences().getBoolean(BUTTON_ENABLED, DEFAULT_BUTTON_ENABLED);
    }

    public boolean isVIPButtonEnabled() {
        return getSharedPreferences().getBoolean(VIP_BUTTON_ENABLED, VIP_DEFAULT_BUTTON_ENABLED);
    }

    /**
     * Returns the boost button colour string, or "#f5c200" before any value has been stored.
     */
    public String getButtonColor() {
        return getSharedPreferences().getString(BUTTON_COLOR, BUTTON_DEFAULT_COLOR);
    }

    public String getVIPButtonColor() {
        return getSharedPreferences().getString(VIP_BUTTON_COLOR, VIP_BUTTON_DEFAULT_COLOR);
    }

    /**
     * Default text "BOOST"; the VIP getter further down defaults to "BECOME VIP".
     */
    public String getButtonText() {
        return getSharedPreferences().getString(BUTTON_TEXT, DEFAULT_BUTTON_TEXT);
    }

    public String getVIPButtonText() {
        return getSharedPreferences().getString(VIP_BUTTON_TEXT, VIP_BUTTON_DEFAULT_TEXT);
    }

    /**
     * Reads FREQUENCY, which is written with the shared fields whenever the master flag is true,
     * whatever the card flags say. Example: a reply {"frequency": 15} returns 15 here, and 20 is
     * returned only while nothing has been stored.
     */
    public int getDefaultFrequency() {
        return getSharedPreferences().getInt(FREQUENCY, DEFAULT_FREQUENCY);
    }

    /**
     * The primitive from getBoolean is auto-boxed into the Boolean return type, so the result is
     * never null.
     */
    public Boolean isNoThanksButtonEnabled() {
        return getSharedPreferences().getBoolean(NO_THANKS_ENABLED, DEFAULT_NO_THANKS_ENABLED);
    }

    /**
     * Returns the decline-button text, "NO, THANKS" until a reply stores another.
     */
    public String getNoThanksText() {
        return getSharedPreferences().getString(NO_THANKS_TEXT, DEFAULT_NO_THANKS_TEXT);
    }

    /**
     * Written in the same shared block as the other no-thanks fields, so it updates whenever the
     * master flag is true.
     */
    public String getNoThanksTextColor() {
        return getSharedPreferences().getString(NO_THANKS_TEXT_COLOR, DEFAULT_NO_THANKS_TEXT_COLOR);
    }

}
