/*
 * Builds a RotateDrawable from a JSON description and copies its rotation settings onto it.
 * newInstance makes an empty drawable. applyAttributes lets the base class process the metadata
 * and then picks the wrapped drawable. The per-key applyAttribute overrides send degree and pivot
 * values to the matching setters and pass every other key to the base class. Every setter call
 * here is guarded to SDK 21 and later, so on older versions these attributes are skipped without
 * error.
 */
package tr.com.pelmelin.jsoninflater.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RotateDrawable;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.com.pelmelin.jsoninflater.JSONInflaterException;
import tr.com.pelmelin.jsoninflater.ResourceParser;

/**
 * Rotate Drawable Inflater
 *
 * @see RotateDrawable
 */
public class JSONRotateDrawableInflater extends JSONDrawableInflater {

    public static final String ATTR_DRAWABLE = "android:drawable";
    public static final String ATTR_FROM_DEGREES = "android:fromDegrees";
    public static final String ATTR_PIVOT_X = "android:pivotX";
    public static final String ATTR_PIVOT_Y = "android:pivotY";
    public static final String ATTR_TO_DEGREES = "android:toDegrees";

    @Override
    public Drawable newInstance(Context context, JSONObject meta) throws JSONInflaterException {
        // Starts with no wrapped drawable; one is attached later in applyAttributes or through the
        // children array.
        return new RotateDrawable();
    }

    @Override
    protected void applyAttributes(Drawable drawable, Context context, JSONObject meta) throws JSONInflaterException {
        // Base attributes are applied before the wrapped drawable is chosen below.
        super.applyAttributes(drawable, context, meta);
        if (Build.VERSION.SDK_INT >= 21) {
            Drawable setDrawable = null;
            // An inline child takes priority over android:drawable. With several children only the
            // last one is inflated, so three children use index 2.
            JSONArray children = meta.optJSONArray("children");
            if (children != null && children.length() > 0) {
                setDrawable = DrawableInflater.inflate(context, children.optJSONObject(children.length() - 1));
            } else if (meta.has(ATTR_DRAWABLE)) {
                // Used only when no children are given; the string value is resolved by
                // ResourceParser.parseDrawable rather than inflated inline.
                setDrawable = ResourceParser.parseDrawable(context, meta.optString(ATTR_DRAWABLE));
            }
            // Stays null when neither source is present, and the drawable is then left without
            // content.
            if (setDrawable != null) {
                ((RotateDrawable) drawable).setDrawable(setDrawable);
            }
        }
    }

    @Override
    protected void applyAttribute(Drawable drawable, Context context, String key, JSONArray value) throws JSONInflaterException {
        RotateDrawable rotateDrawable = (RotateDrawable) drawable;
        switch (key) {
            case "children":
                // An empty array is ignored. Otherwise, as in applyAttributes, only the last child
                // becomes the wrapped drawable.
                if (value.length() > 0 && Build.VERSION.SDK_INT >= 21) {
                    rotateDrawable.setDrawable(DrawableInflater.inflate(context, value.optJSONObject(value.length() - 1)));
                }
                break;
        }
    }

    @Override
    protected void applyAttribute(Drawable drawable, Context context, String key, String value) throws JSONInflaterException {
        RotateDrawable rotateDrawable = (RotateDrawable) drawable;
        switch (key) {
            case ATTR_FROM_DEGREES:
                if (Build.VERSION.SDK_INT >= 21) {
                    // All four degree and pivot keys parse their value through
                    // ResourceParser.parseFloat before calling the setter.
                    rotateDrawable.setFromDegrees(ResourceParser.parseFloat(context, value));
                }
                break;
            case ATTR_TO_DEGREES:
                if (Build.VERSION.SDK_INT >= 21) {
                    rotateDrawable.setToDegrees(ResourceParser.parseFloat(context, value));
                }
                break;
            case ATTR_PIVOT_X:
                if (Build.VERSION.SDK_INT >= 21) {
                    rotateDrawable.setPivotX(ResourceParser.parseFloat(context, value));
                }
                break;
            case ATTR_PIVOT_Y:
                if (Build.VERSION.SDK_INT >= 21) {
                    rotateDrawable.setPivotY(ResourceParser.parseFloat(context, value));
                }
                break;
            // Consumed here so the base class never sees it; the value is read in applyAttributes
            // instead.
            case ATTR_DRAWABLE:
                /* handled in applyAttributes */
                break;
            default:
                super.applyAttribute(drawable, context, key, value);
                break;
        }
    }

}
