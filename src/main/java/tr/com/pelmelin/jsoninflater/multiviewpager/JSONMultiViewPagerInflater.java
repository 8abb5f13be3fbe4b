package tr.com.pelmelin.jsoninflater.multiviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

import org.json.JSONObject;

import tr.com.pelmelin.jsoninflater.JSONInflaterException;
import tr.com.pelmelin.jsoninflater.JSONViewPagerInflater;
import tr.com.pelmelin.jsoninflater.ResourceParser;
import tr.com.pelmelin.jsoninflater.engine.JSONInflaterEngine;

/**
 * Inflates a pager that shows more than one page at a time ("class": "MultiViewPager"): each page
 * takes "app:pageWidth" of the pager's width (e.g. "0.8", or "80%"), so the next page peeks in at
 * the side. Pages, "app:pageMargin" and the other pager keys work as in
 * {@link JSONViewPagerInflater}.
 */
public class JSONMultiViewPagerInflater extends JSONViewPagerInflater {

    private static final String ATTR_PAGE_WIDTH = "app:pageWidth";

    /**
     * The view is a ViewPager, so binding uses the ViewPager inflater; only inflating needs this
     * name.
     */
    public static void initialize(JSONInflaterEngine jsonInflaterEngine) {
        jsonInflaterEngine.registerInflater("MultiViewPager", new JSONMultiViewPagerInflater());
    }

    /**
     * Children outside the pager's bounds stay visible, so the neighbouring pages show.
     */
    @Override
    protected ViewGroup newInstance(Context context, AttributeSet attrs, int defStyle, JSONObject json) {
        ViewPager viewPager = new ViewPager(context, attrs);
        viewPager.setClipChildren(false);
        return viewPager;
    }

    @Override
    protected ViewListPagerAdapter newPagerAdapter(Context context, List<View> pages, JSONObject viewNode)
            throws JSONInflaterException {
        float pageWidth = 1f;
        String value = viewNode.optString(ATTR_PAGE_WIDTH, null);
        if (value != null && !ResourceParser.isBindable(value)) {
            pageWidth = ResourceParser.parseFloat(context, value);
        }
        if (pageWidth <= 0f || pageWidth > 1f) {
            throw new JSONInflaterException("pageWidth must be above 0 and at most 1: " + value);
        }
        return new ViewListPagerAdapter(pages, pageWidth);
    }

    @Override
    protected void applyAttribute(Context context, View view, String key, String value) throws JSONInflaterException {
        switch (key) {
            case ATTR_PAGE_WIDTH:
                // read when the adapter is made
                break;
            default:
                super.applyAttribute(context, view, key, value);
                break;
        }
    }
}
