/*
 * Turns a JSON animation description into an Android Animation in two steps: a subclass builds the
 * concrete instance in newInstance, and inflate then walks every key of the same object, applying
 * the shared Animation attributes on top. Each value is sent to one of three applyAttribute
 * overloads according to its JSON type, so subclasses can add their own keys by overriding those
 * overloads. Entries of a "children" array are handed one by one to applyChild, which does nothing
 * here and is meant to be overridden.
 */
package tr.com.pelmelin.jsoninflater.animation;

import android.content.Context;
import android.view.animation.Animation;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.com.pelmelin.jsoninflater.InvalidResourceException;
import tr.com.pelmelin.jsoninflater.JSONInflaterException;
import tr.com.pelmelin.jsoninflater.ResourceParser;
import tr.com.pelmelin.jsoninflater.animation.interpolator.InterpolatorInflater;

public abstract class JSONAnimationInflater {

  private static final String ATTR_DETACH_WALLPAPER = "android:detachWallpaper";
  private static final String ATTR_DURATION = "android:duration";
  private static final String ATTR_FILL_AFTER = "android:fillAfter";
  private static final String ATTR_FILL_BEFORE = "android:fillBefore";
  private static final String ATTR_FILL_ENABLED = "android:fillEnabled";
  private static final String ATTR_INTERPOLATOR = "android:interpolator";
  private static final String ATTR_REPEAT_COUNT = "android:repeatCount";
  private static final String ATTR_REPEAT_MODE = "android:repeatMode";
  private static final String ATTR_START_OFFSET = "android:startOffset";
  private static final String ATTR_Z_ADJUSTMENT = "android:zAdjustment";

  /**
   * Constructs a new inflated animation instance.
   *
   * @param context The {@link Context} to be used during inflation.
   * @param jsonObject Values that will be passed to the inflated animation instance.
   */
  public abstract Animation newInstance(Context context, JSONObject jsonObject)
      throws JSONInflaterException;

  /**
   * Inflates the animation instance from supplied JSONObject and returns the result.
   *
   * @param context The {@link Context} to be used during inflation.
   * @param jsonObject Values that will be passed to the inflated animation instance.
   * @return Inflated animation instance.
   */
  public Animation inflate(Context context, JSONObject jsonObject) throws JSONInflaterException {
    // newInstance must run before applyAttributes, which needs a live instance to set values on;
    // any value newInstance set can then be overwritten by a matching attribute key.
    final Animation animation = newInstance(context, jsonObject);
    applyAttributes(animation, context, jsonObject);
    return animation;
  }

  protected void applyAttributes(Animation animation, Context context, JSONObject jsonObject)
      throws JSONInflaterException {
    // Keys matching no case in any overload, such as "class", fall through every switch and are
    // silently ignored.
    final Iterator<String> keys = jsonObject.keys();

    while (keys.hasNext()) {
      final String key = keys.next();
      final Object value = jsonObject.opt(key);

      if (value instanceof JSONObject) {
        applyAttribute(animation, context, key, (JSONObject) value);
      } else if (value instanceof JSONArray) {
        applyAttribute(animation, context, key, (JSONArray) value);
      } else {
        // Numbers and booleans are turned into text here, so a duration of 300 arrives as "300"
        // and is parsed again by ResourceParser.
        applyAttribute(animation, context, key, String.valueOf(value));
      }
    }
  }

  protected void applyAttribute(Animation animation, Context context, String name, JSONArray value)
      throws JSONInflaterException {
    switch (name) {
      case "children":
        for (int i = 0; i < value.length(); i++) {
          // optJSONObject yields null for an entry that is not an object, so applyChild overrides
          // must allow a null jsonObject; index is the entry's position in the array.
          applyChild(animation, context, value.optJSONObject(i), i);
        }
        break;
    }
  }

  protected void applyAttribute(Animation animation, Context context, String name,
      JSONObject value) throws JSONInflaterException {
    switch (name) {
      // An object-valued interpolator is inflated in place, while a string-valued one under the
      // same key is resolved as a resource id in the String overload.
      case ATTR_INTERPOLATOR:
        animation.setInterpolator(InterpolatorInflater.inflate(context, value));
        break;
    }
  }

  protected void applyAttribute(Animation animation, Context context, String name, String value)
      throws JSONInflaterException {
    switch (name) {
      case ATTR_DETACH_WALLPAPER:
        animation.setDetachWallpaper(ResourceParser.parseBoolean(context, value));
        break;
      case ATTR_DURATION:
        animation.setDuration(ResourceParser.parseInt(context, value));
        break;
      case ATTR_FILL_AFTER:
        animation.setFillAfter(ResourceParser.parseBoolean(context, value));
        break;
      case ATTR_FILL_BEFORE:
        animation.setFillBefore(ResourceParser.parseBoolean(context, value));
        break;
      case ATTR_FILL_ENABLED:
        animation.setFillEnabled(ResourceParser.parseBoolean(context, value));
        break;
      case ATTR_INTERPOLATOR:
        animation.setInterpolator(context, ResourceParser.parseResource(context, value));
        break;
      case ATTR_REPEAT_COUNT:
        animation.setRepeatCount(getRepeatCount(context, value));
        break;
      case ATTR_REPEAT_MODE:
        animation.setRepeatMode(getRepeatMode(context, value));
        break;
      case ATTR_START_OFFSET:
        animation.setStartOffset(ResourceParser.parseInt(context, value));
        break;
      case ATTR_Z_ADJUSTMENT:
        animation.setZAdjustment(getZAdjustment(context, value));
        break;
    }
  }

  /**
   * Plain integers are returned as parsed; if parsing fails, the resolved text "infinite" maps to
   * Animation.INFINITE, and any other text rethrows the unchecked parse exception to the caller.
   */
  private int getRepeatCount(Context context, String value) {
    try {
      return ResourceParser.parseInt(context, value);
    } catch (InvalidResourceException e) {
      if ("infinite".equals(ResourceParser.parseString(context, value))) {
        return Animation.INFINITE;
      } else {
        throw e;
      }
    }
  }

  private int getRepeatMode(Context context, String value) {
    final String parsed = ResourceParser.parseString(context, value);

    // Only "reverse" yields REVERSE; "repeat" and any other or misspelled value fall back to
    // RESTART.
    switch (parsed) {
      case "repeat":
        return Animation.RESTART;
      case "reverse":
        return Animation.REVERSE;
      default:
        return Animation.RESTART;
    }
  }

  private int getZAdjustment(Context context, String value) {
    final String parsed = ResourceParser.parseString(context, value);

    // Unknown values fall back to ZORDER_NORMAL instead of failing.
    switch (parsed) {
      case "top":
        return Animation.ZORDER_TOP;
      case "normal":
        return Animation.ZORDER_NORMAL;
      case "bottom":
        return Animation.ZORDER_BOTTOM;
      default:
        return Animation.ZORDER_NORMAL;
    }
  }

  /**
   * Called once per "children" entry, in array order, while attributes are being applied.
   */
  protected void applyChild(Animation animation, Context context, JSONObject jsonObject, int index)
      throws JSONInflaterException {
    // no-op
  }

}
