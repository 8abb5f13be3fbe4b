package tr.com.pelmelin.jsoninflater.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.com.pelmelin.jsoninflater.JSONInflaterException;
import tr.com.pelmelin.jsoninflater.ResourceParser;

/**
 * Inflates an "inset": the drawable from "android:drawable" (a reference or an inline object) or
 * the last of its "children", drawn inside "android:inset" on every side, or per side with
 * "android:insetLeft", "android:insetTop", "android:insetRight" and "android:insetBottom".
 */
public class JSONInsetDrawableInflater extends JSONDrawableInflater {

    public static final String ATTR_DRAWABLE = "android:drawable";
    public static final String ATTR_INSET = "android:inset";
    public static final String ATTR_INSET_LEFT = "android:insetLeft";
    public static final String ATTR_INSET_TOP = "android:insetTop";
    public static final String ATTR_INSET_RIGHT = "android:insetRight";
    public static final String ATTR_INSET_BOTTOM = "android:insetBottom";

    private static final String KEY_CHILDREN = "children";

    /**
     * InsetDrawable takes its drawable and insets at construction, so they are read here.
     */
    @Override
    public Drawable newInstance(Context context, JSONObject jsonObject) throws JSONInflaterException {
        Drawable inner = null;
        Object drawable = jsonObject.opt(ATTR_DRAWABLE);
        if (drawable instanceof JSONObject) {
            inner = DrawableInflater.inflate(context, (JSONObject) drawable);
        } else if (drawable != null) {
            inner = ResourceParser.parseDrawable(context, String.valueOf(drawable));
        } else {
            JSONArray children = jsonObject.optJSONArray(KEY_CHILDREN);
            if (children != null && children.length() > 0) {
                inner = DrawableInflater.inflate(context, children.optJSONObject(children.length() - 1));
            }
        }
        int inset = (int) dimension(context, jsonObject, ATTR_INSET, 0);
        return new InsetDrawable(inner,
                (int) dimension(context, jsonObject, ATTR_INSET_LEFT, inset),
                (int) dimension(context, jsonObject, ATTR_INSET_TOP, inset),
                (int) dimension(context, jsonObject, ATTR_INSET_RIGHT, inset),
                (int) dimension(context, jsonObject, ATTR_INSET_BOTTOM, inset));
    }

    /**
     * The children became the inner drawable in newInstance.
     */
    @Override
    protected void applyAttribute(Drawable drawable, Context context, String property, JSONArray value) throws JSONInflaterException {
    }

    private static float dimension(Context context, JSONObject jsonObject, String key, float defaultValue) {
        return jsonObject.has(key) ? ResourceParser.parseDimen(context, jsonObject.optString(key)) : defaultValue;
    }
}
