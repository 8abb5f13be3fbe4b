package tr.com.pelmelin.jsoninflater;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AdapterView;

import org.json.JSONException;
import org.json.JSONObject;

import tr.com.pelmelin.jsoninflater.engine.JSONInflaterEngine;

/**
 * Base for adapter views. An AdapterView takes its children from an adapter and refuses addView,
 * so a "children" array in the JSON is left out; subclasses fill the adapter from their own
 * attributes (see "android:entries" in {@link JSONAbsSpinnerInflater}).
 */
public abstract class JSONAdapterViewInflater extends JSONViewGroupInflater {

    private static final String KEY_CHILDREN = "children";

    @Override
    public ViewGroup inflate(Context context, JSONInflaterEngine inflaterEngine, JSONObject viewNode,
                             EventHandlerInternal event) throws JSONInflaterException {
        if (!viewNode.has(KEY_CHILDREN)) {
            return super.inflate(context, inflaterEngine, viewNode, event);
        }
        JSONObject withoutChildren;
        try {
            withoutChildren = new JSONObject(viewNode.toString());
        } catch (JSONException e) {
            throw new JSONInflaterException(e);
        }
        withoutChildren.remove(KEY_CHILDREN);
        return super.inflate(context, inflaterEngine, withoutChildren, event);
    }

    @Override
    protected abstract AdapterView<?> newInstance(Context context, AttributeSet attrs, int defStyle,
                                                  JSONObject json);
}
