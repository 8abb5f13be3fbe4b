/*
 * Opens the comment list for one photo. The static startActivity puts the user id, photo id and
 * sort order into intent extras, and onCreate reads them back into fields. onResume then builds a
 * CommentsFragment from those values, and getAdBoardAddress names this screen for the static ad
 * board.
 */
package com.obvaria.photogallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.social.R;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;

public class CommentsActivity extends ObvaRiaActivity {

    private static final String PARAM_USER_ID = "userId";
    private static final String PARAM_PHOTO_ID = "photoId";
    private static final String PARAM_ORDER = "order";

    private String mUserId;
    private String mPhotoId;
    private String mOrder;

    public static void startActivity(Activity activity, String userId, String photoId, String order) {
        Intent intent = new Intent(activity, CommentsActivity.class);
        intent.putExtra(PARAM_USER_ID, userId);
        intent.putExtra(PARAM_PHOTO_ID, photoId);
        intent.putExtra(PARAM_ORDER, order);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_fragment_wrapper_with_static_ad_board);
        // Missing extras come back as null and are passed to the fragment as they are.
        mUserId = getIntent().getStringExtra(PARAM_USER_ID);
        mPhotoId = getIntent().getStringExtra(PARAM_PHOTO_ID);
        mOrder = getIntent().getStringExtra(PARAM_ORDER);
    }

    @Override
    public void onResume() {
        super.onResume();

		// A fragment is added only when the container is empty, so an activity that is recreated
		// or resumed keeps its existing fragment and does not stack a second one.
		if (getSupportFragmentManager().findFragmentById(R.id.vg_fragment) == null) {
            CommentsFragment fragment = CommentsFragment.newInstance(
                mUserId,
                mPhotoId,
                mOrder
            );

            getSupportFragmentManager().beginTransaction().replace(R.id.vg_fragment, fragment).commit();
        }
    }

	@Override
	public StaticAdBoardAddress getAdBoardAddress() {
		return StaticAdBoardAddress.SCREEN_COMMENTS;
	}
}
