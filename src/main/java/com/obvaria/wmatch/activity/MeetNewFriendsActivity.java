package com.obvaria.wmatch.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.model.UserCoreInfo;
import com.obvaria.social.R;
import com.obvaria.wmatch.fragment.MeetNewFriendsFragment;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.app.ScreenName;
import pelmelin.core.model.SearchCriteria;
import pelmelin.core.warehouse.MeetNewFriendsWarehouse;

/**
 * The w-match home: the people grid in the drawer layout, which every other drawer screen falls
 * back to. The search criteria action and the grid header both open SearchCriteriaActivity; a
 * saved change reloads the grid.
 */
public class MeetNewFriendsActivity extends NavigationDrawerActivity implements MeetNewFriendsFragment.SearchCriteriaListener {

    private static final String TAG = "MeetNewFriendsActivity";

    /**
     * The same code the grid header uses, so both results arrive here.
     */
    public static final int REQUEST_CODE_SEARCH_CRITERIA = 2000;

    private SearchCriteria mSearchCriteria;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_fragment_wrapper_with_static_ad_board);
    }

    @Override
    public void onResume() {
        super.onResume();
        addFragmentIfEmpty(MeetNewFriendsFragment.newInstance());
    }

    @Override
    protected boolean onCreateOptionsMenu(MenuInflater inflater, Menu menu) {
        inflater.inflate(R.menu.menu_meet_new_friends, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search_criteria) {
            SearchCriteriaActivity.startActivityForResult(this, REQUEST_CODE_SEARCH_CRITERIA, getSearchCriteria());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The criteria screen has already saved the new criteria on the server; the grid reloads
        // with them. A cancelled screen keeps the list as it is.
        if (requestCode == REQUEST_CODE_SEARCH_CRITERIA && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                mSearchCriteria = data.getParcelableExtra(SearchCriteriaActivity.ARG_SEARCH_CRITERIA);
            }
            getMeetNewFriendsWarehouse().refreshData();
        }
    }

    @Override
    public void onSearchCriteriaLoaded(SearchCriteria searchCriteria) {
        mSearchCriteria = searchCriteria;
    }

    /**
     * The criteria the grid was last loaded with, or the warehouse's own before the first load.
     */
    private SearchCriteria getSearchCriteria() {
        if (mSearchCriteria == null) {
            mSearchCriteria = getMeetNewFriendsWarehouse().getSearchCriteria();
        }
        return mSearchCriteria;
    }

    /**
     * The grid's shared warehouse; the fragment owns its loading, so this screen only refreshes it.
     */
    private MeetNewFriendsWarehouse<UserCoreInfo> getMeetNewFriendsWarehouse() {
        return ObvaRiaApplication.getInstance().getMeetNewFriendsWarehouseFactory().getInstance();
    }

    @Override
    public StaticAdBoardAddress getAdBoardAddress() {
        return StaticAdBoardAddress.SCREEN_MEET_NEW_FRIENDS;
    }

    @Override
    public ScreenName getScreenName() {
        return ScreenName.SCREEN_MEET_NEW_FRIENDS;
    }
}
