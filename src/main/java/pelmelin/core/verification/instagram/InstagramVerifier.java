/*
 * Gets an Instagram authorization code through InstagramLoginDialog and either returns it directly
 * or exchanges it for an access token. verify builds the authorize URL from the client id in app
 * metadata, shows the dialog and routes its results through a wrapping listener. In ACCESS_TOKEN
 * mode the code is posted to the token endpoint on a background AsyncTask, and accessTokenReceived
 * reports the "access_token" field. The mListener field is read only when results arrive, so a
 * later verify call redirects the results of a dialog that is still open.
 */
package pelmelin.core.verification.instagram;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.json.JSONTokener;

import pelmelin.core.util.ContextUtils;
import pelmelin.core.util.UrlUtils;
import pelmelin.core.verification.AuthenticationResultListener;

public class InstagramVerifier {

    public enum ResultMode {ACCESS_TOKEN, CODE}

    private static final String AUTH_URL = "https://api.instagram.com/oauth/authorize/";
    private static final String TOKEN_URL = "https://api.instagram.com/oauth/access_token";

    private final String mCallbackUrl;
    private final String mClientId;
    private AuthenticationResultListener mListener;
    private InstagramLoginDialog mLoginDialog;
    private final String mScope;

    public InstagramVerifier(String callbackUrl, String scope) {
        this.mCallbackUrl = callbackUrl;
        // Read once, at construction, from application metadata.
        this.mClientId = ContextUtils.getStringFromMetadata("com.instagram.ClientId");
        this.mScope = scope;
    }

    public void verify(final Context activity, final ResultMode mode, final AuthenticationResultListener listener) {
        this.mListener = listener;

        // A showing dialog from this verifier is dismissed first. A new one is shown only if a
        // context is given and no dialog anywhere reports itself alive; otherwise the call does
        // nothing.
        if (mLoginDialog != null && mLoginDialog.isShowing()) {
            mLoginDialog.dismiss();
        }

        if (!InstagramLoginDialog.alive) {
            if (activity != null) {
                mLoginDialog = new InstagramLoginDialog(activity, getAuthUrl(), mCallbackUrl, new AuthenticationResultListener() {
                    @Override
                    public void onComplete(final String firstResult) {
                        if (mode == ResultMode.ACCESS_TOKEN) {
                            new AccessTokenTask().execute(firstResult);
                        } else {
                            mListener.onComplete(firstResult);
                        }
                    }

                    @Override
                    public void onError(final String message) {
                        mListener.onError(message);
                    }

                    @Override
                    public void onCancel() {
                        mListener.onCancel();
                    }
                });

                mLoginDialog.show();
            }
        }
    }

    /**
     * Values are appended as given, producing
     * AUTH_URL?client_id=ID&redirect_uri=CB&response_type=code&display=touch.
     */
    private String getAuthUrl() {
        return AUTH_URL +
                "?client_id=" + mClientId +
                "&redirect_uri=" + mCallbackUrl +
                "&response_type=code&display=touch";
    }

    private class AccessTokenTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
        }

        /**
         * Runs off the main thread and returns the parsed reply. It returns null when the client
         * secret metadata is empty, or on any exception, such as a network failure, an HTTP error
         * status, or a JSON reply that is not an object and fails the cast. The connection is
         * disconnected in finally once opened.
         */
        @Override
        protected JSONObject doInBackground(String... params) {
            HttpURLConnection connection = null;
            try {
                final String clientSecret = ContextUtils.getStringFromMetadata("com.instagram.ClientSecret");
                if (TextUtils.isEmpty(clientSecret)) {
                    return null;
                }
                URL url = new URL(TOKEN_URL);
                connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
                // The form body sends the code from params[0] with the app credentials and the
                // same redirect URI used for authorization.
                final String accessTokenUrl = "client_id=" + mClientId + "&client_secret=" + clientSecret + "&grant_type=authorization_code" + "&redirect_uri=" + mCallbackUrl + "&code=" + params[0];
                writer.write(accessTokenUrl);
                writer.flush();
                writer.close();
                final String response = UrlUtils.streamToString(connection.getInputStream());
                JSONTokener tokener = new JSONTokener(response);
                return (JSONObject) tokener.nextValue();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(JSONObject object) {
            accessTokenReceived(object);
        }
    }

    /**
     * A null reply and a reply without a non-empty "access_token" both give the same error
     * message.
     */
    private void accessTokenReceived(JSONObject object) {
        if (object == null || TextUtils.isEmpty(object.optString("access_token", ""))) {
            mListener.onError("unexpected api result");
        } else {
            mListener.onComplete(object.optString("access_token", ""));
        }
    }
}
