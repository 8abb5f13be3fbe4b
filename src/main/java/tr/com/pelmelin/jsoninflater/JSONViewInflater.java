/*
 * Builds an Android View from a JSON object of XML-style attribute keys, and later applies
 * data-bound values to it. inflate wraps the context in any android:theme, creates the view
 * through newInstance with any style, wires android:onClick through applyEvents, then runs
 * applyAttributes. applyAttributes sends each plain value to applyAttribute and ends with one
 * combined padding pass. Values that ResourceParser.isBindable accepts are not applied at inflate
 * time; they are stored in a JSONObject kept as the view tag under
 * R.id.jsoninflater__data_binding, split into an "attr" map and an "event" map. setBinding runs
 * after inflate: it reads that tag, resolves each reference against a data source and applies the
 * results through applyBinding and applyEvents.
 */
package tr.com.pelmelin.jsoninflater;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.view.ViewCompat;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.com.pelmelin.jsoninflater.animation.AnimationInflater;
import tr.com.pelmelin.jsoninflater.drawable.DrawableInflater;
import tr.com.pelmelin.jsoninflater.engine.JSONInflaterEngine;
import tr.com.pelmelin.jsoninflater.engine.JSONInflaterExecutors;

/**
 * Instances hold no fields besides static constants, so all per-view state, such as pending
 * bindings, lives in the view's keyed binding tag rather than in the inflater.
 */
public class JSONViewInflater {

    /**
     * The keys below are matched exactly and case-sensitively by the string switches, so a JSON
     * key needs the same prefix, such as "android:" or "app:", to take effect; a key with no
     * matching case has no effect in applyAttribute.
     */
    private static final String ATTR_STYLE = "style";
    private static final String ATTR_THEME = "android:theme";
    private static final String ATTR_ALPHA = "android:alpha";
    private static final String ATTR_BACKGROUND = "android:background";
    private static final String ATTR_BACKGROUND_TINT = "android:backgroundTint";
    private static final String ATTR_BACKGROUND_TINT_MODE = "android:backgroundTintMode";
    private static final String ATTR_ELEVATION = "android:elevation";
    private static final String ATTR_FOREGROUND_TINT = "android:foregroundTint";
    private static final String ATTR_FOREGROUND_TINT_MODE = "android:foregroundTintMode";
    private static final String ATTR_ROTATION = "android:rotation";
    private static final String ATTR_ROTATION_X = "android:rotationX";
    private static final String ATTR_ROTATION_Y = "android:rotationY";
    private static final String ATTR_SCALE_X = "android:scaleX";
    private static final String ATTR_SCALE_Y = "android:scaleY";
    private static final String ATTR_TRANSITION_NAME = "android:transitionName";
    private static final String ATTR_TRANSLATION_X = "android:translationX";
    private static final String ATTR_TRANSLATION_Y = "android:translationY";
    private static final String ATTR_TRANSLATION_Z = "android:translationZ";
    private static final String ATTR_FORCE_HAS_OVERLAPPING_RENDERING = "android:forceHasOverlappingRendering";
    private static final String ATTR_PADDING_LEFT = "android:paddingLeft";
    private static final String ATTR_PADDING_RIGHT = "android:paddingRight";
    private static final String ATTR_PADDING_TOP = "android:paddingTop";
    private static final String ATTR_PADDING_BOTTOM = "android:paddingBottom";
    private static final String ATTR_PADDING_START = "android:paddingStart";
    private static final String ATTR_PADDING_END = "android:paddingEnd";
    private static final String ATTR_SCROLL_X = "android:scrollX";
    private static final String ATTR_SCROLL_Y = "android:scrollY";
    private static final String ATTR_PADDING = "android:padding";
    private static final String ATTR_TRANSFORM_PIVOT_X = "android:transformPivotX";
    private static final String ATTR_TRANSFORM_PIVOT_Y = "android:transformPivotY";
    private static final String ATTR_ACCESSIBILITY_LIVE_REGION = "android:accessibilityLiveRegion";
    private static final String ATTR_VISIBILITY = "android:visibility";
    private static final String ATTR_ENABLED = "android:enabled";
    private static final String ATTR_CLICKABLE = "android:clickable";
    private static final String ATTR_ACCESSIBILITY_TRAVERSAL_AFTER = "android:accessibilityTraversalAfter";
    private static final String ATTR_ACCESSIBILITY_TRAVERSAL_BEFORE = "android:accessibilityTraversalBefore";
    private static final String ATTR_NEXT_FOCUS_DOWN = "android:nextFocusDown";
    private static final String ATTR_NEXT_FOCUS_FORWARD = "android:nextFocusForward";
    private static final String ATTR_NEXT_FOCUS_LEFT = "android:nextFocusLeft";
    private static final String ATTR_NEXT_FOCUS_RIGHT = "android:nextFocusRight";
    private static final String ATTR_NEXT_FOCUS_UP = "android:nextFocusUp";
    private static final String ATTR_IMPORTANT_FOR_ACCESSIBILITY = "android:importantForAccessibility";
    private static final String ATTR_LAYOUT_DIRECTION = "android:layoutDirection";
    private static final String ATTR_TAG = "android:tag";
    private static final String ATTR_ID = "android:id";
    private static final String ATTR_CONTENT_DESCRIPTION = "android:contentDescription";
    private static final String ATTR_TEXT_DIRECTION = "android:textDirection";
    private static final String ATTR_TEXT_ALIGNMENT = "android:textAlignment";
    private static final String ATTR_FOREGROUND_GRAVITY = "android:foregroundGravity";
    private static final String ATTR_CONTEXT_CLICKABLE = "android:contextClickable";
    private static final String ATTR_SOUND_EFFECTS_ENABLED = "android:soundEffectsEnabled";
    private static final String ATTR_SAVE_ENABLED = "android:saveEnabled";
    private static final String ATTR_LONG_CLICKABLE = "android:longClickable";
    private static final String ATTR_FOCUSABLE_IN_TOUCH_MODE = "android:focusableInTouchMode";
    private static final String ATTR_FOCUSABLE = "android:focusable";
    private static final String ATTR_MIN_HEIGHT = "android:minHeight";
    private static final String ATTR_MIN_WIDTH = "android:minWidth";
    private static final String ATTR_FITS_SYSTEM_WINDOWS = "android:fitsSystemWindows";
    private static final String ATTR_KEEP_SCREEN_ON = "android:keepScreenOn";
    private static final String ATTR_FILTER_TOUCHES_WHEN_OBSCURED = "android:filterTouchesWhenObscured";
    private static final String ATTR_HAPTIC_FEEDBACK_ENABLED = "android:hapticFeedbackEnabled";
    private static final String ATTR_IS_SCROLL_CONTAINER = "android:isScrollContainer";
    private static final String ATTR_SCROLL_INDICATORS = "android:scrollIndicators";
    private static final String ATTR_SCROLLBAR_SIZE = "android:scrollbarSize";
    private static final String ATTR_SCROLLBAR_ALWAYS_DRAW_VERTICAL_TRACK = "android:scrollbarAlwaysDrawVerticalTrack";
    private static final String ATTR_SCROLLBAR_ALWAYS_DRAW_HORIZONTAL_TRACK = "android:scrollbarAlwaysDrawHorizontalTrack";
    private static final String ATTR_SCROLLBARS = "android:scrollbars";
    private static final String ATTR_FADING_EDGE_LENGTH = "android:fadingEdgeLength";
    private static final String ATTR_FADE_SCROLL_BARS = "android:fadeScrollbars";
    private static final String ATTR_REQUIRES_FADING_EDGE = "android:requiresFadingEdge";
    private static final String ATTR_SCROLLBAR_STYLE = "android:scrollbarStyle";
    private static final String ATTR_STATE_LIST_ANIMATOR = "android:stateListAnimator";
    private static final String ATTR_SCROLLBAR_DEFAULT_DELAY_BEFORE_FADE = "android:scrollbarDefaultDelayBeforeFade";
    private static final String ATTR_SCROLLBAR_FADE_DURATION = "android:scrollbarFadeDuration";
    private static final String ATTR_LAYER_TYPE = "android:layerType";
    private static final String ATTR_SCROLLBAR_TRACK_VERTICAL = "android:scrollbarTrackVertical";
    private static final String ATTR_SCROLLBAR_TRACK_HORIZONTAL = "android:scrollbarTrackHorizontal";
    private static final String ATTR_SCROLLBAR_THUMB_VERTICAL = "android:scrollbarThumbVertical";
    private static final String ATTR_SCROLLBAR_THUMB_HORIZONTAL = "android:scrollbarThumbHorizontal";
    private static final String ATTR_FOREGROUND = "android:foreground";
    private static final String ATTR_DRAWING_CACHE_QUALITY = "android:drawingCacheQuality";
    private static final String ATTR_DUPLICATE_PARENT_STATE = "android:duplicateParentState";
    private static final String ATTR_ANIMATION = "app:animation";
    private static final String ATTR_ON_CLICK = "android:onClick";

