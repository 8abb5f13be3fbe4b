/*
 * Base class for the per-tag drawable inflaters. inflate first calls the subclass's newInstance
 * and then walks every key of the JSON node. Each value is dispatched by its JSON type to one of
 * three applyAttribute overloads. Strings and scalars reach the shared Drawable setters. A
 * "children" array is fed element by element to applyChild. Nested objects go to a no-op hook that
 * subclasses may override.
 */
package tr.com.pelmelin.jsoninflater.drawable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.com.pelmelin.jsoninflater.JSONInflaterException;
import tr.com.pelmelin.jsoninflater.ResourceParser;

public abstract class JSONDrawableInflater {

    public static final String ATTR_VISIBLE = "android:visible";
    public static final String ATTR_AUTO_MIRRORED = "android:autoMirrored";
    public static final String ATTR_DITHER = "android:dither";
    public static final String ATTR_ALPHA = "android:alpha";
    public static final String ATTR_TINT = "android:tint";
    public static final String ATTR_TINT_MODE = "android:tintMode";

    /**
     * Subclasses build the concrete Drawable here and may read constructor-only keys from the
     * node, which applyAttribute then skips.
     */
    public abstract Drawable newInstance(Context context, JSONObject jsonObject) throws JSONInflaterException;

    /**
     * Creation must come before attribute application, because every applyAttribute overload works
     * on the instance newInstance returned.
     */
    public Drawable inflate(Context context, JSONObject jsonObject) throws JSONInflaterException {
        Drawable drawable = newInstance(context, jsonObject);
        applyAttributes(drawable, context, jsonObject);
        return drawable;
    }

    protected void applyAttributes(Drawable drawable, Context context, JSONObject jsonObject) throws JSONInflaterException {
        // Iterates all keys, including "class" and keys already used by newInstance, so each
        // overload must tolerate keys it does not handle.
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String property = keys.next();
            Object obj = jsonObject.opt(property);
            if(obj instanceof JSONObject) {
                applyAttribute(drawable, context, property, (JSONObject) obj);
            } else if(obj instanceof JSONArray) {
                applyAttribute(drawable, context, property, (JSONArray) obj);
            } else {
                // Numbers and booleans become strings before parsing, so 128 arrives as "128" and
                // true as "true".
                applyAttribute(drawable, context, property, String.valueOf(obj));
            }
        }
    }

    /**
     * No-op hook; subclasses with child drawables override it to receive each element and its
     * position in the array.
     */
    protected void applyChild(Drawable drawable, Context context, JSONObject jsonObject, int index) throws JSONInflaterException {

    }

    protected void applyAttribute(Drawable drawable, Context context, String property, JSONArray value) throws JSONInflaterException {
        // Only the "children" key is acted on; optJSONObject gives null for elements that are not
        // objects, and that null is passed to applyChild.
        if (property.equals("children")) {
            for (int i = 0; i < value.length(); i++) {
                JSONObject jsonObject = value.optJSONObject(i);
                applyChild(drawable, context, jsonObject, i);
            }
        }
    }

    /**
     * No-op hook for object-valued keys; subclasses override it when an attribute needs a nested
     * JSON structure.
     */
    protected void applyAttribute(Drawable drawable, Context context, String property, JSONObject value) throws JSONInflaterException {

    }

    /**
     * The switch has no default, so unrecognised keys such as "class" are silently ignored at this
     * level.
     */
    protected void applyAttribute(Drawable drawable, Context context, String property, String value) throws JSONInflaterException {
        switch(property) {

            case ATTR_ALPHA:
                // The parsed integer goes straight to Drawable.setAlpha, whose meaningful range is
                // 0 to 255.
                drawable.setAlpha(ResourceParser.parseInt(context, value));
                break;

            case ATTR_TINT:
                if (Build.VERSION.SDK_INT >= 21) {
                    ColorStateList colorStateList = ResourceParser.parseColorStateList(context, value);
                    drawable.setTintList(colorStateList);
                }
                break;

            case ATTR_VISIBLE:
                // The second argument false asks the drawable not to restart its animation when
                // visibility changes.
                drawable.setVisible(ResourceParser.parseBoolean(context, value), false);
                break;

            case ATTR_DITHER:
                drawable.setDither(ResourceParser.parseBoolean(context, value));
                break;

            case ATTR_AUTO_MIRRORED:
                if (Build.VERSION.SDK_INT >= 19) {
                    drawable.setAutoMirrored(ResourceParser.parseBoolean(context, value));
                }
                break;

            case ATTR_TINT_MODE:
                if (Build.VERSION.SDK_INT >= 21) {
                    PorterDuff.Mode tintMode = ResourceParser.parseTintMode(value);
                    // A mode that parses to null leaves the drawable's existing tint mode
                    // unchanged.
                    if (tintMode != null) {
                        drawable.setTintMode(tintMode);
                    }
                }
                break;

        }
    }

}
