/*
 * Each JSON attribute key is switched to the matching TextView setter, with the value parsed by
 * ResourceParser or by one of the small parsers at the bottom of the class. Keys this class does
 * not know fall through to JSONViewInflater. The "|"-joined flag strings for textStyle, autoLink,
 * inputType and imeOptions are ORed into one int mask. applyComplexAttributes runs the base class
 * pass first and then reads "android:text" and "app:html" straight from the JSON node, so it can
 * show HTML text. Subclasses such as the Button and EditText inflaters override only newInstance
 * and add their own keys before delegating here.
 */
package tr.com.pelmelin.jsoninflater;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

import org.json.JSONObject;

/**
 * Inflates a TextView from JSONObject. Each attribute is applied on its own, reading the view's
 * current state for the parts it leaves alone: a textStyle keeps the font family, one compound
 * drawable keeps the other three, a line spacing extra keeps the multiplier. That way a binding can
 * change a single attribute later.
 */
public class JSONTextViewInflater extends JSONViewInflater {

    /**
     * Keys are matched exactly as they appear in the JSON node, namespace prefix included.
     * "app:html" is the only one outside the android: prefix.
     */
    private static final String ATTR_TEXT = "android:text";
    private static final String ATTR_HTML = "app:html";
    private static final String ATTR_HINT = "android:hint";
    private static final String ATTR_TEXT_COLOR = "android:textColor";
    private static final String ATTR_TEXT_COLOR_HINT = "android:textColorHint";
    private static final String ATTR_TEXT_COLOR_LINK = "android:textColorLink";
    private static final String ATTR_TEXT_SIZE = "android:textSize";
    private static final String ATTR_TEXT_STYLE = "android:textStyle";
    private static final String ATTR_TYPEFACE = "android:typeface";
    private static final String ATTR_FONT_FAMILY = "android:fontFamily";
    private static final String ATTR_TEXT_APPEARANCE = "android:textAppearance";
    private static final String ATTR_TEXT_ALL_CAPS = "android:textAllCaps";
    private static final String ATTR_GRAVITY = "android:gravity";
    private static final String ATTR_LINES = "android:lines";
    private static final String ATTR_MAX_LINES = "android:maxLines";
    private static final String ATTR_MIN_LINES = "android:minLines";
    private static final String ATTR_SINGLE_LINE = "android:singleLine";
    private static final String ATTR_ELLIPSIZE = "android:ellipsize";
    private static final String ATTR_MAX_LENGTH = "android:maxLength";
    private static final String ATTR_EMS = "android:ems";
    private static final String ATTR_MAX_EMS = "android:maxEms";
    private static final String ATTR_MIN_EMS = "android:minEms";
    private static final String ATTR_LINE_SPACING_EXTRA = "android:lineSpacingExtra";
    private static final String ATTR_LINE_SPACING_MULTIPLIER = "android:lineSpacingMultiplier";
    private static final String ATTR_LETTER_SPACING = "android:letterSpacing";
    private static final String ATTR_INCLUDE_FONT_PADDING = "android:includeFontPadding";
    private static final String ATTR_TEXT_IS_SELECTABLE = "android:textIsSelectable";
    private static final String ATTR_AUTO_LINK = "android:autoLink";
    private static final String ATTR_LINKS_CLICKABLE = "android:linksClickable";
    private static final String ATTR_INPUT_TYPE = "android:inputType";
    private static final String ATTR_IME_OPTIONS = "android:imeOptions";
    private static final String ATTR_DRAWABLE_LEFT = "android:drawableLeft";
    private static final String ATTR_DRAWABLE_TOP = "android:drawableTop";
    private static final String ATTR_DRAWABLE_RIGHT = "android:drawableRight";
    private static final String ATTR_DRAWABLE_BOTTOM = "android:drawableBottom";
    private static final String ATTR_DRAWABLE_START = "android:drawableStart";
    private static final String ATTR_DRAWABLE_END = "android:drawableEnd";
    private static final String ATTR_DRAWABLE_PADDING = "android:drawablePadding";
    private static final String ATTR_SHADOW_COLOR = "android:shadowColor";
    private static final String ATTR_SHADOW_DX = "android:shadowDx";
    private static final String ATTR_SHADOW_DY = "android:shadowDy";
    private static final String ATTR_SHADOW_RADIUS = "android:shadowRadius";

