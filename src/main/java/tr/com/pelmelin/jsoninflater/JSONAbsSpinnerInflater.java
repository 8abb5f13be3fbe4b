/*
 * Base inflater for spinner-like views. It builds an ArrayAdapter from a JSON entries attribute
 * and can preselect one item. The per-attribute pass skips the entries and selected-index keys.
 * applyComplexAttributes reads both after the parent's complex pass, because a selection can only
 * be set once the adapter exists. Subclasses supply the concrete AbsSpinner through newInstance,
 * and children get plain margin layout params.
 */
package tr.com.pelmelin.jsoninflater;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.ArrayAdapter;

import org.json.JSONObject;

public abstract class JSONAbsSpinnerInflater extends JSONAdapterViewInflater {

    private static final String ATTR_ENTRIES = "android:entries";
    private static final String ATTR_SELECTED_INDEX = "app:selectedIndex";

    @Override
    protected ViewGroup.MarginLayoutParams newLayoutParamsInstance(int width, int height) {
        return new ViewGroup.MarginLayoutParams(width, height);
    }

    @Override
    protected void applyAttribute(Context context, View view, String name, String value)
            throws JSONInflaterException {
        // Both spinner keys are skipped here instead of being passed to the parent, since
        // applyComplexAttributes reads them together.
        switch (name) {
            case ATTR_ENTRIES:
            case ATTR_SELECTED_INDEX:
                break;
            default:
                super.applyAttribute(context, view, name, value);
        }
    }

    @Override
    protected void applyComplexAttributes(Context context, View view, JSONObject json)
            throws JSONInflaterException {
        super.applyComplexAttributes(context, view, json);
        AbsSpinner spinner = (AbsSpinner) view;
        if (json.has(ATTR_ENTRIES)) {
            CharSequence[] entries = ResourceParser.parseTextArray(context,
                    json.optString(ATTR_ENTRIES));
            // Each entry is shown with the platform's simple spinner item layout, and the
            // drop-down list uses the AppCompat dropdown item layout.
            ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(context,
                    android.R.layout.simple_spinner_item, entries);
            adapter.setDropDownViewResource(
                    androidx.appcompat.R.layout.support_simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            // The selected index is read only when entries are present; without entries it is
            // ignored entirely.
            if (json.has(ATTR_SELECTED_INDEX)) {
                int index = ResourceParser.parseInt(context, json.optString(ATTR_SELECTED_INDEX));
                // Only the upper bound is compared: with three entries, an index of 3 leaves the
                // spinner's default selection in place.
                if (index < entries.length) {
                    spinner.setSelection(index);
                }
            }
        }
    }

    /**
     * Subclasses return the concrete spinner, and the cast in applyComplexAttributes relies on it
     * being an AbsSpinner.
     */
    @Override
    protected abstract AbsSpinner newInstance(Context context, AttributeSet attrs, int defStyle,
                                              JSONObject json);

}
