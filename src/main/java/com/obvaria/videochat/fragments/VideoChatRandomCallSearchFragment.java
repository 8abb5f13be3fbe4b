/*
 * Polls the server's search on a main-looper handler while the screen is resumed, and animates
 * waiting dots. Each request captures the current search generation. stopSearch bumps that
 * generation, so answers from an earlier round are dropped. onSearchResponse picks one outcome: a
 * real or fake match, a dialog, a refusal that exits, or another request after the server's delay.
 * Network errors retry after a fixed wait. Pausing or the stop button ends the round and leaves
 * the server queue.
 */
package com.obvaria.videochat.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.view.CircularNetworkImageView;
import com.obvaria.social.R;
import com.obvaria.videochat.VideoChatStateManager;
import com.obvaria.videochat.enumerations.VideoChatEvent;
import com.obvaria.videochat.helpers.VideoChatHelper;
import com.obvaria.videochat.pojos.VideoChatCallConfiguration;
import com.obvaria.videochat.pojos.VideoChatCallInfo;
import com.obvaria.videochat.pojos.VideoChatFakeCallConfiguration;

import java.util.HashMap;

import org.json.JSONObject;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.util.ContextUtils;
import pelmelin.core.view.NetworkImageView;
import pelmelin.core.volley.CustomJsonRequest;

/**
 * The search for a random video call partner. While it shows, the user waits in the server's
 * queue: videochat/search is asked again after the delay the server gives until it answers with a
 * match (or a fake match), or refuses because coins or video VIP are missing. The host activity
 * must implement VideoChatListener and VideoChatConfigProvider and be a ObvaRiaActivity.
 */
public class VideoChatRandomCallSearchFragment extends VideoChatRandomCallBaseFragment implements View.OnClickListener {

    private static final String TAG = "VCRandomCallSearchFrag";
    private static final String URL_SEARCH = "videochat/search";
    /**
     * Used when a successful no-match answer carries no retryAfterMs.
     */
    private static final int DEFAULT_RETRY_MS = 2000;
    /**
     * Wait before asking again after a network error.
     */
    private static final int NETWORK_ERROR_RETRY_MS = 5000;
    /**
     * Step of the dots animation.
     */
    private static final int DOTS_DELAY_MS = 500;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * True from onResume until stopSearch. Both listeners and search() check it before acting.
     */
    private boolean mSearching;
    /**
     * Round counter. For example, a request sent in round 3 whose answer arrives after a pause and
     * resume (round 4) fails the equality check and is ignored, so two polling loops never run at
     * once.
     */
    private int mSearchGeneration;
    private TextView mDotsTextView;

    private final Runnable mSearchRunnable = new Runnable() {
        @Override
        public void run() {
            search();
        }
    };

    private final Runnable mDotsRunnable = new Runnable() {
        @Override
        public void run() {
            if (mDotsTextView != null) {
                String dots = mDotsTextView.getText().toString();
                // Cycles "" → "." → ".." → "..." → "", one step every 500 ms.
                mDotsTextView.setText(dots.length() >= 3 ? "" : dots + ".");
            }
            // Reposts itself indefinitely; only stopSearch removes it.
            mHandler.postDelayed(this, DOTS_DELAY_MS);
        }
    };

