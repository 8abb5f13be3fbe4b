/*
 * Shared base for inflaters of container views: it builds the container, fills it with child views
 * and turns layout_width, layout_height and margin keys into margin layout parameters. inflate
 * first lets JSONViewInflater create the group, then hands each entry of the node's children array
 * back to the engine with this group as parent. applyAttribute handles ViewGroup-level keys and
 * defers everything else upward. applyLayoutParameters is a separate public entry that reads size
 * and margins from a node and sets them on a view. Subclasses pick the concrete params class
 * through newLayoutParamsInstance.
 */
package tr.com.pelmelin.jsoninflater;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.com.pelmelin.jsoninflater.engine.JSONInflaterEngine;

public abstract class JSONViewGroupInflater extends JSONViewInflater {

	private static final String ATTR_ANIMATION_CACHE = "android:animationCache";
	private static final String ATTR_DESCENDANT_FOCUSABILITY = "android:descendantFocusability";
	private static final String ATTR_LAYOUT_ANIMATION = "android:layoutAnimation";
	private static final String ATTR_PERSISTENT_DRAWING_CACHE = "android:persistentDrawingCache";
	private static final String ATTR_ADD_STATES_FROM_CHILDREN = "android:addStatesFromChildren";
	private static final String ATTR_ALWAYS_DRAW_WITH_CACHE = "android:alwaysDrawnWithCache";
	private static final String ATTR_ANIMATE_LAYOUT_CHANGES = "android:animateLayoutChanges";
	private static final String ATTR_CLIP_CHILDREN = "android:clipChildren";
	private static final String ATTR_CLIP_TO_PADDING = "android:clipToPadding";
	private static final String ATTR_LAYOUT_MODE = "android:layoutMode";
	private static final String ATTR_SPLIT_MOTION_EVENTS = "android:splitMotionEvents";
	private static final String ATTR_LAYOUT_PARAM_WIDTH = "android:layout_width";
	private static final String ATTR_LAYOUT_PARAM_HEIGHT = "android:layout_height";
	private static final String ATTR_LAYOUT_PARAM_MARGIN = "android:layout_margin";
	private static final String ATTR_LAYOUT_PARAM_MARGIN_LEFT = "android:layout_marginLeft";
	private static final String ATTR_LAYOUT_PARAM_MARGIN_TOP = "android:layout_marginTop";
	private static final String ATTR_LAYOUT_PARAM_MARGIN_RIGHT = "android:layout_marginRight";
	private static final String ATTR_LAYOUT_PARAM_MARGIN_BOTTOM = "android:layout_marginBottom";
	private static final String ATTR_LAYOUT_PARAM_MARGIN_END = "android:layout_marginEnd";
	private static final String ATTR_LAYOUT_PARAM_MARGIN_START = "android:layout_marginStart";

	@Override
	public ViewGroup inflate(Context context, JSONInflaterEngine inflaterEngine, JSONObject viewANode, EventHandlerInternal event) throws JSONInflaterException {
		// The group is created by super.inflate before the loop below, so every child is inflated
		// with its parent already in place.
		final ViewGroup viewGroup = (ViewGroup) super.inflate(context, inflaterEngine, viewANode, event);

		final JSONArray children = viewANode.optJSONArray("children");
		if (children != null) {
			for (int i = 0; i < children.length(); i++) {
				// Children are processed in array order. optJSONObject returns null for an entry
				// that is not a JSON object, and that null is passed to the engine as is.
				inflaterEngine.inflate(context, children.optJSONObject(i), viewGroup, true, event);
			}
		}

		return viewGroup;
	}

