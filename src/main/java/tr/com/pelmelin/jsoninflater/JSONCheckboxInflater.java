/*
 * Inflates an AppCompat checkbox from JSON and accepts each button attribute under both the
 * android: and app: prefixes. The button drawable, tint and tint mode are handled here. Every
 * other name falls through to the compound-button parent, which handles the checked state and the
 * check-change event.
 */
package tr.com.pelmelin.jsoninflater;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.widget.AppCompatCheckBox;

import org.json.JSONObject;

public class JSONCheckboxInflater extends JSONCompoundButtonInflater {

    private static final String ATTR_BUTTON_COMPAT = "app:button";
    private static final String ATTR_BUTTON_TINT_COMPAT = "app:buttonTint";
    private static final String ATTR_BUTTON_TINT_MODE_COMPAT = "app:buttonTintMode";

    @Override
    protected CheckBox newInstance(Context context, AttributeSet attrs, int defStyle, JSONObject json) {
        if (defStyle == 0) {
            // A zero style means the caller gave none, so the checkbox style attribute from this
            // library's R is used as the default.
            defStyle = R.attr.checkboxStyle;
        }
        return new AppCompatCheckBox(context, attrs, defStyle);
    }

    @Override
    protected void applyAttribute(Context context, View view, String name, String value)
            throws JSONInflaterException {
        // The cast holds because newInstance builds an AppCompatCheckBox in every case.
        AppCompatCheckBox checkbox = (AppCompatCheckBox) view;
        switch (name) {
            // These cases run before the parent sees the shared android: button names, so this
            // class's handling replaces the parent's for them.
            case ATTR_BUTTON:
            case ATTR_BUTTON_COMPAT:
                checkbox.setButtonDrawable(ResourceParser.parseDrawableResource(context, value));
                break;
            case ATTR_BUTTON_TINT:
            case ATTR_BUTTON_TINT_COMPAT:
                // On API 21 and up the framework tint setter is used. Below that the AppCompat
                // support setter applies the tint, so older devices are tinted too, unlike the
                // parent, which skips tint there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    checkbox.setButtonTintList(ResourceParser.parseColorStateList(context, value));
                } else {
                    checkbox.setSupportButtonTintList(ResourceParser.parseColorStateList(context, value));
                }
                break;
            case ATTR_BUTTON_TINT_MODE:
            case ATTR_BUTTON_TINT_MODE_COMPAT:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    checkbox.setButtonTintMode(parseTintMode(value));
                } else {
                    checkbox.setSupportButtonTintMode(parseTintMode(value));
                }
                break;
            default:
                super.applyAttribute(context, view, name, value);
                break;
        }
    }
}
