/*
 * Creates SwitchCompat views for JSON layout nodes and applies switch-specific attributes to them.
 * newInstance builds the widget and falls back to the AppCompat switch style. applyAttribute is
 * then called with one key/value pair at a time and turns each recognised key into one
 * SwitchCompat setter call, using ResourceParser for the value. Most keys are accepted under both
 * an android: and an app: prefix and share one case, so either spelling has the same effect. Any
 * key not matched here is passed up to JSONCompoundButtonInflater.
 */
package tr.com.pelmelin.jsoninflater;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import org.json.JSONObject;

public class JSONSwitchInflater extends JSONCompoundButtonInflater {

	/**
	 * Keys are compared verbatim with the JSON key strings. The _COMPAT variants let the same
	 * setting be written with the app: prefix.
	 */
	private static final String ATTR_SWITCH_MIN_WIDTH = "android:switchMinWidth";
	private static final String ATTR_SWITCH_MIN_WIDTH_COMPAT = "app:switchMinWidth";
	private static final String ATTR_SWITCH_PADDING = "android:switchPadding";
	private static final String ATTR_SWITCH_PADDING_COMPAT = "app:switchPadding";
	private static final String ATTR_THUMB = "android:thumb";
	private static final String ATTR_THUMB_TINT = "android:thumbTint";
	private static final String ATTR_THUMB_TINT_COMPAT = "app:thumbTint";
	private static final String ATTR_THUMB_TINT_MODE = "android:thumbTintMode";
	private static final String ATTR_THUMB_TINT_MODE_COMPAT = "app:thumbTintMode";
	private static final String ATTR_THUMB_TEXT_PADDING = "android:thumbTextPadding";
	private static final String ATTR_THUMB_TEXT_PADDING_COMPAT = "app:thumbTextPadding";
	private static final String ATTR_TRACK = "android:track";
	private static final String ATTR_TRACK_COMPAT = "app:track";
	private static final String ATTR_TRACK_TINT = "android:trackTint";
	private static final String ATTR_TRACK_TINT_COMPAT = "app:trackTint";
	private static final String ATTR_TRACK_TINT_MODE = "android:trackTintMode";
	private static final String ATTR_TRACK_TINT_MODE_COMPAT = "app:trackTintMode";
	private static final String ATTR_TEXT_ON = "android:textOn";
	private static final String ATTR_TEXT_OFF = "android:textOff";
	private static final String ATTR_SPLIT_TRACK = "android:splitTrack";
	private static final String ATTR_SPLIT_TRACK_COMPAT = "app:splitTrack";
	private static final String ATTR_SHOW_TEXT = "android:showText";
	private static final String ATTR_SHOW_TEXT_COMPAT = "app:showText";
	private static final String ATTR_SWITCH_TEXT_APPEARANCE = "android:switchTextAppearance";
	private static final String ATTR_SWITCH_TEXT_APPEARANCE_COMPAT = "app:switchTextAppearance";

	@Override
	protected SwitchCompat newInstance(Context context, AttributeSet attrs, int defStyleAttr, JSONObject attributes) {
		// A zero style attribute is replaced by the theme's AppCompat switchStyle. A non-zero
		// value from the caller is passed through unchanged.
		if (defStyleAttr == 0) {
			defStyleAttr = androidx.appcompat.R.attr.switchStyle;
		}
		return new SwitchCompat(context, attrs, defStyleAttr);
	}

	@Override
	protected void applyAttribute(Context context, View view, String key, String value) throws JSONInflaterException {
		// The view must be a SwitchCompat, as newInstance returns. Any other view type throws
		// ClassCastException before a key is examined.
		final SwitchCompat switchView = (SwitchCompat) view;

		switch (key) {

			case ATTR_SWITCH_MIN_WIDTH:
			case ATTR_SWITCH_MIN_WIDTH_COMPAT:
				// The int cast truncates the float from parseDimen rather than rounding it, so
				// 10.7 becomes 10. switchPadding and thumbTextPadding below are converted the same
				// way.
				switchView.setSwitchMinWidth((int) ResourceParser.parseDimen(context, value));
				break;

			case ATTR_SWITCH_PADDING:
			case ATTR_SWITCH_PADDING_COMPAT:
				switchView.setSwitchPadding((int) ResourceParser.parseDimen(context, value));
				break;

			case ATTR_THUMB:
				switchView.setThumbResource(ResourceParser.parseDrawableResource(context, value));
				break;

			case ATTR_THUMB_TINT:
			case ATTR_THUMB_TINT_COMPAT:
				switchView.setThumbTintList(ResourceParser.parseColorStateList(context, value));
				break;

			case ATTR_THUMB_TINT_MODE:
			case ATTR_THUMB_TINT_MODE_COMPAT:
				// parseTintMode is inherited and must return the PorterDuff.Mode that this setter
				// takes. The track tint mode below uses it too.
				switchView.setThumbTintMode(parseTintMode(value));
				break;

			case ATTR_THUMB_TEXT_PADDING:
			case ATTR_THUMB_TEXT_PADDING_COMPAT:
				switchView.setThumbTextPadding((int) ResourceParser.parseDimen(context, value));
				break;

			case ATTR_TRACK:
			case ATTR_TRACK_COMPAT:
				switchView.setTrackResource(ResourceParser.parseDrawableResource(context, value));
				break;

			case ATTR_TRACK_TINT:
			case ATTR_TRACK_TINT_COMPAT:
				switchView.setTrackTintList(ResourceParser.parseColorStateList(context, value));
				break;

			case ATTR_TRACK_TINT_MODE:
			case ATTR_TRACK_TINT_MODE_COMPAT:
				switchView.setTrackTintMode(parseTintMode(value));
				break;

			case ATTR_TEXT_ON:
				switchView.setTextOn(ResourceParser.parseString(context, value));
				break;

			case ATTR_TEXT_OFF:
				switchView.setTextOff(ResourceParser.parseString(context, value));
				break;

			case ATTR_SPLIT_TRACK:
			case ATTR_SPLIT_TRACK_COMPAT:
				switchView.setSplitTrack(ResourceParser.parseBoolean(context, value));
				break;

			case ATTR_SHOW_TEXT:
			case ATTR_SHOW_TEXT_COMPAT:
				switchView.setShowText(ResourceParser.parseBoolean(context, value));
				break;

			case ATTR_SWITCH_TEXT_APPEARANCE:
			case ATTR_SWITCH_TEXT_APPEARANCE_COMPAT:
				// The value is resolved to a resource id, which setSwitchTextAppearance applies as
				// the text appearance style for the text shown on the switch.
				switchView.setSwitchTextAppearance(context, ResourceParser.parseResource(context, value));
				break;

			default:
				// Unrecognised keys continue up the inflater chain, so the switch also accepts
				// whatever attributes its ancestors support.
				super.applyAttribute(context, view, key, value);
				break;
		}
	}
}
