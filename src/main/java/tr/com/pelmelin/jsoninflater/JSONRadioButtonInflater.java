/*
 * Creates AppCompat radio buttons and applies the button drawable, tint and tint mode, accepting
 * each under both an app: and an android: name; every other name goes on to
 * JSONCompoundButtonInflater.
 */
package tr.com.pelmelin.jsoninflater;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.widget.AppCompatRadioButton;

import org.json.JSONObject;

/**
 * Inflates a RadioButton from JSONObject.
 */
public class JSONRadioButtonInflater extends JSONCompoundButtonInflater {

    private static final String ATTR_BUTTON_COMPAT =
            "app:button";
    private static final String ATTR_BUTTON_TINT_COMPAT =
            "app:buttonTint";
    private static final String ATTR_BUTTON_TINT_MODE_COMPAT =
            "app:buttonTintMode";

    @Override
    protected RadioButton newInstance(Context context, AttributeSet attrs, int defStyle, JSONObject styleObject) {
        // With no style requested, the R.attr.radioButtonStyle theme attribute is used.
        if (defStyle == 0)
            defStyle = R.attr.radioButtonStyle;

        return new AppCompatRadioButton(context, attrs, defStyle);
    }

    @Override
    protected void applyAttribute(Context context, View view, String attribute, String value) throws JSONInflaterException {
        // The cast is to AppCompatRadioButton because the pre-21 branches need its
        // setSupportButtonTint methods. A plain framework RadioButton passed in would throw
        // ClassCastException.
        AppCompatRadioButton radioButton = (AppCompatRadioButton) view;
        switch (attribute) {
            case ATTR_BUTTON_COMPAT:
            case "android:button":
                radioButton.setButtonDrawable(ResourceParser.parseDrawable(context, value));
                break;
            case ATTR_BUTTON_TINT_MODE_COMPAT:
            case "android:buttonTintMode":
                // On API 21 and up the framework setter is used. Below that, the AppCompat support
                // setter tints the button instead, so the attribute works on every API level.
                if (Build.VERSION.SDK_INT >= 21) {
                    radioButton.setButtonTintMode(parseTintMode(value));
                } else {
                    radioButton.setSupportButtonTintMode(parseTintMode(value));
                }
                break;
            case ATTR_BUTTON_TINT_COMPAT:
            case "android:buttonTint":
                if (Build.VERSION.SDK_INT >= 21) {
                    radioButton.setButtonTintList(ResourceParser.parseColorStateList(context, value));
                } else {
                    radioButton.setSupportButtonTintList(ResourceParser.parseColorStateList(context, value));
                }
                break;
            default:
                super.applyAttribute(context, view, attribute, value);
                break;
        }
    }
}
