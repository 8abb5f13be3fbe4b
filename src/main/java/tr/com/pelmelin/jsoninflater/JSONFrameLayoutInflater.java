/*
 * Inflates a FrameLayout from JSON. It sets foreground gravity and measure-all-children on the
 * layout, and adds layout_gravity to the FrameLayout params of views laid out in it. The parent
 * sets the basic params first, and unrecognised attribute names go to the view-group parent.
 */
package tr.com.pelmelin.jsoninflater;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import org.json.JSONObject;

public class JSONFrameLayoutInflater extends JSONViewGroupInflater {

    private static final String ATTR_FOREGROUND_GRAVITY = "android:foregroundGravity";
    private static final String ATTR_MEASURE_ALL_CHILDREN = "android:measureAllChildren";

    private static final String ATTR_LAYOUT_PARAM_GRAVITY = "android:layout_gravity";

    @Override
    protected FrameLayout.LayoutParams newLayoutParamsInstance(int width, int height) {
        return new FrameLayout.LayoutParams(width, height);
    }

    @Override
    protected FrameLayout newInstance(Context context, AttributeSet attrs, int defStyle,
                                      JSONObject json) {
        // From API 21 the four-argument constructor receives defStyle as the style resource, with
        // no default style attribute. Earlier APIs have only the three-argument form, where
        // defStyle is treated as a style attribute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new FrameLayout(context, attrs, 0, defStyle);
        }
        return new FrameLayout(context, attrs, defStyle);
    }

    @Override
    public void applyLayoutParameters(Context context, View view, JSONObject json)
            throws JSONInflaterException {
        super.applyLayoutParameters(context, view, json);
        // The params are touched only when gravity is given, so a view without the key keeps its
        // params object as the parent left it.
        if (json.has(ATTR_LAYOUT_PARAM_GRAVITY)) {
            // The cast expects params of the FrameLayout type that newLayoutParamsInstance
            // creates; params of another type fail here.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
            lp.gravity = ResourceParser.parseGravity(json.optString(ATTR_LAYOUT_PARAM_GRAVITY));
            view.setLayoutParams(lp);
        }
    }

    @Override
    protected void applyAttribute(Context context, View view, String name, String value)
            throws JSONInflaterException {
        FrameLayout frameLayout = (FrameLayout) view;
        switch (name) {
            case ATTR_FOREGROUND_GRAVITY:
                frameLayout.setForegroundGravity(ResourceParser.parseGravity(value));
                break;
            case ATTR_MEASURE_ALL_CHILDREN:
                frameLayout.setMeasureAllChildren(ResourceParser.parseBoolean(context, value));
                break;
            default:
                super.applyAttribute(context, view, name, value);
        }
    }
}
