/*
 * Builds ProgressBar widgets for the JSON inflater and maps string values of the android: progress
 * attributes onto ProgressBar setters. newInstance creates the bar with a default style.
 * applyAttribute is then called once per attribute name and value: each recognised name is parsed
 * through ResourceParser or the inherited parseTintMode and applied, and any other name falls
 * through to the JSONViewInflater handling. Tint attributes need API 21, and the duration and
 * behaviour attributes act only on an Animation already attached to the view.
 */
package tr.com.pelmelin.jsoninflater;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;

import org.json.JSONObject;

/**
 * Inflates ProgressBar from JSONObject.
 */
public class JSONProgressBarInflater extends JSONViewInflater {

    /**
     * Attribute keys as they appear in the JSON. Each is matched verbatim in the switch of
     * applyAttribute, so the spelling and the android: prefix must agree exactly with the JSON
     * key.
     */
    private static final String ATTR_MAX =
            "android:max";
    private static final String ATTR_PROGRESS =
            "android:progress";
    private static final String ATTR_SECONDARY_PROGRESS =
            "android:secondaryProgress";
    private static final String ATTR_INDETERMINATE =
            "android:indeterminate";
    private static final String ATTR_INDETERMINATE_ONLY =
            "android:indeterminateOnly";
    private static final String ATTR_INDETERMINATE_DRAWABLE =
            "android:indeterminateDrawable";
    private static final String ATTR_PROGRESS_DRAWABLE =
            "android:progressDrawable";
    private static final String ATTR_INDETERMINATE_DURATION =
            "android:indeterminateDuration";
    private static final String ATTR_MIN_WIDTH =
            "android:minWidth";
    private static final String ATTR_MAX_WIDTH =
            "android:maxWidth";
    private static final String ATTR_MIN_HEIGHT =
            "android:minHeight";
    private static final String ATTR_MAX_HEIGHT =
            "android:maxHeight";
    private static final String ATTR_ANIMATE_RESOLUTION =
            "android:animationResolution";
    private static final String ATTR_MIRROR_FOR_RTL =
            "android:mirrorForRtl";
    private static final String ATTR_INTERPOLATOR =
            "android:interpolator";
    private static final String ATTR_PROGRESS_TINT =
            "android:progressTint";
    private static final String ATTR_PROGRESS_BACKGROUND_TINT =
            "android:progressBackgroundTint";
    private static final String ATTR_SECONDARY_PROGRESS_TINT =
            "android:secondaryProgressTint";
    private static final String ATTR_INDETERMINATE_TINT =
            "android:indeterminateTint";
    private static final String ATTR_PROGRESS_TINT_MODE =
            "android:progressTintMode";
    private static final String ATTR_PROGRESS_BACKGROUND_TINT_MODE =
            "android:progressBackgroundTintMode";
    private static final String ATTR_SECONDARY_PROGRESS_TINT_MODE =
            "android:secondaryProgressTintMode";
    private static final String ATTR_INDETERMINATE_TINT_MODE =
            "android:indeterminateTintMode";
    private static final String ATTR_INDETERMINATE_BEHAVIOUR =
            "android:indeterminateBehavior";

    @Override
    protected ProgressBar newInstance(Context context, AttributeSet attrs, int defStyle, JSONObject styleObject) {
        // A zero defStyle means no style was requested, so the bar falls back to the
        // R.attr.progressBarStyle theme attribute.
        if (defStyle == 0)
            defStyle = R.attr.progressBarStyle;

        return new ProgressBar(context, attrs, defStyle);
    }

