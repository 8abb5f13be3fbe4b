/*
 * Inflates the library's CounterView from a JSON node and wires its finish event. Four counter
 * attributes (from, to, duration, random) are skipped in the per-key attribute pass. They are read
 * together in applyComplexAttributes, because CounterView.setCounterBoundary takes all four at
 * once. Values marked as bindable are left at their defaults at inflate time. setBinding later
 * parses them from the bound data and reapplies the boundary, filling any keys it lacks from the
 * view's current getters. The onFinish action is either attached as a FinishListener or deferred
 * to the bindable-events list.
 */
package tr.com.pelmelin.jsoninflater.counterview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.json.JSONObject;

import tr.com.pelmelin.jsoninflater.EventHandlerInternal;
import tr.com.pelmelin.jsoninflater.JSONInflaterException;
import tr.com.pelmelin.jsoninflater.JSONTextViewInflater;
import tr.com.pelmelin.jsoninflater.ResourceParser;
import tr.com.pelmelin.jsoninflater.engine.JSONInflaterEngine;
import tr.com.pelmelin.views.counterview.CounterView;

public class JSONCounterViewInflater extends JSONTextViewInflater {

    /**
     * Event name handed to the event handler when the counter finishes; the JSON key that carries
     * the action is the separate ATTR_ON_FINISH.
     */
    public static final String EVENT_ON_FINISH = "onFinish";

    /**
     * These four keys feed one setCounterBoundary call, so they are handled as a group rather than
     * one by one in applyAttribute.
     */
    private static final String ATTR_FROM = "app:vl_counterview__from";
    private static final String ATTR_TO = "app:vl_counterview__to";
    private static final String ATTR_DURATION = "app:vl_counterview__duration";
    private static final String ATTR_RANDOM = "app:vl_counterview__random";
    private static final String ATTR_CHANGE_INTERVAL = "app:vl_counterview__changeInterval";
    private static final String ATTR_IMMEDIATE = "app:vl_counterview__immediate";
    private static final String ATTR_FORMAT = "app:vl_counterview__format";

    private static final String ATTR_ON_FINISH = "app:onFinish";

    @Deprecated
    public static void initialize() {
        // Registers with the shared engine singleton instead of an engine the caller passes in.
        initialize(JSONInflaterEngine.getInstance());
    }

    public static void initialize(JSONInflaterEngine jsonInflaterEngine) {
        jsonInflaterEngine.registerInflater(CounterView.class, new JSONCounterViewInflater());
    }

    /**
     * Lets a CounterView subclass, or any other view class, reuse this inflater; applyAttribute
     * and the other overrides cast the view to CounterView.
     */
    public static void initialize(Class<? extends View> viewClass, JSONInflaterEngine jsonInflaterEngine) {
        jsonInflaterEngine.registerInflater(viewClass, new JSONCounterViewInflater());
    }

    public static void initialize(String tagName, JSONInflaterEngine jsonInflaterEngine) {
        jsonInflaterEngine.registerInflater(tagName, new JSONCounterViewInflater());
    }

    @Override
    protected CounterView newInstance(Context baseContext, AttributeSet attrs, int styleId, JSONObject object) {
        return new CounterView(baseContext, attrs, styleId);
    }

    @Override
    protected void applyAttribute(Context context, View view, String property, String value) throws JSONInflaterException {
        CounterView counterView = (CounterView) view;

        switch(property) {

            // Consumed by applyComplexAttributes and setBinding; falling through to super here
            // would treat them as unknown TextView attributes.
            case ATTR_FROM:
            case ATTR_TO:
            case ATTR_DURATION:
            case ATTR_RANDOM:
                break;

            case ATTR_FORMAT:
                counterView.setFormat(ResourceParser.parseString(context, value));
                break;

            case ATTR_CHANGE_INTERVAL:
                counterView.setChangeInterval(ResourceParser.parseInt(context, value));
                break;

            // The counter is started only when the value parses as true.
            case ATTR_IMMEDIATE:
                if (ResourceParser.parseBoolean(context, value)) {
                    counterView.start();
                }
                break;

            default:
                super.applyAttribute(context, view, property, value);
        }
    }

