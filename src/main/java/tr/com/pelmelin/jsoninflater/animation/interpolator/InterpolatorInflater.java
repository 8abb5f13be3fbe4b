/*
 * Maps the JSON "class" string to a new interpolator through one switch, reading the optional
 * number each kind takes through floatAttribute. Each call builds a fresh instance and nothing is
 * cached. A RuntimeException raised while parsing or constructing is rethrown as a
 * JSONInflaterException.
 */
package tr.com.pelmelin.jsoninflater.animation.interpolator;

import android.content.Context;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import org.json.JSONObject;

import tr.com.pelmelin.jsoninflater.JSONInflaterException;
import tr.com.pelmelin.jsoninflater.ResourceParser;

/**
 * Builds an interpolator from an inline JSON object, named by "class" like the XML tags:
 * "linear", "accelerate" and "decelerate" (android:factor), "accelerateDecelerate",
 * "anticipate" and "overshoot" (android:tension), "anticipateOvershoot" (android:tension,
 * android:extraTension), "bounce" and "cycle" (android:cycles).
 */
public class InterpolatorInflater {

    private static final String ATTR_FACTOR = "android:factor";
    private static final String ATTR_TENSION = "android:tension";
    private static final String ATTR_EXTRA_TENSION = "android:extraTension";
    private static final String ATTR_CYCLES = "android:cycles";

    public static Interpolator inflate(Context context, JSONObject jsonObject) throws JSONInflaterException {
        // optString never returns null, so an absent "class" gives an empty string, which matches
        // no case and reaches the unknown-class exception.
        String className = jsonObject.optString("class");
        try {
            // Each kind is accepted by its short name and with the "Interpolator" suffix, e.g.
            // "bounce" and "bounceInterpolator" yield the same kind of object.
            switch (className) {
                case "linear":
                case "linearInterpolator":
                    return new LinearInterpolator();
                case "accelerate":
                case "accelerateInterpolator":
                    // Without android:factor the factor is 1, e.g. {"class":"accelerate"} builds
                    // AccelerateInterpolator(1f).
                    return new AccelerateInterpolator(floatAttribute(context, jsonObject, ATTR_FACTOR, 1f));
                case "decelerate":
                case "decelerateInterpolator":
                    return new DecelerateInterpolator(floatAttribute(context, jsonObject, ATTR_FACTOR, 1f));
                case "accelerateDecelerate":
                case "accelerateDecelerateInterpolator":
                    return new AccelerateDecelerateInterpolator();
                case "anticipate":
                case "anticipateInterpolator":
                    return new AnticipateInterpolator(floatAttribute(context, jsonObject, ATTR_TENSION, 2f));
                case "overshoot":
                case "overshootInterpolator":
                    return new OvershootInterpolator(floatAttribute(context, jsonObject, ATTR_TENSION, 2f));
                case "anticipateOvershoot":
                case "anticipateOvershootInterpolator":
                    // Tension defaults to 2 and extraTension to 1.5 when their keys are absent;
                    // the two are read independently.
                    return new AnticipateOvershootInterpolator(floatAttribute(context, jsonObject, ATTR_TENSION, 2f),
                            floatAttribute(context, jsonObject, ATTR_EXTRA_TENSION, 1.5f));
                case "bounce":
                case "bounceInterpolator":
                    return new BounceInterpolator();
                case "cycle":
                case "cycleInterpolator":
                    // cycles defaults to 1, so a bare "cycle" object gives CycleInterpolator(1f).
                    return new CycleInterpolator(floatAttribute(context, jsonObject, ATTR_CYCLES, 1f));
                default:
                    throw new JSONInflaterException("Unknown interpolator class: " + className);
            }
        } catch (RuntimeException e) {
            throw new JSONInflaterException(e);
        }
    }

    private static float floatAttribute(Context context, JSONObject jsonObject, String key, float defaultValue) {
        // has() is checked first because optString would return an empty string for an absent key;
        // that string never reaches parseFloat and the caller's default is used instead.
        return jsonObject.has(key) ? ResourceParser.parseFloat(context, jsonObject.optString(key)) : defaultValue;
    }
}
