/*
 * Inflates a framework LinearLayout and maps linear-layout attributes onto it.
 * applyLayoutParameters adds gravity and weight to the LinearLayout.LayoutParams built by
 * newLayoutParamsInstance, after the parent sets the basic size, and then writes the params back.
 * Orientation, divider, gravity, baseline and weight-sum settings are applied in applyAttribute,
 * and unknown names go to the view-group parent.
 */
package tr.com.pelmelin.jsoninflater;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import org.json.JSONObject;

public class JSONLinearLayoutInflater extends JSONViewGroupInflater {

    private static final String ATTR_BASELINE_ALIGNED ="android:baselineAligned";
    private static final String ATTR_BASELINE_ALIGNED_CHILD_INDEX = "android:baselineAlignedChildIndex";
    private static final String ATTR_DIVIDER = "android:divider";
    private static final String ATTR_GRAVITY = "android:gravity";
    private static final String ATTR_LAYOUT_PARAM_GRAVITY = "android:layout_gravity";
    private static final String ATTR_LAYOUT_PARAM_WEIGHT = "android:layout_weight";
    private static final String ATTR_MEASURE_WITH_LARGEST_CHILD = "android:measureWithLargestChild";
    private static final String ATTR_ORIENTATION = "android:orientation";
    private static final String ATTR_WEIGHT_SUM = "android:weightSum";

    @Override
    protected LinearLayout.LayoutParams newLayoutParamsInstance(int width, int height) {
        return new LinearLayout.LayoutParams(width, height);
    }

    @Override
    protected LinearLayout newInstance(Context context, AttributeSet attrs, int defStyle,
                                          JSONObject json) {
        // From API 21 defStyle is passed as the style resource with no default style attribute.
        // Older APIs use the three-argument constructor, which treats defStyle as a style
        // attribute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new LinearLayout(context, attrs, 0, defStyle);
        }
        return new LinearLayout(context, attrs, defStyle);
    }

    @Override
    public void applyLayoutParameters(Context context, View view, JSONObject json)
            throws JSONInflaterException {
        super.applyLayoutParameters(context, view, json);
        // The cast must match the type from newLayoutParamsInstance, and it runs after the parent
        // call has set the params.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (json.has(ATTR_LAYOUT_PARAM_GRAVITY)) {
            lp.gravity = ResourceParser.parseGravity(json.optString(ATTR_LAYOUT_PARAM_GRAVITY));
        }
        if (json.has(ATTR_LAYOUT_PARAM_WEIGHT)) {
            // With no weight sum set, children weighted 1 and 2 share the extra space as one third
            // and two thirds.
            lp.weight = ResourceParser.parseFloat(context, json.optString(ATTR_LAYOUT_PARAM_WEIGHT));
        }
        // The params are written back even when neither key is present, which makes the view
        // request a new layout.
        view.setLayoutParams(lp);
    }

    @Override
    protected void applyAttribute(Context context, View view, String name, String value)
            throws JSONInflaterException {
        LinearLayout linearLayout = (LinearLayout) view;
        switch (name) {
            case ATTR_BASELINE_ALIGNED:
                linearLayout.setBaselineAligned(ResourceParser.parseBoolean(context, value));
                break;
            case ATTR_BASELINE_ALIGNED_CHILD_INDEX:
                // The index selects the child whose baseline the layout uses when it aligns to a
                // baseline.
                linearLayout.setBaselineAlignedChildIndex(ResourceParser.parseInt(context, value));
                break;
            case ATTR_DIVIDER:
                // The divider setter takes a Drawable object, so the value is parsed to a drawable
                // rather than to a resource id.
                linearLayout.setDividerDrawable(ResourceParser.parseDrawable(context, value));
                break;
            case ATTR_GRAVITY:
                linearLayout.setGravity(ResourceParser.parseGravity(value));
                break;
            case ATTR_MEASURE_WITH_LARGEST_CHILD:
                linearLayout.setMeasureWithLargestChildEnabled(ResourceParser.parseBoolean(context, value));
                break;
            case ATTR_ORIENTATION:
                linearLayout.setOrientation(parseOrientation(value));
                break;
            case ATTR_WEIGHT_SUM:
                // A weight sum of 2 with a single child of weight 1 gives that child half of the
                // extra space.
                linearLayout.setWeightSum(ResourceParser.parseFloat(context, value));
                break;
            default:
                super.applyAttribute(context, view, name, value);
        }
    }

    /**
     * Only "vertical" yields VERTICAL. "horizontal", any other string and case variants all give
     * HORIZONTAL, and a null value throws from the string switch.
     */
    private int parseOrientation(String rawValue) {
        switch (rawValue) {
            case "vertical": return LinearLayout.VERTICAL;
            case "horizontal": return LinearLayout.HORIZONTAL;
            default: return LinearLayout.HORIZONTAL;
        }
    }
}
