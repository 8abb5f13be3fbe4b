/*
 * Holds the user's coin balance and two gift catalogs, a general one and a video chat one, cached
 * in a private SharedPreferences file. The single instance loads the cached values when it is
 * first created, so the getters have data before any network call. initialize() and
 * initializeVideoChatGiftList() fetch fresh data from the server and store the balance and the raw
 * gift JSON back into preferences. They then rebuild the matching in-memory list and notify an
 * optional listener.
 */
package com.obvaria.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvaria.model.GiftItem;
import com.obvaria.model.builder.GiftItemBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import pelmelin.core.util.ServerConfiguredSwitch;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.volley.VolleyProxy;

public class GiftManager {

    private static GiftManager sInstance;

    private static final String SHARED_PREFERENCES_KEY = "GiftManager";
    /**
     * With no cached JSON the lookup yields null, which initializeGifts treats as empty, giving an
     * empty list.
     */
    private static final String DEFAULT_GIFTS = null;
    private static final String DEFAULT_VIDEO_CHAT_GIFTS = null;

    private static final String KEY_COINS = "GiftManager.KEY_COINS";
    private static final String KEY_GIFT_DEFINITIONS = "GiftManager.KEY_GIFT_DEFINITIONS";
    private static final String KEY_VIDEO_CHAT_GIFT_DEFINITIONS = "GiftManager.KEY_VIDEO_CHAT_GIFT_DEFINITIONS";
    private List<GiftItem> mGifts;
    private List<GiftItem> mVideoChatGifts;

    private Context mContext;
    private int mCoins;

    /**
     * Created on the first call and reused afterwards; the context passed to later calls is
     * ignored.
     */
    public static GiftManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GiftManager(context);
        }
        return sInstance;
    }

    private GiftManager(Context context) {
        // Only the application context is kept, so the long-lived instance does not hold on to an
        // activity.
        mContext = context.getApplicationContext();

        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
        mCoins = sharedPreferences.getInt(KEY_COINS, 0);

        // Both lists are built here, so getGifts() and getVideoChatGifts() return non-null lists
        // from the start.
        initializeGifts(sharedPreferences.getString(KEY_GIFT_DEFINITIONS, DEFAULT_GIFTS), false);
        initializeGifts(sharedPreferences.getString(KEY_VIDEO_CHAT_GIFT_DEFINITIONS, DEFAULT_VIDEO_CHAT_GIFTS), true);
    }

    public static void initialize(final Context context, final GiftInitializeListener listener) {
        Map<String, String> params = null;
        VolleyProxy.getDefaultVolleyProxy().sendVolleyRequestToServer(Request.Method.GET, "gift/list", params, new CustomJsonRequest.JsonRequestListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, boolean success, boolean cancelled) {
                // A null context skips every update, but the listener below is still notified.
                if (context != null) {
                    GiftManager giftManager = GiftManager.getInstance(context);

                    // The balance changes only when the response carries this key; otherwise the
                    // stored count stays.
                    if (response.has("totalUserCoins")) {
                        giftManager.setCoins(response.optInt("totalUserCoins", 0));
                    }

                    JSONArray jsonArray = response.optJSONArray("gifts");
                    if (jsonArray != null) {
                        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
                        String giftDefinitions = jsonArray.toString();
                        // The raw array is cached before parsing, so the next time the instance is
                        // created the same catalog is restored.
                        sharedPreferences.edit().putString(KEY_GIFT_DEFINITIONS, giftDefinitions).apply();
                        giftManager.initializeGifts(giftDefinitions, false);
                    }
                }

                // The listener runs for every response delivered here, whether or not it contained
                // gifts. The error listener below only logs and never calls it.
                if (listener != null) {
                    listener.onInitialize();
                }
            }
        }, false, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Gift", String.valueOf(error));
            }
        });
    }

    public boolean isGiftEnabled() {
        return ServerConfiguredSwitch.isGiftEnabled();
    }

    public List<GiftItem> getGifts() {
        return mGifts;
    }

    public List<GiftItem> getVideoChatGifts() {
        return mVideoChatGifts;
    }

    public int getCoins() {
        return mCoins;
    }

    /**
     * The field changes at once, and apply() writes the preference in the background.
     */
    public void setCoins(int coins) {
        mCoins = coins;
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt(KEY_COINS, coins).apply();
    }

    /**
     * The matching list is always replaced by a new one first, so earlier items are dropped even
     * if parsing fails.
     */
    private void initializeGifts(String jsonString, boolean isVideoChatGiftStore) {
        if (!isVideoChatGiftStore) {
            mGifts = new ArrayList<>();
            if (!TextUtils.isEmpty(jsonString)) {
                // If the JSON or any entry fails to parse, the exception is swallowed: items built
                // before the failure stay and the rest are skipped.
                try {
                    GiftItemBuilder builder = new GiftItemBuilder();
                    JSONArray jsonArray = new JSONArray(jsonString);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        GiftItem item = builder.build(jsonArray.getJSONObject(i));
                        mGifts.add(item);
                    }
                } catch (Exception e) {
                }
            }
        } else {
            // Same parsing as above, but it fills the video chat list.
            mVideoChatGifts = new ArrayList<>();
            if (!TextUtils.isEmpty(jsonString)) {
                try {
                    GiftItemBuilder builder = new GiftItemBuilder();
                    JSONArray jsonArray = new JSONArray(jsonString);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        GiftItem item = builder.build(jsonArray.getJSONObject(i));
                        mVideoChatGifts.add(item);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Same flow as initialize for the video chat catalog, but with no null-context
     * check. Errors are ignored.
     */
    public static void initializeVideoChatGiftList(final Context context, final GiftInitializeListener listener) {
        Map<String, String> params = null;
        VolleyProxy.getDefaultVolleyProxy().sendVolleyRequestToServer(Request.Method.GET, "gift/videochat_list", params, new CustomJsonRequest.JsonRequestListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, boolean success, boolean cancelled) {
                GiftManager giftManager = GiftManager.getInstance(context);

                // As in initialize(), a response without this key leaves the balance unchanged.
                if (response.has("totalUserCoins")) {
                    giftManager.setCoins(response.optInt("totalUserCoins", 0));
                }

                JSONArray jsonArray = response.optJSONArray("gifts");
                if (jsonArray != null) {
                    SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
                    String giftDefinitions = jsonArray.toString();
                    // Cached under its own key, so the two catalogs never overwrite each other.
                    sharedPreferences.edit().putString(KEY_VIDEO_CHAT_GIFT_DEFINITIONS, giftDefinitions).apply();
                    giftManager.initializeGifts(giftDefinitions, true);
                }
                if (listener != null) {
                    listener.onInitialize();
                }
            }
        }, false, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //do nothing
            }
        });
    }

    public interface GiftInitializeListener {
        void onInitialize();
    }
}
