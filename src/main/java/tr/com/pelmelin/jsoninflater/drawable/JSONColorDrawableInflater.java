/*
 * Creates a ColorDrawable from the optional android:color value. When the key is missing it
 * creates one with ColorDrawable's default color. The other keys flow through the base attribute
 * handling.
 */
package tr.com.pelmelin.jsoninflater.drawable;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import org.json.JSONObject;

import tr.com.pelmelin.jsoninflater.JSONInflaterException;
import tr.com.pelmelin.jsoninflater.ResourceParser;

public class JSONColorDrawableInflater extends JSONDrawableInflater {

    public static final String ATTR_COLOR = "android:color";

    @Override
    public ColorDrawable newInstance(Context context, JSONObject jsonObject) throws JSONInflaterException {
        ColorDrawable colorDrawable;
        // The color is applied at construction, so it is in place before the base class applies
        // alpha, tint and the other shared attributes.
        if (jsonObject.has(ATTR_COLOR)) {
            colorDrawable = new ColorDrawable(ResourceParser.parseColor(context, jsonObject.optString(ATTR_COLOR)));
        } else {
            colorDrawable = new ColorDrawable();
        }
        return colorDrawable;
    }

    @Override
    protected void applyAttribute(Drawable drawable, Context context, String property, String value) throws JSONInflaterException {
        switch(value) {

            case ATTR_COLOR:
                break;

            default:
                super.applyAttribute(drawable, context, property, value);
        }
    }

}
