/*
 * Shows a pager over one user's stories, using the warehouse shared per user id through the
 * application factory. A raw story position taken from the arguments is held until the first data
 * refresh. It is then converted to a pager index that accounts for ad slots, scrolled to and
 * cleared. The pending position survives recreation through the saved state.
 */
package com.obvaria.story;

import android.os.Bundle;

import com.obvaria.app.ObvaRiaApplication;

import pelmelin.core.warehouse.base.Warehouse;

public class UserStoryPagerFragment extends AStoryPagerFragment {

    private static final String ARG_USER_ID = "userId";

    private UserStoryWarehouse mWarehouse;
    private String mUserId;
    private int mRawPositionToScrollAfterInitialize;

    public static UserStoryPagerFragment newInstance(final String userId, final int position) {
        final Bundle parameters = new Bundle();
        // The "position" key is shared with onCreate and onSaveInstanceState.
        parameters.putInt("position", position);
        parameters.putString(ARG_USER_ID, userId);

        final UserStoryPagerFragment fragment = new UserStoryPagerFragment();
        fragment.setArguments(parameters);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            mRawPositionToScrollAfterInitialize = getArguments().getInt("position");
        } else {
            // A missing value becomes -1, the same value used once the scroll has been done, so no
            // scroll happens.
            mRawPositionToScrollAfterInitialize = savedInstanceState.getInt("position", -1);
        }
    }

    @Override
    protected void onExtractArguments(Bundle arguments) {
        super.onExtractArguments(arguments);
        mUserId = arguments.getString(ARG_USER_ID);
    }

    @Override
    public UserStoryWarehouse getWarehouse() {
        if (mWarehouse == null) {
            mWarehouse = ObvaRiaApplication.getInstance().getStoryListUserWarehouseFactory().getInstance(mUserId);
        }
        return mWarehouse;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", mRawPositionToScrollAfterInitialize);
    }

    @Override
    public void onDataRefreshed(Warehouse warehouse) {
        super.onDataRefreshed(warehouse);

        // Scroll pager
        if (mRawPositionToScrollAfterInitialize > 0) {
            // The raw story index is converted to its index in the pager's list, which the pager
            // ad board may pad with ad items.
            mViewPager.setCurrentItem(getPagerAdBoard().getStrategy().getAdvertisedPosition(mRawPositionToScrollAfterInitialize));
            // Cleared so that later refreshes leave the user on the page they are viewing.
            mRawPositionToScrollAfterInitialize = -1;
        }
    }
}
