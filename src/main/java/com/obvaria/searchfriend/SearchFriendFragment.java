/*
 * Supplies the friend list base fragment with a search warehouse bound to a query. The query
 * travels through the arguments bundle and is read back in onExtractArguments. getWarehouse then
 * asks the application's factory for a warehouse for that query.
 */
package com.obvaria.searchfriend;

import android.os.Bundle;

import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.common.AFriendFragment;
import com.obvaria.model.FriendItem;

import pelmelin.core.warehouse.SearchFriendWarehouse;

public class SearchFriendFragment extends AFriendFragment {

    private static final String PARAM_QUERY = "query";

    public static SearchFriendFragment newInstance(String query) {
        SearchFriendFragment fragment = new SearchFriendFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_QUERY, query);
        fragment.setArguments(args);
        return fragment;
    }

    private String mQuery;
    private SearchFriendWarehouse<FriendItem> mWarehouse;

    @Override
    protected void onExtractArguments(Bundle arguments) {
        super.onExtractArguments(arguments);
        mQuery = arguments.getString(PARAM_QUERY);
    }

    @Override
    public SearchFriendWarehouse<FriendItem> getWarehouse() {
        // The warehouse is created on first request and reused after that, so the query must
        // already be extracted before this first call.
        if (mWarehouse == null) {
            mWarehouse = ObvaRiaApplication.getInstance().getSearchFriendWarehouseFactory().getInstance(mQuery);
        }
        return mWarehouse;
    }

    @Override
    protected int getEmptyButtonTextId() {
        // Returns zero for every empty-state id, and the empty-button click does nothing.
        return 0;
    }

    @Override
    protected void onEmptyButtonClick() {
    }

    @Override
    protected int getEmptyIconId() {
        return 0;
    }

    @Override
    protected int getEmptyTextId() {
        return 0;
    }
}
