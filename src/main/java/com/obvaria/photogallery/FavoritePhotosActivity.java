/*
 * Opens the favorite-photos pager at a position given to startActivity, with 0 used when the extra
 * is missing. onResume adds the pager fragment only while the container is empty, so a restored
 * fragment is kept. As the pager's ad listener, the activity toggles the static ad board by page
 * type.
 */
package com.obvaria.photogallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.social.R;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.app.PagerAdChangedListener;

public class FavoritePhotosActivity extends ObvaRiaActivity implements PagerAdChangedListener {

    private static final String PARAM_RAW_POSITION = "position";

    private int mRawPosition;

	public static void startActivity(Activity activity, int rawPosition) {
		Intent intent = new Intent(activity, FavoritePhotosActivity.class);
		intent.putExtra(PARAM_RAW_POSITION, rawPosition);
		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.view_fragment_wrapper_with_static_ad_board);
		mRawPosition = getIntent().getIntExtra(PARAM_RAW_POSITION, 0);
	}

	@Override
	public void onResume() {
		super.onResume();

		if (getSupportFragmentManager().findFragmentById(R.id.vg_fragment) == null) {
			FavoritePhotosPagerFragment pagerFragment = FavoritePhotosPagerFragment.newInstance(mRawPosition);
			getSupportFragmentManager().beginTransaction().replace(R.id.vg_fragment, pagerFragment).commit();
		}
	}

	@Override
	public StaticAdBoardAddress getAdBoardAddress() {
		return StaticAdBoardAddress.SCREEN_FAVORITE_PHOTOS;
	}

    /**
     * The static ad board is shown on photo pages and hidden with GONE on ad pages, so it also
     * gives up its layout space.
     */
    @Override
    public void onItemPageDisplayed() {
        mVgStaticAdBoard.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdPageDisplayed() {
        mVgStaticAdBoard.setVisibility(View.GONE);
    }
}
