/*
 * Builds a GradientDrawable from a JSON shape node. newInstance returns an empty GradientDrawable,
 * and both applyAttribute overloads cast the drawable they get back to that type. The string
 * overload sets only the shape. The JSONObject overload sends each nested part (solid, stroke,
 * corners, gradient, size, padding) to its own setter or helper, and any other key goes to the
 * superclass. Every helper reads a value only when its key is present and otherwise uses a fixed
 * default, so a part given as an empty object still configures the drawable, using defaults.
 */
package tr.com.pelmelin.jsoninflater.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;

import org.json.JSONObject;

import tr.com.pelmelin.jsoninflater.JSONInflaterException;
import tr.com.pelmelin.jsoninflater.ResourceParser;

/**
 * Inflates a "shape" into a GradientDrawable, with the XML shape's parts as nested objects:
 * <pre>
 * {"class": "shape", "android:shape": "rectangle",
 *  "solid": {"android:color": "#FF4081"},
 *  "stroke": {"android:width": "1dp", "android:color": "#33000000"},
 *  "corners": {"android:radius": "8dp"},
 *  "gradient": {"android:startColor": "#FFFFFF", "android:endColor": "#000000", "android:angle": "90"},
 *  "size": {"android:width": "48dp", "android:height": "48dp"},
 *  "padding": {"android:left": "4dp"}}
 * </pre>
 */
public class JSONGradientDrawableInflater extends JSONDrawableInflater {

    /**
     * Keys inside the shape and its nested objects. Several are shared between parts: ATTR_WIDTH
     * is the stroke width in "stroke" and the intrinsic width in "size", and ATTR_COLOR serves
     * both "solid" and "stroke".
     */
    public static final String ATTR_SHAPE = "android:shape";
    public static final String ATTR_COLOR = "android:color";
    public static final String ATTR_WIDTH = "android:width";
    public static final String ATTR_HEIGHT = "android:height";
    public static final String ATTR_DASH_WIDTH = "android:dashWidth";
    public static final String ATTR_DASH_GAP = "android:dashGap";
    public static final String ATTR_RADIUS = "android:radius";
    public static final String ATTR_TOP_LEFT_RADIUS = "android:topLeftRadius";
    public static final String ATTR_TOP_RIGHT_RADIUS = "android:topRightRadius";
    public static final String ATTR_BOTTOM_RIGHT_RADIUS = "android:bottomRightRadius";
    public static final String ATTR_BOTTOM_LEFT_RADIUS = "android:bottomLeftRadius";
    public static final String ATTR_START_COLOR = "android:startColor";
    public static final String ATTR_CENTER_COLOR = "android:centerColor";
    public static final String ATTR_END_COLOR = "android:endColor";
    public static final String ATTR_ANGLE = "android:angle";
    public static final String ATTR_TYPE = "android:type";
    public static final String ATTR_GRADIENT_RADIUS = "android:gradientRadius";
    public static final String ATTR_CENTER_X = "android:centerX";
    public static final String ATTR_CENTER_Y = "android:centerY";
    public static final String ATTR_LEFT = "android:left";
    public static final String ATTR_TOP = "android:top";
    public static final String ATTR_RIGHT = "android:right";
    public static final String ATTR_BOTTOM = "android:bottom";

    /**
     * Names of the nested objects that the JSONObject overload of applyAttribute dispatches on.
     */
    private static final String NODE_SOLID = "solid";
    private static final String NODE_STROKE = "stroke";
    private static final String NODE_CORNERS = "corners";
    private static final String NODE_GRADIENT = "gradient";
    private static final String NODE_SIZE = "size";
    private static final String NODE_PADDING = "padding";

    @Override
    public Drawable newInstance(Context context, JSONObject jsonObject) throws JSONInflaterException {
        // Starts from GradientDrawable's own defaults, which are a rectangle with no fill, stroke
        // or corners, so keys that are absent leave those values unchanged.
        return new GradientDrawable();
    }

    @Override
    protected void applyAttribute(Drawable drawable, Context context, String property, String value) throws JSONInflaterException {
        // Only the shape is a plain string attribute here, and every other string key is handled
        // by the superclass.
        switch (property) {
            case ATTR_SHAPE:
                ((GradientDrawable) drawable).setShape(parseShape(value));
                break;
            default:
                super.applyAttribute(drawable, context, property, value);
                break;
        }
    }

