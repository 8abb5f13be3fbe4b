package tr.com.pelmelin.jsoninflater;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import org.json.JSONObject;

/**
 * Inflates an EditText from JSONObject. Text, hint and inputType come from
 * {@link JSONTextViewInflater}; forms read the typed text back through the view's "android:tag".
 */
public class JSONEditTextInflater extends JSONTextViewInflater {

    private static final String ATTR_SELECT_ALL_ON_FOCUS = "android:selectAllOnFocus";

    /**
     * A zero style falls back to AppCompat's editTextStyle.
     */
    @Override
    protected EditText newInstance(Context context, AttributeSet attrs, int defStyle, JSONObject json) {
        if (defStyle == 0) {
            defStyle = androidx.appcompat.R.attr.editTextStyle;
        }
        return new AppCompatEditText(context, attrs, defStyle);
    }

    @Override
    protected void applyAttribute(Context context, View view, String key, String value) throws JSONInflaterException {
        switch (key) {
            case ATTR_SELECT_ALL_ON_FOCUS:
                ((EditText) view).setSelectAllOnFocus(ResourceParser.parseBoolean(context, value));
                break;
            default:
                super.applyAttribute(context, view, key, value);
                break;
        }
    }
}
