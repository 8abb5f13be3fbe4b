/*
 * Runs third-party sign-in flows (Twitter, VerifyKit, Instagram, Google) and passes each resulting
 * credential to the app's server for confirmation, reporting the outcome through a
 * VerificationCallback. Each verify method starts a provider flow, and its success handler builds
 * a parameter map for sendVerificationRequest. That method adds the purpose marker (plus device
 * details for LOGIN), sends a GET through the shared IVolleyProxy, and reads the server's
 * "success" flag to choose onSuccess or onFailed. One instance is shared through getInstance.
 * initialize must run before the first Google flow so a scope string exists. The host activity
 * must pass its activity results to forwardActivityResult so the Twitter and Google flows can
 * finish.
 */
package pelmelin.core.verification;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.OAuthSigning;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.verifykit.sdk.VerifyCompleteListener;
import com.verifykit.sdk.VerifyKit;
import com.verifykit.sdk.base.VerifyKitError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import pelmelin.core.R;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.content.VLCoreSharedPrefManager;
import pelmelin.core.util.IdentifierUtils;
import pelmelin.core.verification.google.GoogleVerifier;
import pelmelin.core.verification.instagram.InstagramVerifier;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.volley.IVolleyProxy;

public class VerificationHandler {
    /**
     * These codes name the provider in every VerificationCallback call and are handed back
     * unchanged to onSuccess and onFailed.
     */
    public static final int VERIFICATION_CODE_DIGITS = 0;
    public static final int VERIFICATION_CODE_TWITTER = 1;
    public static final int VERIFICATION_CODE_GOOGLE = 3;
    public static final int VERIFICATION_CODE_EMAIL = 5;
    public static final int VERIFICATION_CODE_ACCOUNT_KIT = 6;
    public static final int VERIFICATION_CODE_VERIFY_KIT = 7;
    public static final int VERIFICATION_CODE_INSTAGRAM = 8;

    /**
     * Paths are passed as-is to the volley proxy; the Digits and Twitter flows share one server
     * path.
     */
    private static final String VERIFICATION_URL_DIGITS = "socialconnect/callback/fabric";
    private static final String VERIFICATION_URL_TWITTER = "socialconnect/callback/fabric";
    private static final String VERIFICATION_URL_GOOGLE_SIGNIN = "socialconnect/callback/google_sign_in";
    private static final String VERIFICATION_URL_GOOGLE_PLUS = "socialconnect/callback/google_plus";
    private static final String VERIFICATION_URL_ACCOUNT_KIT = "socialconnect/callback/fb_account_kit";
    private static final String VERIFICATION_URL_VERIFY_KIT = "socialconnect/callback/verifykit";
    private static final String VERIFICATION_URL_INSTAGRAM = "socialconnect/callback/instagram";

    private static VerificationHandler mInstance;

    /**
     * The proxy argument matters only on the first call; later calls return the existing instance
     * with the proxy it was created with.
     */
    public static VerificationHandler getInstance(IVolleyProxy volleyProxy) {
        if (mInstance == null) {
            mInstance = new VerificationHandler(volleyProxy);
        }
        return mInstance;
    }

    private final IVolleyProxy mVolleyProxy;
    /**
     * Space-separated list of Google scopes; it stays null until initialize sets it from
     * preferences.
     */
    private String googleScope;
    /**
     * Created on the first Google flow and then reused, so it keeps the scope string held at that
     * moment even if initialize later receives a newer one.
     */
    private GoogleVerifier mGoogleVerifier;
    private VerificationCallback mVerificationCallback;

    private VerificationHandler(IVolleyProxy volleyProxy) {
        mVolleyProxy = volleyProxy;
    }

