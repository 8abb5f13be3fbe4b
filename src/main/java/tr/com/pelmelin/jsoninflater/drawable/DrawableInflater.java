/*
 * Central registry and entry point for building Drawables from JSON. A static map keys each
 * inflater by the node's "class" string, such as "shape", "selector" or "bitmap". The map is
 * filled lazily on the first inflate call. The path variant reads an asset file into a JSONObject
 * and then hands it to the JSONObject variant. That variant looks up the inflater and delegates,
 * wrapping every failure in JSONInflaterException.
 */
package tr.com.pelmelin.jsoninflater.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONObject;

import tr.com.pelmelin.jsoninflater.JSONInflaterException;

public class DrawableInflater {

    /**
     * Keyed by the JSON "class" value; built-in entries use drawable tag names, and
     * addInflaterClass uses a view class's fully qualified name.
     */
    private static final HashMap<String, JSONDrawableInflater> INFLATER_MAP = new HashMap<>();

    /**
     * Not set until the first inflate(Context, JSONObject) call, so built-in entries are absent
     * from the map before then.
     */
    private static boolean initialized;


    /**
     * Stored under viewClass.getName(), so a node must carry that exact qualified name in "class"
     * to reach this inflater.
     */
    public static void addInflaterClass(Class<? extends View> viewClass, JSONDrawableInflater inflater) {
        INFLATER_MAP.put(viewClass.getName(), inflater);
    }

    private static void initialize() {
        INFLATER_MAP.put("shape", new JSONGradientDrawableInflater());
        INFLATER_MAP.put("item", new JSONItemDrawableInflater());
        INFLATER_MAP.put("layer-list", new JSONLayerListDrawableInflater());
        INFLATER_MAP.put("selector", new JSONStateListDrawableInflater());
        INFLATER_MAP.put("bitmap", new JSONBitmapDrawableInflater());
        INFLATER_MAP.put("color", new JSONColorDrawableInflater());
        INFLATER_MAP.put("inset", new JSONInsetDrawableInflater());
        INFLATER_MAP.put("level-list", new JSONLevelListDrawableInflater());
        INFLATER_MAP.put("nine-patch", new JSONNinePatchDrawableInflater());
        // Rotate is only registered on API 21 and above; on older devices a "rotate" node finds no
        // inflater.
        if (Build.VERSION.SDK_INT >= 21) {
            INFLATER_MAP.put("rotate", new JSONRotateDrawableInflater());
        }

        initialized = true;
    }


    public static Drawable inflate(Context context, String path) throws JSONInflaterException {
        JSONObject jsonObject;
        try {
            // Reads the whole asset in 4096-byte chunks until read returns -1, then decodes the
            // collected bytes as one JSON document.
            InputStream inputStream = context.getAssets().open(path);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int count;
            while ((count = inputStream.read(chunk)) != -1) {
                outputStream.write(chunk, 0, count);
            }
            inputStream.close();
            String jsonText = new String(outputStream.toByteArray());
            jsonObject = new JSONObject(jsonText);
        } catch (Exception e) {
            throw new JSONInflaterException(e);
        }
        return inflate(context, jsonObject);
    }

    public static Drawable inflate(Context context, JSONObject jsonObject) throws JSONInflaterException {
        try {
            if (!initialized) {
                initialize();
            }
            // A missing or unknown "class" finds no inflater, and the resulting exception is
            // rethrown as JSONInflaterException like any other failure.
            String nodeName = jsonObject.optString("class");
            JSONDrawableInflater inflater = INFLATER_MAP.get(nodeName);
            return inflater.inflate(context, jsonObject);
        } catch (Exception e) {
            throw new JSONInflaterException(e);
        }
    }

}