    @Override
    protected void applyAttribute(Drawable drawable, Context context, String property, JSONObject value) throws JSONInflaterException {
        // The cast assumes the drawable came from newInstance, and it fails with a
        // ClassCastException for any other drawable type.
        GradientDrawable gradientDrawable = (GradientDrawable) drawable;
        switch (property) {
            case NODE_SOLID:
                // A "solid" object without a color leaves the current fill unchanged and does not
                // clear it.
                if (value.has(ATTR_COLOR)) {
                    gradientDrawable.setColor(ResourceParser.parseColorStateList(context, value.optString(ATTR_COLOR)));
                }
                break;
            case NODE_STROKE:
                // Width defaults to 0, and the cast to int drops any fraction of the parsed
                // dimension.
                int strokeWidth = (int) dimension(context, value, ATTR_WIDTH, 0);
                // A missing stroke color falls back to a zero-alpha color string, so the stroke is
                // invisible. Dash width and gap both default to 0, which draws a continuous line.
                gradientDrawable.setStroke(strokeWidth,
                        ResourceParser.parseColorStateList(context, value.optString(ATTR_COLOR, "#00000000")),
                        dimension(context, value, ATTR_DASH_WIDTH, 0), dimension(context, value, ATTR_DASH_GAP, 0));
                break;
            case NODE_CORNERS:
                applyCorners(gradientDrawable, context, value);
                break;
            case NODE_GRADIENT:
                applyGradient(gradientDrawable, context, value);
                break;
            case NODE_SIZE:
                // A missing width or height becomes -1, which GradientDrawable treats as having no
                // intrinsic size on that axis.
                gradientDrawable.setSize((int) dimension(context, value, ATTR_WIDTH, -1),
                        (int) dimension(context, value, ATTR_HEIGHT, -1));
                break;
            case NODE_PADDING:
                // GradientDrawable takes padding from API 29; below that it is dropped.
                if (Build.VERSION.SDK_INT >= 29) {
                    // Each side that is absent defaults to 0 pixels.
                    gradientDrawable.setPadding((int) dimension(context, value, ATTR_LEFT, 0),
                            (int) dimension(context, value, ATTR_TOP, 0),
                            (int) dimension(context, value, ATTR_RIGHT, 0),
                            (int) dimension(context, value, ATTR_BOTTOM, 0));
                }
                break;
            default:
                // Nested objects not listed above are handled by the superclass.
                super.applyAttribute(drawable, context, property, value);
                break;
        }
    }

