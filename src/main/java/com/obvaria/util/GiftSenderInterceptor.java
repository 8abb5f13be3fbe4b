/*
 * Sends gifts for either an activity host or a fragment host and handles the server's answer. send
 * and sendFromVideoChat both post the gift id and share one error listener. They also share one
 * mSending flag, so only one gift is in flight at a time. Both write any totalUserCoins value into
 * GiftManager. When send gets notEnoughCoins, it holds the user and gift in the pending fields and
 * starts the coin store for a result; onActivityResult then resends or drops them.
 * onSaveInstanceState and restorePendingGift carry the pending gift across recreation field by
 * field.
 */
package com.obvaria.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvaria.iab.InAppBillingManager;
import com.obvaria.iab.coin.NdInAppBillingCoinActivity;
import com.obvaria.model.GiftItem;
import com.obvaria.social.R;
import com.obvaria.videochat.VideoCallSendGiftSuccessListener;
import com.obvaria.videochat.VideoChatCoinPurchaseInCallSuccessListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import tr.com.pelmelin.support.app.interceptor.LifecycleInterceptor;
import tr.com.pelmelin.support.iab.IIabInterceptor;

import pelmelin.core.notification.MessageRefreshBroadcastReceiver;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.volley.IVolleyProxy;

/**
 * Sends a picked gift to a user through "gift/send/{userId}" and keeps the coin balance in step.
 * When the coins don't cover the gift, the coin store opens and the gift goes out again once
 * coins were bought; the pending gift survives recreation. During a video call the default coin
 * package is bought in place instead, and the call screen is told of each step.
 */
public class GiftSenderInterceptor extends LifecycleInterceptor<FragmentActivity, Fragment> {

    private static final String TAG = "GiftSenderInterceptor";

    private static final String URL_SEND = "gift/send/";
    private static final String URL_SEND_VIDEO_CHAT = "gift/send_videochat/";
    /**
     * This is the request code the coin store is started with; onActivityResult ignores every
     * other code, so other results reaching the host pass through untouched.
     */
    private static final int REQUEST_CODE_PURCHASE_COINS = 8897;

    /**
     * These are the Bundle keys for the pending gift; on restore, the gift id key alone decides
     * whether a gift is pending.
     */
    private static final String STATE_PENDING_USER_ID = "giftSender.pendingUserId";
    private static final String STATE_PENDING_GIFT_ID = "giftSender.pendingGiftId";
    private static final String STATE_PENDING_GIFT_TITLE = "giftSender.pendingGiftTitle";
    private static final String STATE_PENDING_GIFT_IMAGE = "giftSender.pendingGiftImage";
    private static final String STATE_PENDING_GIFT_PRICE = "giftSender.pendingGiftPrice";

    /**
     * The constructor sets exactly one of mActivity and mFragment; openCoinStore uses whichever is
     * set to start the store from the right host.
     */
    private final FragmentActivity mActivity;
    private final Fragment mFragment;
    private final IVolleyProxy mVolleyProxy;
    private String mPendingUserId;
    private GiftItem mPendingGift;
    /**
     * mSending is true from the start of a request until its answer or error arrives, and both
     * listeners clear it.
     */
    private boolean mSending;

    public GiftSenderInterceptor(FragmentActivity activity, IVolleyProxy volleyProxy) {
        super(activity);
        mActivity = activity;
        mFragment = null;
        mVolleyProxy = volleyProxy;
    }

    public GiftSenderInterceptor(Fragment fragment, IVolleyProxy volleyProxy) {
        super(fragment);
        mActivity = null;
        mFragment = fragment;
        mVolleyProxy = volleyProxy;
    }

