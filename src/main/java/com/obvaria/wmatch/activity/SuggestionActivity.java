/*
 * Shows a pager of mini profiles in the wrapper layout with the static ad board, with the action
 * bar hidden when there is one. The pager fragment is added in onResume only when the container is
 * empty, so resuming or recreating the activity does not add a second pager. As a
 * PagerAdChangedListener, it shows the ad board while a profile page is displayed and hides it
 * while the pager itself shows an ad page.
 */
package com.obvaria.wmatch.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.miniprofile.MiniProfilePagerFragment;
import com.obvaria.social.R;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.app.PagerAdChangedListener;

public class SuggestionActivity extends ObvaRiaActivity implements PagerAdChangedListener {

    public static void startActivity(Activity a) {
        a.startActivity(new Intent(a, SuggestionActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_fragment_wrapper_with_static_ad_board);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.hide();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.vg_fragment);
        if (f == null) {
            MiniProfilePagerFragment pager = MiniProfilePagerFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.vg_fragment, pager).commit();
        }
    }

    @Override
    public StaticAdBoardAddress getAdBoardAddress() {
        return StaticAdBoardAddress.SCREEN_SUGGESTIONS;
    }

    @Override
    public void onItemPageDisplayed() {
        // mVgStaticAdBoard is inherited from the base activity.
        mVgStaticAdBoard.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdPageDisplayed() {
        mVgStaticAdBoard.setVisibility(View.GONE);
    }
}
