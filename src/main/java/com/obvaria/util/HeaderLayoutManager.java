/*
 * Keeps one JSON header layout per list screen, through five lazily created instances. Each
 * instance is stored in session preferences under "headerLayout_" plus the screen name. getLayout
 * parses the stored string on its first call and then serves the parsed object from memory.
 * setLayout checks the incoming layout against the known types, writes it to memory and
 * preferences, and reports whether the header needs rebuilding. Input that is missing, unparsable
 * or of an unknown type is turned into {"type": "plain"}.
 */
package com.obvaria.util;

import org.json.JSONException;
import org.json.JSONObject;

import pelmelin.core.app.VLCoreApplication;

/**
 * Keeps the server-chosen header layout of one list screen (find a friend, likes, visitors,
 * matches, messages), in memory and in session preferences, the way MeetNewFriendsLayoutManager
 * does for the legacy panel.
 */
public class HeaderLayoutManager {

    public static final String LAYOUT_PLAIN = "plain";
    public static final String LAYOUT_PAGER_BOOST_TRIGGER = "pager_boost_trigger";
    public static final String LAYOUT_JSON = "json";

    /**
     * isValidLayout checks against this list, so a new type must be added here or setLayout
     * replaces it with the plain layout.
     */
    private static final String[] LAYOUTS = {
            LAYOUT_PLAIN,
            LAYOUT_PAGER_BOOST_TRIGGER,
            LAYOUT_JSON
    };

    /**
     * Builds {"type": "plain"}, used both as the preference fallback and as the text
     * getDefaultLayout parses.
     */
    private static final String LAYOUT_DEFAULT = "{\"type\": \"" + LAYOUT_PLAIN + "\"}";
    private static final String KEY_PREFIX = "headerLayout_";

    private static HeaderLayoutManager sFindAFriend;
    private static HeaderLayoutManager sLikes;
    private static HeaderLayoutManager sVisitors;
    private static HeaderLayoutManager sMatches;
    private static HeaderLayoutManager sMessages;

    /**
     * For example "headerLayout_likes" for the likes screen.
     */
    private final String mKey;
    /**
     * Stays null until the first getLayout or setLayout call, and then acts as the cache.
     */
    private JSONObject mLayout;

    private HeaderLayoutManager(String screen) {
        mKey = KEY_PREFIX + screen;
    }

    /**
     * The synchronized factories stop two threads from creating two instances for one screen.
     */
    public static synchronized HeaderLayoutManager forFindAFriend() {
        if (sFindAFriend == null) {
            sFindAFriend = new HeaderLayoutManager("findAFriend");
        }
        return sFindAFriend;
    }

    public static synchronized HeaderLayoutManager forLikes() {
        if (sLikes == null) {
            sLikes = new HeaderLayoutManager("likes");
        }
        return sLikes;
    }

    public static synchronized HeaderLayoutManager forVisitors() {
        if (sVisitors == null) {
            sVisitors = new HeaderLayoutManager("visitors");
        }
        return sVisitors;
    }

    public static synchronized HeaderLayoutManager forMatches() {
        if (sMatches == null) {
            sMatches = new HeaderLayoutManager("matches");
        }
        return sMatches;
    }

    public static synchronized HeaderLayoutManager forMessages() {
        if (sMessages == null) {
            sMessages = new HeaderLayoutManager("messages");
        }
        return sMessages;
    }

    /**
     * Never null: an unset or unreadable stored layout reads as the plain one.
     */
    public JSONObject getLayout() {
        // Preferences are read only while nothing is cached, so a value written there by other
        // code afterwards is not picked up.
        if (mLayout == null) {
            String layoutStr = VLCoreApplication.getInstance().getSessionSharedPreferencesManager()
                    .getString(mKey, LAYOUT_DEFAULT);
            try {
                mLayout = new JSONObject(layoutStr);
            } catch (JSONException e) {
                // A corrupt stored string reads as plain in memory, but it is not rewritten in
                // preferences.
                mLayout = getDefaultLayout();
            }
        }
        return mLayout;
    }

    public String getLayoutType() {
        // A layout without "type", such as the empty-object fallback, still reads as plain.
        return getLayout().optString("type", LAYOUT_PLAIN);
    }

    /**
     * Stores the server's layout; a missing or unknown one becomes the plain layout.
     *
     * @return true when the header has to be rebuilt: the type changed, or a type with
     * parameters got different ones
     */
    public boolean setLayout(JSONObject layout) {
        // The old layout and type are captured before mLayout is replaced, and this call may first
        // load them from preferences.
        JSONObject oldLayout = getLayout();
        String oldLayoutType = getLayoutType();

        // For example, {"type": "banner"} is unknown and is replaced by the plain layout.
        if (layout == null || !isValidLayout(layout)) {
            layout = getDefaultLayout();
        }

        mLayout = layout;
        // Only the checked layout is persisted, so the next load reads a known type.
        VLCoreApplication.getInstance().getSessionSharedPreferencesManager().putString(mKey, layout.toString());

        String newLayoutType = getLayoutType();
        if (!newLayoutType.equals(oldLayoutType)) {
            return true;
        }
        // Two plain layouts never cause a rebuild, even if their other keys differ.
        if (LAYOUT_PLAIN.equals(newLayoutType)) {
            return false;
        }
        // For the same non-plain type, the layouts are compared as serialized text. Two
        // pager_boost_trigger layouts with different parameters return true.
        return !String.valueOf(oldLayout).equals(String.valueOf(layout));
    }

    private static JSONObject getDefaultLayout() {
        try {
            return new JSONObject(LAYOUT_DEFAULT);
        } catch (JSONException e) {
            // This fallback has no "type" key, and getLayoutType still reads it as plain.
            return new JSONObject();
        }
    }

    private static boolean isValidLayout(JSONObject layout) {
        // A missing "type" yields "", which matches no known type.
        String type = layout.optString("type");
        for (String knownType : LAYOUTS) {
            if (knownType.equals(type)) {
                return true;
            }
        }
        return false;
    }
}