    /**
     * A second pick while a gift is on its way is ignored.
     */
    public void send(final String userId, final GiftItem gift) {
        // Without a user id or a gift nothing is sent, and mSending stays false.
        if (mSending || TextUtils.isEmpty(userId) || gift == null) {
            return;
        }
        mSending = true;

        // Example: user id 42 posts to gift/send/42 with gift_id set to the gift's id.
        mVolleyProxy.sendVolleyRequestToServer(Request.Method.POST, URL_SEND + userId, createParams(gift),
                new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response, boolean fromCache, boolean isNewData) {
                        // mSending is reset before the context check, so even a dropped answer
                        // frees the next send.
                        mSending = false;
                        Context context = getContext();
                        if (context == null) {
                            return;
                        }
                        // The balance is updated before success is checked, so a failed answer
                        // that carries totalUserCoins still updates it.
                        updateCoins(context, response);

                        if (response.optBoolean("success")) {
                            clearPendingGift();
                            Utils.showToast(context, response.optString("flash"));
                            // An open chat with this user shows the gift message at once.
                            Intent refresh = new Intent(MessageRefreshBroadcastReceiver.MESSAGE_REFRESH_FILTER.getAction(0));
                            refresh.putExtra("user_id", userId);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(refresh);
                        } else if (response.optBoolean("notEnoughCoins")) {
                            mPendingUserId = userId;
                            mPendingGift = gift;
                            openCoinStore(response.optInt("requiredCoins"));
                        } else {
                            showError(context, response);
                        }
                    }
                }, mErrorListener);
    }

    /**
     * Same as send, for the call screen: the answer goes to giftListener, and missing coins are
     * bought from the call's default package, after which coinPurchaseListener sends the gift
     * again.
     */
    public void sendFromVideoChat(final VideoChatCoinPurchaseInCallSuccessListener coinPurchaseListener, GiftItem gift,
                                  final VideoCallSendGiftSuccessListener giftListener, final IIabInterceptor iabInterceptor,
                                  String userId) {
        if (mSending || TextUtils.isEmpty(userId) || gift == null) {
            return;
        }
        mSending = true;

        mVolleyProxy.sendVolleyRequestToServer(Request.Method.POST, URL_SEND_VIDEO_CHAT + userId, createParams(gift),
                new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response, boolean fromCache, boolean isNewData) {
                        // mSending is reset before the context check, just as in send.
                        mSending = false;
                        Context context = getContext();
                        if (context == null) {
                            return;
                        }
                        updateCoins(context, response);

                        if (response.optBoolean("success")) {
                            // giftListener is called without a null check, so the call screen has
                            // to pass one.
                            giftListener.onGiftSuccessfullySent(response);
                        } else if (response.optBoolean("notEnoughCoins") && !TextUtils.isEmpty(response.optString("coinPackageSku"))) {
                            // This buys the package named in the answer as an "inapp" product for
                            // the call's coin purchase.
                            InAppBillingManager.instantPurchase(coinPurchaseListener, context, iabInterceptor,
                                    response.optString("coinPackageSku"), "inapp");
                        } else {
                            showError(context, response);
                        }
                    }
                }, mErrorListener);
    }

    /**
     * Both sends use this listener: any network failure frees mSending and shows the connection
     * error, with no retry.
     */
    private final Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            mSending = false;
            Context context = getContext();
            if (context != null) {
                Utils.showToast(context, R.string.Error_check_internet_connection);
            }
        }
    };

    private static Map<String, String> createParams(GiftItem gift) {
        // Only gift_id goes in the body; the user id travels in the URL.
        Map<String, String> params = new HashMap<>(1);
        params.put("gift_id", gift.getId());
        return params;
    }

    private static void updateCoins(Context context, JSONObject response) {
        // The has() check keeps an answer without the field from setting the balance to optInt's
        // default of 0.
        if (response.has("totalUserCoins")) {
            GiftManager.getInstance(context).setCoins(response.optInt("totalUserCoins"));
        }
    }

    private static void showError(Context context, JSONObject response) {
        String flash = response.optString("flash");
        if (TextUtils.isEmpty(flash)) {
            Utils.showToast(context, R.string.Error_error_occured);
        } else {
            Utils.showToast(context, flash);
        }
    }

    private void openCoinStore(int requiredCoins) {
        // The store is started from the fragment when there is one, so the result comes back to
        // it. If the fragment isn't added or the activity is finishing, nothing opens and the gift
        // stays pending.
        if (mFragment != null) {
            if (mFragment.isAdded()) {
                NdInAppBillingCoinActivity.startActivityForResult(mFragment, REQUEST_CODE_PURCHASE_COINS, requiredCoins);
            }
        } else if (mActivity != null && !mActivity.isFinishing()) {
            NdInAppBillingCoinActivity.startActivityForResult(mActivity, REQUEST_CODE_PURCHASE_COINS, requiredCoins);
        }
    }

    private void clearPendingGift() {
        mPendingUserId = null;
        mPendingGift = null;
    }

    /**
     * Coins bought in the store send the pending gift; leaving the store without buying drops
     * it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_PURCHASE_COINS) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && mPendingGift != null) {
            // The pending values are copied out before clearing, because send fills them again if
            // the coins still fall short; in that case the store opens once more.
            String userId = mPendingUserId;
            GiftItem gift = mPendingGift;
            clearPendingGift();
            send(userId, gift);
        } else {
            // A cancelled purchase, or a result with no pending gift, only clears the pending
            // state.
            clearPendingGift();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a pending gift is saved; without one, restorePendingGift finds no gift id key and
        // changes nothing.
        if (mPendingGift != null) {
            outState.putString(STATE_PENDING_USER_ID, mPendingUserId);
            outState.putString(STATE_PENDING_GIFT_ID, mPendingGift.getId());
            outState.putString(STATE_PENDING_GIFT_TITLE, mPendingGift.getTitle());
            outState.putString(STATE_PENDING_GIFT_IMAGE, mPendingGift.getImageUrl());
            outState.putString(STATE_PENDING_GIFT_PRICE, mPendingGift.getPrice());
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restorePendingGift(savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Both restore hooks call restorePendingGift, which only sets fields from the bundle, so
        // running it twice ends in the same state.
        restorePendingGift(savedInstanceState);
    }

    private void restorePendingGift(Bundle savedInstanceState) {
        if (savedInstanceState == null || !savedInstanceState.containsKey(STATE_PENDING_GIFT_ID)) {
            return;
        }
        // Only the four saved fields rebuild the gift; any other GiftItem data is not carried
        // across recreation.
        GiftItem gift = new GiftItem();
        gift.setId(savedInstanceState.getString(STATE_PENDING_GIFT_ID));
        gift.setTitle(savedInstanceState.getString(STATE_PENDING_GIFT_TITLE));
        gift.setImageUrl(savedInstanceState.getString(STATE_PENDING_GIFT_IMAGE));
        gift.setPrice(savedInstanceState.getString(STATE_PENDING_GIFT_PRICE));
        mPendingUserId = savedInstanceState.getString(STATE_PENDING_USER_ID);
        mPendingGift = gift;
    }
}
