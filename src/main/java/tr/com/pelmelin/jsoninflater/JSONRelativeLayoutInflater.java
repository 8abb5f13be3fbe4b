/*
 * Builds RelativeLayout containers and turns the relative positioning attributes of the views
 * placed in them into RelativeLayout rules. newInstance creates the layout, and applyAttribute
 * handles the layout's own gravity settings. In applyLayoutParameters the superclass first sets
 * the generic layout params. Each layout_ key present in the view's JSON then adds one rule, which
 * either points at a sibling id or is switched on or off by a boolean. Start and end rules are
 * added only on API 17 and up, and the finished params are set back on the view.
 */
package tr.com.pelmelin.jsoninflater;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.json.JSONObject;

/**
 * Inflates a RelativeLayout from JSONObject.
 */
public class JSONRelativeLayoutInflater extends JSONViewGroupInflater {

    /**
     * Keys matched against the JSON. The layout_ keys are read from a view's JSON in
     * applyLayoutParameters rather than through applyAttribute.
     */
    private static final String ATTR_GRAVITY
            = "android:gravity";
    private static final String ATTR_IGNORE_GRAVITY
            = "android:ignoreGravity";
    private static final String ATTR_LAYOUT_PARAM_ABOVE
            = "android:layout_above";
    private static final String ATTR_LAYOUT_PARAM_BELOW
            = "android:layout_below";
    private static final String ATTR_LAYOUT_PARAM_TO_LEFT_OF
            = "android:layout_toLeftOf";
    private static final String ATTR_LAYOUT_PARAM_TO_RIGHT_OF
            = "android:layout_toRightOf";
    private static final String ATTR_LAYOUT_PARAM_ALIGN_BASELINE
            = "android:layout_alignBaseline";
    private static final String ATTR_LAYOUT_PARAM_ALIGN_BOTTOM
            = "android:layout_alignBottom";
    private static final String ATTR_LAYOUT_PARAM_ALIGN_LEFT
            = "android:layout_alignLeft";
    private static final String ATTR_LAYOUT_PARAM_ALIGN_RIGHT
            = "android:layout_alignRight";
    private static final String ATTR_LAYOUT_PARAM_ALIGN_TOP
            = "android:layout_alignTop";
    private static final String ATTR_LAYOUT_PARAM_TO_START_OF
            = "android:layout_toStartOf";
    private static final String ATTR_LAYOUT_PARAM_TO_END_OF
            = "android:layout_toEndOf";
    private static final String ATTR_LAYOUT_PARAM_ALIGN_END
            = "android:layout_alignEnd";
    private static final String ATTR_LAYOUT_PARAM_ALIGN_START
            = "android:layout_alignStart";
    private static final String ATTR_LAYOUT_PARAM_ALIGN_PARENT_BOTTOM
            = "android:layout_alignParentBottom";
    private static final String ATTR_LAYOUT_PARAM_ALIGN_PARENT_LEFT
            = "android:layout_alignParentLeft";
    private static final String ATTR_LAYOUT_PARAM_ALIGN_PARENT_RIGHT
            = "android:layout_alignParentRight";
    private static final String ATTR_LAYOUT_PARAM_ALIGN_PARENT_TOP
            = "android:layout_alignParentTop";
    private static final String ATTR_LAYOUT_PARAM_ALIGN_PARENT_END
            = "android:layout_alignParentEnd";
    private static final String ATTR_LAYOUT_PARAM_ALIGN_PARENT_START
            = "android:layout_alignParentStart";
    private static final String ATTR_LAYOUT_PARAM_CENTER_IN_PARENT
            = "android:layout_centerInParent";
    private static final String ATTR_LAYOUT_PARAM_CENTER_HORIZONTAL
            = "android:layout_centerHorizontal";
    private static final String ATTR_LAYOUT_PARAM_CENTER_VERTICAL
            = "android:layout_centerVertical";
    private static final String ATTR_LAYOUT_PARAM_ALIGN_WITH_PARENT_IF_MISSING
            = "android:layout_alignWithParentIfMissing";

    @Override
    protected ViewGroup.MarginLayoutParams newLayoutParamsInstance(int width, int height) {
        // RelativeLayout.LayoutParams carry the rule array that addRule fills in
        // applyLayoutParameters.
        return new RelativeLayout.LayoutParams(width, height);
    }

