/*
 * A card header that shows the current user's profile photo above a pager of boost items built
 * from the pager_items array of a layout JSON object. Each item also gets a round icon, and a
 * ViewSwitcher swaps to the icon matching the pager's selected page. A handler timer moves the
 * pager one page every 3 seconds, bouncing between the first and last pages. destroyView clears
 * the handler's pending messages so the timer stops.
 */
package com.obvaria.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.view.CircularNetworkImageView;
import com.obvaria.model.BoostPagerItem;
import com.obvaria.social.R;
import com.obvaria.util.FixedSpeedViewPager;
import com.obvaria.util.ParallaxPageTransformer;
import com.obvaria.wmatch.adapter.BoostPagerAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.view.NetworkRoundedImageView;

public class HeaderPagerBoostTriggerView extends CardView {
    private FixedSpeedViewPager mBoostTriggerPager;
    private CircularNetworkImageView mBoostTriggerProfilePhoto;
    private ViewSwitcher mIconContainer;
    /**
     * Icons are kept in the same order as pager pages, so a page position can be used directly as
     * an index into this list.
     */
    private ArrayList<NetworkRoundedImageView> mBoostTriggerIconList;
    private Handler mBoostPagerHandler;
    private Runnable mBoostPagerRunnable;
    private boolean mBoostViewPagerTouched;
    private boolean mBoostPagerMoveForward;
    /**
     * Layout JSON given at construction; it is read once, in setLayout.
     */
    private JSONObject mLayout;

    public HeaderPagerBoostTriggerView(Context context, JSONObject layout) {
        super(context);
        mLayout = layout;
        setLayout();
    }

    public HeaderPagerBoostTriggerView(Context context, AttributeSet attrs, JSONObject layout) {
        super(context, attrs);
        mLayout = layout;
        setLayout();
    }

    public HeaderPagerBoostTriggerView(Context context, AttributeSet attrs, int defStyleAttr, JSONObject layout) {
        super(context, attrs, defStyleAttr);
        mLayout = layout;
        setLayout();
    }

