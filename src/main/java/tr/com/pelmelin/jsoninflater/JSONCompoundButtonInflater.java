/*
 * Base inflater for checkable buttons. It applies the checked state, button drawable and button
 * tint attributes, and wires the check-changed event. The event key is skipped in the attribute
 * pass and read in applyEvents. There, a bindable action is recorded for later binding, and any
 * other action gets a listener that forwards each check change to the shared event handler under
 * the onCheckChanged event name. Subclasses create the concrete button and may intercept the
 * button keys before this class sees them.
 */
package tr.com.pelmelin.jsoninflater;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import org.json.JSONObject;

public abstract class JSONCompoundButtonInflater extends JSONButtonInflater {

    private static final String ATTR_CHECKED = "android:checked";

    /**
     * These names are protected so subclasses can match them alongside their own app: aliases.
     */
    protected static final String ATTR_BUTTON = "android:button";
    protected static final String ATTR_BUTTON_TINT = "android:buttonTint";
    protected static final String ATTR_BUTTON_TINT_MODE = "android:buttonTintMode";

    private static final String ATTR_ON_CHECK_CHANGED = "app:onCheckChanged";

    /**
     * The event name passed to the handler; it is public so handlers can compare against it.
     */
    public static final String EVENT_ON_CHECK_CHANGED = "onCheckChanged";

    @Override protected void applyAttribute(Context context, View view, String key, String value)
            throws JSONInflaterException {
        CompoundButton compoundButton = (CompoundButton) view;
        switch (key) {
            // The event key is consumed in applyEvents, so it is skipped here rather than treated
            // as a plain attribute.
            case ATTR_ON_CHECK_CHANGED:
                break;
            case ATTR_BUTTON_TINT:
                // The framework has button tint setters only from API 21; on older devices tint
                // and tint mode are not applied by this class.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    compoundButton.setButtonTintList(ResourceParser.parseColorStateList(context, value));
                }
                break;
            case ATTR_BUTTON_TINT_MODE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    compoundButton.setButtonTintMode(parseTintMode(value));
                }
                break;
            case ATTR_BUTTON:
                compoundButton.setButtonDrawable(ResourceParser.parseDrawableResource(context, value));
                break;
            case ATTR_CHECKED:
                compoundButton.setChecked(ResourceParser.parseBoolean(context, value));
                break;
            default:
                super.applyAttribute(context, view, key, value);
                break;
        }
    }

    @Override protected void applyEvents(final View view, JSONObject json, final EventHandlerInternal handler) {
        super.applyEvents(view, json, handler);
        if (json.has(ATTR_ON_CHECK_CHANGED)) {
            final String action = json.optString(ATTR_ON_CHECK_CHANGED);
            // A bindable action goes to addToBindableEvents instead of getting a listener here.
            if (ResourceParser.isBindable(action)) {
                addToBindableEvents(view, ATTR_ON_CHECK_CHANGED, action);
            } else {
                ((CompoundButton) view).setOnCheckedChangeListener(
                        new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView,
                                                         boolean isChecked) {
                                // The new checked state is not forwarded; the handler receives
                                // only the view, the event name and the action string.
                                handler.onEvent(view, EVENT_ON_CHECK_CHANGED, action);
                            }
                        });
            }
        }
    }

    @Override
    protected abstract CompoundButton newInstance(Context context, AttributeSet attrs, int defStyle,
                                                  JSONObject json);

}
