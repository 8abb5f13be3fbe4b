/*
 * Lets the engine build a CardView from JSON. Either initialize overload registers a fresh
 * inflater under a class or under a free-form name; newInstance then creates the CardView and
 * applyAttribute maps each card key onto a CardView setter, handing any other key to the
 * FrameLayout inflater. The four side padding keys read the card's current content padding and
 * change one side, so mixing them with app:contentPadding gives a result that depends on which key
 * is applied last.
 */
package tr.com.pelmelin.jsoninflater.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;

import org.json.JSONObject;

import tr.com.pelmelin.jsoninflater.JSONFrameLayoutInflater;
import tr.com.pelmelin.jsoninflater.JSONInflaterException;
import tr.com.pelmelin.jsoninflater.ResourceParser;
import tr.com.pelmelin.jsoninflater.engine.JSONInflaterEngine;

/**
 * Inflates a CardView: a FrameLayout with rounded corners and a shadow, from "app:cardBackgroundColor",
 * "app:cardCornerRadius", "app:cardElevation", "app:cardMaxElevation", "app:cardUseCompatPadding",
 * "app:cardPreventCornerOverlap" and the "app:contentPadding" family.
 */
public class JSONCardViewInflater extends JSONFrameLayoutInflater {

    private static final String ATTR_CARD_BACKGROUND_COLOR = "app:cardBackgroundColor";
    private static final String ATTR_CARD_CORNER_RADIUS = "app:cardCornerRadius";
    private static final String ATTR_CARD_ELEVATION = "app:cardElevation";
    private static final String ATTR_CARD_MAX_ELEVATION = "app:cardMaxElevation";
    private static final String ATTR_CARD_USE_COMPAT_PADDING = "app:cardUseCompatPadding";
    private static final String ATTR_CARD_PREVENT_CORNER_OVERLAP = "app:cardPreventCornerOverlap";
    private static final String ATTR_CONTENT_PADDING = "app:contentPadding";
    private static final String ATTR_CONTENT_PADDING_LEFT = "app:contentPaddingLeft";
    private static final String ATTR_CONTENT_PADDING_TOP = "app:contentPaddingTop";
    private static final String ATTR_CONTENT_PADDING_RIGHT = "app:contentPaddingRight";
    private static final String ATTR_CONTENT_PADDING_BOTTOM = "app:contentPaddingBottom";

    /**
     * Registers under viewClass's name; a JSON "class" must give that name.
     */
    public static void initialize(Class<? extends View> viewClass, JSONInflaterEngine jsonInflaterEngine) {
        // Each call creates its own inflater instance; nothing is shared between registrations.
        jsonInflaterEngine.registerInflater(viewClass, new JSONCardViewInflater());
    }

    /**
     * Registers under a name of choice, e.g. an older package name of the card view.
     */
    public static void initialize(String viewClassName, JSONInflaterEngine jsonInflaterEngine) {
        jsonInflaterEngine.registerInflater(viewClassName, new JSONCardViewInflater());
    }

    @Override
    protected FrameLayout newInstance(Context context, AttributeSet attrs, int defStyle, JSONObject json) {
        // defStyle is passed to CardView as received, with no fallback when it is 0.
        return new CardView(context, attrs, defStyle);
    }

    @Override
    protected void applyAttribute(Context context, View view, String key, String value) throws JSONInflaterException {
        // newInstance here creates a CardView, so the cast holds for views this inflater built.
        CardView cardView = (CardView) view;
        switch (key) {
            case ATTR_CARD_BACKGROUND_COLOR:
                // A color state list rather than a single color is parsed, so the background can
                // vary with the card's state.
                cardView.setCardBackgroundColor(ResourceParser.parseColorStateList(context, value));
                break;
            case ATTR_CARD_CORNER_RADIUS:
                cardView.setRadius(ResourceParser.parseDimen(context, value));
                break;
            case ATTR_CARD_ELEVATION:
                cardView.setCardElevation(ResourceParser.parseDimen(context, value));
                break;
            case ATTR_CARD_MAX_ELEVATION:
                cardView.setMaxCardElevation(ResourceParser.parseDimen(context, value));
                break;
            case ATTR_CARD_USE_COMPAT_PADDING:
                cardView.setUseCompatPadding(ResourceParser.parseBoolean(context, value));
                break;
            case ATTR_CARD_PREVENT_CORNER_OVERLAP:
                cardView.setPreventCornerOverlap(ResourceParser.parseBoolean(context, value));
                break;
            case ATTR_CONTENT_PADDING:
                // The dimension is cut to int by the cast, e.g. 10.8 pixels becomes 10, and that
                // value is set on all four sides.
                int padding = (int) ResourceParser.parseDimen(context, value);
                cardView.setContentPadding(padding, padding, padding, padding);
                break;
            case ATTR_CONTENT_PADDING_LEFT:
                // The other three sides are read back from the card and written again, so only the
                // left padding changes; a later app:contentPadding would overwrite it.
                cardView.setContentPadding((int) ResourceParser.parseDimen(context, value), cardView.getContentPaddingTop(),
                        cardView.getContentPaddingRight(), cardView.getContentPaddingBottom());
                break;
            case ATTR_CONTENT_PADDING_TOP:
                // Same read-back pattern: only the top is replaced, truncated toward zero by the
                // int cast.
                cardView.setContentPadding(cardView.getContentPaddingLeft(), (int) ResourceParser.parseDimen(context, value),
                        cardView.getContentPaddingRight(), cardView.getContentPaddingBottom());
                break;
            case ATTR_CONTENT_PADDING_RIGHT:
                // Only the right side changes; left, top and bottom keep what the card currently
                // holds.
                cardView.setContentPadding(cardView.getContentPaddingLeft(), cardView.getContentPaddingTop(),
                        (int) ResourceParser.parseDimen(context, value), cardView.getContentPaddingBottom());
                break;
            case ATTR_CONTENT_PADDING_BOTTOM:
                // Only the bottom changes; e.g. contentPadding of 8 pixels followed by
                // contentPaddingBottom of 16 leaves 8, 8, 8, 16.
                cardView.setContentPadding(cardView.getContentPaddingLeft(), cardView.getContentPaddingTop(),
                        cardView.getContentPaddingRight(), (int) ResourceParser.parseDimen(context, value));
                break;
            default:
                // Any key not named above goes to the FrameLayout inflater.
                super.applyAttribute(context, view, key, value);
                break;
        }
    }
}
