/*
 * Hosts the friend-search list for one query. startActivity puts the query in the intent, onCreate
 * reads it back and sets a layout with a static ad board, and onResume adds the search fragment
 * for that query.
 */
package com.obvaria.searchfriend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.social.R;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;

public class SearchFriendActivity extends ObvaRiaActivity {

    private static final String ARG_QUERY = "query";

    public static void startActivity(Activity context, String query) {
        Intent intent = new Intent(context, SearchFriendActivity.class);
        intent.putExtra(ARG_QUERY, query);
        context.startActivity(intent);
    }

    private String mQuery;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_fragment_wrapper_with_static_ad_board);
        mQuery = getIntent().getStringExtra(ARG_QUERY);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment is added only when the container is empty, so a later resume, or a fragment
        // restored after recreation, is not replaced.
        if (getSupportFragmentManager().findFragmentById(R.id.vg_fragment) == null) {
            Fragment fragment = SearchFriendFragment.newInstance(mQuery);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.vg_fragment, fragment).commit();
        }
    }

    @Override
    public StaticAdBoardAddress getAdBoardAddress() {
        // Names the ad board address for the friend search screen.
        return StaticAdBoardAddress.SCREEN_SEARCH_FRIENDS;
    }
}
