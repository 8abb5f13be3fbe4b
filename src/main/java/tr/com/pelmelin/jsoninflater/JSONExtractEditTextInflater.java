package tr.com.pelmelin.jsoninflater;

import android.content.Context;
import android.inputmethodservice.ExtractEditText;
import android.util.AttributeSet;

import org.json.JSONObject;

/**
 * Inflates the input method's ExtractEditText. It takes the same attributes as an EditText.
 */
public class JSONExtractEditTextInflater extends JSONEditTextInflater {

    @Override
    protected ExtractEditText newInstance(Context context, AttributeSet attrs, int defStyle, JSONObject json) {
        if (defStyle == 0) {
            defStyle = android.R.attr.editTextStyle;
        }
        return new ExtractEditText(context, attrs, defStyle);
    }
}