    @Override
    protected void applyComplexAttributes(Context context, View view, JSONObject jsonObject) throws JSONInflaterException {
        super.applyComplexAttributes(context, view, jsonObject);

        CounterView counterView = (CounterView) view;

        // Defaults used when a key is absent or bindable: from 0, to -1, duration 0, random false.
        float from = 0;
        if (jsonObject.has(ATTR_FROM)) {
            String attr = jsonObject.optString(ATTR_FROM);
            // A bindable value cannot be parsed yet, so the default stays until setBinding
            // supplies the real one.
            if (!ResourceParser.isBindable(attr)) {
                from = ResourceParser.parseFloat(context, attr);
            }
        }

        float to = -1;
        if (jsonObject.has(ATTR_TO)) {
            String attr = jsonObject.optString(ATTR_TO);
            if (!ResourceParser.isBindable(attr)) {
                to = ResourceParser.parseFloat(context, attr);
            }
        }

        long duration = 0;
        if (jsonObject.has(ATTR_DURATION)) {
            String attr = jsonObject.optString(ATTR_DURATION);
            if (!ResourceParser.isBindable(attr)) {
                // Parsed as an int and widened to long, so durations beyond the int range cannot
                // be expressed here.
                duration = ResourceParser.parseInt(context, attr);
            }
        }

        boolean random = false;
        if (jsonObject.has(ATTR_RANDOM)) {
            String attr = jsonObject.optString(ATTR_RANDOM);
            if (!ResourceParser.isBindable(attr)) {
                random = ResourceParser.parseBoolean(context, attr);
            }
        }

        // Runs even when none of the four keys exist, which sets the boundary to the defaults (0,
        // -1, 0, false).
        counterView.setCounterBoundary(from, to, duration, random);
    }

    @Override
    protected void applyEvents(View view, JSONObject jsonObject, final EventHandlerInternal eventHandler) {
        super.applyEvents(view, jsonObject, eventHandler);

        if (jsonObject.has(ATTR_ON_FINISH)) {
            final String action = jsonObject.optString(ATTR_ON_FINISH);
            // Bindable actions are resolved later during binding instead of being fixed to the raw
            // string now.
            if (ResourceParser.isBindable(action)) {
                addToBindableEvents(view, ATTR_ON_FINISH, action);
            } else {
                CounterView counterView = (CounterView) view;
                // The listener captures the action string and forwards it with EVENT_ON_FINISH, so
                // the handler can tell which action to run.
                counterView.setFinishListener(new CounterView.FinishListener() {
                    @Override
                    public void onFinish() {
                        eventHandler.onEvent(view, EVENT_ON_FINISH, action);
                    }
                });
            }
        }
    }

    @Override
    public void setBinding(JSONInflaterEngine engine, Context context, View view, JSONObject jsonObject, EventHandlerInternal eventHandler) throws JSONInflaterException {
        super.setBinding(engine, context, view, jsonObject, eventHandler);

        CounterView counterView = (CounterView) view;
        // Tracks whether any counter key appeared in the bound data, so the boundary is only reset
        // when something changed.
        boolean hasChange = false;

        // For example, bound data holding only to = "50" keeps from, duration and random from the
        // view's getters and sets to 50.
        float from;
        if (jsonObject.has(ATTR_FROM)) {
            from = ResourceParser.parseFloat(context, ResourceParser.getBoundValue(jsonObject, ATTR_FROM));
            hasChange = true;
        } else {
            from = counterView.getFrom();
        }

        float to;
        if (jsonObject.has(ATTR_TO)) {
            to = ResourceParser.parseFloat(context, ResourceParser.getBoundValue(jsonObject, ATTR_TO));
            hasChange = true;
        } else {
            to = counterView.getTo();
        }

        long duration;
        if (jsonObject.has(ATTR_DURATION)) {
            duration = ResourceParser.parseInt(context, ResourceParser.getBoundValue(jsonObject, ATTR_DURATION));
            hasChange = true;
        } else {
            duration = counterView.getDuration();
        }

        boolean random;
        if (jsonObject.has(ATTR_RANDOM)) {
            random = ResourceParser.parseBoolean(context, ResourceParser.getBoundValue(jsonObject, ATTR_RANDOM));
            hasChange = true;
        } else {
            random = counterView.isRandom();
        }

        // Skipping the call when nothing was bound avoids resetting a counter whose boundary is
        // unchanged.
        if (hasChange) {
            counterView.setCounterBoundary(from, to, duration, random);
        }
    }

}
