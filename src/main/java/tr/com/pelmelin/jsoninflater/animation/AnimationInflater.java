package tr.com.pelmelin.jsoninflater.animation;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONObject;

import tr.com.pelmelin.jsoninflater.JSONInflaterException;

/**
 * Static registry mapping a JSON "class" value to the inflater that builds that kind of animation.
 */
public class AnimationInflater {

  private static final HashMap<String, JSONAnimationInflater> INFLATER_MAP = new HashMap<>();
  private static boolean initialized;

  /**
   * Associates a class with its corresponding {@link JSONAnimationInflater} instance.
   *
   * @param clazz The class to associate with an {@link JSONAnimationInflater} instance.
   * @param jsonViewInflater The {@link JSONAnimationInflater} instance to be linked to the
   * provided class.
   */
  public static void addInflaterClass(Class<? extends View> clazz,
      JSONAnimationInflater jsonViewInflater) {
    // Stored under the fully qualified class name, so a JSON "class" must carry that exact name to
    // reach this inflater.
    INFLATER_MAP.put(clazz.getName(), jsonViewInflater);
  }

  /**
   * Registers the built-in {@link JSONAnimationInflater} instances under their "class" keys.
   */
  private static void initialize() {
    INFLATER_MAP.put("translate", new JSONTranslateAnimationInflater());
    INFLATER_MAP.put("alpha", new JSONAlphaAnimationInflater());
    INFLATER_MAP.put("rotate", new JSONRotateAnimationInflater());
    INFLATER_MAP.put("scale", new JSONScaleAnimationInflater());
    INFLATER_MAP.put("set", new JSONAnimationSetInflater());

    initialized = true;
  }

  /**
   * Inflates an animation defined in a JSON asset file.
   *
   * @param context The {@link Context} to be used for the inflation.
   * @param viewAssetPath Path to a JSON file containing an animation Object, including extension.
   * @return The inflated {@link Animation} instance.
   */
  public static Animation inflate(Context context, String viewAssetPath)
      throws JSONInflaterException {
    final JSONObject jsonObject;

    try {
      final InputStream fis = context.getAssets()
          .open(viewAssetPath);
      final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
      final byte[] chunk = new byte[4096];
      int count;
      while ((count = fis.read(chunk)) != -1) {
        outputStream.write(chunk, 0, count);
      }
      fis.close();
      final String jsonString = new String(outputStream.toByteArray());
      jsonObject = new JSONObject(jsonString);
    } catch (Exception e) {
      throw new JSONInflaterException(e);
    }

    return inflate(context, jsonObject);
  }

  /**
   * Inflates an animation from its JSON representation.
   *
   * @param context The {@link Context} to be used for the inflation.
   * @param jsonAnimation The JSONObject representation of an animation.
   * @return The inflated {@link Animation} instance.
   */
  public static Animation inflate(Context context, JSONObject jsonAnimation)
      throws JSONInflaterException {
    try {
      // Built-in inflaters are registered lazily on the first inflate, alongside any entries
      // already added through addInflaterClass.
      if (!initialized) {
        initialize();
      }

      // An absent "class" (optString gives "") or an unregistered one makes get return null. The
      // resulting NullPointerException is rethrown as JSONInflaterException like any other
      // failure.
      return INFLATER_MAP.get(jsonAnimation.optString("class"))
          .inflate(context, jsonAnimation);
    } catch (Exception e) {
      throw new JSONInflaterException(e);
    }
  }
}
