/*
 * Reads the start and end opacity from a JSON object and returns a new AlphaAnimation built from
 * them in newInstance.
 */
package tr.com.pelmelin.jsoninflater.animation;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import org.json.JSONObject;

import tr.com.pelmelin.jsoninflater.JSONInflaterException;
import tr.com.pelmelin.jsoninflater.ResourceParser;

/**
 * Inflates an AlphaAnimation ("class": "alpha") from "android:fromAlpha" and "android:toAlpha",
 * both 1.0 when absent.
 */
public class JSONAlphaAnimationInflater extends JSONAnimationInflater {

    private static final String ATTR_FROM_ALPHA = "android:fromAlpha";
    private static final String ATTR_TO_ALPHA = "android:toAlpha";

    @Override
    public Animation newInstance(Context context, JSONObject jsonObject) throws JSONInflaterException {
        // has() is checked before optString because an absent key would otherwise hand an empty
        // string to parseFloat; with both keys absent the animation runs from 1 to 1 and changes
        // nothing.
        float fromAlpha = jsonObject.has(ATTR_FROM_ALPHA)
                ? ResourceParser.parseFloat(context, jsonObject.optString(ATTR_FROM_ALPHA)) : 1f;
        float toAlpha = jsonObject.has(ATTR_TO_ALPHA)
                ? ResourceParser.parseFloat(context, jsonObject.optString(ATTR_TO_ALPHA)) : 1f;
        return new AlphaAnimation(fromAlpha, toAlpha);
    }
}
