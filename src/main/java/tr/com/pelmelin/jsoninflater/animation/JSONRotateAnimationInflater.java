/*
 * Builds a RotateAnimation in newInstance from degree and pivot strings in a JSON object.
 * pivotType and pivotValue turn each pivot string into the type constant and number the
 * RotateAnimation constructor takes, and both are called on the same string so the pair stays
 * consistent.
 */
package tr.com.pelmelin.jsoninflater.animation;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import org.json.JSONObject;

import tr.com.pelmelin.jsoninflater.JSONInflaterException;
import tr.com.pelmelin.jsoninflater.ResourceParser;

/**
 * Inflates a RotateAnimation ("class": "rotate") from "android:fromDegrees", "android:toDegrees"
 * and the pivot. A pivot reads like in XML: "50%" of the view, "50%p" of the parent, anything
 * else a dimension in pixels.
 */
public class JSONRotateAnimationInflater extends JSONAnimationInflater {

    private static final String ATTR_FROM_DEGREES = "android:fromDegrees";
    private static final String ATTR_TO_DEGREES = "android:toDegrees";
    private static final String ATTR_PIVOT_X = "android:pivotX";
    private static final String ATTR_PIVOT_Y = "android:pivotY";

    @Override
    public Animation newInstance(Context context, JSONObject jsonObject) throws JSONInflaterException {
        // Absent degrees default to 0, so an object with only fromDegrees 90 rotates from 90 back
        // to 0.
        float fromDegrees = jsonObject.has(ATTR_FROM_DEGREES)
                ? ResourceParser.parseFloat(context, jsonObject.optString(ATTR_FROM_DEGREES)) : 0f;
        float toDegrees = jsonObject.has(ATTR_TO_DEGREES)
                ? ResourceParser.parseFloat(context, jsonObject.optString(ATTR_TO_DEGREES)) : 0f;
        // An absent pivot becomes "0", which ends in no "%", so it takes the ABSOLUTE branch and
        // is read by parseDimen.
        String pivotX = jsonObject.optString(ATTR_PIVOT_X, "0");
        String pivotY = jsonObject.optString(ATTR_PIVOT_Y, "0");
        return new RotateAnimation(fromDegrees, toDegrees,
                pivotType(pivotX), pivotValue(context, pivotX),
                pivotType(pivotY), pivotValue(context, pivotY));
    }

    private static int pivotType(String value) {
        // "%p" must be tested on its own because "50%p" ends in "p", not "%"; without this test
        // the value would fall to ABSOLUTE.
        if (value.endsWith("%p")) {
            return Animation.RELATIVE_TO_PARENT;
        }
        return value.endsWith("%") ? Animation.RELATIVE_TO_SELF : Animation.ABSOLUTE;
    }

    private static float pivotValue(Context context, String value) {
        if (value.endsWith("%p")) {
            // Dropping one character turns "50%p" into "50%", so both percent forms reach
            // parseFloat with the "%" still attached.
            return ResourceParser.parseFloat(context, value.substring(0, value.length() - 1));
        }
        return value.endsWith("%") ? ResourceParser.parseFloat(context, value) : ResourceParser.parseDimen(context, value);
    }
}