    /**
     * A single radius rounds all corners; per-corner values fall back to it.
     */
    private void applyCorners(GradientDrawable drawable, Context context, JSONObject corners) {
        // The base radius defaults to 0. It is used as-is for uniform corners, and otherwise as
        // the fallback for each corner.
        float radius = dimension(context, corners, ATTR_RADIUS, 0);
        // When no per-corner key is present, one uniform radius is set. This keeps the simpler
        // setCornerRadius path for the common case.
        if (!corners.has(ATTR_TOP_LEFT_RADIUS) && !corners.has(ATTR_TOP_RIGHT_RADIUS)
                && !corners.has(ATTR_BOTTOM_RIGHT_RADIUS) && !corners.has(ATTR_BOTTOM_LEFT_RADIUS)) {
            drawable.setCornerRadius(radius);
            return;
        }
        // Each missing corner takes the base radius. For example, radius 8 with topLeftRadius 0
        // gives top-left 0 and the other three corners 8.
        float topLeft = dimension(context, corners, ATTR_TOP_LEFT_RADIUS, radius);
        float topRight = dimension(context, corners, ATTR_TOP_RIGHT_RADIUS, radius);
        float bottomRight = dimension(context, corners, ATTR_BOTTOM_RIGHT_RADIUS, radius);
        float bottomLeft = dimension(context, corners, ATTR_BOTTOM_LEFT_RADIUS, radius);
        // setCornerRadii expects an x and a y radius for each corner, in the order top-left,
        // top-right, bottom-right, bottom-left, so each value is repeated. The example above
        // becomes {0,0,8,8,8,8,8,8}.
        drawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft});
    }

    /**
     * The angle picks the orientation in steps of 45 degrees, 0 being left to right and 90 bottom
     * to top, as in XML.
     */
    private void applyGradient(GradientDrawable drawable, Context context, JSONObject gradient) {
        // A missing start or end color falls back to a zero-alpha color string, so a gradient
        // given only an end color fades in from transparent.
        int startColor = ResourceParser.parseColor(context, gradient.optString(ATTR_START_COLOR, "#00000000"));
        int endColor = ResourceParser.parseColor(context, gradient.optString(ATTR_END_COLOR, "#00000000"));
        // A center color adds a third stop in the middle. Without one the gradient has two stops.
        if (gradient.has(ATTR_CENTER_COLOR)) {
            int centerColor = ResourceParser.parseColor(context, gradient.optString(ATTR_CENTER_COLOR));
            drawable.setColors(new int[]{startColor, centerColor, endColor});
        } else {
            drawable.setColors(new int[]{startColor, endColor});
        }
        // A missing angle is 0, which gives left to right.
        int angle = gradient.has(ATTR_ANGLE) ? ResourceParser.parseInt(context, gradient.optString(ATTR_ANGLE)) : 0;
        // The angle is normalised into 0–359 before mapping, including negative angles. For
        // example, -90 gives -90 % 360 = -90, then +360 = 270, then % 360 = 270, which is
        // TOP_BOTTOM. An angle of 450 becomes 90, which is BOTTOM_TOP.
        drawable.setOrientation(parseOrientation(((angle % 360) + 360) % 360));
        // Any type other than "radial" or "sweep" is treated as linear, including a missing or
        // misspelled type.
        switch (gradient.optString(ATTR_TYPE, "linear")) {
            case "radial":
                drawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
                // The gradient radius is read only for radial gradients and defaults to 0 when
                // absent.
                drawable.setGradientRadius(dimension(context, gradient, ATTR_GRADIENT_RADIUS, 0));
                break;
            case "sweep":
                drawable.setGradientType(GradientDrawable.SWEEP_GRADIENT);
                break;
            default:
                drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                break;
        }
        // The center is set only when at least one coordinate is given, and the missing coordinate
        // then defaults to 0.5. For example, a centerX of 0.2 alone gives the center (0.2, 0.5).
        if (gradient.has(ATTR_CENTER_X) || gradient.has(ATTR_CENTER_Y)) {
            drawable.setGradientCenter(
                    gradient.has(ATTR_CENTER_X) ? ResourceParser.parseFloat(context, gradient.optString(ATTR_CENTER_X)) : 0.5f,
                    gradient.has(ATTR_CENTER_Y) ? ResourceParser.parseFloat(context, gradient.optString(ATTR_CENTER_Y)) : 0.5f);
        }
    }

    private GradientDrawable.Orientation parseOrientation(int angle) {
        // Integer division picks the 45-degree step that the angle falls in, rounding down. For
        // example, 100 / 45 = 2 gives BOTTOM_TOP, and 0 to 44 fall to the default LEFT_RIGHT. The
        // caller always passes a value from 0 to 359, so the step is 0 to 7.
        switch (angle / 45) {
            case 1:
                return GradientDrawable.Orientation.BL_TR;
            case 2:
                return GradientDrawable.Orientation.BOTTOM_TOP;
            case 3:
                return GradientDrawable.Orientation.BR_TL;
            case 4:
                return GradientDrawable.Orientation.RIGHT_LEFT;
            case 5:
                return GradientDrawable.Orientation.TR_BL;
            case 6:
                return GradientDrawable.Orientation.TOP_BOTTOM;
            case 7:
                return GradientDrawable.Orientation.TL_BR;
            default:
                return GradientDrawable.Orientation.LEFT_RIGHT;
        }
    }

    private int parseShape(String value) {
        switch (value) {
            case "oval":
                return GradientDrawable.OVAL;
            case "line":
                return GradientDrawable.LINE;
            case "ring":
                return GradientDrawable.RING;
            case "rectangle":
            default:
                return GradientDrawable.RECTANGLE;
        }
    }

    /**
     * Only the presence of the key decides between the default and parsing. A key that is present
     * is always passed to parseDimen, even when its value is empty.
     */
    private static float dimension(Context context, JSONObject jsonObject, String key, float defaultValue) {
        return jsonObject.has(key) ? ResourceParser.parseDimen(context, jsonObject.optString(key)) : defaultValue;
    }
}