    private void setLayout() {
        // The profile photo is loaded before the null check below, so it appears even when there
        // is no layout JSON.
        View root = inflate(getContext(), R.layout.view_boost_header, this);
        mBoostTriggerPager = root.findViewById(R.id.vp_boost);
        mBoostTriggerProfilePhoto = root.findViewById(R.id.niv_profile_picture);
        mIconContainer = root.findViewById(R.id.vs_icon_container);
        mBoostTriggerProfilePhoto.setImageUrl(VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getProfilePicture(), VLCoreApplication.getInstance().getImageLoader());

        ArrayList<BoostPagerItem> boostPagerItemList = new ArrayList<>();

        // With no layout there are no pages, no page listener and no auto-scroll timer.
        if (mLayout == null)
            return;

        JSONArray items = mLayout.optJSONArray("pager_items");

        mBoostTriggerIconList = new ArrayList<>();

        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                final JSONObject pagerItemObject = items.optJSONObject(i);
                BoostPagerItem pagerItem = new BoostPagerItem(pagerItemObject);
                boostPagerItemList.add(pagerItem);

                NetworkRoundedImageView networkRoundedImageView = new NetworkRoundedImageView(getContext());
                networkRoundedImageView.setRadius(getResources().getDimension(R.dimen.boost_pager_view_switcher_size) / 2f);
                networkRoundedImageView.setMaxWidth((int) getResources().getDimension(R.dimen.boost_pager_view_switcher_size));
                networkRoundedImageView.setMinimumWidth((int) getResources().getDimension(R.dimen.boost_pager_view_switcher_size));
                networkRoundedImageView.setImageUrl(pagerItem.getIconUrl(), VLCoreApplication.getInstance().getImageLoader());
                mBoostTriggerIconList.add(networkRoundedImageView);

                // Only the first icon is placed in the switcher up front; the others are added one
                // at a time by showNextIcon when their page is selected.
                if (i == 0)
                    mIconContainer.addView(networkRoundedImageView);
            }
            // The adapter is attached only when the pager_items array exists, so an absent array
            // leaves the pager with no adapter.
            setBoostViewPagerAdapter(mBoostTriggerPager, boostPagerItemList);
        }

        mBoostTriggerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int position) {
                showNextIcon(mBoostTriggerPager);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        startBoostPagerAnimation();
    }

    /**
     * An adapter that is already set is kept, so the items are never bound a second time.
     */
    private void setBoostViewPagerAdapter(ViewPager viewPager, ArrayList<BoostPagerItem> boostPagerItemList) {
        if (viewPager.getAdapter() == null)
            viewPager.setAdapter(new BoostPagerAdapter((Activity) getContext(), boostPagerItemList));
    }

    /**
     * Cycles the two-slot ViewSwitcher: it removes the hidden child, puts the selected page's icon
     * in its place and then shows it. The icon is added only when it has no parent, because a view
     * already attached elsewhere cannot be added again.
     */
    private void showNextIcon(ViewPager viewPager) {
        NetworkRoundedImageView iconView = (NetworkRoundedImageView) mIconContainer.getNextView();
        if (iconView != null)
            mIconContainer.removeView(iconView);

        iconView = mBoostTriggerIconList.get(viewPager.getCurrentItem());

        if ((ViewGroup) iconView.getParent() == null)
            mIconContainer.addView(iconView);


        mIconContainer.showNext();
    }

    private void startBoostPagerAnimation() {
        // The handler and runnable are created only once; every tick reschedules itself 3000 ms
        // later.
        if (mBoostPagerHandler == null) {
            mBoostPagerHandler = new Handler();

            mBoostPagerRunnable = new Runnable() {
                @Override
                public void run() {
                    // When the touched flag is set, one tick is skipped: the flag is cleared and
                    // the timer is rescheduled without moving the page.
                    if (mBoostViewPagerTouched) {
                        mBoostViewPagerTouched = false;
                        mBoostPagerHandler.postDelayed(mBoostPagerRunnable, 3000);
                        return;
                    }

                    if (mBoostTriggerPager.getAdapter() == null)
                        return;

                    // Direction flips only at the ends. With 3 pages starting at 0 the sequence is
                    // 0, 1, 2, 1, 0, 1 and so on.
                    if (mBoostTriggerPager.getCurrentItem() == mBoostTriggerPager.getAdapter().getCount() - 1) {
                        mBoostPagerMoveForward = false;
                    } else if (mBoostTriggerPager.getCurrentItem() == 0) {
                        mBoostPagerMoveForward = true;
                    }

                    if (mBoostPagerMoveForward)
                        mBoostTriggerPager.setCurrentItem(mBoostTriggerPager.getCurrentItem() + 1, true);
                    else
                        mBoostTriggerPager.setCurrentItem(mBoostTriggerPager.getCurrentItem() - 1, true);

                    mBoostPagerHandler.postDelayed(mBoostPagerRunnable, 3000);
                }
            };

            mBoostPagerHandler.postDelayed(mBoostPagerRunnable, 3000);

        }

        // The transformer is reapplied on every call, even when the timer already exists. Each
        // entry gives a child view of a page its own pair of parallax factors.
        ParallaxPageTransformer parallaxReprButtonPageTransformer = new ParallaxPageTransformer()
                .addViewToParallax(new ParallaxPageTransformer.ParallaxTransformInformation(R.id.tv_item_boost_pager_1, 1.2f, -2f))
                .addViewToParallax(new ParallaxPageTransformer.ParallaxTransformInformation(R.id.tv_item_boost_pager_2, 1.6f, -1.6f))
                .addViewToParallax(new ParallaxPageTransformer.ParallaxTransformInformation(R.id.button_boost, 2f, -1.2f));
        mBoostTriggerPager.setPageTransformer(true, parallaxReprButtonPageTransformer);
    }

    public void destroyView() {
        if (mBoostPagerHandler != null) {
            // Passing null removes every pending post, which stops the self-rescheduling runnable.
            // Nulling the handler lets a later start create a new one.
            mBoostPagerHandler.removeCallbacksAndMessages(null);
            mBoostPagerHandler = null;
        }
    }

    public interface OnButtonClickListener {
        void onButtonClick();
    }
}