    /**
     * A zero style falls back to the theme's textViewStyle.
     */
    @Override
    protected TextView newInstance(Context context, AttributeSet attrs, int defStyle, JSONObject json) {
        if (defStyle == 0) {
            defStyle = android.R.attr.textViewStyle;
        }
        // AppCompatTextView is a TextView, so the cast in applyAttribute holds for views built
        // here. The subclasses return AppCompatButton, AppCompatEditText or ExtractEditText, which
        // are TextViews as well.
        return new AppCompatTextView(context, attrs, defStyle);
    }

    @Override
    protected void applyAttribute(Context context, View view, String key, String value) throws JSONInflaterException {
        // The cast throws ClassCastException if a view that is not a TextView reaches this method.
        TextView textView = (TextView) view;
        switch (key) {
            case ATTR_TEXT:
                // Per its documentation, ResourceParser throws the unchecked
                // InvalidResourceException when a value can neither be resolved nor read as a
                // literal, so a bad value stops the switch here.
                textView.setText(ResourceParser.parseString(context, value));
                break;
            case ATTR_HTML:
                // Read together with the text in applyComplexAttributes.
                break;
            case ATTR_HINT:
                textView.setHint(ResourceParser.parseString(context, value));
                break;
            case ATTR_TEXT_COLOR:
                textView.setTextColor(ResourceParser.parseColorStateList(context, value));
                break;
            case ATTR_TEXT_COLOR_HINT:
                textView.setHintTextColor(ResourceParser.parseColorStateList(context, value));
                break;
            case ATTR_TEXT_COLOR_LINK:
                textView.setLinkTextColor(ResourceParser.parseColorStateList(context, value));
                break;
            case ATTR_TEXT_SIZE:
                // Pixels after parsing, so "14sp" keeps the user's font scale.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceParser.parseDimen(context, value));
                break;
            case ATTR_TEXT_STYLE:
                // Typeface.create(Typeface, int) keeps the family and swaps only the style. For
                // example, a sans face with "bold|italic" becomes sans with style BOLD|ITALIC = 3.
                // A value made only of unknown parts yields NORMAL and so clears any earlier bold.
                textView.setTypeface(Typeface.create(textView.getTypeface(), parseTextStyle(value)));
                break;
            case ATTR_TYPEFACE:
                // The family changes and the style bits read from the current typeface stay, so
                // "serif" after "bold" gives bold serif.
                textView.setTypeface(Typeface.create(parseTypeface(value), currentStyle(textView)));
                break;
            case ATTR_FONT_FAMILY:
                // The parsed string is passed as a family name to Typeface.create(String, int),
                // again keeping the current style bits.
                textView.setTypeface(Typeface.create(ResourceParser.parseString(context, value), currentStyle(textView)));
                break;
            case ATTR_TEXT_APPEARANCE:
                // setTextAppearance overwrites every property the style defines, such as color or
                // size. Any of those set earlier through this switch are lost if the appearance
                // key is applied after them.
                TextViewCompat.setTextAppearance(textView, ResourceParser.parseResource(context, value));
                break;
            case ATTR_TEXT_ALL_CAPS:
                textView.setAllCaps(ResourceParser.parseBoolean(context, value));
                break;
            case ATTR_GRAVITY:
                textView.setGravity(ResourceParser.parseGravity(value));
                break;
            case ATTR_LINES:
                textView.setLines(ResourceParser.parseInt(context, value));
                break;
            case ATTR_MAX_LINES:
                textView.setMaxLines(ResourceParser.parseInt(context, value));
                break;
            case ATTR_MIN_LINES:
                textView.setMinLines(ResourceParser.parseInt(context, value));
                break;
            case ATTR_SINGLE_LINE:
                textView.setSingleLine(ResourceParser.parseBoolean(context, value));
                break;
            case ATTR_ELLIPSIZE:
                textView.setEllipsize(parseEllipsize(value));
                break;
            case ATTR_MAX_LENGTH:
                // setFilters replaces the whole filter array, so the view keeps only this
                // LengthFilter. For example, "10" caps input at ten characters.
                textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(ResourceParser.parseInt(context, value))});
                break;
            case ATTR_EMS:
                textView.setEms(ResourceParser.parseInt(context, value));
                break;
            case ATTR_MAX_EMS:
                textView.setMaxEms(ResourceParser.parseInt(context, value));
                break;
            case ATTR_MIN_EMS:
                textView.setMinEms(ResourceParser.parseInt(context, value));
                break;
            case ATTR_LINE_SPACING_EXTRA:
                // The extra spacing changes and the current multiplier is read back, so the two
                // line-spacing keys can arrive in either order.
                textView.setLineSpacing(ResourceParser.parseDimen(context, value), textView.getLineSpacingMultiplier());
                break;
            case ATTR_LINE_SPACING_MULTIPLIER:
                textView.setLineSpacing(textView.getLineSpacingExtra(), ResourceParser.parseFloat(context, value));
                break;
            case ATTR_LETTER_SPACING:
                textView.setLetterSpacing(ResourceParser.parseFloat(context, value));
                break;
            case ATTR_INCLUDE_FONT_PADDING:
                textView.setIncludeFontPadding(ResourceParser.parseBoolean(context, value));
                break;
            case ATTR_TEXT_IS_SELECTABLE:
                textView.setTextIsSelectable(ResourceParser.parseBoolean(context, value));
                break;
            case ATTR_AUTO_LINK:
                // parseAutoLink returns 0 for "none" or unknown words, and a zero mask turns
                // auto-linking off.
                textView.setAutoLinkMask(parseAutoLink(value));
                // The mask only takes effect on setText, so reapply any text set before it.
                textView.setText(textView.getText());
                break;
            case ATTR_LINKS_CLICKABLE:
                textView.setLinksClickable(ResourceParser.parseBoolean(context, value));
                break;
            case ATTR_INPUT_TYPE:
                textView.setInputType(parseInputType(value));
                break;
            case ATTR_IME_OPTIONS:
                textView.setImeOptions(parseImeOptions(value));
                break;
            case ATTR_DRAWABLE_LEFT:
            case ATTR_DRAWABLE_TOP:
            case ATTR_DRAWABLE_RIGHT:
            case ATTR_DRAWABLE_BOTTOM:
                // The four absolute sides share one helper, which fills only the named slot and
                // keeps the other three as they are on the view.
                setCompoundDrawable(textView, key, ResourceParser.parseDrawable(context, value));
                break;
            case ATTR_DRAWABLE_START:
            case ATTR_DRAWABLE_END:
                // Start and end go through the relative getter and setter, so they follow layout
                // direction: start is left in a left-to-right layout and right in a right-to-left
                // one.
                setCompoundDrawableRelative(textView, key, ResourceParser.parseDrawable(context, value));
                break;
            case ATTR_DRAWABLE_PADDING:
                // The cast truncates the pixel value, so 7.9px becomes 7.
                textView.setCompoundDrawablePadding((int) ResourceParser.parseDimen(context, value));
                break;
            case ATTR_SHADOW_COLOR:
                // Each of the four shadow keys rewrites the whole shadow layer, taking the other
                // three values from the view's current shadow. For example, a shadowDx of "2" set
                // earlier survives a later shadowColor.
                textView.setShadowLayer(textView.getShadowRadius(), textView.getShadowDx(), textView.getShadowDy(),
                        ResourceParser.parseColor(context, value));
                break;
            case ATTR_SHADOW_DX:
                textView.setShadowLayer(textView.getShadowRadius(), ResourceParser.parseFloat(context, value),
                        textView.getShadowDy(), textView.getShadowColor());
                break;
            case ATTR_SHADOW_DY:
                textView.setShadowLayer(textView.getShadowRadius(), textView.getShadowDx(),
                        ResourceParser.parseFloat(context, value), textView.getShadowColor());
                break;
            case ATTR_SHADOW_RADIUS:
                textView.setShadowLayer(ResourceParser.parseFloat(context, value), textView.getShadowDx(),
                        textView.getShadowDy(), textView.getShadowColor());
                break;
            default:
                super.applyAttribute(context, view, key, value);
                break;
        }
    }

    /**
     * With "app:html" true, a literal text is shown as HTML, e.g. "&lt;b&gt;50&lt;/b&gt; coins"
     * with a bold number. A bound text is applied later as plain text.
     */
    @Override
    protected void applyComplexAttributes(Context context, View view, JSONObject json) throws JSONInflaterException {
        // The base class pass runs first. The HTML text set below therefore replaces the plain
        // text that the base pass may already have set from "android:text".
        super.applyComplexAttributes(context, view, json);
        // Gives null when the node has no "android:text" key, and that case skips the HTML step.
        String text = json.optString(ATTR_TEXT, null);
        // The HTML step needs all of the following: a text value, a text that is not a "@{...}"
        // binding, and "app:html" present and parsed as true. Without "app:html" the text stays as
        // applied through applyAttribute.
        if (text != null && !ResourceParser.isBindable(text) && json.has(ATTR_HTML)
                && ResourceParser.parseBoolean(context, json.optString(ATTR_HTML))) {
            ((TextView) view).setText(Html.fromHtml(ResourceParser.parseString(context, text)));
        }
    }

    /**
     * Gives NORMAL when the view has no typeface yet. Otherwise it gives the current style bits,
     * which the typeface and fontFamily cases carry over.
     */
    private static int currentStyle(TextView textView) {
        Typeface typeface = textView.getTypeface();
        return typeface == null ? Typeface.NORMAL : typeface.getStyle();
    }

    /**
     * "bold|italic" gives BOLD_ITALIC. Unknown parts add nothing.
     */
    protected int parseTextStyle(String value) {
        int style = Typeface.NORMAL;
        // The regex escape is needed because a bare "|" would mean alternation in String.split.
        // trim() lets "bold | italic" parse the same as "bold|italic", and "normal" adds no bits.
        for (String part : value.split("\\|")) {
            switch (part.trim()) {
                case "bold":
                    style |= Typeface.BOLD;
                    break;
                case "italic":
                    style |= Typeface.ITALIC;
                    break;
            }
        }
        return style;
    }

    /**
     * "normal" and any unknown name both give Typeface.DEFAULT, so a misspelled family silently
     * falls back to the default face.
     */
    private Typeface parseTypeface(String value) {
        switch (value) {
            case "sans":
                return Typeface.SANS_SERIF;
            case "serif":
                return Typeface.SERIF;
            case "monospace":
                return Typeface.MONOSPACE;
            case "normal":
            default:
                return Typeface.DEFAULT;
        }
    }

    /**
     * "none" and unknown values turn ellipsizing off.
     */
    private TextUtils.TruncateAt parseEllipsize(String value) {
        switch (value) {
            case "start":
                return TextUtils.TruncateAt.START;
            case "middle":
                return TextUtils.TruncateAt.MIDDLE;
            case "end":
                return TextUtils.TruncateAt.END;
            case "marquee":
                return TextUtils.TruncateAt.MARQUEE;
            default:
                return null;
        }
    }

    /**
     * Words are ORed into one Linkify mask, so "web|email" gives WEB_URLS|EMAIL_ADDRESSES. "all"
     * already contains the other four, and an empty or unknown string gives 0.
     */
    private int parseAutoLink(String value) {
        int mask = 0;
        for (String part : value.split("\\|")) {
            switch (part.trim()) {
                case "web":
                    mask |= Linkify.WEB_URLS;
                    break;
                case "email":
                    mask |= Linkify.EMAIL_ADDRESSES;
                    break;
                case "phone":
                    mask |= Linkify.PHONE_NUMBERS;
                    break;
                case "map":
                    mask |= Linkify.MAP_ADDRESSES;
                    break;
                case "all":
                    mask |= Linkify.ALL;
                    break;
            }
        }
        return mask;
    }

    /**
     * The XML inputType names joined by "|", for example "textEmailAddress" or
     * "textCapSentences|textMultiLine".
     */
    protected int parseInputType(String value) {
        // Each text or number variant ORs in its class bit together with its flag. For example,
        // "textCapSentences|textMultiLine" gives 0x1 | 0x4000 | 0x20000 = 0x24001, and
        // "textPassword" gives 0x81. An empty or unknown value stays TYPE_NULL (0), which means no
        // soft keyboard input type.
        int inputType = InputType.TYPE_NULL;
        for (String part : value.split("\\|")) {
            switch (part.trim()) {
                case "text":
                    inputType |= InputType.TYPE_CLASS_TEXT;
                    break;
                case "textCapCharacters":
                    inputType |= InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
                    break;
                case "textCapWords":
                    inputType |= InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS;
                    break;
                case "textCapSentences":
                    inputType |= InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
                    break;
                case "textMultiLine":
                    inputType |= InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
                    break;
                case "textNoSuggestions":
                    inputType |= InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
                    break;
                case "textUri":
                    inputType |= InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
                    break;
                case "textEmailAddress":
                    inputType |= InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                    break;
                case "textPersonName":
                    inputType |= InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME;
                    break;
                case "textPassword":
                    inputType |= InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                    break;
                case "textVisiblePassword":
                    inputType |= InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                    break;
                case "number":
                    inputType |= InputType.TYPE_CLASS_NUMBER;
                    break;
                case "numberSigned":
                    inputType |= InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
                    break;
                case "numberDecimal":
                    inputType |= InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                    break;
                case "numberPassword":
                    inputType |= InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
                    break;
                case "phone":
                    inputType |= InputType.TYPE_CLASS_PHONE;
                    break;
                case "datetime":
                    inputType |= InputType.TYPE_CLASS_DATETIME;
                    break;
                case "date":
                    inputType |= InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE;
                    break;
                case "time":
                    inputType |= InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_TIME;
                    break;
            }
        }
        return inputType;
    }

    /**
     * The IME actions are small numbers inside IME_MASK_ACTION, not separate bits. A value should
     * therefore name one action plus flags; for example, "actionDone|flagNoExtractUi" gives 6 |
     * IME_FLAG_NO_EXTRACT_UI.
     */
    private int parseImeOptions(String value) {
        int options = EditorInfo.IME_NULL;
        for (String part : value.split("\\|")) {
            switch (part.trim()) {
                case "actionDone":
                    options |= EditorInfo.IME_ACTION_DONE;
                    break;
                case "actionNext":
                    options |= EditorInfo.IME_ACTION_NEXT;
                    break;
                case "actionGo":
                    options |= EditorInfo.IME_ACTION_GO;
                    break;
                case "actionSearch":
                    options |= EditorInfo.IME_ACTION_SEARCH;
                    break;
                case "actionSend":
                    options |= EditorInfo.IME_ACTION_SEND;
                    break;
                case "flagNoExtractUi":
                    options |= EditorInfo.IME_FLAG_NO_EXTRACT_UI;
                    break;
            }
        }
        return options;
    }

    /**
     * getCompoundDrawables returns slots in the order left, top, right, bottom. Only the four
     * absolute keys reach this method, so the default branch is the bottom slot.
     */
    private void setCompoundDrawable(TextView textView, String key, Drawable drawable) {
        Drawable[] drawables = textView.getCompoundDrawables();
        switch (key) {
            case ATTR_DRAWABLE_LEFT:
                drawables[0] = drawable;
                break;
            case ATTR_DRAWABLE_TOP:
                drawables[1] = drawable;
                break;
            case ATTR_DRAWABLE_RIGHT:
                drawables[2] = drawable;
                break;
            default:
                drawables[3] = drawable;
                break;
        }
        // The drawables are set with their intrinsic bounds, so each one is drawn at the
        // drawable's own size.
        textView.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    /**
     * The relative array is ordered start, top, end, bottom. Top and bottom are passed back
     * unchanged, and any key other than start fills the end slot.
     */
    private void setCompoundDrawableRelative(TextView textView, String key, Drawable drawable) {
        Drawable[] drawables = textView.getCompoundDrawablesRelative();
        if (ATTR_DRAWABLE_START.equals(key)) {
            drawables[0] = drawable;
        } else {
            drawables[2] = drawable;
        }
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
    }
}
