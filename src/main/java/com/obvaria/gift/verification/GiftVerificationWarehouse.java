package com.obvaria.gift.verification;

import android.text.TextUtils;

import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.warehouse.base.BaseWarehouse;
import pelmelin.core.warehouse.base.WarehouseListener;

/**
 * Where the session user stands with the verification that gift redemption asks for: the e-mail
 * address and whether it is confirmed, whether the phone number is, and the state of the photo
 * verification with the sample pose to copy. Each screen keeps its own instance.
 */
public class GiftVerificationWarehouse extends BaseWarehouse<Object> {

    private static final String TAG = "GiftVerificationWarehouse";

    public static final String URL_VERIFICATION = "gift/verification";
    public static final String URL_SEND_VERIFICATION_EMAIL = "gift/send_verification_email";

    private boolean mInitialized;
    private String mEmail;
    private boolean mEmailVerified;
    private boolean mPhoneNumberVerified;
    private String mPhotoVerificationState = "";
    private String mPhotoVerificationSampleImageUrl;

    private CustomJsonRequest.JsonRequestListener<JSONObject> mRefreshDataCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean isCachedData, boolean mustConsultOnline) {
            mEmail = response.optString("email");
            mEmailVerified = response.optBoolean("email_verified");
            mPhoneNumberVerified = response.optBoolean("phone_verified");
            // "verified", "pending", or anything else for not sent yet.
            mPhotoVerificationState = response.optString("photo_verification_state");
            mPhotoVerificationSampleImageUrl = response.optString("photo_verification_sample_image");
            mInitialized = true;
            onDataRefreshed();
        }
    };

    /**
     * A sent mail is reported to the listeners; a refused one shows the server's message.
     */
    private CustomJsonRequest.JsonRequestListener<JSONObject> mSendVerificationEmailCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean isCachedData, boolean mustConsultOnline) {
            if (response.optBoolean("success")) {
                for (WarehouseListener listener : mListeners) {
                    if (listener instanceof GiftVerificationWarehouseListener) {
                        ((GiftVerificationWarehouseListener) listener).onVerificationMailSent();
                    }
                }
                refreshData();
            } else {
                String flash = response.optString("flash");
                if (!TextUtils.isEmpty(flash)) {
                    displayFlash(flash);
                }
            }
        }
    };

    @Override
    protected void loadFirstPage(boolean forceRefresh) {
        sendVolleyRequestToServer(Request.Method.GET, URL_VERIFICATION, null, mRefreshDataCallback, forceRefresh);
    }

    /**
     * Nothing to hand back to a factory; pending requests are dropped.
     */
    @Override
    protected void selfDestruct(int referenceCode) {
        cancelVolleyRequests();
    }

    @Override
    public boolean isInitialized() {
        return mInitialized;
    }

    public String getEmail() {
        return mEmail;
    }

    public boolean isEmailVerified() {
        return mEmailVerified;
    }

    public boolean isPhoneNumberVerified() {
        return mPhoneNumberVerified;
    }

    public String getPhotoVerificationState() {
        return mPhotoVerificationState;
    }

    public String getPhotoVerificationSampleImageUrl() {
        return mPhotoVerificationSampleImageUrl;
    }

    /**
     * Asks the server to mail a confirmation link to this address.
     */
    public void sendVerificationEmail(String email) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        sendVolleyRequestToServer(Request.Method.POST, URL_SEND_VERIFICATION_EMAIL, params, mSendVerificationEmailCallback);
    }

    /**
     * Interface that receives callbacks from the GiftVerificationWarehouse.
     */
    public interface GiftVerificationWarehouseListener {
        void onVerificationMailSent();
    }
}
