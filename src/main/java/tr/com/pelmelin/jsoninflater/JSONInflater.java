package tr.com.pelmelin.jsoninflater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;

import tr.com.pelmelin.jsoninflater.engine.JSONInflaterEngine;

/**
 * Static entry to the shared {@link JSONInflaterEngine}: inflates a view tree from JSON and binds
 * data to a tree inflated earlier.
 */
public class JSONInflater {

    /**
     * Inflates the tree described by data with the shared engine.
     *
     * @see JSONInflaterEngine#inflate(Context, JSONObject, ViewGroup, boolean, EventHandler)
     */
    public static View inflate(Context context, JSONObject data, ViewGroup root, boolean attachToRoot,
                               EventHandler eventHandler) throws JSONInflaterException {
        return JSONInflaterEngine.getInstance().inflate(context, data, root, attachToRoot, eventHandler);
    }

    /**
     * Applies binding values without an event handler, so bound events stay unset.
     */
    public static void applyBindings(Context context, View view, JSONObject binding) throws JSONInflaterException {
        applyBindings(context, view, binding, null);
    }

    /**
     * Fills the "@{...}" values of every view in the tree from binding. A view that is missing, for
     * example a dialog without a "view", has nothing to bind. A value that does not parse ends the
     * pass with a JSONInflaterException; views bound before it keep their new values.
     */
    public static void applyBindings(Context context, View view, JSONObject binding, EventHandler eventHandler)
            throws JSONInflaterException {
        if (view == null || binding == null) {
            return;
        }
        try {
            JSONInflaterEngine.getInstance().bindData(view, binding, eventHandler);
        } catch (RuntimeException e) {
            throw new JSONInflaterException("Binding failed in " + context.getClass().getSimpleName(), e);
        }
    }
}
