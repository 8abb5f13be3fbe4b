package tr.com.pelmelin.jsoninflater;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import org.json.JSONObject;

/**
 * Inflates an AbsoluteLayout, the base of WebView. Its children are placed by "android:layout_x"
 * and "android:layout_y"; margins do not apply to this layout.
 */
@SuppressWarnings("deprecation")
public class JSONAbsoluteLayoutInflater extends JSONViewGroupInflater {

    private static final String ATTR_LAYOUT_PARAM_X = "android:layout_x";
    private static final String ATTR_LAYOUT_PARAM_Y = "android:layout_y";

    @Override
    protected ViewGroup newInstance(Context context, AttributeSet attrs, int defStyle, JSONObject json) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new AbsoluteLayout(context, attrs, 0, defStyle);
        }
        return new AbsoluteLayout(context, attrs, defStyle);
    }

    @Override
    protected ViewGroup.MarginLayoutParams newLayoutParamsInstance(int width, int height) {
        return new ViewGroup.MarginLayoutParams(width, height);
    }

    /**
     * The size comes from the common parameters, then the params are replaced by
     * AbsoluteLayout.LayoutParams carrying the position, e.g. layout_x "16dp" and layout_y "8dp".
     */
    @Override
    public void applyLayoutParameters(Context context, View view, JSONObject json) throws JSONInflaterException {
        super.applyLayoutParameters(context, view, json);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int x = json.has(ATTR_LAYOUT_PARAM_X) ? (int) ResourceParser.parseDimen(context, json.optString(ATTR_LAYOUT_PARAM_X)) : 0;
        int y = json.has(ATTR_LAYOUT_PARAM_Y) ? (int) ResourceParser.parseDimen(context, json.optString(ATTR_LAYOUT_PARAM_Y)) : 0;
        view.setLayoutParams(new AbsoluteLayout.LayoutParams(params.width, params.height, x, y));
    }
}
