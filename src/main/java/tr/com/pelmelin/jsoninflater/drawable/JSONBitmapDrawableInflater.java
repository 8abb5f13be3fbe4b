/*
 * Builds a Drawable from the resource named by android:src, then applies bitmap options to it as a
 * BitmapDrawable. newInstance loads the drawable through ContextCompat. The inherited inflate flow
 * then passes each key to applyAttribute. There gravity, antialias, filter and mipMap are set, and
 * anything unrecognised goes to the base drawable attributes.
 */
package tr.com.pelmelin.jsoninflater.drawable;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.content.ContextCompat;

import org.json.JSONObject;

import tr.com.pelmelin.jsoninflater.JSONInflaterException;
import tr.com.pelmelin.jsoninflater.ResourceParser;

public class JSONBitmapDrawableInflater extends JSONDrawableInflater {

    public static final String ATTR_SRC = "android:src";
    public static final String ATTR_ANTIALIAS = "android:antialias";
    public static final String ATTR_FILTER = "android:filter";
    public static final String ATTR_GRAVITY = "android:gravity";
    public static final String ATTR_MIP_MAP = "android:mipMap";
    public static final String ATTR_TILE_MODE = "android:tileMode";
    public static final String ATTR_TILE_MODE_X = "android:tileModeX";
    public static final String ATTR_TILE_MODE_Y = "android:tileModeY";

    @Override
    public Drawable newInstance(Context context, JSONObject jsonObject) throws JSONInflaterException {
        // The android:src string is resolved to a resource id first; ContextCompat.getDrawable
        // then loads it using the context's theme handling.
        int srcResourceId = ResourceParser.parseResource(context, jsonObject.optString(ATTR_SRC));
        return ContextCompat.getDrawable(context, srcResourceId);
    }

    @Override
    protected void applyAttribute(Drawable drawable, Context context, String property, String value) throws JSONInflaterException {
        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;

        switch(property) {

            // The tile-mode keys have no setter call here, and src is skipped because newInstance
            // has already used it to pick the drawable.
            case ATTR_TILE_MODE:
            case ATTR_TILE_MODE_X:
            case ATTR_TILE_MODE_Y:
            case ATTR_SRC:
                break;

            case ATTR_GRAVITY:
                bitmapDrawable.setGravity(ResourceParser.parseGravity(value));
                break;

            case ATTR_ANTIALIAS:
                bitmapDrawable.setAntiAlias(ResourceParser.parseBoolean(context, value));
                break;

            case ATTR_FILTER:
                bitmapDrawable.setFilterBitmap(ResourceParser.parseBoolean(context, value));
                break;

            case ATTR_MIP_MAP:
                // setMipMap exists only from API 18, so on older devices the attribute is accepted
                // but has no effect.
                if (Build.VERSION.SDK_INT >= 18) {
                    bitmapDrawable.setMipMap(ResourceParser.parseBoolean(context, value));
                }
                break;

            default:
                super.applyAttribute(drawable, context, property, value);
        }
    }

}
