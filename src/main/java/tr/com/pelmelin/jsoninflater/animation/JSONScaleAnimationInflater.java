/*
 * Builds a ScaleAnimation in newInstance from four scale factors and two pivot strings in a JSON
 * object. scale reads each factor with its default, and pivotType with pivotValue turns each pivot
 * string into the type constant and number the constructor takes.
 */
package tr.com.pelmelin.jsoninflater.animation;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import org.json.JSONObject;

import tr.com.pelmelin.jsoninflater.JSONInflaterException;
import tr.com.pelmelin.jsoninflater.ResourceParser;

/**
 * Inflates a ScaleAnimation ("class": "scale") from "android:fromXScale", "android:toXScale",
 * "android:fromYScale", "android:toYScale" (each 1.0 when absent) and the pivot, read like in XML:
 * "50%" of the view, "50%p" of the parent, anything else a dimension in pixels.
 */
public class JSONScaleAnimationInflater extends JSONAnimationInflater {

    private static final String ATTR_FROM_X_SCALE = "android:fromXScale";
    private static final String ATTR_TO_X_SCALE = "android:toXScale";
    private static final String ATTR_FROM_Y_SCALE = "android:fromYScale";
    private static final String ATTR_TO_Y_SCALE = "android:toYScale";
    private static final String ATTR_PIVOT_X = "android:pivotX";
    private static final String ATTR_PIVOT_Y = "android:pivotY";

    @Override
    public Animation newInstance(Context context, JSONObject jsonObject) throws JSONInflaterException {
        // An absent pivot becomes "0", which has no "%" and so is taken as an absolute value read
        // through parseDimen.
        String pivotX = jsonObject.optString(ATTR_PIVOT_X, "0");
        String pivotY = jsonObject.optString(ATTR_PIVOT_Y, "0");
        return new ScaleAnimation(
                scale(context, jsonObject, ATTR_FROM_X_SCALE), scale(context, jsonObject, ATTR_TO_X_SCALE),
                scale(context, jsonObject, ATTR_FROM_Y_SCALE), scale(context, jsonObject, ATTR_TO_Y_SCALE),
                pivotType(pivotX), pivotValue(context, pivotX),
                pivotType(pivotY), pivotValue(context, pivotY));
    }

    /**
     * has() guards the lookup because optString returns an empty string for an absent key; absent
     * factors give 1, so an object with only fromXScale 0.5 grows in X from half to full size and
     * leaves Y unchanged.
     */
    private static float scale(Context context, JSONObject jsonObject, String key) {
        return jsonObject.has(key) ? ResourceParser.parseFloat(context, jsonObject.optString(key)) : 1f;
    }

    private static int pivotType(String value) {
        // "50%p" ends in "p", so it needs this separate test or it would be typed ABSOLUTE.
        if (value.endsWith("%p")) {
            return Animation.RELATIVE_TO_PARENT;
        }
        return value.endsWith("%") ? Animation.RELATIVE_TO_SELF : Animation.ABSOLUTE;
    }

    private static float pivotValue(Context context, String value) {
        if (value.endsWith("%p")) {
            // Removing the trailing "p" leaves "50%", so parseFloat receives the same "%"-suffixed
            // form as the RELATIVE_TO_SELF branch.
            return ResourceParser.parseFloat(context, value.substring(0, value.length() - 1));
        }
        return value.endsWith("%") ? ResourceParser.parseFloat(context, value) : ResourceParser.parseDimen(context, value);
    }
}
