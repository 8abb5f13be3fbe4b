/*
 * Builds a TranslateAnimation in newInstance from four delta strings in a JSON object. deltaType
 * and deltaValue split each string into the type constant and number the TranslateAnimation
 * constructor expects, so each of the four deltas can use its own kind.
 */
package tr.com.pelmelin.jsoninflater.animation;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import org.json.JSONObject;

import tr.com.pelmelin.jsoninflater.JSONInflaterException;
import tr.com.pelmelin.jsoninflater.ResourceParser;

/**
 * Inflates a TranslateAnimation ("class": "translate") from "android:fromXDelta",
 * "android:toXDelta", "android:fromYDelta" and "android:toYDelta", each 0 when absent. A delta
 * reads like in XML: "100%" of the view, "100%p" of the parent, anything else a dimension.
 */
public class JSONTranslateAnimationInflater extends JSONAnimationInflater {

    private static final String ATTR_FROM_X_DELTA = "android:fromXDelta";
    private static final String ATTR_TO_X_DELTA = "android:toXDelta";
    private static final String ATTR_FROM_Y_DELTA = "android:fromYDelta";
    private static final String ATTR_TO_Y_DELTA = "android:toYDelta";

    @Override
    public Animation newInstance(Context context, JSONObject jsonObject) throws JSONInflaterException {
        // optString with "0" covers absent keys, and "0" has no "%", so an absent delta is an
        // absolute value read through parseDimen; fromXDelta "0" with toXDelta "100%p" thus mixes
        // an absolute start with a parent-relative end.
        String fromX = jsonObject.optString(ATTR_FROM_X_DELTA, "0");
        String toX = jsonObject.optString(ATTR_TO_X_DELTA, "0");
        String fromY = jsonObject.optString(ATTR_FROM_Y_DELTA, "0");
        String toY = jsonObject.optString(ATTR_TO_Y_DELTA, "0");
        return new TranslateAnimation(
                deltaType(fromX), deltaValue(context, fromX),
                deltaType(toX), deltaValue(context, toX),
                deltaType(fromY), deltaValue(context, fromY),
                deltaType(toY), deltaValue(context, toY));
    }

    private static int deltaType(String value) {
        // The "%p" test comes separately because "100%p" ends in "p" and would otherwise be typed
        // ABSOLUTE.
        if (value.endsWith("%p")) {
            return Animation.RELATIVE_TO_PARENT;
        }
        return value.endsWith("%") ? Animation.RELATIVE_TO_SELF : Animation.ABSOLUTE;
    }

    private static float deltaValue(Context context, String value) {
        if (value.endsWith("%p")) {
            // Cutting the last character turns "100%p" into "100%", so both percent branches hand
            // parseFloat a string still ending in "%".
            return ResourceParser.parseFloat(context, value.substring(0, value.length() - 1));
        }
        return value.endsWith("%") ? ResourceParser.parseFloat(context, value) : ResourceParser.parseDimen(context, value);
    }
}