    public void verifyByTwitter(final Activity activity, final VerificationCallback verificationCallback) {
        final TwitterAuthClient client = new TwitterAuthClient();
        client.authorize(activity, new Callback<TwitterSession>() {

            @Override
            public void success(Result<TwitterSession> result) {
                TwitterAuthConfig authConfig = TwitterCore.getInstance().getAuthConfig();
                TwitterAuthToken authToken = result.data.getAuthToken();
                final OAuthSigning signing = new OAuthSigning(authConfig, authToken);

                // OAuth Echo in two steps: the first signing only supplies the credentials-check
                // endpoint in X-Auth-Service-Provider. The request is then signed again for that
                // endpoint with "?include_email=true" appended, because the signature covers the
                // exact URL the server will call.
                Map<String, String> oauthParams = signing.getOAuthEchoHeadersForVerifyCredentials();
                String authHeaderUrl = oauthParams.get("X-Auth-Service-Provider") + "?include_email=true";

                Map<String, String> oauthHeaders = signing.getOAuthEchoHeaders("GET", authHeaderUrl, new HashMap<String, String>());

                // The server gets the endpoint and the signed Authorization header and makes the
                // credentials call itself.
                Map<String, String> params = new HashMap<>();
                params.put("platform_type", "twitter");
                params.put("apiUrl", oauthHeaders.get("X-Auth-Service-Provider"));
                params.put("credentials", oauthHeaders.get("X-Verify-Credentials-Authorization"));

                sendVerificationRequest(VERIFICATION_CODE_TWITTER, params, VERIFICATION_URL_TWITTER, verificationCallback, AuthorizationPurpose.VERIFICATION);
            }

            @Override
            public void failure(TwitterException e) {
                // The SDK exception's message is reported as-is and may be null.
                verificationCallback.onFailed(VERIFICATION_CODE_TWITTER, e.getMessage());
            }
        });
    }

    public void verifyByVerifyKit(final Activity activity, final VerificationCallback verificationCallback) {
        // Only the session id from VerifyKit is sent; the server looks up the verified details
        // from it.
        VerifyKit.INSTANCE.startVerification(activity, new VerifyCompleteListener() {
            @Override
            public void onSuccess(String sessionId) {
                Log.d("verifyByVerifyKit", "" + sessionId);
                HashMap<String, String> params = new HashMap<>();
                params.put("sessionId", sessionId);

                sendVerificationRequest(VERIFICATION_CODE_VERIFY_KIT, params, VERIFICATION_URL_VERIFY_KIT, verificationCallback, AuthorizationPurpose.VERIFICATION);
            }

            @Override
            public void onFail(VerifyKitError verifyKitError) {
                Log.d("verifyByVerifyKit-error", "" + verifyKitError);
                // String concatenation uses the error's toString and turns a null error into the
                // text "null".
                verificationCallback.onFailed(VERIFICATION_CODE_VERIFY_KIT, "" + verifyKitError);
            }
        });
    }

    /**
     * Instagram's login page hands back an authorization code, which the server redeems on the
     * instagram callback path.
     */
    public void verifyByInstagram(final Activity activity, String callbackUrl, String scope, final VerificationCallback verificationCallback) {
        new InstagramVerifier(callbackUrl, scope).verify(activity, InstagramVerifier.ResultMode.CODE, new AuthenticationResultListener() {
            @Override
            public void onComplete(String code) {
                HashMap<String, String> params = new HashMap<>();
                params.put("code", code);
                sendVerificationRequest(VERIFICATION_CODE_INSTAGRAM, params, VERIFICATION_URL_INSTAGRAM, verificationCallback, AuthorizationPurpose.VERIFICATION);
            }

            @Override
            public void onError(String message) {
                verificationCallback.onFailed(VERIFICATION_CODE_INSTAGRAM, message);
            }

            @Override
            public void onCancel() {
                // Cancelling is reported as a failure carrying the localized "cancelled" text, so
                // callers handle only success or failure.
                verificationCallback.onFailed(VERIFICATION_CODE_INSTAGRAM, activity.getString(R.string.cancelled));
            }
        });
    }

    public void verifyByGoogle(final FragmentActivity activity, final VerificationCallback verificationCallback) {
        // The default purpose is VERIFICATION; only the Google flow lets a caller choose LOGIN.
        verifyByGoogle(activity, verificationCallback, AuthorizationPurpose.VERIFICATION);
    }

