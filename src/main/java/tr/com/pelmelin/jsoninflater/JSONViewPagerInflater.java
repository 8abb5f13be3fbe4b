package tr.com.pelmelin.jsoninflater;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.com.pelmelin.jsoninflater.engine.JSONInflaterEngine;

/**
 * Inflates a ViewPager whose pages are the node's "children", one page per child, in order. A
 * ViewPager only lays out the pages its adapter hands it, so the children are inflated detached and
 * kept in a {@link ViewListPagerAdapter}.
 */
public class JSONViewPagerInflater extends JSONViewGroupInflater {

    public static final String EVENT_ON_PAGE_SELECTED = "onPageSelected";

    private static final String KEY_CHILDREN = "children";
    private static final String ATTR_CURRENT_ITEM = "app:currentItem";
    private static final String ATTR_OFFSCREEN_PAGE_LIMIT = "app:offscreenPageLimit";
    private static final String ATTR_PAGE_MARGIN = "app:pageMargin";
    private static final String ATTR_ON_PAGE_SELECTED = "app:onPageSelected";

    @Override
    public ViewGroup inflate(Context context, JSONInflaterEngine inflaterEngine, JSONObject viewNode,
                             EventHandlerInternal event) throws JSONInflaterException {
        JSONObject pagerNode;
        try {
            pagerNode = new JSONObject(viewNode.toString());
        } catch (JSONException e) {
            throw new JSONInflaterException(e);
        }
        Object children = pagerNode.remove(KEY_CHILDREN);
        ViewPager viewPager = (ViewPager) super.inflate(context, inflaterEngine, pagerNode, event);

        List<View> pages = new ArrayList<>();
        if (children instanceof JSONArray) {
            JSONArray childArray = (JSONArray) children;
            for (int i = 0; i < childArray.length(); i++) {
                pages.add(inflaterEngine.inflate(context, childArray.optJSONObject(i), null, false, event));
            }
        }
        viewPager.setAdapter(newPagerAdapter(context, pages, viewNode));

        // Applied once the adapter exists; before that the pager has no item to move to.
        if (viewNode.has(ATTR_CURRENT_ITEM)) {
            String currentItem = viewNode.optString(ATTR_CURRENT_ITEM);
            if (!ResourceParser.isBindable(currentItem)) {
                viewPager.setCurrentItem(ResourceParser.parseInt(context, currentItem), false);
            }
        }
        return viewPager;
    }

    /**
     * Hook for pagers whose pages are narrower than the pager, see the multi view pager.
     */
    protected ViewListPagerAdapter newPagerAdapter(Context context, List<View> pages, JSONObject viewNode)
            throws JSONInflaterException {
        return new ViewListPagerAdapter(pages, 1f);
    }

    @Override
    protected ViewGroup newInstance(Context context, AttributeSet attrs, int defStyle, JSONObject json) {
        return new ViewPager(context, attrs);
    }

    @Override
    protected ViewGroup.MarginLayoutParams newLayoutParamsInstance(int width, int height) {
        return new ViewGroup.MarginLayoutParams(width, height);
    }

    @Override
    protected void applyAttribute(Context context, View view, String key, String value) throws JSONInflaterException {
        ViewPager viewPager = (ViewPager) view;
        switch (key) {
            case ATTR_CURRENT_ITEM:
                // Only a bound value arrives here; the literal is applied in inflate.
                if (viewPager.getAdapter() != null) {
                    viewPager.setCurrentItem(ResourceParser.parseInt(context, value), false);
                }
                break;
            case ATTR_OFFSCREEN_PAGE_LIMIT:
                viewPager.setOffscreenPageLimit(ResourceParser.parseInt(context, value));
                break;
            case ATTR_PAGE_MARGIN:
                viewPager.setPageMargin((int) ResourceParser.parseDimen(context, value));
                break;
            case ATTR_ON_PAGE_SELECTED:
                break;
            default:
                super.applyAttribute(context, view, key, value);
                break;
        }
    }

    /**
     * The event value is the action text; the new page index is not passed on.
     */
    @Override
    protected void applyEvents(final View view, JSONObject json, final EventHandlerInternal eventHandler) {
        super.applyEvents(view, json, eventHandler);
        if (json.has(ATTR_ON_PAGE_SELECTED)) {
            final String action = json.optString(ATTR_ON_PAGE_SELECTED);
            if (ResourceParser.isBindable(action)) {
                addToBindableEvents(view, ATTR_ON_PAGE_SELECTED, action);
            } else {
                ((ViewPager) view).addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        eventHandler.onEvent(view, EVENT_ON_PAGE_SELECTED, action);
                    }
                });
            }
        }
    }

    /**
     * The engine binds the pages the pager holds as children. Pages the pager has not created yet
     * are bound here from the adapter, so every page gets the data.
     */
    @Override
    public void setBinding(JSONInflaterEngine jsonInflaterEngine, Context context, View view, JSONObject dataSource,
                           final EventHandlerInternal eventHandler) throws JSONInflaterException {
        super.setBinding(jsonInflaterEngine, context, view, dataSource, eventHandler);
        PagerAdapter adapter = ((ViewPager) view).getAdapter();
        if (!(adapter instanceof ViewListPagerAdapter)) {
            return;
        }
        EventHandler pageHandler = eventHandler == null ? null : new EventHandler() {
            @Override
            public boolean onEvent(View rootView, View sourceView, String eventName, String eventValue) {
                return eventHandler.onEvent(sourceView, eventName, eventValue);
            }
        };
        for (View page : ((ViewListPagerAdapter) adapter).getPages()) {
            if (page.getParent() == null) {
                jsonInflaterEngine.bindData(page, dataSource, pageHandler);
            }
        }
    }

    /**
     * Adapter over a fixed list of page views. pageWidth is the share of the pager each page takes,
     * 1 for a full page.
     */
    public static class ViewListPagerAdapter extends PagerAdapter {

        private final List<View> mPages;
        private final float mPageWidth;

        public ViewListPagerAdapter(List<View> pages, float pageWidth) {
            mPages = pages;
            mPageWidth = pageWidth;
        }

        public List<View> getPages() {
            return mPages;
        }

        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = mPages.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public float getPageWidth(int position) {
            return mPageWidth;
        }
    }
}
