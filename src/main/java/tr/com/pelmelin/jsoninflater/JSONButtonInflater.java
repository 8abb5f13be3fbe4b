package tr.com.pelmelin.jsoninflater;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatButton;

import org.json.JSONObject;

/**
 * Inflates a Button from JSONObject. A button takes the text attributes of
 * {@link JSONTextViewInflater}; clicks come through "android:onClick" like on any view.
 */
public class JSONButtonInflater extends JSONTextViewInflater {

    /**
     * A zero style falls back to AppCompat's buttonStyle, so an unstyled button still looks like
     * one.
     */
    @Override
    protected Button newInstance(Context context, AttributeSet attrs, int defStyle, JSONObject json) {
        if (defStyle == 0) {
            defStyle = androidx.appcompat.R.attr.buttonStyle;
        }
        return new AppCompatButton(context, attrs, defStyle);
    }
}
