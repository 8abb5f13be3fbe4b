package com.obvaria.jmatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.social.R;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.app.PagerAdChangedListener;
import pelmelin.core.app.ScreenName;

/**
 * Full-screen photo gallery of one user in the j-match style. Opened with an order it shows that
 * single photo (a photo notification); without one it pages through all the user's photos. The
 * static ad board hides while the pager shows an ad page.
 */
public class PhotosActivity extends ObvaRiaActivity implements PagerAdChangedListener {

    private static final String TAG = "PhotosActivity";

    private static final String EXTRA_USER_ID = "userId";
    private static final String EXTRA_ORDER = "order";

    private String mUserId;
    private String mOrder;

    public static void startActivity(Activity activity, String userId) {
        activity.startActivity(getStartIntent(activity, userId, null));
    }

    /**
     * A null order opens every photo of the user from the first one.
     */
    public static Intent getStartIntent(Context context, String userId, String order) {
        Intent intent = new Intent(context, PhotosActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_ORDER, order);
        return intent;
    }

    @Override
    public void onExtractExtras(Intent intent) {
        super.onExtractExtras(intent);
        mUserId = intent.getStringExtra(EXTRA_USER_ID);
        mOrder = intent.getStringExtra(EXTRA_ORDER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFragmentWrapperContentView(R.string.photos);
    }

    @Override
    protected void onResume() {
        super.onResume();
        addFragmentIfEmpty(PhotoPagerFragment.newInstance(mUserId, mOrder));
    }

    @Override
    public void onBackPressed() {
        if (!onBackPressedFromNotification()) {
            super.onBackPressed();
        }
    }

    @Override
    public StaticAdBoardAddress getAdBoardAddress() {
        return StaticAdBoardAddress.SCREEN_PHOTOS;
    }

    @Override
    public ScreenName getScreenName() {
        return ScreenName.SCREEN_PHOTOS;
    }

    @Override
    public void onItemPageDisplayed() {
        if (mVgStaticAdBoard != null) {
            mVgStaticAdBoard.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAdPageDisplayed() {
        if (mVgStaticAdBoard != null) {
            mVgStaticAdBoard.setVisibility(View.GONE);
        }
    }
}