    @Override
    protected void applyAttribute(Context context, View view, String attribute, String value) throws JSONInflaterException {
        // The cast throws ClassCastException if the view passed in is not a ProgressBar.
        ProgressBar progressBar = (ProgressBar) view;
        switch (attribute) {
            case ATTR_MAX:
                // Max, progress and secondary progress are each parsed as an int by ResourceParser
                // with the context and passed straight to the matching setter.
                progressBar.setMax(ResourceParser.parseInt(context, value));
                break;
            case ATTR_PROGRESS:
                progressBar.setProgress(ResourceParser.parseInt(context, value));
                break;
            case ATTR_SECONDARY_PROGRESS:
                progressBar.setSecondaryProgress(ResourceParser.parseInt(context, value));
                break;
            case ATTR_INDETERMINATE:
                progressBar.setIndeterminate(ResourceParser.parseBoolean(context, value));
                break;
            case ATTR_INDETERMINATE_ONLY:
                break;
            case ATTR_INDETERMINATE_DRAWABLE:
                progressBar.setIndeterminateDrawable(ResourceParser.parseDrawable(context, value));
                break;
            case ATTR_PROGRESS_DRAWABLE:
                progressBar.setProgressDrawable(ResourceParser.parseDrawable(context, value));
                break;
            case ATTR_INDETERMINATE_DURATION:
                // The duration is applied only when getAnimation returns an Animation already
                // attached to the view. Without one the value is not parsed and the attribute has
                // no effect.
                if (progressBar.getAnimation() == null)
                    break;
                progressBar.getAnimation().setDuration(ResourceParser.parseInt(context, value));
                break;
            case ATTR_MIN_WIDTH:
                // The int from ResourceParser.parseInt is handed to setMinimumWidth as it is, with
                // no dimension conversion in this method.
                progressBar.setMinimumWidth(ResourceParser.parseInt(context, value));
                break;
            case ATTR_MAX_WIDTH:
                break;
            case ATTR_MIN_HEIGHT:
                progressBar.setMinimumHeight(ResourceParser.parseInt(context, value));
                break;
            case ATTR_MAX_HEIGHT:
                break;
            case ATTR_ANIMATE_RESOLUTION:
                break;
            case ATTR_MIRROR_FOR_RTL:
                break;
            case ATTR_INTERPOLATOR:
                // parseResource yields a resource id, which AnimationUtils.loadInterpolator turns
                // into an Interpolator for the bar's indeterminate animation.
                progressBar.setInterpolator(AnimationUtils.loadInterpolator(context,ResourceParser.parseResource(context, value)));
                break;
            case ATTR_PROGRESS_TINT:
                // These tint setters exist only from API 21. On older devices the attribute is
                // skipped and its value is never parsed, so a bad value raises no error there.
                if (Build.VERSION.SDK_INT >= 21) {
                    progressBar.setProgressTintList(ResourceParser.parseColorStateList(context, value));
                }
                break;
            case ATTR_PROGRESS_BACKGROUND_TINT:
                if (Build.VERSION.SDK_INT >= 21) {
                    progressBar.setProgressBackgroundTintList(ResourceParser.parseColorStateList(context, value));
                }
                break;
            case ATTR_SECONDARY_PROGRESS_TINT:
                if (Build.VERSION.SDK_INT >= 21) {
                    progressBar.setSecondaryProgressTintList(ResourceParser.parseColorStateList(context, value));
                }
                break;
            case ATTR_INDETERMINATE_TINT:
                if (Build.VERSION.SDK_INT >= 21) {
                    progressBar.setIndeterminateTintList(ResourceParser.parseColorStateList(context, value));
                }
                break;
            case ATTR_PROGRESS_TINT_MODE:
                // Tint modes are converted by the inherited parseTintMode and carry the same API
                // 21 guard as the tint lists.
                if (Build.VERSION.SDK_INT >= 21) {
                    progressBar.setProgressTintMode(parseTintMode(value));
                }
                break;
            case ATTR_PROGRESS_BACKGROUND_TINT_MODE:
                if (Build.VERSION.SDK_INT >= 21) {
                    progressBar.setProgressBackgroundTintMode(parseTintMode(value));
                }
                break;
            case ATTR_SECONDARY_PROGRESS_TINT_MODE:
                if (Build.VERSION.SDK_INT >= 21) {
                    progressBar.setSecondaryProgressTintMode(parseTintMode(value));
                }
                break;
            case ATTR_INDETERMINATE_TINT_MODE:
                if (Build.VERSION.SDK_INT >= 21) {
                    progressBar.setIndeterminateTintMode(parseTintMode(value));
                }
                break;
            case ATTR_INDETERMINATE_BEHAVIOUR:
                // Like the duration, this needs an attached Animation. "repeat" maps to
                // Animation.RESTART and "cycle" to Animation.REVERSE; any other string leaves the
                // repeat mode unchanged.
                if (progressBar.getAnimation() == null)
                    break;
                switch (value) {
                    case "repeat":
                        progressBar.getAnimation().setRepeatMode(Animation.RESTART);
                        break;
                    case "cycle":
                        progressBar.getAnimation().setRepeatMode(Animation.REVERSE);
                        break;
                }
                break;
            default:
                // Unmatched names go to JSONViewInflater, so generic view attributes still apply
                // to the bar.
                super.applyAttribute(context, view, attribute, value);
                break;
        }
    }
}