	@Override
	protected void applyAttribute(Context context, View view, String key, String value) throws JSONInflaterException {
		final ViewGroup viewGroup = (ViewGroup) view;

		switch (key) {

			case ATTR_ANIMATION_CACHE:
				viewGroup.setAnimationCacheEnabled(ResourceParser.parseBoolean(context, value));
				break;

			case ATTR_ALWAYS_DRAW_WITH_CACHE:
				viewGroup.setAlwaysDrawnWithCacheEnabled(ResourceParser.parseBoolean(context, value));
				break;

			case ATTR_ANIMATE_LAYOUT_CHANGES:
				break;

			case ATTR_ADD_STATES_FROM_CHILDREN:
				viewGroup.setAddStatesFromChildren(ResourceParser.parseBoolean(context, value));
				break;

			case ATTR_CLIP_CHILDREN:
				viewGroup.setClipChildren(ResourceParser.parseBoolean(context, value));
				break;

			case ATTR_CLIP_TO_PADDING:
				viewGroup.setClipToPadding(ResourceParser.parseBoolean(context, value));
				break;

			case ATTR_DESCENDANT_FOCUSABILITY:
				viewGroup.setDescendantFocusability(parseFocusability(value));
				break;

			case ATTR_LAYOUT_MODE:
				// setLayoutMode exists only from API 18. On older devices the key is accepted and
				// ignored rather than passed to super.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
					viewGroup.setLayoutMode(parseLayoutMode(value));
				}
				break;

			case ATTR_SPLIT_MOTION_EVENTS:
				// Motion event splitting needs API 11; below that level the key is dropped the
				// same way.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					viewGroup.setMotionEventSplittingEnabled(ResourceParser.parseBoolean(context, value));
				}
				break;

			case ATTR_LAYOUT_ANIMATION:
				// The parsed animation is wrapped in a LayoutAnimationController with its default
				// settings, which runs the animation on each child when the group is laid out.
				final Animation animation = ResourceParser.parseAnimation(context, value);
				viewGroup.setLayoutAnimation(new LayoutAnimationController(animation));
				break;

			case ATTR_PERSISTENT_DRAWING_CACHE:
				viewGroup.setPersistentDrawingCache(parsePersistentDrawingCache(value));
				break;

