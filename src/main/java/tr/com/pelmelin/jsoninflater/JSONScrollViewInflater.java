/*
 * Builds ScrollView containers on top of the FrameLayout inflater and adds only
 * android:fillViewport, handing every other attribute to the superclass.
 */
package tr.com.pelmelin.jsoninflater;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import org.json.JSONObject;

/**
 * Inflates a ScrollView from JSONObject.
 */
public class JSONScrollViewInflater extends JSONFrameLayoutInflater {

    private static final String ATTR_FILL_VIEWPORT =
            "android:fillViewport";

    @Override
    protected ScrollView newInstance(Context context, AttributeSet attrs, int defStyle, JSONObject styleObject) {
        // On API 21 and up, defStyle goes in as the style resource with no default style
        // attribute; earlier levels use it as the style attribute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new ScrollView(context, attrs, 0, defStyle);
        }
        return new ScrollView(context, attrs, defStyle);
    }

    @Override
    protected void applyAttribute(Context context, View view, String attribute, String value) throws JSONInflaterException {
        ScrollView scrollView = (ScrollView) view;

        switch (attribute) {
            case ATTR_FILL_VIEWPORT:
                // When true, the scroll view stretches a child shorter than the viewport to fill
                // it.
                scrollView.setFillViewport(ResourceParser.parseBoolean(context, value));
                break;
            default:
                super.applyAttribute(context, view, attribute, value);
                break;
        }
    }
}
