/*
 * Plugs AutofitTextView into the engine: initialize registers one instance, newInstance creates
 * the view, and applyAttribute handles the three fitting keys itself and passes every other key up
 * to the TextView inflater it extends.
 */
package tr.com.pelmelin.jsoninflater.autofittextview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

import me.grantland.widget.AutofitTextView;

import tr.com.pelmelin.jsoninflater.JSONInflaterException;
import tr.com.pelmelin.jsoninflater.JSONTextViewInflater;
import tr.com.pelmelin.jsoninflater.ResourceParser;
import tr.com.pelmelin.jsoninflater.engine.JSONInflaterEngine;

/**
 * Inflates an AutofitTextView, a TextView that shrinks its text to fit its width, between
 * "android:textSize" and "app:minTextSize". "app:sizeToFit" switches fitting on or off and
 * "app:precision" sets how closely the size is searched.
 */
public class JSONAutoFitTextViewInflater extends JSONTextViewInflater {

    private static final String ATTR_MIN_TEXT_SIZE = "app:minTextSize";
    private static final String ATTR_PRECISION = "app:precision";
    private static final String ATTR_SIZE_TO_FIT = "app:sizeToFit";

    /**
     * Registered by class and by the short name "AutofitTextView".
     */
    public static void initialize(JSONInflaterEngine jsonInflaterEngine) {
        // A single inflater instance serves both registrations, so a JSON "class" giving the class
        // or the short name reaches the same object.
        JSONAutoFitTextViewInflater inflater = new JSONAutoFitTextViewInflater();
        jsonInflaterEngine.registerInflater(AutofitTextView.class, inflater);
        jsonInflaterEngine.registerInflater("AutofitTextView", inflater);
    }

    @Override
    protected TextView newInstance(Context context, AttributeSet attrs, int defStyle, JSONObject json) {
        // A defStyle of 0 is replaced by the theme's textViewStyle, so the view still gets the
        // default text appearance when no style was given.
        if (defStyle == 0) {
            defStyle = android.R.attr.textViewStyle;
        }
        return new AutofitTextView(context, attrs, defStyle);
    }

    @Override
    protected void applyAttribute(Context context, View view, String key, String value) throws JSONInflaterException {
        AutofitTextView textView = (AutofitTextView) view;
        switch (key) {
            case ATTR_MIN_TEXT_SIZE:
                // parseDimen yields pixels, so the unit is COMPLEX_UNIT_PX to keep the size from
                // being scaled a second time.
                textView.setMinTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceParser.parseDimen(context, value));
                break;
            case ATTR_PRECISION:
                textView.setPrecision(ResourceParser.parseFloat(context, value));
                break;
            case ATTR_SIZE_TO_FIT:
                textView.setSizeToFit(ResourceParser.parseBoolean(context, value));
                break;
            // Every other key, android:textSize among them, goes to the TextView inflater.
            default:
                super.applyAttribute(context, view, key, value);
                break;
        }
    }
}
