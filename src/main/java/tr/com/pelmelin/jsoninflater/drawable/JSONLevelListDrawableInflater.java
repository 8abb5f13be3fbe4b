/*
 * Builds an empty LevelListDrawable and adds one level range for each child object. For each
 * child, applyChild reads the range from the child's min and max level keys, inflates that same
 * object, and adds the result with addLevel.
 */
package tr.com.pelmelin.jsoninflater.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;

import org.json.JSONObject;

import tr.com.pelmelin.jsoninflater.JSONInflaterException;
import tr.com.pelmelin.jsoninflater.ResourceParser;

/**
 * Inflates a "level-list": each child item shows for the drawable levels from "android:minLevel"
 * (default 0) to "android:maxLevel" (default 0), e.g. a badge with one picture per count.
 */
public class JSONLevelListDrawableInflater extends JSONDrawableInflater {

    public static final String ATTR_MIN_LEVEL = "android:minLevel";
    public static final String ATTR_MAX_LEVEL = "android:maxLevel";

    @Override
    public Drawable newInstance(Context context, JSONObject jsonObject) throws JSONInflaterException {
        // Starts with no levels. Each child adds one range in applyChild.
        return new LevelListDrawable();
    }

    @Override
    protected void applyChild(Drawable drawable, Context context, JSONObject jsonObject, int index) throws JSONInflaterException {
        // Null children are skipped and add no level.
        if (jsonObject == null) {
            return;
        }
        int minLevel = jsonObject.has(ATTR_MIN_LEVEL) ? ResourceParser.parseInt(context, jsonObject.optString(ATTR_MIN_LEVEL)) : 0;
        // Both bounds default to 0, so a child with neither key is shown only at level 0.
        int maxLevel = jsonObject.has(ATTR_MAX_LEVEL) ? ResourceParser.parseInt(context, jsonObject.optString(ATTR_MAX_LEVEL)) : 0;
        ((LevelListDrawable) drawable).addLevel(minLevel, maxLevel, DrawableInflater.inflate(context, jsonObject));
    }
}
