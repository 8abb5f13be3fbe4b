package pelmelin.core.auth;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The account a social sign-in answer connected to: empty when the server found or created no
 * user for it.
 */
public class SocialMediaConnector {

    private final String mUserId;
    private final String mUsername;

    public SocialMediaConnector(JSONObject response) {
        mUserId = response != null ? response.optString("user_id") : "";
        mUsername = response != null ? response.optString("username") : "";
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(mUserId);
    }

    public String getUser_id() {
        return mUserId;
    }

    public String getUsername() {
        return mUsername;
    }
}