			default:
				super.applyAttribute(context, view, key, value);
				break;
		}
	}

	/**
	 * Builds margin layout parameters from the node and assigns them to view, replacing any params
	 * the view had. Width and height accept match_parent, fill_parent, wrap_content or a
	 * dimension. Each margin is zero when no margin key covers it.
	 */
	public void applyLayoutParameters(Context context, View view, JSONObject viewANode) throws JSONInflaterException {
		// Parse initial layout parameters
		final int width = parseLayoutParamDimen(context, viewANode.optString(ATTR_LAYOUT_PARAM_WIDTH));
		final int height = parseLayoutParamDimen(context, viewANode.optString(ATTR_LAYOUT_PARAM_HEIGHT));
		final ViewGroup.MarginLayoutParams marginLayoutParams = newLayoutParamsInstance(width, height);

		// Margins
		int defaultMargin = 0;
		int leftMargin = 0;
		int topMargin = 0;
		int rightMargin = 0;
		int bottomMargin = 0;

		// Default margin applies to every side
		if (viewANode.has(ATTR_LAYOUT_PARAM_MARGIN)) {
			final String marginStr = viewANode.optString(ATTR_LAYOUT_PARAM_MARGIN);
			defaultMargin = (int) ResourceParser.parseDimen(context, marginStr);
			// Example: layout_margin 8 with layout_marginLeft 4 gives left 4 and top, right and
			// bottom 8, because the side checks below run after this assignment.
			leftMargin = topMargin = rightMargin = bottomMargin = defaultMargin;
		}

		// Side-specific margins override the default
		if (viewANode.has(ATTR_LAYOUT_PARAM_MARGIN_LEFT)) {
			// Each side is parsed only when its key is present, so a side with no key keeps the
			// layout_margin value, or zero if there is none.
			final String leftMarginStr = viewANode.optString(ATTR_LAYOUT_PARAM_MARGIN_LEFT);
			leftMargin = (int) ResourceParser.parseDimen(context, leftMarginStr);
		}
		if (viewANode.has(ATTR_LAYOUT_PARAM_MARGIN_TOP)) {
			final String topMarginStr = viewANode.optString(ATTR_LAYOUT_PARAM_MARGIN_TOP);
			topMargin = (int) ResourceParser.parseDimen(context, topMarginStr);
		}
		if (viewANode.has(ATTR_LAYOUT_PARAM_MARGIN_RIGHT)) {
			final String rightMarginStr = viewANode.optString(ATTR_LAYOUT_PARAM_MARGIN_RIGHT);
			rightMargin = (int) ResourceParser.parseDimen(context, rightMarginStr);
		}
		if (viewANode.has(ATTR_LAYOUT_PARAM_MARGIN_BOTTOM)) {
			final String bottomMarginStr = viewANode.optString(ATTR_LAYOUT_PARAM_MARGIN_BOTTOM);
			bottomMargin = (int) ResourceParser.parseDimen(context, bottomMarginStr);
		}

		// Set margins
		marginLayoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);

		// Start and end margins need API 17. On older devices only the four absolute sides are
		// set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// Start and end fall back to layout_margin, not to marginLeft or marginRight. A node
			// with margin 8 and marginLeft 4 therefore gets start 8 here.
			int startMargin = defaultMargin;
			int endMargin = defaultMargin;

			if (viewANode.has(ATTR_LAYOUT_PARAM_MARGIN_START)) {
				final String startMarginStr = viewANode.optString(ATTR_LAYOUT_PARAM_MARGIN_START);
				startMargin = (int) ResourceParser.parseDimen(context, startMarginStr);
			}

			if (viewANode.has(ATTR_LAYOUT_PARAM_MARGIN_END)) {
				final String endMarginStr = viewANode.optString(ATTR_LAYOUT_PARAM_MARGIN_END);
				endMargin = (int) ResourceParser.parseDimen(context, endMarginStr);
			}

			marginLayoutParams.setMarginStart(startMargin);
			marginLayoutParams.setMarginEnd(endMargin);
		}

		// Set the layout parameters
		view.setLayoutParams(marginLayoutParams);
	}

	/**
	 * Each subclass returns the params class its container expects. It receives width and height
	 * already parsed, either as pixels or as MATCH_PARENT or WRAP_CONTENT.
	 */
	protected abstract ViewGroup.MarginLayoutParams newLayoutParamsInstance(int width, int height);

	private int parseLayoutParamDimen(Context context, String dimen) {
		// The keywords map to the platform's MATCH_PARENT and WRAP_CONTENT constants. Any other
		// string is parsed as a dimension and truncated to int.
		switch (dimen) {
			case "fill_parent":
			case "match_parent":
				return ViewGroup.LayoutParams.MATCH_PARENT;
			case "wrap_content":
				return ViewGroup.LayoutParams.WRAP_CONTENT;
			default:
				return (int) ResourceParser.parseDimen(context, dimen);
		}
	}

	private int parseFocusability(String value) {
		// Only the three XML names are recognised. Any other string, including a misspelling,
		// falls back to FOCUS_BEFORE_DESCENDANTS.
		switch (value) {
			case "blocksDescendants":
				return ViewGroup.FOCUS_BLOCK_DESCENDANTS;
			case "beforeDescendants":
				return ViewGroup.FOCUS_BEFORE_DESCENDANTS;
			case "afterDescendants":
				return ViewGroup.FOCUS_AFTER_DESCENDANTS;
		}

		return ViewGroup.FOCUS_BEFORE_DESCENDANTS;
	}

	private int parsePersistentDrawingCache(String value) {
		int flags = 0;
		// The value is a pipe-separated list of flags combined with bitwise OR. For example,
		// "animation|scrolling" gives PERSISTENT_ANIMATION_CACHE | PERSISTENT_SCROLLING_CACHE.
		// Tokens are not trimmed, so a token with spaces around it, like the one in "animation |
		// scrolling", is unrecognised. Unrecognised tokens add no bits.
		final String[] flagStrs = value.split("\\|");
		for (String flagStr : flagStrs) {
			switch (flagStr) {
				case "none":
					flags |= ViewGroup.PERSISTENT_NO_CACHE;
					break;
				case "all":
					flags |= ViewGroup.PERSISTENT_ALL_CACHES;
					break;
				case "animation":
					flags |= ViewGroup.PERSISTENT_ANIMATION_CACHE;
					break;
				case "scrolling":
					flags |= ViewGroup.PERSISTENT_SCROLLING_CACHE;
					break;
			}
		}

		return flags;
	}

	/**
	 * This is called only inside the API 18 check in applyAttribute. Unrecognised names fall back
	 * to LAYOUT_MODE_CLIP_BOUNDS.
	 */
	@TargetApi(18)
	private int parseLayoutMode(String value) {
		switch (value) {
			case "clipBounds":
				return ViewGroup.LAYOUT_MODE_CLIP_BOUNDS;
			case "opticalBounds":
				return ViewGroup.LAYOUT_MODE_OPTICAL_BOUNDS;
		}

		return ViewGroup.LAYOUT_MODE_CLIP_BOUNDS;
	}
}