    public void verifyByGoogle(final FragmentActivity activity, final VerificationCallback verificationCallback, final AuthorizationPurpose purpose) {
        if (mGoogleVerifier == null) {
            mGoogleVerifier = new GoogleVerifier(googleScope);
        }

        mGoogleVerifier.verify(activity, new AuthenticationResultListener() {
            @Override
            public void onComplete(String token) {
                HashMap<String, String> params = new HashMap<>();
                // The Google server auth code is sent under "code", the same key the Instagram
                // flow uses, to the sign-in callback path.
                params.put("code", token);
                sendVerificationRequest(VERIFICATION_CODE_GOOGLE, params, VERIFICATION_URL_GOOGLE_SIGNIN, verificationCallback, purpose);
            }

            @Override
            public void onError(String message) {
                verificationCallback.onFailed(VERIFICATION_CODE_GOOGLE, message);
            }

            @Override
            public void onCancel() {
                verificationCallback.onFailed(VERIFICATION_CODE_GOOGLE, activity.getString(R.string.cancelled));
            }
        });
    }

    public void forwardActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every result goes to the Twitter client first. An IllegalStateException from it is
        // caught so the Google verifier below still receives the result.
        try {
            TwitterAuthClient client = new TwitterAuthClient();
            client.onActivityResult(requestCode, resultCode, data);
        } catch (IllegalStateException ignored) {
        }

        // Google sees results only after a Google flow has created the verifier, and it ignores
        // request codes other than its own.
        if (mGoogleVerifier != null) {
            mGoogleVerifier.forwardActivityResult(requestCode, resultCode, data);
        }
    }

    public void initialize() {
        // The cached scope from persistent preferences is used at once, with the built-in scope
        // list as the fallback when nothing is stored.
        final VLCoreSharedPrefManager preferences = VLCoreApplication.getInstance().getPersistentSharedPreferencesManager();
        googleScope = preferences.getString("google_sign_in_scope", "profile openid email https://www.googleapis.com/auth/profile.agerange.read https://www.googleapis.com/auth/userinfo.profile https://www.googleapis.com/auth/user.birthday.read");

        // The server may supply a newer scope string; network errors are ignored, which leaves the
        // cached or default value in place.
        mVolleyProxy.sendVolleyRequestToServer(Request.Method.GET, "android/social_platform_credentials", null, new CustomJsonRequest.JsonRequestListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, boolean isCachedResponse, boolean isLastResponse) {
                // optString keeps the current value when the response lacks the key, so a partial
                // response never clears the scope.
                googleScope = response.optString("google_sign_in_scope", googleScope);
                preferences.getSharedPreferencesEditor().putString("google_sign_in_scope", googleScope).apply();
            }
        }, false, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, 1);
    }

    private void sendVerificationRequest(final int verificationCode, Map<String, String> params, String url, final VerificationCallback verificationCallback, final AuthorizationPurpose purpose) {
        // VERIFICATION sends "verify" and LOGIN sends "register".
        params.put("verify_or_register", purpose == AuthorizationPurpose.VERIFICATION ? "verify" : "register");

        // Device brand, model, SDK level and the pseudo id are sent only for LOGIN.
        if (purpose == AuthorizationPurpose.LOGIN) {
            params.put("brand", Build.BRAND);
            params.put("model", Build.MODEL);
            params.put("uniqueId", IdentifierUtils.getUniquePsuedoID());
            params.put("apiLevel", String.valueOf(Build.VERSION.SDK_INT));
        }

        mVolleyProxy.sendVolleyRequestToServer(Request.Method.GET, url, params, new CustomJsonRequest.JsonRequestListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, boolean isCachedResponse, boolean isLastResponse) {
                // optBoolean yields false when "success" is missing. The server's "flash" text
                // then becomes the failure message, which is an empty string if that key is absent
                // too.
                if (response.optBoolean("success")) {
                    if (verificationCallback != null) {
                        verificationCallback.onSuccess(verificationCode, response);
                    }

                    // Only VERIFICATION successes are passed to logVerification; LOGIN successes
                    // are not.
                    if (purpose == AuthorizationPurpose.VERIFICATION) {
                        logVerification(verificationCode);
                    }
                } else if (verificationCallback != null) {
                    verificationCallback.onFailed(verificationCode, response.optString("flash"));
                }
            }
        }, false, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures report the VolleyError message, which may be null.
                if (verificationCallback != null) {
                    verificationCallback.onFailed(verificationCode, error.getMessage());
                }
            }
        });
    }

    private void logVerification(int verificationType) {
    }

    /**
     * Selects the "verify_or_register" value and whether device details are added to the server
     * request.
     */
    public enum AuthorizationPurpose {
        LOGIN, VERIFICATION
    }
}
