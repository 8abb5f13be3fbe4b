/*
 * Builds a LayerDrawable whose layers are the inflated children, in array order. Every layer must
 * exist before LayerDrawable is constructed, so newInstance does all the work in two passes. It
 * first inflates each child, then places each "item" child by its index. The JSONArray overload of
 * applyAttribute therefore ignores the children when they arrive later.
 */
package tr.com.pelmelin.jsoninflater.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.com.pelmelin.jsoninflater.JSONInflaterException;
import tr.com.pelmelin.jsoninflater.ResourceParser;

/**
 * Inflates a "layer-list": its "children" are stacked in order, the first at the bottom. A child
 * with "class": "item" may place its drawable with "android:left", "android:top", "android:right",
 * "android:bottom" and, from API 23, "android:gravity", "android:width" and "android:height";
 * any other child is a drawable filling the whole layer.
 */
public class JSONLayerListDrawableInflater extends JSONDrawableInflater {

    /**
     * Placement keys, which are read only from children whose class is "item".
     */
    public static final String ATTR_LEFT = "android:left";
    public static final String ATTR_TOP = "android:top";
    public static final String ATTR_RIGHT = "android:right";
    public static final String ATTR_BOTTOM = "android:bottom";
    public static final String ATTR_GRAVITY = "android:gravity";
    public static final String ATTR_WIDTH = "android:width";
    public static final String ATTR_HEIGHT = "android:height";
    public static final String ATTR_ID = "android:id";

    /**
     * Key of the array whose entries become layers, with index 0 at the bottom.
     */
    private static final String KEY_CHILDREN = "children";
    private static final String CLASS_ITEM = "item";

    /**
     * LayerDrawable takes its layers at construction, so the children are read here.
     */
    @Override
    public Drawable newInstance(Context context, JSONObject jsonObject) throws JSONInflaterException {
        // A missing "children" array gives zero layers, which is an empty LayerDrawable and not an
        // error.
        JSONArray children = jsonObject.optJSONArray(KEY_CHILDREN);
        int count = children == null ? 0 : children.length();
        Drawable[] layers = new Drawable[count];
        for (int i = 0; i < count; i++) {
            // Each child inflates through the general DrawableInflater, so layers can be any
            // registered drawable class, including nested layer lists.
            layers[i] = DrawableInflater.inflate(context, children.optJSONObject(i));
        }
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        // The second pass uses the same index i as the layers array, so each item's settings land
        // on the layer built from that same child.
        for (int i = 0; i < count; i++) {
            JSONObject child = children.optJSONObject(i);
            // Only item children get insets, an id, gravity or size. Any other child keeps a zero
            // inset and fills the layer's bounds.
            if (CLASS_ITEM.equals(child.optString("class"))) {
                placeLayer(layerDrawable, context, child, i);
            }
        }
        return layerDrawable;
    }

    private void placeLayer(LayerDrawable layerDrawable, Context context, JSONObject item, int index) {
        // Each side's inset defaults to 0 when absent.
        layerDrawable.setLayerInset(index, (int) dimension(context, item, ATTR_LEFT), (int) dimension(context, item, ATTR_TOP),
                (int) dimension(context, item, ATTR_RIGHT), (int) dimension(context, item, ATTR_BOTTOM));
        if (item.has(ATTR_ID)) {
            layerDrawable.setId(index, ResourceParser.parseId(item.optString(ATTR_ID)));
        }
        // Layer gravity, width and height have LayerDrawable setters only from API 23. On older
        // devices these keys are silently ignored, and the insets still apply.
        if (Build.VERSION.SDK_INT >= 23) {
            if (item.has(ATTR_GRAVITY)) {
                layerDrawable.setLayerGravity(index, ResourceParser.parseGravity(item.optString(ATTR_GRAVITY)));
            }
            if (item.has(ATTR_WIDTH)) {
                layerDrawable.setLayerWidth(index, (int) dimension(context, item, ATTR_WIDTH));
            }
            if (item.has(ATTR_HEIGHT)) {
                layerDrawable.setLayerHeight(index, (int) dimension(context, item, ATTR_HEIGHT));
            }
        }
    }

    /**
     * The children became layers in newInstance.
     */
    @Override
    protected void applyAttribute(Drawable drawable, Context context, String property, JSONArray value) throws JSONInflaterException {
    }

    /**
     * An absent key gives 0, which is the neutral value for every placement setting that uses this
     * helper.
     */
    private static float dimension(Context context, JSONObject jsonObject, String key) {
        return jsonObject.has(key) ? ResourceParser.parseDimen(context, jsonObject.optString(key)) : 0;
    }
}
