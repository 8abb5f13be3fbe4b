/*
 * Builds a StateListDrawable whose entries come from child JSON objects, each holding its own
 * drawable description and a set of android:state_* flags. newInstance creates the empty list, and
 * applyAttribute handles the fade durations. applyChild inflates one child and adds it together
 * with the state set that child declares. Entries are added in the order applyChild is called, and
 * StateListDrawable uses the first entry whose state set matches, so child order decides priority.
 */
package tr.com.pelmelin.jsoninflater.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.StateSet;

import org.json.JSONObject;

import tr.com.pelmelin.jsoninflater.JSONInflaterException;
import tr.com.pelmelin.jsoninflater.ResourceParser;

/**
 * StateListDrawable Inflater
 *
 * @see StateListDrawable
 */
public class JSONStateListDrawableInflater extends JSONDrawableInflater {

    /**
     * These state keys are read from each child object, not from the list object; applyChild
     * checks them in a fixed order that is paired with stateSet.
     */
    public static final String ATTR_STATE_ACCELERATED = "android:state_accelerated";
    public static final String ATTR_STATE_ACTIVATED = "android:state_activated";
    public static final String ATTR_STATE_ACTIVE = "android:state_active";
    public static final String ATTR_STATE_CHECKABLE = "android:state_checkable";
    public static final String ATTR_STATE_CHECKED = "android:state_checked";
    public static final String ATTR_STATE_DRAG_CAN_ACCEPT = "android:state_drag_can_accept";
    public static final String ATTR_STATE_DRAG_HOVERED = "android:state_drag_hovered";
    public static final String ATTR_STATE_ENABLED = "android:state_enabled";
    public static final String ATTR_STATE_FIRST = "android:state_first";
    public static final String ATTR_STATE_FOCUSED = "android:state_focused";
    public static final String ATTR_STATE_HOVERED = "android:state_hovered";
    public static final String ATTR_STATE_LAST = "android:state_last";
    public static final String ATTR_STATE_MIDDLE = "android:state_middle";
    public static final String ATTR_STATE_PRESSED = "android:state_pressed";
    public static final String ATTR_STATE_SELECTED = "android:state_selected";
    public static final String ATTR_STATE_SINGLE = "android:state_single";
    public static final String ATTR_STATE_WINDOW_FOCUSED = "android:state_window_focused";
    /**
     * Accepted on the list object but have no effect, because applyAttribute drops them.
     */
    public static final String ATTR_CONSTANT_SIZE = "android:constantSize";
    public static final String ATTR_ENTER_FADE_DURATION = "android:enterFadeDuration";
    public static final String ATTR_EXIT_FADE_DURATION = "android:exitFadeDuration";
    public static final String ATTR_VARIABLE_PADDING = "android:variablePadding";

    @Override
    public Drawable newInstance(Context context, JSONObject meta) throws JSONInflaterException {
        return new StateListDrawable();
    }

    @Override
    protected void applyAttribute(Drawable drawable, Context context, String key, String value) throws JSONInflaterException {
        StateListDrawable stateListDrawable = (StateListDrawable) drawable;
        switch (key) {
            // Durations are parsed with ResourceParser.parseInt and applied only on SDK 11 and
            // later; on older levels the key is consumed silently.
            case ATTR_ENTER_FADE_DURATION:
                if (Build.VERSION.SDK_INT >= 11) {
                    stateListDrawable.setEnterFadeDuration(ResourceParser.parseInt(context, value));
                }
                break;
            case ATTR_EXIT_FADE_DURATION:
                if (Build.VERSION.SDK_INT >= 11) {
                    stateListDrawable.setExitFadeDuration(ResourceParser.parseInt(context, value));
                }
                break;
            case ATTR_CONSTANT_SIZE:
            // Matched here so they do not fall through to the base class.
            case ATTR_VARIABLE_PADDING:
                /* ignored */
                break;
            default:
                super.applyAttribute(drawable, context, key, value);
                break;
        }
    }

    @Override
    protected void applyChild(Drawable drawable, Context context, JSONObject meta, int order) throws JSONInflaterException {
        StateListDrawable stateListDrawable = (StateListDrawable) drawable;
        // The child object is inflated as a drawable, and the same object also carries the state
        // keys read below.
        Drawable child = DrawableInflater.inflate(context, meta);
        // Must stay index-aligned with stateSet: attributes[i] names the JSON key whose platform
        // attribute id is stateSet[i].
        String[] attributes = {
                ATTR_STATE_ACCELERATED,
                ATTR_STATE_ACTIVATED,
                ATTR_STATE_ACTIVE,
                ATTR_STATE_CHECKABLE,
                ATTR_STATE_CHECKED,
                ATTR_STATE_DRAG_CAN_ACCEPT,
                ATTR_STATE_DRAG_HOVERED,
                ATTR_STATE_ENABLED,
                ATTR_STATE_FIRST,
                ATTR_STATE_FOCUSED,
                ATTR_STATE_HOVERED,
                ATTR_STATE_LAST,
                ATTR_STATE_MIDDLE,
                ATTR_STATE_PRESSED,
                ATTR_STATE_SELECTED,
                ATTR_STATE_SINGLE,
                ATTR_STATE_WINDOW_FOCUSED,
        };
        // Sized to the 17 possible states, so the counter at can never run past its end.
        int[] validSet = new int[17];
        // A zero marks a state that is not available on the running SDK; the loop skips such
        // entries even when the key is present.
        int[] stateSet = new int[] {
                Build.VERSION.SDK_INT >= 11 ? android.R.attr.state_accelerated : 0,
                Build.VERSION.SDK_INT >= 11 ? android.R.attr.state_activated : 0,
                android.R.attr.state_active,
                android.R.attr.state_checkable,
                android.R.attr.state_checked,
                Build.VERSION.SDK_INT >= 14 ? android.R.attr.state_drag_can_accept : 0,
                Build.VERSION.SDK_INT >= 14 ? android.R.attr.state_drag_hovered : 0,
                android.R.attr.state_enabled,
                android.R.attr.state_first,
                android.R.attr.state_focused,
                Build.VERSION.SDK_INT >= 14 ? android.R.attr.state_hovered : 0,
                android.R.attr.state_last,
                android.R.attr.state_middle,
                android.R.attr.state_pressed,
                android.R.attr.state_selected,
                android.R.attr.state_single,
                android.R.attr.state_window_focused,
        };
        // Counts the filled slots of validSet. It ends as the number of recognised state keys
        // present in the child.
        int at = 0;
        for (int i = 0; i < attributes.length; i++) {
            String key = attributes[i];
            if (stateSet[i] != 0 && meta.has(key)) {
                // True stores the positive id, meaning the state must be set. False, or a value
                // optBoolean cannot read as true, stores the negated id, meaning the state must be
                // absent. For example, {state_pressed:true, state_enabled:false} gives [-enabled,
                // pressed] with at = 2; enabled comes first because of array order, not JSON
                // order.
                validSet[at++] = meta.optBoolean(key) ? stateSet[i] : -stateSet[i];
            }
        }
        // Only the first at slots are kept. A child with no state keys gets an empty set, which
        // matches every state, so any later entries can never be chosen.
        stateListDrawable.addState(StateSet.trimStateSet(validSet, at), child);
    }
}
