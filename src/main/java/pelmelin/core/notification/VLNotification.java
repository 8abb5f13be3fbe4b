/*
 * Holds the content and display options of one notification. It is filled from a JSON object,
 * copied with clone and passed between components as a Parcelable. The JSON constructor reads each
 * key with a default, so a missing key gives an empty string, zero or the stated boolean rather
 * than an error. writeToParcel and the Parcel constructor must handle fields in exactly the same
 * order, because a Parcel carries no field names.
 */
package pelmelin.core.notification;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VLNotification implements Parcelable {


    public String header;
    public String text;

    public String contentInfo;

    public String profilePhotoUrl;

    public String type;

    public int groupId;
    public int priority;

    public NotificationStyle style;
    public String styleSummaryText;
    public String styleBigPicUrl;

    public String categoryOld;

    public JSONObject extras;

    public boolean overridePrevious;

    public List<VLNotificationAction> actions;

    public int notificationId;
    public boolean useInboxStyle;

    public enum NotificationStyle {
        simple, big_picture, big_text, inbox;

        /**
         * valueOf throws for null or for any string that names no constant, so every such input
         * falls back to simple. For example, "big_text" gives big_text, but "BIG_TEXT" gives
         * simple because matching is case-sensitive.
         */
        public static NotificationStyle toEnum(String styleString) {
            try {
                return NotificationStyle.valueOf(styleString);
            } catch (Exception e) {
                return simple;
            }
        } 
    }

    public VLNotification(JSONObject json) {
        // this() runs first so the actions list exists before buttons are added to it.
        this();

        header = json.optString("header", "");
        text = json.optString("text", "");
        contentInfo = json.optString("content_info", "");
        profilePhotoUrl = json.optString("profile_photo_url", "");

        type = json.optString("type", "");
        groupId = json.optInt("group_id", 0);
        priority = json.optInt("priority", 0);

        style = NotificationStyle.toEnum(json.optString("style"));
        styleSummaryText = json.optString("summary_text");
        styleBigPicUrl = json.optString("big_pic_url");
        useInboxStyle = json.optBoolean("use_inbox_style", true);
        
        // categoryOld starts as a copy of type; later changes to type do not update it.
        categoryOld = type;
        // extras is never null after this constructor, so readers need no null check.
        extras = json.optJSONObject("extras");
        if (extras == null) {
          extras = new JSONObject();
        }
        
        overridePrevious = json.optBoolean("override", false);
        
        // Each entry of action_buttons becomes one action, in array order; a missing key leaves
        // the list empty.
        JSONArray jsonActions = json.optJSONArray("action_buttons");
        if (jsonActions != null) {
          for (int i = 0; i < jsonActions.length(); i++) {
            JSONObject jsonAction = jsonActions.optJSONObject(i);
            actions.add(new VLNotificationAction(jsonAction));
          }
        }
    }
    
    /**
     * Only the actions list is created here, so style and extras stay null until set.
     */
    public VLNotification() {
      actions = new ArrayList<VLNotificationAction>();
    }
    
    /**
     * Builds a new object instead of calling super.clone. The copy is shallow: extras and each
     * action object are shared with the original, and only the actions list is new. A null extras
     * becomes an empty object in the copy.
     */
    @Override
    public VLNotification clone() {
      VLNotification newNotification = new VLNotification();
      
      newNotification.header = header;
      newNotification.text = text;
      newNotification.contentInfo = contentInfo;
      newNotification.profilePhotoUrl = profilePhotoUrl;
      newNotification.type = type;
      newNotification.groupId = groupId;
      newNotification.priority = priority;
      newNotification.style = style;
      newNotification.styleSummaryText = styleSummaryText;
      newNotification.styleBigPicUrl = styleBigPicUrl;
      newNotification.useInboxStyle = useInboxStyle;
      newNotification.categoryOld = categoryOld;
      newNotification.extras = extras;
      if (extras == null) { newNotification.extras = new JSONObject(); }
      newNotification.overridePrevious = overridePrevious;
      newNotification.notificationId = notificationId;
      
      for (int i = 0; i < actions.size(); i++) {
        newNotification.actions.add(actions.get(i));
      }
      
      return newNotification;
    }
    
    /**
     * Uses only its argument, not this object's fields. For example, "like_photo" gives 4, and
     * null or any unlisted type gives 13.
     */
    public int getGroupId(String type) {
        if ("message".equals(type)) {
            return 1;
        }
        else if ("profile_visit".equals(type)) {
            return 2;
        }
        else if ("like_user".equals(type)) {
            return 3;
        }
        else if ("like_photo".equals(type)) {
            return 4;
        }
        else if ("friend_request".equals(type)) {
            return 5;
        }
        else if ("friend_accept".equals(type)) {
            return 6;
        }
        else if ("photo_command".equals(type)) {
            return 7;
        }
        else if ("video_command".equals(type)) {
            return 8;
        }
        else if ("wall_post".equals(type)) {
            return 9;
        }
        else if ("mention".equals(type)) {
            return 10;
        }
        else if ("reminder".equals(type)) {
            return 11;
        }
        else if ("other".equals(type)) {
            return 12;
        }
        return 13;
    }


    //  -----------------------------------------------------------
    //  Parcelable stuff ------------------------------------------
    //  -----------------------------------------------------------
    public VLNotification(Parcel in) {
    	// this() comes first so readTypedList has a list to fill.
    	this();
        header = in.readString(); 
        text = in.readString();
        contentInfo = in.readString();
        profilePhotoUrl = in.readString();
        type = in.readString();
        groupId = in.readInt();
        priority = in.readInt();
        categoryOld = in.readString();
        overridePrevious = in.readInt() == 1;
        
        // Style travels by name and goes back through toEnum, so an unknown name becomes simple.
        style = NotificationStyle.toEnum(in.readString());
        styleSummaryText = in.readString();
        styleBigPicUrl = in.readString();
        
        useInboxStyle = (in.readInt() == 1);
        notificationId = in.readInt();
        
        in.readTypedList(actions, VLNotificationAction.CREATOR);
        // Extras travel as JSON text. A null string leaves extras null, and text that fails to
        // parse gives an empty object.
        String extrasString = in.readString();
        if (extrasString != null) {
            try {
                extras = new JSONObject(extrasString);
            } catch (JSONException e) {
                extras = new JSONObject();
            }
        }
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the read order of the Parcel constructor; adding or moving a field needs
     * the same change in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(header);
        dest.writeString(text);
        dest.writeString(contentInfo);
        dest.writeString(profilePhotoUrl);
        dest.writeString(type);
        dest.writeInt(groupId);
        dest.writeInt(priority);
        dest.writeString(categoryOld);
        dest.writeInt(overridePrevious ? 1 : 0);
        
        dest.writeString(style.toString());
        dest.writeString(styleSummaryText);
        dest.writeString(styleBigPicUrl);
        
        dest.writeInt(useInboxStyle ? 1 : 0);
        dest.writeInt(notificationId);
        dest.writeTypedList(actions); 
        dest.writeString(extras != null ? extras.toString() : null);
    }


    /**
     * Android looks up this static field by name to rebuild objects from a Parcel.
     */
    public static final Parcelable.Creator<VLNotification> CREATOR
    = new Parcelable.Creator<VLNotification>() {
        @Override
        public VLNotification createFromParcel(Parcel in) {
            return new VLNotification(in);
        }
 
        @Override
        public VLNotification[] newArray(int size) {
            return new VLNotification[size];
        }
    };
    
}
