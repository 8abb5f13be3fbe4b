package tr.com.pelmelin.jsoninflater;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.ContentFrameLayout;

import org.json.JSONObject;

/**
 * Inflates AppCompat's ContentFrameLayout, the frame AppCompat puts around an activity's content.
 * It takes the FrameLayout attributes, and its children use FrameLayout params.
 */
public class JSONContentFrameLayoutInflater extends JSONFrameLayoutInflater {

    @Override
    protected ContentFrameLayout newInstance(Context context, AttributeSet attrs, int defStyle, JSONObject json) {
        return new ContentFrameLayout(context, attrs, defStyle);
    }
}