    @Override
    protected View newInstance(Context context, AttributeSet attrs, int defStyle, JSONObject styleObject) {
        // From API 21 the four-argument constructor is used, with no default style attribute and
        // defStyle passed as the style resource. Older levels pass defStyle to the three-argument
        // constructor as the style attribute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new RelativeLayout(context, attrs, 0, defStyle);
        }
        return new RelativeLayout(context, attrs, defStyle);
    }

    @Override
    protected void applyAttribute(Context context, View view, String attribute, String value) throws JSONInflaterException {
        RelativeLayout relativeLayout = (RelativeLayout) view;

        switch (attribute)
        {
            case ATTR_GRAVITY:
                // parseGravity turns the string into Gravity flags, which the layout applies to
                // its children as a group.
                relativeLayout.setGravity(ResourceParser.parseGravity(value));
                break;
            case ATTR_IGNORE_GRAVITY:
                // ignoreGravity names, by id, one child that the layout's gravity setting leaves
                // in place.
                relativeLayout.setIgnoreGravity(ResourceParser.parseId(value));
                break;
            default:
                super.applyAttribute(context, view, attribute, value);
                break;
        }
    }

    @Override
    public void applyLayoutParameters(Context context, View view, JSONObject jsonObject) throws JSONInflaterException {
        // The superclass call must come first because it sets the layout params that are read back
        // and cast here. Params of any other type would make the cast throw ClassCastException.
        super.applyLayoutParameters(context, view, jsonObject);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // Each sibling rule stores the id from ResourceParser.parseId as its anchor. An absent key
        // adds nothing, so rules already on the params stay as they are.
        if (jsonObject.has(ATTR_LAYOUT_PARAM_ABOVE))
        params.addRule(RelativeLayout.ABOVE,
                ResourceParser.parseId(
                        jsonObject.optString(ATTR_LAYOUT_PARAM_ABOVE))
        );
        if (jsonObject.has(ATTR_LAYOUT_PARAM_BELOW))
        params.addRule(RelativeLayout.BELOW,
                ResourceParser.parseId(
                        jsonObject.optString(ATTR_LAYOUT_PARAM_BELOW))
        );

        if (jsonObject.has(ATTR_LAYOUT_PARAM_TO_LEFT_OF))
        params.addRule(RelativeLayout.LEFT_OF,
                ResourceParser.parseId(
                        jsonObject.optString(ATTR_LAYOUT_PARAM_TO_LEFT_OF))
        );
        if (jsonObject.has(ATTR_LAYOUT_PARAM_TO_RIGHT_OF))
        params.addRule(RelativeLayout.RIGHT_OF,
                ResourceParser.parseId(
                        jsonObject.optString(ATTR_LAYOUT_PARAM_TO_RIGHT_OF))
        );

        if (jsonObject.has(ATTR_LAYOUT_PARAM_ALIGN_BASELINE))
        params.addRule(RelativeLayout.ALIGN_BASELINE,
                ResourceParser.parseId(
                        jsonObject.optString(ATTR_LAYOUT_PARAM_ALIGN_BASELINE))
        );
        if (jsonObject.has(ATTR_LAYOUT_PARAM_ALIGN_BOTTOM))
        params.addRule(RelativeLayout.ALIGN_BOTTOM,
                ResourceParser.parseId(
                        jsonObject.optString(ATTR_LAYOUT_PARAM_ALIGN_BOTTOM))
        );
        if (jsonObject.has(ATTR_LAYOUT_PARAM_ALIGN_LEFT))
        params.addRule(RelativeLayout.ALIGN_LEFT,
                ResourceParser.parseId(
                        jsonObject.optString(ATTR_LAYOUT_PARAM_ALIGN_LEFT))
        );
        if (jsonObject.has(ATTR_LAYOUT_PARAM_ALIGN_RIGHT))
        params.addRule(RelativeLayout.ALIGN_RIGHT,
                ResourceParser.parseId(
                        jsonObject.optString(ATTR_LAYOUT_PARAM_ALIGN_RIGHT))
        );
        if (jsonObject.has(ATTR_LAYOUT_PARAM_ALIGN_TOP))
        params.addRule(RelativeLayout.ALIGN_TOP,
                ResourceParser.parseId(
                        jsonObject.optString(ATTR_LAYOUT_PARAM_ALIGN_TOP))
        );

        // Parent and centring rules take a boolean. parseLayoutParamBoolean gives
        // RelativeLayout.TRUE for "true" and 0 otherwise, and addRule with 0 turns that rule off;
        // for example, "false" for alignParentBottom clears it.
        if (jsonObject.has(ATTR_LAYOUT_PARAM_ALIGN_PARENT_BOTTOM))
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                parseLayoutParamBoolean(
                        jsonObject.optString(ATTR_LAYOUT_PARAM_ALIGN_PARENT_BOTTOM))
        );
        if (jsonObject.has(ATTR_LAYOUT_PARAM_ALIGN_PARENT_LEFT))
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
                parseLayoutParamBoolean(
                        jsonObject.optString(ATTR_LAYOUT_PARAM_ALIGN_PARENT_LEFT))
        );
        if (jsonObject.has(ATTR_LAYOUT_PARAM_ALIGN_PARENT_RIGHT))
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                parseLayoutParamBoolean(
                        jsonObject.optString(ATTR_LAYOUT_PARAM_ALIGN_PARENT_RIGHT))
        );
        if (jsonObject.has(ATTR_LAYOUT_PARAM_ALIGN_PARENT_TOP))
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP,
                parseLayoutParamBoolean(
                        jsonObject.optString(ATTR_LAYOUT_PARAM_ALIGN_PARENT_TOP))
        );
        // alignWithParent is a plain field, not a rule. When a sibling named in a rule cannot be
        // found, the parent is used as the anchor instead. Unlike the rules above, its value is
        // parsed by ResourceParser.parseBoolean with the context.
        if (jsonObject.has(ATTR_LAYOUT_PARAM_ALIGN_WITH_PARENT_IF_MISSING))
            params.alignWithParent = ResourceParser.parseBoolean(context,
                    jsonObject.optString(ATTR_LAYOUT_PARAM_ALIGN_WITH_PARENT_IF_MISSING));
        if (jsonObject.has(ATTR_LAYOUT_PARAM_CENTER_HORIZONTAL))
        params.addRule(RelativeLayout.CENTER_HORIZONTAL,
                parseLayoutParamBoolean(
                        jsonObject.optString(ATTR_LAYOUT_PARAM_CENTER_HORIZONTAL))
        );
        if (jsonObject.has(ATTR_LAYOUT_PARAM_CENTER_VERTICAL))
        params.addRule(RelativeLayout.CENTER_VERTICAL,
                parseLayoutParamBoolean(
                        jsonObject.optString(ATTR_LAYOUT_PARAM_CENTER_VERTICAL))
        );
        if (jsonObject.has(ATTR_LAYOUT_PARAM_CENTER_IN_PARENT))
        params.addRule(RelativeLayout.CENTER_IN_PARENT,
                parseLayoutParamBoolean(
                        jsonObject.optString(ATTR_LAYOUT_PARAM_CENTER_IN_PARENT))
        );

        // The start and end verbs exist only from API 17. On older devices these keys are passed
        // over and have no effect.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (jsonObject.has(ATTR_LAYOUT_PARAM_TO_END_OF))
            params.addRule(RelativeLayout.END_OF,
                    ResourceParser.parseId(
                            jsonObject.optString(ATTR_LAYOUT_PARAM_TO_END_OF))
            );
            if (jsonObject.has(ATTR_LAYOUT_PARAM_TO_START_OF))
            params.addRule(RelativeLayout.START_OF,
                    ResourceParser.parseId(
                            jsonObject.optString(ATTR_LAYOUT_PARAM_TO_START_OF))
            );
            if (jsonObject.has(ATTR_LAYOUT_PARAM_ALIGN_END))
            params.addRule(RelativeLayout.ALIGN_END,
                    ResourceParser.parseId(
                            jsonObject.optString(ATTR_LAYOUT_PARAM_ALIGN_END))
            );
            if (jsonObject.has(ATTR_LAYOUT_PARAM_ALIGN_START))
            params.addRule(RelativeLayout.ALIGN_START,
                    ResourceParser.parseId(
                            jsonObject.optString(ATTR_LAYOUT_PARAM_ALIGN_START))
            );
            if (jsonObject.has(ATTR_LAYOUT_PARAM_ALIGN_PARENT_END))
            params.addRule(RelativeLayout.ALIGN_PARENT_END,
                    parseLayoutParamBoolean(
                            jsonObject.optString(ATTR_LAYOUT_PARAM_ALIGN_PARENT_END))
            );

            if (jsonObject.has(ATTR_LAYOUT_PARAM_ALIGN_PARENT_START))
            params.addRule(RelativeLayout.ALIGN_PARENT_START,
                    parseLayoutParamBoolean(
                            jsonObject.optString(ATTR_LAYOUT_PARAM_ALIGN_PARENT_START))
            );
        }

        // Setting the params again makes the view request a new layout, so the added rules take
        // effect.
        view.setLayoutParams(params);
    }

    /**
     * Boolean.parseBoolean ignores case and returns false for anything but "true". So "TRUE"
     * yields RelativeLayout.TRUE, and "yes" yields 0.
     */
    private int parseLayoutParamBoolean(String value) throws JSONInflaterException {
        try {
            return Boolean.parseBoolean(value) ? RelativeLayout.TRUE : 0;
        }
        catch (Exception e) {
            throw new JSONInflaterException();
        }
    }
}
