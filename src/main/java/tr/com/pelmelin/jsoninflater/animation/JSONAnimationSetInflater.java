package tr.com.pelmelin.jsoninflater.animation;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import org.json.JSONObject;

import tr.com.pelmelin.jsoninflater.JSONInflaterException;
import tr.com.pelmelin.jsoninflater.ResourceParser;

/**
 * Inflates an AnimationSet ("class": "set"). Its "children" are inflated in order and run
 * together; with "android:shareInterpolator" true (the default) they use the set's interpolator.
 */
public class JSONAnimationSetInflater extends JSONAnimationInflater {

    private static final String ATTR_SHARE_INTERPOLATOR = "android:shareInterpolator";

    @Override
    public Animation newInstance(Context context, JSONObject jsonObject) throws JSONInflaterException {
        boolean shareInterpolator = !jsonObject.has(ATTR_SHARE_INTERPOLATOR)
                || ResourceParser.parseBoolean(context, jsonObject.optString(ATTR_SHARE_INTERPOLATOR));
        return new AnimationSet(shareInterpolator);
    }

    /**
     * A child entry that is not an object arrives as null and is skipped.
     */
    @Override
    protected void applyChild(Animation animation, Context context, JSONObject jsonObject, int index)
            throws JSONInflaterException {
        if (jsonObject != null) {
            ((AnimationSet) animation).addAnimation(AnimationInflater.inflate(context, jsonObject));
        }
    }
}
