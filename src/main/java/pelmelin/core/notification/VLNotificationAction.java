package pelmelin.core.notification;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One action of a push notification, e.g. {"action": "go_to_chat", "text": "Reply",
 * "default": false, "param": {"user_id": "12", "username": "ann", "conversation_id": 7}}. The
 * default action runs when the notification body is tapped; the others become buttons. The
 * getters read the "param" object and throw JSONException when the value is missing.
 */
public class VLNotificationAction implements Parcelable {

    public String action;
    public String text;
    public boolean isDefault;
    public String paramJson;

    public VLNotificationAction() {
        action = "";
        text = "";
    }

    /**
     * A null object gives an action with no name, which no handler takes.
     */
    public VLNotificationAction(JSONObject json) {
        this();
        if (json != null) {
            action = json.optString("action", "");
            text = json.optString("text", "");
            isDefault = json.optBoolean("default", false);
            JSONObject param = json.optJSONObject("param");
            paramJson = param != null ? param.toString() : null;
        }
    }

    /**
     * The parameters as an object, or null when the action has none.
     */
    public JSONObject getParamAsJsonObject() throws JSONException {
        if (TextUtils.isEmpty(paramJson)) {
            return null;
        }
        return new JSONObject(paramJson);
    }

    private JSONObject requireParams() throws JSONException {
        JSONObject params = getParamAsJsonObject();
        if (params == null) {
            throw new JSONException("Action " + action + " has no parameters");
        }
        return params;
    }

    public String getUserId() throws JSONException {
        return requireParams().getString("user_id");
    }

    public String getUsername() throws JSONException {
        return requireParams().getString("username");
    }

    public long getConversationId() throws JSONException {
        return requireParams().getLong("conversation_id");
    }

    public int getPosition() throws JSONException {
        return requireParams().getInt("position");
    }

    public String getKey() throws JSONException {
        return requireParams().getString("key");
    }

    public int getTab() throws JSONException {
        return requireParams().optInt("tab", 0);
    }

    //  -----------------------------------------------------------
    //  Parcelable stuff ------------------------------------------
    //  -----------------------------------------------------------
    protected VLNotificationAction(Parcel in) {
        action = in.readString();
        text = in.readString();
        isDefault = in.readInt() == 1;
        paramJson = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(action);
        dest.writeString(text);
        dest.writeInt(isDefault ? 1 : 0);
        dest.writeString(paramJson);
    }

    public static final Parcelable.Creator<VLNotificationAction> CREATOR
            = new Parcelable.Creator<VLNotificationAction>() {
        @Override
        public VLNotificationAction createFromParcel(Parcel in) {
            return new VLNotificationAction(in);
        }

        @Override
        public VLNotificationAction[] newArray(int size) {
            return new VLNotificationAction[size];
        }
    };
}
