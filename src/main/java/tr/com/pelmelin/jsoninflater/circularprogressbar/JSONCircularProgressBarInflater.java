/*
 * Lets the engine build a CircularProgressBar from JSON. applyAttribute maps each progress key
 * onto a setter of the view, while app:onFinish is consumed there without effect and wired only in
 * applyEvents. When the bar finishes, its listener reports EVENT_ON_FINISH with the JSON action
 * text to the EventHandlerInternal that applyEvents received.
 */
package tr.com.pelmelin.jsoninflater.circularprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.json.JSONObject;

import tr.com.pelmelin.jsoninflater.EventHandlerInternal;
import tr.com.pelmelin.jsoninflater.JSONInflaterException;
import tr.com.pelmelin.jsoninflater.JSONViewInflater;
import tr.com.pelmelin.jsoninflater.ResourceParser;
import tr.com.pelmelin.jsoninflater.engine.JSONInflaterEngine;
import tr.com.pelmelin.views.circularprogressbar.CircularProgressBar;

/**
 * Inflates a CircularProgressBar. The keys follow the view's XML attributes:
 * "app:vl_circularprogressbar__max", "__progress", "__from", "__to", "__duration",
 * "__immediate", "__progressColor", "__backgroundColor" and "__strokeWidth". "app:onFinish" fires
 * when a countdown ends.
 */
public class JSONCircularProgressBarInflater extends JSONViewInflater {

    /**
     * Passed as the event name to the handler; the JSON key itself is app:onFinish.
     */
    public static final String EVENT_ON_FINISH = "onFinish";

    private static final String ATTR_MAX = "app:vl_circularprogressbar__max";
    private static final String ATTR_PROGRESS = "app:vl_circularprogressbar__progress";
    private static final String ATTR_FROM = "app:vl_circularprogressbar__from";
    private static final String ATTR_TO = "app:vl_circularprogressbar__to";
    private static final String ATTR_DURATION = "app:vl_circularprogressbar__duration";
    private static final String ATTR_IMMEDIATE = "app:vl_circularprogressbar__immediate";
    private static final String ATTR_PROGRESS_COLOR = "app:vl_circularprogressbar__progressColor";
    private static final String ATTR_BACKGROUND_COLOR = "app:vl_circularprogressbar__backgroundColor";
    private static final String ATTR_STROKE_WIDTH = "app:vl_circularprogressbar__strokeWidth";
    private static final String ATTR_ON_FINISH = "app:onFinish";

    /**
     * Registered by class and by the short name "CircularProgressBar".
     */
    public static void initialize(JSONInflaterEngine jsonInflaterEngine) {
        // One instance backs both the class and the short-name registration.
        JSONCircularProgressBarInflater inflater = new JSONCircularProgressBarInflater();
        jsonInflaterEngine.registerInflater(CircularProgressBar.class, inflater);
        jsonInflaterEngine.registerInflater("CircularProgressBar", inflater);
    }

    @Override
    protected View newInstance(Context context, AttributeSet attrs, int defStyle, JSONObject json) {
        return new CircularProgressBar(context, attrs, defStyle);
    }

    @Override
    protected void applyAttribute(Context context, View view, String key, String value) throws JSONInflaterException {
        // The cast holds for views from newInstance, which creates a CircularProgressBar.
        CircularProgressBar progressBar = (CircularProgressBar) view;
        switch (key) {
            case ATTR_MAX:
                progressBar.setMax(ResourceParser.parseFloat(context, value));
                break;
            case ATTR_PROGRESS:
                progressBar.setProgress(ResourceParser.parseFloat(context, value));
                break;
            case ATTR_FROM:
                progressBar.setFrom(ResourceParser.parseFloat(context, value));
                break;
            case ATTR_TO:
                progressBar.setTo(ResourceParser.parseFloat(context, value));
                break;
            case ATTR_DURATION:
                // Duration is read with parseInt, unlike max, progress, from and to, which are
                // read as floats.
                progressBar.setDuration(ResourceParser.parseInt(context, value));
                break;
            case ATTR_IMMEDIATE:
                progressBar.setImmediate(ResourceParser.parseBoolean(context, value));
                break;
            case ATTR_PROGRESS_COLOR:
                progressBar.setProgressColor(ResourceParser.parseColor(context, value));
                break;
            case ATTR_BACKGROUND_COLOR:
                // The JSON key says background, but the value goes to setTrackColor.
                progressBar.setTrackColor(ResourceParser.parseColor(context, value));
                break;
            case ATTR_STROKE_WIDTH:
                progressBar.setStrokeWidth(ResourceParser.parseDimen(context, value));
                break;
            // Matched here only so the event key is not passed to the base view inflater as an
            // attribute; applyEvents does the wiring.
            case ATTR_ON_FINISH:
                break;
            default:
                super.applyAttribute(context, view, key, value);
                break;
        }
    }

    @Override
    protected void applyEvents(final View view, JSONObject json, final EventHandlerInternal eventHandler) {
        // The base events are applied first, then the finish listener is added on top.
        super.applyEvents(view, json, eventHandler);
        if (json.has(ATTR_ON_FINISH)) {
            // The action is read once and captured by the listener, so it is fixed at inflation
            // time.
            final String action = json.optString(ATTR_ON_FINISH);
            // An action that ResourceParser.isBindable accepts is stored with addToBindableEvents
            // instead, so no finish listener is set for it here.
            if (ResourceParser.isBindable(action)) {
                addToBindableEvents(view, ATTR_ON_FINISH, action);
            } else {
                ((CircularProgressBar) view).setFinishListener(new CircularProgressBar.FinishListener() {
                    @Override
                    public void onFinish() {
                        // The handler's result is not checked; the view, the event name and the
                        // raw action string are all it receives.
                        eventHandler.onEvent(view, EVENT_ON_FINISH, action);
                    }
                });
            }
        }
    }
}
