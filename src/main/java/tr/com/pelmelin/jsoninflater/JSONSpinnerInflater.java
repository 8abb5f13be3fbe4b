/*
 * Builds AppCompat spinners, applies their popup and drop-down attributes, and wires the
 * app:onItemSelected action. The spinner mode is read from the style object before construction,
 * because a Spinner's mode can only be given to its constructor. The other attributes are applied
 * afterwards in applyAttribute, several of them behind an API-level check. applyEvents adds the
 * selection handling after the superclass has wired the generic events: it either records a
 * bindable action or forwards each selection to the event handler.
 */
package tr.com.pelmelin.jsoninflater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatSpinner;

import org.json.JSONObject;

/**
 * Inflates a Spinner from JSONObject.
 */
public class JSONSpinnerInflater extends JSONAbsSpinnerInflater {

    public static final String EVENT_ON_ITEM_SELECTED = "onItemSelected";

    private static final String ATTR_NAME_GRAVITY = "android:gravity";
    private static final String ATTR_NAME_PROMT = "android:prompt";
    private static final String ATTR_POPUP_BACKGROUND = "android:popupBackground";
    private static final String ATTR_SPINNER_MODE = "android:spinnerMode";
    private static final String ATTR_DROP_DOWN_SELECTOR = "android:dropDownSelector";
    private static final String ATTR_DROP_DOWN_VERTICAL_OFFSET = "android:dropDownVerticalOffset";
    private static final String ATTR_DROP_DOWN_HORIZONTAL_OFFSET = "android:dropDownHorizontalOffset";
    private static final String ATTR_DROP_DOWN_WIDTH = "android:dropDownWidth";
    private static final String ATTR_ON_ITEM_SELECTED =
            "app:onItemSelected";

    @Override
    protected Spinner newInstance(Context context, AttributeSet attrs, int defStyle, JSONObject styleObject) {
        // Dialog is the default mode and stays so unless the style object names a mode. The mode
        // key is read from styleObject, not from the attributes.
        int mode = Spinner.MODE_DIALOG;

        if (styleObject.has(ATTR_SPINNER_MODE))
            mode = parseSpinnerMode(styleObject.optString(ATTR_SPINNER_MODE));

        // A zero defStyle falls back to the AppCompat spinnerStyle theme attribute.
        if (defStyle == 0)
            defStyle = androidx.appcompat.R.attr.spinnerStyle;

        return new AppCompatSpinner(context, attrs, defStyle, mode);
    }

    @Override
    protected ViewGroup.MarginLayoutParams newLayoutParamsInstance(int width, int height) {
        return new ViewGroup.MarginLayoutParams(width, height);
    }

    @Override
    protected void applyAttribute(Context context, View view, String attribute, String value) throws JSONInflaterException {
        Spinner spinner = (Spinner) view;
        switch (attribute) {
            case ATTR_NAME_GRAVITY:
                // Each setter call here sits behind an API-level check. Below that level the
                // attribute is skipped without its value being parsed.
                if (Build.VERSION.SDK_INT >= 11) {
                    spinner.setGravity(ResourceParser.parseGravity(value));
                }
                break;
            case ATTR_NAME_PROMT:
                spinner.setPrompt(ResourceParser.parseString(context, value));
                break;
            case ATTR_POPUP_BACKGROUND:
                if (Build.VERSION.SDK_INT >= 16) {
                    // parseDrawableResource yields a resource id, so the popup background is set
                    // from that id rather than from a Drawable object.
                    spinner.setPopupBackgroundResource(ResourceParser.parseDrawableResource(context, value));
                }
                break;
            case ATTR_SPINNER_MODE:
                break;
            case ATTR_DROP_DOWN_SELECTOR:
                break;
            case ATTR_DROP_DOWN_VERTICAL_OFFSET:
                if (Build.VERSION.SDK_INT >= 16) {
                    // parseDimen returns a float, which the cast truncates toward zero; for
                    // example, 12.8 becomes 12.
                    spinner.setDropDownVerticalOffset((int)ResourceParser.parseDimen(context, value));
                }
                break;
            case ATTR_DROP_DOWN_HORIZONTAL_OFFSET:
                if (Build.VERSION.SDK_INT >= 16) {
                    spinner.setDropDownHorizontalOffset((int)ResourceParser.parseDimen(context, value));
                }
                break;
            case ATTR_DROP_DOWN_WIDTH:
                if (Build.VERSION.SDK_INT >= 16) {
                    spinner.setDropDownWidth((int)ResourceParser.parseDimen(context, value));
                }
                break;
            default:
                super.applyAttribute(context, view, attribute, value);
                break;
        }
    }

    @SuppressLint("InlinedApi")
    protected int parseSpinnerMode(String value) {
        // Below API 11 every value yields dialog mode. From API 11 on only "dialog" and "dropdown"
        // are recognised, and any other string also falls back to dialog; for example, "popup"
        // gives MODE_DIALOG.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            switch (value) {
                case "dialog":
                    return Spinner.MODE_DIALOG;
                case "dropdown":
                    return Spinner.MODE_DROPDOWN;
            }
        }

        return Spinner.MODE_DIALOG;
    }

    @Override
    protected void applyEvents(final View view, JSONObject jsonObject, final EventHandlerInternal eventHandler) {
        // The superclass wires the generic events first, and the listener set here is added on top
        // of them.
        super.applyEvents(view, jsonObject, eventHandler);

        if (jsonObject.has(ATTR_ON_ITEM_SELECTED)) {
            final String action = jsonObject.optString(ATTR_ON_ITEM_SELECTED);

            // A bindable action is only recorded via addToBindableEvents, and no listener is set
            // for it here.
            if (ResourceParser.isBindable(action)) {
                addToBindableEvents(view, ATTR_ON_ITEM_SELECTED, action);
            } else {
                ((Spinner)view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The spinner, not the selected row, is passed as the event source, and
                        // the position and id are not forwarded.
                        eventHandler.onEvent(parent, EVENT_ON_ITEM_SELECTED, action);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        // Clearing the selection reports the same event name and action as a
                        // selection, so the handler cannot tell the two apart from these
                        // arguments.
                        eventHandler.onEvent(parent, EVENT_ON_ITEM_SELECTED, action);
                    }
                });
            }
        }

    }
}
