package com.obvaria.videochat.helpers;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.iab.videosubscription.VideoSubscriptionActivity;
import com.obvaria.social.R;
import com.obvaria.videochat.VideoChatRandomCallListener;
import com.obvaria.videochat.VideoChatTranslationListener;
import com.obvaria.videochat.activities.VideoChatDirectCallActivity;
import com.obvaria.videochat.dialogs.VideoChatNotEnoughCoinsDialog;
import com.obvaria.videochat.enumerations.VideoChatServerEvent;
import com.obvaria.videochat.pojos.VideoChatDirectCalleeInfo;
import com.obvaria.videochat.pojos.VideoChatDirectCallerInfo;
import com.obvaria.videochat.pojos.VideoChatRandomCallEntry;
import com.obvaria.videochat.pojos.builder.VideoChatCallHistoryItemBuilder;
import com.obvaria.videochat.warehouses.factory.VideoChatCallHistoryWarehouseFactory;
import com.obvaria.videochat.warehouses.factory.VideoChatOnlineUsersWarehouseFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import pelmelin.core.util.ContextUtils;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.volley.VolleyProxy;

/**
 * The video chat requests to the server: entering random chat and changing its criteria, leaving
 * the search, placing and picking up direct calls, translating in-call messages and reporting
 * what happens on the screens. It also keeps the video chat list warehouses.
 */
public class VideoChatHelper {

    private static final String TAG = "VideoChatHelper";

    private static final String URL_EVENT = "videochat/event";
    private static final String URL_RANDOM_CALL_ENTRY = "videochat/random_call_entry";
    private static final String URL_CHANGE_SEARCH_CRITERIA = "videochat/change_search_criteria";
    private static final String URL_STOP_SEARCHING = "videochat/stop_searching";
    private static final String URL_CHECK_CALL = "videochat/check_call";
    private static final String URL_INITIATE_CALL = "videochat/initiate_call";
    private static final String URL_TRANSLATE = "videochat/translate";

    private static final String SOURCE_DEFAULT = "default";
    private static final String SOURCE_PROFILE = "profile";
    private static final String SHOW_COIN = "coin";
    private static final String SHOW_VIDEO_VIP = "videoVip";

    private static VideoChatCallHistoryWarehouseFactory sCallHistoryWarehouseFactory;
    private static VideoChatOnlineUsersWarehouseFactory sOnlineUsersWarehouseFactory;

    /**
     * Set while a waiting-call check is on its way, so the panel, the screen and the push that
     * all report the same call ask only once.
     */
    private static boolean sCheckingCall;

