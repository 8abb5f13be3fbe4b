/*
 * Ties the shared story pager to the promoted-story warehouse and stores the starting page under
 * the "position" argument key.
 */
package com.obvaria.story;

import android.os.Bundle;

import com.obvaria.app.ObvaRiaApplication;

public class PromotedStoryPagerFragment extends AStoryPagerFragment {

    private PromotedStoryWarehouse mPromotedStoryWarehouse;

    public static PromotedStoryPagerFragment newInstance(final int position) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        PromotedStoryPagerFragment fragment = new PromotedStoryPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public PromotedStoryWarehouse getWarehouse() {
        // Created lazily from the same factory call that PromotedStoryFragment uses.
        if (mPromotedStoryWarehouse == null) {
            mPromotedStoryWarehouse = ObvaRiaApplication.getInstance().getPromotedStoryWarehouseFactory().getInstance();
        }
        return mPromotedStoryWarehouse;
    }
}
