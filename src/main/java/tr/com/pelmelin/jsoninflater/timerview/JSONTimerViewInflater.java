/*
 * Inflates a TimerView, a TextView subclass, and sets it up in three stages. applyAttribute
 * handles the from, to and format values and leaves the immediate and onFinish keys to later
 * stages. applyComplexAttributes runs the superclass's stage first, then starts the countdown when
 * the immediate value is a literal true. applyEvents adds the finish listener, or records the
 * action for binding when it is a binding expression.
 */
package tr.com.pelmelin.jsoninflater.timerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

import tr.com.pelmelin.jsoninflater.EventHandlerInternal;
import tr.com.pelmelin.jsoninflater.JSONInflaterException;
import tr.com.pelmelin.jsoninflater.JSONTextViewInflater;
import tr.com.pelmelin.jsoninflater.ResourceParser;
import tr.com.pelmelin.jsoninflater.engine.JSONInflaterEngine;
import tr.com.pelmelin.views.countdownview.TimerView;

/**
 * Inflates a TimerView countdown from "app:vl_timerview__from" and "app:vl_timerview__to"
 * (milliseconds), "app:vl_timerview__format" and "app:vl_timerview__immediate", which starts it at
 * once. "app:onFinish" fires when the countdown ends.
 */
public class JSONTimerViewInflater extends JSONTextViewInflater {

    /**
     * Event name passed to the event handler when the countdown finishes.
     */
    public static final String EVENT_ON_FINISH = "onFinish";

    private static final String ATTR_FROM = "app:vl_timerview__from";
    private static final String ATTR_TO = "app:vl_timerview__to";
    private static final String ATTR_FORMAT = "app:vl_timerview__format";
    private static final String ATTR_IMMEDIATE = "app:vl_timerview__immediate";
    private static final String ATTR_ON_FINISH = "app:onFinish";

    /**
     * Registered by class and by the short name "TimerView".
     */
    public static void initialize(JSONInflaterEngine jsonInflaterEngine) {
        // One inflater instance serves both the class key and the short name "TimerView".
        JSONTimerViewInflater inflater = new JSONTimerViewInflater();
        jsonInflaterEngine.registerInflater(TimerView.class, inflater);
        jsonInflaterEngine.registerInflater("TimerView", inflater);
    }

    @Override
    protected TextView newInstance(Context context, AttributeSet attrs, int defStyle, JSONObject json) {
        // Without an explicit style, the view gets the theme's textViewStyle so that it looks like
        // a plain TextView.
        if (defStyle == 0) {
            defStyle = android.R.attr.textViewStyle;
        }
        return new TimerView(context, attrs, defStyle);
    }

    @Override
    protected void applyAttribute(Context context, View view, String key, String value) throws JSONInflaterException {
        TimerView timerView = (TimerView) view;
        switch (key) {
            case ATTR_FROM:
                // from and to are parsed as long milliseconds by parseMillis.
                timerView.setFrom(parseMillis(context, value));
                break;
            case ATTR_TO:
                timerView.setTo(parseMillis(context, value));
                break;
            case ATTR_FORMAT:
                timerView.setFormat(ResourceParser.parseString(context, value));
                break;
            case ATTR_IMMEDIATE:
            // onFinish is also skipped here, because applyEvents attaches it as a listener.
            case ATTR_ON_FINISH:
                // immediate starts the timer once all values are set, in applyComplexAttributes
                break;
            default:
                super.applyAttribute(context, view, key, value);
                break;
        }
    }

    @Override
    protected void applyComplexAttributes(Context context, View view, JSONObject json) throws JSONInflaterException {
        // The superclass's complex attributes are applied before the timer may be started.
        super.applyComplexAttributes(context, view, json);
        String immediate = json.optString(ATTR_IMMEDIATE, null);
        // immediate is read straight from the JSON. A binding expression, an absent key or a false
        // value leaves the timer stopped.
        if (immediate != null && !ResourceParser.isBindable(immediate) && ResourceParser.parseBoolean(context, immediate)) {
            ((TimerView) view).start();
        }
    }

    @Override
    protected void applyEvents(final View view, JSONObject json, final EventHandlerInternal eventHandler) {
        // The superclass's events are attached before the finish handler.
        super.applyEvents(view, json, eventHandler);
        if (json.has(ATTR_ON_FINISH)) {
            final String action = json.optString(ATTR_ON_FINISH);
            // A bound action is only recorded with addToBindableEvents, and no listener is set
            // here.
            if (ResourceParser.isBindable(action)) {
                addToBindableEvents(view, ATTR_ON_FINISH, action);
            } else {
                ((TimerView) view).setFinishListener(new TimerView.FinishListener() {
                    @Override
                    public void onFinish() {
                        // The listener keeps the view and the literal action string, and reports
                        // both to the handler under EVENT_ON_FINISH.
                        eventHandler.onEvent(view, EVENT_ON_FINISH, action);
                    }
                });
            }
        }
    }

    /**
     * Milliseconds; a long, since a countdown of weeks passes the int range.
     */
    private static long parseMillis(Context context, String value) {
        try {
            // Plain numbers are parsed as long after trimming. For example, "3000000000", about 35
            // days, fits in a long but is above the int maximum of 2147483647.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            // Anything that is not a plain long goes through ResourceParser.parseInt, so that path
            // only yields values in the int range.
            return ResourceParser.parseInt(context, value);
        }
    }
}