    /**
     * These are the names of the two maps inside the binding tag: "attr" maps an attribute key to
     * its binding reference and "event" maps an event key to its reference; the addToBindable
     * methods write them and setBinding reads them.
     */
    private static final String BINDING_ATTR = "attr";
    private static final String BINDING_EVENT = "event";

    /**
     * This is the event name passed to EventHandlerInternal.onEvent when a listener attached by
     * applyEvents fires.
     */
    public static final String EVENT_CLICK = "click";

    /**
     * Creates the bare view before any attribute is applied; the attributes argument is not read
     * here but is available to overrides.
     */
    protected View newInstance(Context context, AttributeSet attributeSet, @StyleRes int theme, JSONObject attributes) {
        // On API 21 and later the four-argument constructor receives the style id as defStyleRes
        // with defStyleAttr 0; older levels have only the three-argument form, so the same id is
        // passed as defStyleAttr there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new View(context, attributeSet, 0, theme);
        }
        return new View(context, attributeSet, theme);
    }

    /**
     * Delegates to the four-argument overload with JSONInflaterEngine.getInstance() as the engine;
     * being deprecated, new code passes an engine to that overload instead.
     */
    @Deprecated
    public View inflate(Context context, JSONObject jsonTree, final EventHandlerInternal eventHandler) throws JSONInflaterException {
        return inflate(context, JSONInflaterEngine.getInstance(), jsonTree, eventHandler);
    }

    /**
     * Returns a new view built from jsonTree, which must be non-null because has() is called on it
     * directly; events are attached before attributes are applied.
     */
    public View inflate(Context context, final JSONInflaterEngine jsonInflaterEngine, JSONObject jsonTree, final EventHandlerInternal eventHandler) throws JSONInflaterException {
        // The theme is handled first, so the style id below is resolved against the themed wrapper
        // and the new view receives the wrapper as its context, which every later attribute lookup
        // then uses.
        if (jsonTree.has(ATTR_THEME)) {
            final int themeId = ResourceParser.parseResource(context, jsonTree.optString(ATTR_THEME));
            context = new ContextThemeWrapper(context, themeId);
        }
        // A tree without a "style" key passes 0 as the style, so the view is built without a
        // default style resource.
        View resultView = newInstance(context, null, jsonTree.has(ATTR_STYLE) ? ResourceParser.parseResource(context, jsonTree.optString(ATTR_STYLE)) : 0, jsonTree);
        // Events go before attributes because setOnClickListener makes the view clickable; an
        // "android:clickable": "false" in the same tree is applied afterwards and still wins. With
        // a null handler no click listener is attached.
        if (eventHandler != null) applyEvents(resultView, jsonTree, eventHandler);
        applyAttributes(context, resultView, jsonTree);
        return resultView;
    }

    /**
     * Resolves the bindings stored at inflate time against dataSource; a view without a binding
     * tag returns at once, so this can be called on any view.
     */
    public void setBinding(final JSONInflaterEngine jsonInflaterEngine, Context context, View view, JSONObject dataSource, EventHandlerInternal eventHandler) throws JSONInflaterException {
        // The cast assumes the tag under this id was stored by addToBindableAttributes or
        // addToBindableEvents; an object of another type there would throw ClassCastException.
        JSONObject bindingIdentifier = (JSONObject) view.getTag(R.id.jsoninflater__data_binding);

        if (bindingIdentifier == null) {
            return;
        }

        JSONObject bindingAttributes = bindingIdentifier.optJSONObject(BINDING_ATTR);
        // Returning here also skips the event pass, so a tag that holds only an "event" map gets
        // no event bindings resolved.
        if (bindingAttributes == null) return;
        Iterator<String> keys = bindingAttributes.keys();

        // Each attribute reference is resolved through ResourceParser.getBoundValue and the
        // resulting string goes through applyBinding, which parses it the same way as an
        // inflate-time value.
        while (keys.hasNext()) {
            String key = keys.next();
            String bindingRef = bindingAttributes.optString(key);
            String bindingResolvedValue = ResourceParser.getBoundValue(dataSource, bindingRef);
            applyBinding(view, key, bindingResolvedValue);
        }

        // With a null handler the "event" map is left untouched and no listener is changed.
        if (eventHandler != null) {
            JSONObject bindingEvents = bindingIdentifier.optJSONObject(BINDING_EVENT);
            if (bindingEvents == null) return;
            // Resolved values are collected into a new object shaped like an inflate-time tree, so
            // applyEvents can be reused as is; if a resolved value is itself bindable, applyEvents
            // stores it back in the "event" map instead of attaching a listener.
            JSONObject bindingResolvedEvents = new JSONObject();
            Iterator<String> eventKeys = bindingEvents.keys();

            while (eventKeys.hasNext()) {
                String key = eventKeys.next();
                String bindingRef = bindingEvents.optString(key);
                String bindingResolvedValue = ResourceParser.getBoundValue(dataSource, bindingRef);
                try {
                    // If put throws, only that event is left out of the resolved set; the other
                    // events are still applied.
                    bindingResolvedEvents.put(key, bindingResolvedValue);
                } catch (JSONException ignored) {
                    // the event is skipped
                }
            }
            applyEvents(view, bindingResolvedEvents, eventHandler);
        }
    }

    /**
     * Padding keys get their own cases because applyAttribute has none; each case sets one side
     * and reads the other three back from the view, so binding "android:paddingTop" keeps the
     * current left, right and bottom. "android:padding" sets all four sides to one value.
     */
    protected void applyBinding(View view, String key, String value) throws JSONInflaterException {
        final Context context = view.getContext();
        switch (key) {
            case ATTR_PADDING:
                // The parseDimen result is cast to int, which truncates toward zero, so a result
                // of 10.7 pixels becomes 10.
                int padding = (int) ResourceParser.parseDimen(context, value);
                view.setPadding(padding, padding, padding, padding);
                break;
            case ATTR_PADDING_LEFT:
                int paddingLeft = (int) ResourceParser.parseDimen(context, value);
                view.setPadding(paddingLeft, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
                break;
            case ATTR_PADDING_TOP:
                int paddingTop = (int) ResourceParser.parseDimen(context, value);
                view.setPadding(view.getPaddingLeft(), paddingTop, view.getPaddingRight(), view.getPaddingBottom());
                break;
            case ATTR_PADDING_RIGHT:
                int paddingRight = (int) ResourceParser.parseDimen(context, value);
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), paddingRight, view.getPaddingBottom());
                break;
            case ATTR_PADDING_BOTTOM:
                int paddingBottom = (int) ResourceParser.parseDimen(context, value);
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), paddingBottom);
                break;
            case ATTR_PADDING_START:
                int paddingStart = (int) ResourceParser.parseDimen(context, value);
                // On API 17 and later start and end go through setPaddingRelative, so they follow
                // the layout direction; older levels have no relative padding and treat start as
                // left.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    view.setPaddingRelative(paddingStart, view.getPaddingTop(), view.getPaddingEnd(), view.getPaddingBottom());
                } else {
                    view.setPadding(paddingStart, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
                }
                break;
            case ATTR_PADDING_END:
                // This mirrors the start case: below API 17, end is written as the right padding.
                int paddingEnd = (int) ResourceParser.parseDimen(context, value);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(), paddingEnd, view.getPaddingBottom());
                } else {
                    view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), paddingEnd, view.getPaddingBottom());
                }
                break;
            // Every other key is parsed and applied exactly as at inflate time, and a key with no
            // case there has no effect.
            default:
                applyAttribute(context, view, key, value);
        }
    }

    /**
     * Only android:onClick is read from events; any other key is ignored. The handler receives the
     * view, "click" and the raw string, which this class never interprets.
     */
    protected void applyEvents(View view, JSONObject events, @NonNull final EventHandlerInternal eventHandler) {
        if (events.has(ATTR_ON_CLICK)) {
            final String jsx = events.optString(ATTR_ON_CLICK);
            // A bindable onClick is stored in the "event" map for setBinding, and no listener is
            // attached yet.
            if (ResourceParser.isBindable(jsx)) {
                addToBindableEvents(view, ATTR_ON_CLICK, jsx);
            } else {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        eventHandler.onEvent(view, EVENT_CLICK, jsx);
                    }
                });
            }
        }
    }

    /**
     * Keys are visited in the JSONObject's iteration order and each is applied at once; padding
     * keys have no effect in the loop and are combined only at the end.
     */
    protected void applyAttributes(final Context context, final View view, final JSONObject attributes) throws JSONInflaterException {
        Iterator<String> keys = attributes.keys();
        while (keys.hasNext()) {
            final String key = keys.next();
            // Any key that contains "layout_" anywhere, such as "android:layout_width", is skipped
            // and has no effect in this class.
            if (key.contains("layout_")) {
                continue;
            }
            Object value = attributes.opt(key);
            // Nested objects go to the JSONObject overload, which handles animation, background
            // and foreground; arrays are dropped without notice.
            if (value instanceof JSONObject) {
                applyAttribute(context, view, key, (JSONObject) value);
                continue;
            } else if (value instanceof JSONArray) {
                continue;
            }
            // Numbers and booleans are turned into their string form, so 0.5 reaches the string
            // parsers as "0.5".
            String stringValue = String.valueOf(value);
            // Bindable strings are stored on the view's binding tag instead of being applied;
            // setBinding resolves them later.
            if (ResourceParser.isBindable(stringValue)) {
                addToBindableAttributes(view, key, stringValue);
            } else {
                applyAttribute(context, view, key, stringValue);
            }
        }
        // Padding runs after the loop so that a side can fall back to "android:padding" whatever
        // order the keys came in.
        applyComplexAttributes(context, view, attributes);

    }

    /**
     * This groups the attributes that depend on several keys at once; for a plain View it covers
     * padding only, and an override can add more.
     */
    protected void applyComplexAttributes(final Context context, final View view, final JSONObject attributes) throws JSONInflaterException {
        applyPaddingValues(context, view, attributes);
    }

    /**
     * Each side is taken from its explicit key first, then from "android:padding", then from the
     * view's current padding; start falls back to the resolved left and end to the resolved right.
     * For example, padding "P" and paddingLeft "L" give left L, right, top and bottom P, start L
     * and end P.
     */
    private void applyPaddingValues(Context context, View view, JSONObject params) {
        String padding = optPaddingValue(params, ATTR_PADDING, "");
        String paddingLeft = optPaddingValue(params, ATTR_PADDING_LEFT, padding);
        String paddingRight = optPaddingValue(params, ATTR_PADDING_RIGHT, padding);
        String paddingTop = optPaddingValue(params, ATTR_PADDING_TOP, padding);
        String paddingBottom = optPaddingValue(params, ATTR_PADDING_BOTTOM, padding);
        String paddingStart = optPaddingValue(params, ATTR_PADDING_START, paddingLeft);
        String paddingEnd = optPaddingValue(params, ATTR_PADDING_END, paddingRight);

        // An empty string means the key was missing or bindable, so the view's existing padding on
        // that side is kept.
        int left = TextUtils.isEmpty(paddingLeft) ? view.getPaddingLeft() : (int) ResourceParser.parseDimen(context, paddingLeft);
        int right = TextUtils.isEmpty(paddingRight) ? view.getPaddingRight() : (int) ResourceParser.parseDimen(context, paddingRight);
        int top = TextUtils.isEmpty(paddingTop) ? view.getPaddingTop() : (int) ResourceParser.parseDimen(context, paddingTop);
        int bottom = TextUtils.isEmpty(paddingBottom) ? view.getPaddingBottom() : (int) ResourceParser.parseDimen(context, paddingBottom);
        // On API 17 and later only start and end are written, so with paddingLeft "L" and
        // paddingStart "S" the start side gets S and L is not used; left and right are written
        // only below API 17.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            int start = TextUtils.isEmpty(paddingStart) ? view.getPaddingStart() : (int) ResourceParser.parseDimen(context, paddingStart);
            int end = TextUtils.isEmpty(paddingEnd) ? view.getPaddingEnd() : (int) ResourceParser.parseDimen(context, paddingEnd);
            view.setPaddingRelative(start, top, end, bottom);
        } else {
            view.setPadding(left, top, right, bottom);
        }
    }

    /**
     * A bindable value is left to setBinding, so it is returned as empty here.
     */
    private String optPaddingValue(JSONObject params, String key, String fallback) {
        // optString returns the fallback when the key is absent, so a side without its own key
        // inherits the broader value resolved before it.
        String value = params.optString(key, fallback);
        return ResourceParser.isBindable(value) ? "" : value;
    }

    /**
     * The switch has no default, so unmatched keys such as padding, style, theme and onClick do
     * nothing here. Many setters sit behind SDK checks and are skipped on older levels;
     * foreground, its tint and its gravity need API 23.
     */
    protected void applyAttribute(final Context context, View view, String key, String value) throws JSONInflaterException {
        switch (key) {
            case ATTR_BACKGROUND:
                // A reference loads a drawable resource; any other string goes to
                // parseColorFromString and is set as a solid colour, so a shaped or gradient
                // background needs the JSONObject form of this key.
                if (ResourceParser.isReference(value)) {
                    view.setBackgroundResource(ResourceParser.parseDrawableResource(context, value));
                } else {
                    view.setBackgroundColor(ResourceParser.parseColorFromString(value));
                }
                break;
            case ATTR_VISIBILITY:
                // The visibility keyword is mapped to a View constant by getVisibility.
                view.setVisibility(getVisibility(context, value));
                break;
            case ATTR_ALPHA:
                ViewCompat.setAlpha(view, ResourceParser.parseFloat(context, value));
                break;
            case ATTR_BACKGROUND_TINT:
                ViewCompat.setBackgroundTintList(view, ResourceParser.parseColorStateList(context, value));
                break;
            case ATTR_BACKGROUND_TINT_MODE:
                ViewCompat.setBackgroundTintMode(view, parseTintMode(value));
                break;
            case ATTR_ELEVATION:
                // Elevation, translations and pivots keep the float from parseDimen, while
                // padding, scroll offsets, minimum sizes, scrollbar size and fading edge length
                // are truncated to int.
                ViewCompat.setElevation(view, ResourceParser.parseDimen(context, value));
                break;
            case ATTR_FOREGROUND_TINT:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    view.setForegroundTintList(ResourceParser.parseColorStateList(context, value));
                }
                break;
            case ATTR_FOREGROUND_TINT_MODE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    view.setForegroundTintMode(parseTintMode(value));
                }
                break;
            case ATTR_ROTATION:
                ViewCompat.setRotation(view, ResourceParser.parseFloat(context, value));
                break;
            case ATTR_ROTATION_X:
                ViewCompat.setRotationX(view, ResourceParser.parseFloat(context, value));
                break;
            case ATTR_ROTATION_Y:
                ViewCompat.setRotationY(view, ResourceParser.parseFloat(context, value));
                break;
            case ATTR_SCROLL_X:
                // Scroll offsets are parsed as dimensions and truncated to whole pixels; before
                // API 14, scrollTo is used and keeps the other axis at its current offset.
                int scrollX = (int) ResourceParser.parseDimen(context, value);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    view.setScrollX(scrollX);
                } else {
                    view.scrollTo(scrollX, view.getScrollY());
                }
                break;
            case ATTR_SCROLL_Y:
                int scrollY = (int) ResourceParser.parseDimen(context, value);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    view.setScrollY(scrollY);
                } else {
                    view.scrollTo(view.getScrollX(), scrollY);
                }
                break;
            case ATTR_SCALE_X:
                ViewCompat.setScaleX(view, ResourceParser.parseFloat(context, value));
                break;
            case ATTR_SCALE_Y:
                ViewCompat.setScaleY(view, ResourceParser.parseFloat(context, value));
                break;
            case ATTR_TRANSLATION_X:
                ViewCompat.setTranslationX(view, ResourceParser.parseDimen(context, value));
                break;
            case ATTR_TRANSLATION_Y:
                ViewCompat.setTranslationY(view, ResourceParser.parseDimen(context, value));
                break;
            case ATTR_TRANSLATION_Z:
                ViewCompat.setTranslationZ(view, ResourceParser.parseDimen(context, value));
                break;
            case ATTR_TRANSITION_NAME:
                // The transition name goes through parseString, while android:tag below is stored
                // unparsed.
                ViewCompat.setTransitionName(view, ResourceParser.parseString(context, value));
                break;
            case ATTR_FORCE_HAS_OVERLAPPING_RENDERING:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    view.forceHasOverlappingRendering(ResourceParser.parseBoolean(context, value));
                }
                break;
            case ATTR_TRANSFORM_PIVOT_X:
                ViewCompat.setPivotX(view, ResourceParser.parseDimen(context, value));
                break;
            case ATTR_TRANSFORM_PIVOT_Y:
                ViewCompat.setPivotY(view, ResourceParser.parseDimen(context, value));
                break;
            case ATTR_ACCESSIBILITY_LIVE_REGION:
                ViewCompat.setAccessibilityLiveRegion(view, parseAccessibilityLiveRegion(context, value));
                break;
            case ATTR_ENABLED:
                // The boolean is parsed on the calling thread and captured first; only setEnabled
                // itself is passed to JSONInflaterExecutors.syncRunOnMainThread. Every other
                // setter in this switch runs directly on the calling thread.
                final boolean enabled = ResourceParser.parseBoolean(context, value);
                JSONInflaterExecutors.syncRunOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        view.setEnabled(enabled);
                    }
                });
                break;
            case ATTR_CLICKABLE:
                view.setClickable(ResourceParser.parseBoolean(context, value));
                break;
            case ATTR_ACCESSIBILITY_TRAVERSAL_AFTER:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    // Accessibility traversal targets need API 22 and are skipped below it; the
                    // target is an id from parseId, which takes no context.
                    view.setAccessibilityTraversalAfter(ResourceParser.parseId(value));
                }
                break;
            case ATTR_ACCESSIBILITY_TRAVERSAL_BEFORE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    view.setAccessibilityTraversalBefore(ResourceParser.parseId(value));
                }
                break;
            case ATTR_NEXT_FOCUS_DOWN:
                // Focus targets are ids from parseId; only the forward target is gated, at API 11.
                view.setNextFocusDownId(ResourceParser.parseId(value));
                break;
            case ATTR_NEXT_FOCUS_FORWARD:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    view.setNextFocusForwardId(ResourceParser.parseId(value));
                }
                break;
            case ATTR_NEXT_FOCUS_LEFT:
                view.setNextFocusLeftId(ResourceParser.parseId(value));
                break;
            case ATTR_NEXT_FOCUS_RIGHT:
                view.setNextFocusRightId(ResourceParser.parseId(value));
                break;
            case ATTR_NEXT_FOCUS_UP:
                view.setNextFocusUpId(ResourceParser.parseId(value));
                break;
            case ATTR_IMPORTANT_FOR_ACCESSIBILITY:
                ViewCompat.setImportantForAccessibility(view, parseImportanceForAccessibility(context, value));
                break;
            case ATTR_LAYOUT_DIRECTION:
                ViewCompat.setLayoutDirection(view, parseLayoutDirection(value));
                break;
            case ATTR_TAG:
                // The raw string becomes the view's plain tag, which is separate from the keyed
                // binding tag that holds pending bindings.
                view.setTag(value);
                break;
            case ATTR_ID:
                // parseId turns the string into the int view id, and setNextFocus and
                // accessibility traversal ids elsewhere in this class come from the same parser,
                // so they can refer to this view.
                view.setId(ResourceParser.parseId(value));
                break;
            case ATTR_CONTENT_DESCRIPTION:
                view.setContentDescription(ResourceParser.parseString(context, value));
                break;
            case ATTR_TEXT_DIRECTION:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    view.setTextDirection(parseTextDirection(context, value));
                }
                break;
            case ATTR_TEXT_ALIGNMENT:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    view.setTextAlignment(parseTextAlignment(context, value));
                }
                break;
            case ATTR_CONTEXT_CLICKABLE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    view.setContextClickable(ResourceParser.parseBoolean(context, value));
                }
                break;
            case ATTR_LONG_CLICKABLE:
                view.setLongClickable(ResourceParser.parseBoolean(context, value));
                break;
            case ATTR_SOUND_EFFECTS_ENABLED:
                view.setSoundEffectsEnabled(ResourceParser.parseBoolean(context, value));
                break;
            case ATTR_SAVE_ENABLED:
                view.setSaveEnabled(ResourceParser.parseBoolean(context, value));
                break;
            case ATTR_FOCUSABLE:
                view.setFocusable(ResourceParser.parseBoolean(context, value));
                break;
            case ATTR_FOCUSABLE_IN_TOUCH_MODE:
                view.setFocusableInTouchMode(ResourceParser.parseBoolean(context, value));
                break;
            case ATTR_MIN_HEIGHT:
                // Minimum sizes are truncated to whole pixels before they are set.
                view.setMinimumHeight((int) ResourceParser.parseDimen(context, value));
                break;
            case ATTR_MIN_WIDTH:
                view.setMinimumWidth((int) ResourceParser.parseDimen(context, value));
                break;
            case ATTR_FITS_SYSTEM_WINDOWS:
                ViewCompat.setFitsSystemWindows(view, ResourceParser.parseBoolean(context, value));
                break;
            case ATTR_KEEP_SCREEN_ON:
                view.setKeepScreenOn(ResourceParser.parseBoolean(context, value));
                break;
            case ATTR_FILTER_TOUCHES_WHEN_OBSCURED:
                view.setFilterTouchesWhenObscured(ResourceParser.parseBoolean(context, value));
                break;
            case ATTR_HAPTIC_FEEDBACK_ENABLED:
                view.setHapticFeedbackEnabled(ResourceParser.parseBoolean(context, value));
                break;
            case ATTR_IS_SCROLL_CONTAINER:
                view.setScrollContainer(ResourceParser.parseBoolean(context, value));
                break;
            case ATTR_SCROLL_INDICATORS:
                // Pipe-separated words are combined into one bit mask by parseScrollIndicator.
                ViewCompat.setScrollIndicators(view, parseScrollIndicator(value));
                break;
            case ATTR_SCROLLBAR_SIZE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // Scrollbar size and the two fade timings need API 16 and are skipped below
                    // it; the timings are plain integers from parseInt.
                    view.setScrollBarSize((int) ResourceParser.parseDimen(context, value));
                }
                break;
            case ATTR_FADING_EDGE_LENGTH:
                view.setFadingEdgeLength((int) ResourceParser.parseDimen(context, value));
                break;
            case ATTR_FADE_SCROLL_BARS:
                view.setScrollbarFadingEnabled(ResourceParser.parseBoolean(context, value));
                break;
            case ATTR_SCROLLBARS:
                // Scrollbars and fading edges can only be turned on here; a value cannot disable
                // them, and "none" changes nothing.
                applyScrollbars(view, value);
                break;
            case ATTR_REQUIRES_FADING_EDGE:
                applyRequiredFadingEdge(view, value);
                break;
            case ATTR_SCROLLBAR_STYLE:
                // parseScrollbarStyle maps the four inset and overlay keywords, and any other
                // value gives 0.
                view.setScrollBarStyle(parseScrollbarStyle(value));
                break;
            case ATTR_SCROLLBAR_DEFAULT_DELAY_BEFORE_FADE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.setScrollBarDefaultDelayBeforeFade(ResourceParser.parseInt(context, value));
                }
                break;
            case ATTR_SCROLLBAR_FADE_DURATION:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.setScrollBarFadeDuration(ResourceParser.parseInt(context, value));
                }
                break;
            case ATTR_LAYER_TYPE:
                // The layer type is set with a null Paint, so no custom paint is attached to the
                // layer.
                ViewCompat.setLayerType(view, parseLayerType(value), null);
                break;

            case ATTR_FOREGROUND_GRAVITY:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Foreground gravity is parsed without a context, so it is read from the
                    // literal string only.
                    view.setForegroundGravity(ResourceParser.parseGravity(value));
                }
                break;
            case ATTR_FOREGROUND:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    view.setForeground(ResourceParser.parseDrawable(context, value));
                }
                break;
            case ATTR_ANIMATION:
                // The animation starts as soon as the key is applied, whether during inflate or
                // later through setBinding.
                view.startAnimation(ResourceParser.parseAnimation(context, value));
                break;
            case ATTR_DRAWING_CACHE_QUALITY:
                // Unknown quality words fall back to DRAWING_CACHE_QUALITY_AUTO.
                view.setDrawingCacheQuality(parseDrawingCacheQuality(value));
                break;
            case ATTR_DUPLICATE_PARENT_STATE:
                view.setDuplicateParentStateEnabled(ResourceParser.parseBoolean(context, value));
                break;
        }
    }

    /**
     * Handles keys whose JSON value is an object: animations and drawables are built from the
     * nested description instead of from a resource string.
     */
    protected void applyAttribute(final Context context, View view, final String key, final JSONObject value) throws JSONInflaterException {
        switch (key) {
            case ATTR_ANIMATION:
                // AnimationInflater builds the animation from the nested object, and it starts
                // right away.
                view.startAnimation(AnimationInflater.inflate(context, value));
                break;
            case ATTR_BACKGROUND:
                // DrawableInflater builds the drawable, which replaces any background set earlier.
                ViewCompat.setBackground(view, DrawableInflater.inflate(context, value));
                break;
            case ATTR_FOREGROUND:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    view.setForeground(DrawableInflater.inflate(context, value));
                }
                break;
            default:
                // Any other key is passed on as the object's JSON text, for example {"a":1}
                // arrives as the string {"a":1}.
                applyAttribute(context, view, key, value.toString());
        }
    }

    /**
     * Unknown words, including an empty string, give LTR; the value is not passed through
     * ResourceParser, so a reference is not accepted here.
     */
    private int parseLayoutDirection(String value) {
        switch (value) {
            case "rtl":
                return View.LAYOUT_DIRECTION_RTL;
            case "inherit":
                return View.LAYOUT_DIRECTION_INHERIT;
            case "locale":
                return View.LAYOUT_DIRECTION_LOCALE;
            case "ltr":
                return View.LAYOUT_DIRECTION_LTR;
            default:
                return View.LAYOUT_DIRECTION_LTR;
        }
    }

    /**
     * A reference is read as an integer resource; otherwise the keyword is mapped, and unknown
     * words give NONE.
     */
    protected int parseAccessibilityLiveRegion(Context context, String value) {
        if (ResourceParser.isReference(value)) {
            return ResourceParser.parseInt(context, value);
        }
        switch (value) {
            case "polite":
                return ViewCompat.ACCESSIBILITY_LIVE_REGION_POLITE;
            case "assertive":
                return ViewCompat.ACCESSIBILITY_LIVE_REGION_ASSERTIVE;
            case "none":
                return ViewCompat.ACCESSIBILITY_LIVE_REGION_NONE;
            default:
                return ViewCompat.ACCESSIBILITY_LIVE_REGION_NONE;
        }
    }

    /**
     * The value first goes through ResourceParser.parseString, and its result is matched; anything
     * other than "gone" or "invisible", including "visible" or a misspelling, gives VISIBLE.
     */
    protected int getVisibility(Context context, String value) {
        String parsedValue = ResourceParser.parseString(context, value);
        switch (parsedValue) {
            case "gone":
                return View.GONE;
            case "invisible":
                return View.INVISIBLE;
            default:
                return View.VISIBLE;
        }
    }

    /**
     * This protected wrapper around ResourceParser.parseTintMode is used for both background and
     * foreground tint modes, so overriding it changes both.
     */
    protected PorterDuff.Mode parseTintMode(String value) {
        return ResourceParser.parseTintMode(value);
    }

    /**
     * Unknown words give DRAWING_CACHE_QUALITY_AUTO, the same as "auto".
     */
    protected int parseDrawingCacheQuality(String value) {
        switch (value) {
            case "low":
                return View.DRAWING_CACHE_QUALITY_LOW;
            case "high":
                return View.DRAWING_CACHE_QUALITY_HIGH;
            case "auto":
                return View.DRAWING_CACHE_QUALITY_AUTO;
            default:
                return View.DRAWING_CACHE_QUALITY_AUTO;
        }
    }

    /**
     * A reference is read as an integer resource; "auto" and any unknown word give
     * IMPORTANT_FOR_ACCESSIBILITY_AUTO.
     */
    private int parseImportanceForAccessibility(Context context, String value) {
        if (ResourceParser.isReference(value)) {
            return ResourceParser.parseInt(context, value);
        }
        switch (value) {
            case "yes":
                return ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES;
            case "no":
                return ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO;
            case "noHideDescendants":
                return ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS;
            case "auto":
            default:
                return ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_AUTO;

        }
    }

    /**
     * The value is split on a literal pipe, so "horizontal|vertical" enables both edges; with
     * spaces, "horizontal | vertical" splits into "horizontal " and " vertical", and neither
     * matches.
     */
    private void applyRequiredFadingEdge(View view, String value) {
        String[] parts = value.split("\\|");
        for (String part : parts) {
            switch (part) {
                case "horizontal":
                    view.setHorizontalFadingEdgeEnabled(true);
                    break;
                case "vertical":
                    view.setVerticalFadingEdgeEnabled(true);
                    break;
            }
        }
    }

    /**
     * Matching parts are OR-ed together, so "top|start" gives SCROLL_INDICATOR_TOP |
     * SCROLL_INDICATOR_START; with no recognised part the result is 0, which sets no indicator.
     */
    private int parseScrollIndicator(String value) {
        String[] parts = value.split("\\|");
        int result = 0;
        for (String part : parts) {
            switch (part) {
                case "top":
                    result |= ViewCompat.SCROLL_INDICATOR_TOP;
                    break;
                case "bottom":
                    result |= ViewCompat.SCROLL_INDICATOR_BOTTOM;
                    break;
                case "left":
                    result |= ViewCompat.SCROLL_INDICATOR_LEFT;
                    break;
                case "right":
                    result |= ViewCompat.SCROLL_INDICATOR_RIGHT;
                    break;
                case "start":
                    result |= ViewCompat.SCROLL_INDICATOR_START;
                    break;
                case "end":
                    result |= ViewCompat.SCROLL_INDICATOR_END;
                    break;
            }
        }
        return result;
    }

    /**
     * The value is matched literally, with no reference lookup; any other word gives 0.
     */
    private int parseScrollbarStyle(String value) {
        switch (value) {
            case "insideInset":
                return View.SCROLLBARS_INSIDE_INSET;
            case "insideOverlay":
                return View.SCROLLBARS_INSIDE_OVERLAY;
            case "outsideInset":
                return View.SCROLLBARS_OUTSIDE_INSET;
            case "outsideOverlay":
                return View.SCROLLBARS_OUTSIDE_OVERLAY;
            default:
                return 0;
        }
    }

    /**
     * This follows the same pipe-splitting rule as applyRequiredFadingEdge; it only enables
     * directions and never disables a scrollbar.
     */
    private void applyScrollbars(View view, String value) {
        String[] parts = value.split("\\|");
        for (String part : parts) {
            switch (part) {
                case "horizontal":
                    view.setHorizontalScrollBarEnabled(true);
                    break;
                case "vertical":
                    view.setVerticalScrollBarEnabled(true);
                    break;
            }
        }
    }

    /**
     * A reference is read as an integer resource; an unknown word gives TEXT_ALIGNMENT_INHERIT.
     */
    private int parseTextAlignment(Context context, String value) {
        if (ResourceParser.isReference(value)) {
            return ResourceParser.parseInt(context, value);
        }
        switch (value) {
            case "viewStart":
                return View.TEXT_ALIGNMENT_VIEW_START;
            case "viewEnd":
                return View.TEXT_ALIGNMENT_VIEW_END;
            case "inherit":
                return View.TEXT_ALIGNMENT_INHERIT;
            case "center":
                return View.TEXT_ALIGNMENT_CENTER;
            case "gravity":
                return View.TEXT_ALIGNMENT_GRAVITY;
            case "textStart":
                return View.TEXT_ALIGNMENT_TEXT_START;
            case "textEnd":
                return View.TEXT_ALIGNMENT_TEXT_END;
            default:
                return View.TEXT_ALIGNMENT_INHERIT;
        }
    }

    /**
     * A reference is read as an integer resource. "firstStrongLtr" and "firstStrongRtl" are
     * accepted only from API 23; on older levels they, and any unknown word, give
     * TEXT_DIRECTION_INHERIT.
     */
    private int parseTextDirection(Context context, String value) {
        if (ResourceParser.isReference(value)) {
            return ResourceParser.parseInt(context, value);
        }
        switch (value) {
            case "inherit":
                return View.TEXT_DIRECTION_INHERIT;
            case "firstStrong":
                return View.TEXT_DIRECTION_FIRST_STRONG;
            case "anyRtl":
                return View.TEXT_DIRECTION_ANY_RTL;
            case "ltr":
                return View.TEXT_DIRECTION_LTR;
            case "rtl":
                return View.TEXT_DIRECTION_RTL;
            case "locale":
                return View.TEXT_DIRECTION_LOCALE;

            default:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    switch (value) {
                        case "firstStrongLtr":
                            return View.TEXT_DIRECTION_FIRST_STRONG_LTR;
                        case "firstStrongRtl":
                            return View.TEXT_DIRECTION_FIRST_STRONG_RTL;
                        default:
                            return View.TEXT_DIRECTION_INHERIT;
                    }
                }
                return View.TEXT_DIRECTION_INHERIT;
        }
    }

    /**
     * Unknown words give LAYER_TYPE_NONE, the same as "none".
     */
    private int parseLayerType(String value) {
        switch (value) {
            case "hardware":
                return View.LAYER_TYPE_HARDWARE;
            case "software":
                return View.LAYER_TYPE_SOFTWARE;
            case "none":
                return View.LAYER_TYPE_NONE;
            default:
                return View.LAYER_TYPE_NONE;
        }
    }

    /**
     * Creates the binding tag and its "attr" map on first use and reuses them afterwards; storing
     * the same key twice keeps only the last reference. The tag object is shared with
     * addToBindableEvents.
     */
    protected void addToBindableAttributes(View view, final String key, final String value) {
        JSONObject bindingData = (JSONObject) view.getTag(R.id.jsoninflater__data_binding);
        if (bindingData == null) {
            bindingData = new JSONObject();
            view.setTag(R.id.jsoninflater__data_binding, bindingData);
        }
        JSONObject attrData = bindingData.optJSONObject(BINDING_ATTR);
        try {
            if (attrData == null) {
                attrData = new JSONObject();
                bindingData.put(BINDING_ATTR, attrData);
            }
            attrData.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This is the event counterpart of addToBindableAttributes: it writes into the "event" map of
     * the same shared tag, and the last reference stored for a key wins.
     */
    protected void addToBindableEvents(View view, final String key, final String value) {
        JSONObject bindingData = (JSONObject) view.getTag(R.id.jsoninflater__data_binding);
        if (bindingData == null) {
            bindingData = new JSONObject();
            view.setTag(R.id.jsoninflater__data_binding, bindingData);
        }
        JSONObject attrData = bindingData.optJSONObject(BINDING_EVENT);
        try {
            if (attrData == null) {
                attrData = new JSONObject();
                bindingData.put(BINDING_EVENT, attrData);
            }
            attrData.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
