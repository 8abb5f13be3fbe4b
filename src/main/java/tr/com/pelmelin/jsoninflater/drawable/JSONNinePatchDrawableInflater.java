/*
 * Loads a nine-patch from the drawable resource named by "android:src". The resource is resolved
 * in newInstance, and the later pass over string attributes skips the source key and hands every
 * other key to the superclass.
 */
package tr.com.pelmelin.jsoninflater.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import org.json.JSONObject;

import tr.com.pelmelin.jsoninflater.JSONInflaterException;
import tr.com.pelmelin.jsoninflater.ResourceParser;

/**
 * Inflates a "nine-patch" from the stretchable image named by "android:src", e.g.
 * "@drawable/bubble". The common drawable attributes (alpha, tint, dither) apply to it.
 */
public class JSONNinePatchDrawableInflater extends JSONDrawableInflater {

    public static final String ATTR_SRC = "android:src";

    @Override
    public Drawable newInstance(Context context, JSONObject jsonObject) throws JSONInflaterException {
        // A missing src fails at once with a clear message, before any resource lookup.
        if (!jsonObject.has(ATTR_SRC)) {
            throw new JSONInflaterException("nine-patch needs android:src");
        }
        // The reference is turned into a resource id and loaded through ContextCompat. The
        // drawable type returned is whatever that resource defines.
        return ContextCompat.getDrawable(context, ResourceParser.parseResource(context, jsonObject.optString(ATTR_SRC)));
    }

    @Override
    protected void applyAttribute(Drawable drawable, Context context, String property, String value) throws JSONInflaterException {
        switch (property) {
            // src was already used in newInstance, so it is ignored here rather than passed on to
            // the superclass as an unknown key.
            case ATTR_SRC:
                break;
            default:
                super.applyAttribute(drawable, context, property, value);
                break;
        }
    }
}