    private final CustomJsonRequest.JsonRequestListener<JSONObject> mSearchListener =
            new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response, boolean isCache, boolean isSame) {
                    // Also drops answers arriving once the fragment is unavailable.
                    if (!mSearching || isUnavailable()) {
                        return;
                    }
                    onSearchResponse(response);
                }
            };

    private final Response.ErrorListener mSearchErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (mSearching) {
                // The retry goes through mSearchRunnable, and search() checks mSearching again
                // before sending.
                mHandler.postDelayed(mSearchRunnable, NETWORK_ERROR_RETRY_MS);
            }
        }
    };

    public static VideoChatRandomCallSearchFragment newInstance() {
        return new VideoChatRandomCallSearchFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_chat_search, container, false);
        NetworkImageView background = view.findViewById(R.id.niv_background_image);
        background.setImageUrl(mConfigProvider.getConfig().getPhoto720Blurred(), VLCoreApplication.getInstance().getImageLoader());
        CircularNetworkImageView photo = view.findViewById(R.id.cniv_profile_photo);
        photo.setImageUrl(mConfigProvider.getConfig().getPhoto720(), VLCoreApplication.getInstance().getImageLoader());
        mDotsTextView = view.findViewById(R.id.tv_animated_dots);
        view.findViewById(R.id.iv_stop_search).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The state manager learns of the fetch before the first request goes out.
        VideoChatStateManager.getInstance().onEvent(VideoChatEvent.FETCHING);
        mSearching = true;
        // Posted, not called, so the first request is sent on the next main-loop turn.
        mHandler.post(mSearchRunnable);
        mHandler.postDelayed(mDotsRunnable, DOTS_DELAY_MS);
    }

    /**
     * Leaving the screen leaves the queue; coming back joins it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Only an active round sends stop_searching. After a match or refusal, stopSearch has
        // already cleared mSearching, so pausing does not pull the user from the queue.
        if (mSearching) {
            stopSearch();
            VideoChatHelper.stopSearching();
        }
    }

    private void stopSearch() {
        mSearching = false;
        // Invalidates answers still in flight for the old round.
        mSearchGeneration++;
        // Removes a pending retry and the dots, so nothing reposts after the round ends.
        mHandler.removeCallbacks(mSearchRunnable);
        mHandler.removeCallbacks(mDotsRunnable);
    }

    private void search() {
        if (mSearching) {
            final int generation = mSearchGeneration;
            // POST with no parameters; each answer is forwarded only if its captured round is
            // still current.
            sendVolleyRequestToServer(Request.Method.POST, URL_SEARCH, new HashMap<String, String>(),
                    new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response, boolean isCache, boolean isSame) {
                            if (generation == mSearchGeneration) {
                                mSearchListener.onResponse(response, isCache, isSame);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (generation == mSearchGeneration) {
                                mSearchErrorListener.onErrorResponse(error);
                            }
                        }
                    });
        }
    }

    /**
     * A match ends the search; "coin" or "videoVip" sends the user to that screen; a refusal with
     * a flash goes back to the ready screen; anything else asks again after retryAfterMs.
     */
    private void onSearchResponse(JSONObject response) {
        // optJSONObject returns null and optString returns "" for absent keys, which the checks
        // below rely on.
        JSONObject match = response.optJSONObject("match");
        JSONObject fakeMatch = response.optJSONObject("fakeMatch");
        String showDialog = response.optString("showDialog");
        if (match != null || fakeMatch != null) {
            // If the state manager does not accept MATCH_FOUND, this answer is left unhandled here
            // and no further request is scheduled.
            if (!VideoChatStateManager.getInstance().onEvent(VideoChatEvent.MATCH_FOUND).isSuccess()) {
                return;
            }
            // Stopped before handing over, so the dots end and any late answer is dropped.
            stopSearch();
            if (match != null) {
                JSONObject callInfo = match.optJSONObject("callInfo");
                JSONObject callConfiguration = match.optJSONObject("callConfiguration");
                // Missing callInfo or callConfiguration objects become empty JSON objects, so the
                // parsers always get a non-null object.
                mVideoChatListener.matchFound(
                        VideoChatCallInfo.getCallInfo(callInfo == null ? new JSONObject() : callInfo),
                        VideoChatCallConfiguration.getConfiguration(callConfiguration == null ? new JSONObject() : callConfiguration),
                        match.optString("rtmChannelCode"), match.optBoolean("useRtmChannelCode"));
            } else {
                JSONObject callInfo = fakeMatch.optJSONObject("callInfo");
                JSONObject config = fakeMatch.optJSONObject("config");
                mVideoChatListener.fakeMatchFound(
                        VideoChatCallInfo.getCallInfo(callInfo == null ? new JSONObject() : callInfo),
                        VideoChatFakeCallConfiguration.getConfiguration(config == null ? new JSONObject() : config));
            }
        } else if (!TextUtils.isEmpty(showDialog)) {
            stopSearch();
            mVideoChatListener.onPaymentFailed(0, showDialog);
        } else if (!response.optBoolean("success")) {
            stopSearch();
            String flash = response.optString("flash");
            if (!TextUtils.isEmpty(flash)) {
                ContextUtils.showToast(getNonNullContext(), flash);
            }
            mVideoChatListener.onExit();
        } else {
            // Example: {"success":true,"retryAfterMs":3000} records NO_MATCH_FOUND and searches
            // again after 3000 ms; without the key it waits 2000 ms.
            VideoChatStateManager.getInstance().onEvent(VideoChatEvent.NO_MATCH_FOUND);
            mHandler.postDelayed(mSearchRunnable, response.optInt("retryAfterMs", DEFAULT_RETRY_MS));
        }
    }

    @Override
    public void onClick(View v) {
        // stopSearch clears mSearching first, so the onPause that follows onExit does not send
        // stop_searching a second time.
        if (v.getId() == R.id.iv_stop_search) {
            stopSearch();
            VideoChatHelper.stopSearching();
            mVideoChatListener.onExit();
        }
    }
}
