/*
 * Builds RadioGroup containers on top of the LinearLayout inflater and selects the initially
 * checked button. inflate lets the superclass build the group first, then reads
 * android:checkedButton from the same JSON and calls check on the finished group.
 */
package tr.com.pelmelin.jsoninflater;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import org.json.JSONObject;

import tr.com.pelmelin.jsoninflater.engine.JSONInflaterEngine;

/**
 * Inflates a RadioGroup from JSONObject.
 */
public class JSONRadioGroupInflater extends JSONLinearLayoutInflater {

    private static final String ATTR_CHECKED_BUTTON =
            "android:checkedButton";

    @Override
    public ViewGroup inflate(Context context, JSONInflaterEngine jsonInflaterEngine, JSONObject jsonObject, EventHandlerInternal eventHandlerInternal) throws JSONInflaterException {
        ViewGroup viewGroup = super.inflate(context, jsonInflaterEngine, jsonObject, eventHandlerInternal);

        // The id comes from ResourceParser.parseId on the raw string. RadioGroup.check then marks
        // the child with that id as checked.
        if (jsonObject.has(ATTR_CHECKED_BUTTON)) {
            ((RadioGroup) viewGroup).check(
                    ResourceParser.parseId(jsonObject.optString(ATTR_CHECKED_BUTTON)));
        }

        return viewGroup;
    }

    @Override
    protected RadioGroup newInstance(Context context, AttributeSet attrs, int defStyle, JSONObject styleObject) {
        // defStyle and styleObject are not used here; the group is built with the two-argument
        // constructor.
        return new RadioGroup(context, attrs);
    }

    @Override
    protected void applyAttribute(Context context, View view, String attribute, String value) throws JSONInflaterException {
        switch (attribute) {
            case ATTR_CHECKED_BUTTON:
                // applied in inflate once the children exist
                break;
            default:
                super.applyAttribute(context, view, attribute, value);
                break;
        }
    }

    @Override
    protected RadioGroup.LayoutParams newLayoutParamsInstance(int width, int height) {
        // Children get RadioGroup.LayoutParams, a LinearLayout.LayoutParams subtype, so they carry
        // the weight and gravity fields the group lays them out with.
        return new RadioGroup.LayoutParams(width, height);
    }
}