    private static final CustomJsonRequest.JsonRequestListener<JSONObject> sIgnoredResponseListener =
            new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response, boolean isCache, boolean isSame) {
                }
            };

    private static final Response.ErrorListener sLoggingErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.d(TAG, "request failed: " + error);
        }
    };

    public static synchronized VideoChatCallHistoryWarehouseFactory getCallHistoryWarehouseFactory() {
        if (sCallHistoryWarehouseFactory == null) {
            sCallHistoryWarehouseFactory = new VideoChatCallHistoryWarehouseFactory(new VideoChatCallHistoryItemBuilder());
        }
        return sCallHistoryWarehouseFactory;
    }

    public static synchronized VideoChatOnlineUsersWarehouseFactory getOnlineUsersWarehouseFactory() {
        if (sOnlineUsersWarehouseFactory == null) {
            sOnlineUsersWarehouseFactory = new VideoChatOnlineUsersWarehouseFactory();
        }
        return sOnlineUsersWarehouseFactory;
    }

    /**
     * Tells the server what happened; the answer is not used. Null and empty ids are left out,
     * and the additional info is sent as further parameters.
     *
     * @param chatId         the other user's id
     * @param conversationId the video channel of the call
     * @param callbackUuid   the RTM channel code of the match
     */
    public static void sendServerEvent(VideoChatServerEvent eventName, String chatId, String conversationId,
                                       String callbackUuid, HashMap<String, String> additionalInfo) {
        if (eventName == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        if (additionalInfo != null) {
            params.putAll(additionalInfo);
        }
        params.put("event", eventName.getLabel());
        putIfPresent(params, "other_id", chatId);
        putIfPresent(params, "channel_name", conversationId);
        putIfPresent(params, "rtm_channel_code", callbackUuid);
        VolleyProxy.getDefaultVolleyProxy().sendVolleyRequestToServer(Request.Method.POST, URL_EVENT, params,
                sIgnoredResponseListener, sLoggingErrorListener);
    }

    private static void putIfPresent(Map<String, String> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    /**
     * Enters random video chat: the listener gets the entry, or onEntryError (after the server's
     * flash, if any) when the server refuses or cannot be reached.
     */
    public static void randomVideoCallEntry(final VideoChatRandomCallListener listener, final Context context) {
        VolleyProxy.getDefaultVolleyProxy().sendVolleyRequestToServer(Request.Method.GET, URL_RANDOM_CALL_ENTRY, null,
                new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response, boolean isCache, boolean isSame) {
                        if (response.optBoolean("success")) {
                            listener.onEntry(new VideoChatRandomCallEntry(response), false);
                        } else {
                            showFlash(context, response);
                            listener.onEntryError();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showToast(context, R.string.error_check_internet_connection);
                        listener.onEntryError();
                    }
                });
    }

    /**
     * Searches for another gender (1 female, 0 male, -1 both) or region from now on. The server
     * answers with the whole entry again, which reaches the listener; a refusal only shows its
     * flash and keeps the current entry.
     */
    public static void changeSearchCriteria(int gender, String region, final VideoChatRandomCallListener listener,
                                            final Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("gender", String.valueOf(gender));
        putIfPresent(params, "region", region);
        VolleyProxy.getDefaultVolleyProxy().sendVolleyRequestToServer(Request.Method.POST, URL_CHANGE_SEARCH_CRITERIA, params,
                new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response, boolean isCache, boolean isSame) {
                        if (response.optBoolean("success")) {
                            listener.onEntry(new VideoChatRandomCallEntry(response), false);
                        } else {
                            showFlash(context, response);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showToast(context, R.string.error_check_internet_connection);
                    }
                });
    }

    /**
     * Takes the user out of the server's search queue.
     */
    public static void stopSearching() {
        VolleyProxy.getDefaultVolleyProxy().sendVolleyRequestToServer(Request.Method.POST, URL_STOP_SEARCHING,
                new HashMap<String, String>(), sIgnoredResponseListener, sLoggingErrorListener);
    }

    /**
     * Asks the server for the direct call waiting for this user and rings it. Nothing rings while
     * the user is in a video chat already.
     */
    public static void checkCall(Context context) {
        if (context == null || sCheckingCall || ObvaRiaApplication.getInstance().isUserInVideoChat()) {
            return;
        }
        sCheckingCall = true;
        final Context applicationContext = context.getApplicationContext();
        VolleyProxy.getDefaultVolleyProxy().sendVolleyRequestToServer(Request.Method.GET, URL_CHECK_CALL, null,
                new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response, boolean isCache, boolean isSame) {
                        sCheckingCall = false;
                        JSONObject call = response.optJSONObject("call");
                        if (call != null && !ObvaRiaApplication.getInstance().isUserInVideoChat()) {
                            VideoChatDirectCallActivity.startAsCallee(applicationContext, new VideoChatDirectCalleeInfo(call));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        sCheckingCall = false;
                    }
                });
    }

    /**
     * Calls a user directly (from a story, a chat or a swipe card).
     *
     * @see #initiateCallFromProfile
     */
    public static void initiateCall(View view, Context context, int userId, FragmentManager fragmentManager) {
        initiateCall(view, context, userId, fragmentManager, SOURCE_DEFAULT);
    }

    /**
     * Calls the user whose profile is open.
     */
    public static void initiateCallFromProfile(View view, Context context, int userId, FragmentManager fragmentManager) {
        initiateCall(view, context, userId, fragmentManager, SOURCE_PROFILE);
    }

    /**
     * The server places the call when the user may make it; the caller's waiting screen opens.
     * Otherwise it names what is missing: "coin" shows how many coins the call needs against the
     * coins held, "videoVip" opens the video VIP offer, anything else shows the flash.
     */
    private static void initiateCall(final View view, Context context, int userId, final FragmentManager fragmentManager,
                                     String source) {
        if (context == null) {
            return;
        }
        final Context applicationContext = context.getApplicationContext();
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(userId));
        params.put("source", source);
        VolleyProxy.getDefaultVolleyProxy().sendVolleyRequestToServer(Request.Method.POST, URL_INITIATE_CALL, params,
                new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response, boolean isCache, boolean isSame) {
                        JSONObject caller = response.optJSONObject("caller");
                        String showDialog = response.optString("showDialog");
                        if (response.optBoolean("success") && caller != null) {
                            VideoChatDirectCallActivity.startAsCaller(applicationContext, new VideoChatDirectCallerInfo(caller));
                        } else if (SHOW_COIN.equals(showDialog) && fragmentManager != null) {
                            VideoChatNotEnoughCoinsDialog.showDialog(fragmentManager,
                                    response.optInt("requiredCoins"), response.optInt("userCoins"));
                        } else if (SHOW_VIDEO_VIP.equals(showDialog)) {
                            VideoSubscriptionActivity.start(applicationContext);
                        } else {
                            String flash = response.optString("flash");
                            if (TextUtils.isEmpty(flash)) {
                                flash = applicationContext.getString(R.string.video_chat_call_not_possible);
                            }
                            if (view != null && view.isAttachedToWindow()) {
                                Snackbar.make(view, flash, Snackbar.LENGTH_LONG).show();
                            } else {
                                ContextUtils.showToast(applicationContext, flash);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showToast(applicationContext, R.string.error_check_internet_connection);
                    }
                });
    }

    /**
     * Asks the server to translate an in-call message for the other side; the listener gets the
     * translation under the message id. A message that cannot be translated gets no answer.
     */
    public static void sendMessageToTranslation(String channelName, final String uid, String message,
                                                final VideoChatTranslationListener listener) {
        Map<String, String> params = new HashMap<>();
        putIfPresent(params, "channelName", channelName);
        params.put("messageId", uid);
        params.put("message", message);
        VolleyProxy.getDefaultVolleyProxy().sendVolleyRequestToServer(Request.Method.POST, URL_TRANSLATE, params,
                new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response, boolean isCache, boolean isSame) {
                        String translation = response.optString("translation");
                        if (response.optBoolean("success") && !TextUtils.isEmpty(translation) && listener != null) {
                            listener.gotTranslation(uid, translation);
                        }
                    }
                }, sLoggingErrorListener);
    }

    private static void showFlash(Context context, JSONObject response) {
        String flash = response.optString("flash");
        if (context != null && !TextUtils.isEmpty(flash)) {
            ContextUtils.showToast(context, flash);
        }
    }

    private static void showToast(Context context, int messageId) {
        if (context != null) {
            ContextUtils.showToast(context, messageId);
        }
    }
}
