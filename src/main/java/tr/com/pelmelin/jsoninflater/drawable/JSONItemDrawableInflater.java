package tr.com.pelmelin.jsoninflater.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.com.pelmelin.jsoninflater.JSONInflaterException;
import tr.com.pelmelin.jsoninflater.ResourceParser;

/**
 * An "item" wraps one drawable: "android:drawable" as a reference or an inline object, or else the
 * last of its "children". Inflated on its own it gives that drawable; a layer list or level list
 * reads the item's placement keys (insets, levels) from the same object.
 */
public class JSONItemDrawableInflater extends JSONDrawableInflater {

    public static final String ATTR_DRAWABLE = "android:drawable";

    private static final String KEY_CHILDREN = "children";

    @Override
    public Drawable newInstance(Context context, JSONObject jsonObject) throws JSONInflaterException {
        Object drawable = jsonObject.opt(ATTR_DRAWABLE);
        if (drawable instanceof JSONObject) {
            return DrawableInflater.inflate(context, (JSONObject) drawable);
        } else if (drawable != null) {
            return ResourceParser.parseDrawable(context, String.valueOf(drawable));
        }
        JSONArray children = jsonObject.optJSONArray(KEY_CHILDREN);
        if (children != null && children.length() > 0) {
            return DrawableInflater.inflate(context, children.optJSONObject(children.length() - 1));
        }
        throw new JSONInflaterException("Item has no drawable");
    }

    /**
     * The children became the item's drawable in newInstance.
     */
    @Override
    protected void applyAttribute(Drawable drawable, Context context, String property, JSONArray value) throws JSONInflaterException {
    }

    @Override
    protected void applyAttribute(Drawable drawable, Context context, String property, String value) throws JSONInflaterException {
        switch (property) {
            case ATTR_DRAWABLE:
                break;
            default:
                super.applyAttribute(drawable, context, property, value);
                break;
        }
    }
}
