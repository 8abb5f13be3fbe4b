/*
 * Opens a user's photo pager in a screen with a static ad board. The user id, sort order and start
 * position travel as intent extras, are read in onCreate, and are used to build the pager fragment
 * the first time onResume finds the container empty. Pager callbacks show the ad board for photo
 * pages and hide it for ad pages.
 */
package com.obvaria.photogallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.social.R;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.app.PagerAdChangedListener;

public class PhotosActivity extends ObvaRiaActivity implements PagerAdChangedListener {

    private static final String PARAM_USER_ID = "userId";
    private static final String PARAM_POSITION = "position";
    private static final String PARAM_ORDER = "order";

    private int mPosition;
    private String mUserId;
    private String mOrder;

    /**
     * Starts at the first photo for the given order.
     */
    public static void startActivity(Activity activity, String userId, String order) {
        startActivity(activity, userId, order, 0);
    }

    /**
     * Starts at the given position with no order, so the order extra is null.
     */
    public static void startActivity(Activity activity, String userId, int position) {
        startActivity(activity, userId, null, position);
    }

    private static void startActivity(Activity activity, String userId, String order,
                                      int position) {
        Intent photoPager = getStartIntent(activity, userId, order, position);
        activity.startActivity(photoPager);
    }

    public static Intent getStartIntent(Context context, String userId, String order,
                                        int position) {
        Intent photoPager = new Intent(context, PhotosActivity.class);
        photoPager.putExtra(PARAM_USER_ID, userId);
        photoPager.putExtra(PARAM_ORDER, order);
        photoPager.putExtra(PARAM_POSITION, position);
        return photoPager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_fragment_wrapper_with_static_ad_board);
        // The literal keys match PARAM_POSITION and PARAM_USER_ID; position defaults to 0 when
        // missing.
        mPosition = getIntent().getIntExtra("position", 0);
        mUserId = getIntent().getStringExtra("userId");
        mOrder = getIntent().getStringExtra(PARAM_ORDER);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The fragment is added only when the container is empty, so resuming or recreating the
        // activity keeps the pager and its page.
        if (getSupportFragmentManager().findFragmentById(R.id.vg_fragment) == null) {
            PhotosPagerFragment pagerFragment = PhotosPagerFragment.newInstance(mUserId, mOrder,
                    mPosition);
            getSupportFragmentManager().beginTransaction().replace(R.id.vg_fragment, pagerFragment)
                    .commit();
        }
    }

    @Override
    public StaticAdBoardAddress getAdBoardAddress() {
        return StaticAdBoardAddress.SCREEN_PHOTOS;
    }

    @Override
    public void onItemPageDisplayed() {
        // Photo pages show the static ad board; ad pages hide it so that two ads are never visible
        // at once.
        mVgStaticAdBoard.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdPageDisplayed() {
        mVgStaticAdBoard.setVisibility(View.GONE);
    }

}
