/*
 * Hosts the mini profile pager full screen, passing the start position and premium flag from the
 * intent to a MiniProfilePagerFragment placed in the fragment container. The premium flag also
 * picks the static ad board address the screen reports. The pager's callbacks show or hide the
 * static board as profile and native ad pages come up.
 */
package com.obvaria.miniprofile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;

import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.social.R;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.app.PagerAdChangedListener;

public class MiniProfileActivity extends ObvaRiaActivity implements PagerAdChangedListener {

    private static final String PARAM_RAW_POSITION = "rawPosition";
    private static final String PARAM_PREMIUM = "premium";

    private int mPosition;
    private boolean mPremium;

    /**
     * Both values travel as intent extras and are read back in onCreate.
     */
    public static void startActivity(Activity activity, int rawPosition, boolean premium) {
        Intent intent = new Intent(activity, MiniProfileActivity.class);
        intent.putExtra(PARAM_RAW_POSITION, rawPosition);
        intent.putExtra(PARAM_PREMIUM, premium);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_fragment_wrapper_with_static_ad_board);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        Intent intent = getIntent();
        // Missing extras fall back to position 0 and the non premium list.
        mPosition = intent.getIntExtra(PARAM_RAW_POSITION, 0);
        mPremium = intent.getBooleanExtra(PARAM_PREMIUM, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        FragmentManager fragmentManager = getSupportFragmentManager();
        // A fragment is added only when the container is empty, so one restored after recreation,
        // or added on an earlier resume, is kept rather than replaced.
        if (fragmentManager.findFragmentById(R.id.vg_fragment) == null) {
            MiniProfilePagerFragment fragment = MiniProfilePagerFragment.newInstance(mPosition, mPremium);
            fragmentManager.beginTransaction().replace(R.id.vg_fragment, fragment).commit();
        }
    }

    @Override
    public StaticAdBoardAddress getAdBoardAddress() {
        return mPremium ? StaticAdBoardAddress.SCREEN_MINI_PROFILE_PREMIUM : StaticAdBoardAddress.SCREEN_MINI_PROFILE;
    }

    @Override
    public void onItemPageDisplayed() {
        mVgStaticAdBoard.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdPageDisplayed() {
        // The static board view is inherited; it is hidden while a native ad page fills the pager.
        mVgStaticAdBoard.setVisibility(View.GONE);
    }
}
