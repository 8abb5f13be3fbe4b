/*
 * Inflates an AppCompat image view and applies image attributes from JSON. There are two
 * applyAttribute overloads. The string overload resolves src as a drawable resource and handles
 * sizing, scaling, baseline, cropping and tint. The JSON-object overload lets src hold an inline
 * drawable definition that DrawableInflater builds. Attributes whose setters need a newer API are
 * skipped on older devices, and anything unrecognised goes to the view inflater parent.
 */
package tr.com.pelmelin.jsoninflater;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import org.json.JSONObject;

import tr.com.pelmelin.jsoninflater.drawable.DrawableInflater;

public class JSONImageViewInflater extends JSONViewInflater {

    private static final String ATTR_BASELINE = "android:baseline";
    private static final String ATTR_BASELINE_ALIGN_BOTTOM = "android:baselineAlignBottom";
    private static final String ATTR_ADJUST_VIEW_BOUNDS = "android:adjustViewBounds";
    private static final String ATTR_TINT = "android:tint";
    private static final String ATTR_TINT_MODE = "android:tintMode";
    private static final String ATTR_CROP_TO_PADDING = "android:cropToPadding";
    private static final String ATTR_MAX_WIDTH = "android:maxWidth";
    private static final String ATTR_MAX_HEIGHT = "android:maxHeight";
    private static final String ATTR_SCALE_TYPE = "android:scaleType";
    private static final String ATTR_SRC = "android:src";

    @Override
    protected ImageView newInstance(Context context, AttributeSet attrs, int defStyle,
                                         JSONObject json) {
        // An AppCompat subclass is built even though the declared return type is ImageView, so
        // later casts to ImageView always succeed.
        return new AppCompatImageView(context, attrs, defStyle);
    }

    @Override
    protected void applyAttribute(Context context, View view, String key, String value)
            throws JSONInflaterException {
        ImageView imageView = (ImageView) view;
        switch (key) {
            case ATTR_SRC:
                // Here src must name a drawable resource; an inline drawable object goes through
                // the JSON overload below instead.
                imageView.setImageResource(ResourceParser.parseDrawableResource(context, value));
                break;
            case ATTR_MAX_WIDTH:
                // The parsed dimension is a float and is truncated toward zero, so 12.7 pixels
                // becomes a maximum width of 12.
                imageView.setMaxWidth((int) ResourceParser.parseDimen(context, value));
                break;
            case ATTR_MAX_HEIGHT:
                imageView.setMaxHeight((int) ResourceParser.parseDimen(context, value));
                break;
            case ATTR_SCALE_TYPE:
                imageView.setScaleType(parseScaleType(value));
                break;
            case ATTR_BASELINE:
                // setBaseline and setBaselineAlignBottom exist only from API 11; on older devices
                // both values are ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    imageView.setBaseline((int) ResourceParser.parseDimen(context, value));
                }
                break;
            case ATTR_BASELINE_ALIGN_BOTTOM:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    imageView.setBaselineAlignBottom(ResourceParser.parseBoolean(context, value));
                }
                break;
            case ATTR_ADJUST_VIEW_BOUNDS:
                imageView.setAdjustViewBounds(ResourceParser.parseBoolean(context, value));
                break;
            case ATTR_TINT:
                // Image tint setters exist only from API 21, and there is no AppCompat fallback
                // here, so tint and tint mode are ignored on older devices.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    imageView.setImageTintList(ResourceParser.parseColorStateList(context, value));
                }
                break;
            case ATTR_TINT_MODE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    imageView.setImageTintMode(parseTintMode(value));
                }
                break;
            case ATTR_CROP_TO_PADDING:
                // setCropToPadding is public only from API 16; below that the value is ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    imageView.setCropToPadding(ResourceParser.parseBoolean(context, value));
                }
                break;
            default:
                super.applyAttribute(context, view, key, value);
                break;
        }
    }

    /**
     * Overload for attributes whose value is a JSON object rather than a string. Only src is
     * handled here, and every other key goes to the parent's object overload.
     */
    @Override
    protected void applyAttribute(Context context, View view, String key, JSONObject json)
            throws JSONInflaterException {
        ImageView imageView = (ImageView) view;
        switch (key) {
            case ATTR_SRC:
                imageView.setImageDrawable(DrawableInflater.inflate(context, json));
                break;
            default:
                super.applyAttribute(context, view, key, json);
                break;
        }
    }

    /**
     * Names match the XML scaleType values. An unknown name, including a misspelling or a
     * different case, falls back to MATRIX rather than to the view's own default, and a null
     * string throws from the switch.
     */
    private ImageView.ScaleType parseScaleType(String scaleType) {
        switch (scaleType) {
            case "matrix":
                return ImageView.ScaleType.MATRIX;
            case "fitXY":
                return ImageView.ScaleType.FIT_XY;
            case "fitStart":
                return ImageView.ScaleType.FIT_START;
            case "fitCenter":
                return ImageView.ScaleType.FIT_CENTER;
            case "fitEnd":
                return ImageView.ScaleType.FIT_END;
            case "center":
                return ImageView.ScaleType.CENTER;
            case "centerCrop":
                return ImageView.ScaleType.CENTER_CROP;
            case "centerInside":
                return ImageView.ScaleType.CENTER_INSIDE;
            default:
                return ImageView.ScaleType.MATRIX;
        }
    }
}
