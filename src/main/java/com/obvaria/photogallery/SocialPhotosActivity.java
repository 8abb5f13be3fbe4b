/*
 * Hosts one social-photo fragment, for Facebook or Instagram, chosen by a mode extra. Callers
 * start it for a result through the static helpers, which pass the mode and whether the launch
 * came from the profile screen. That flag goes on to the fragment, which decides what happens
 * after an upload and finishes with RESULT_OK. The mode also picks the title and the ad board
 * address.
 */
package com.obvaria.photogallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.profile.ProfileActivity;
import com.obvaria.social.R;
import com.obvaria.util.ABManager;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;

public class SocialPhotosActivity extends ObvaRiaActivity {

    public static final int FACEBOOK_PHOTO = 1;
    public static final int INSTAGRAM_PHOTO = 2;

    public static final String EXTRA_FROM_PROFILE = "from_profile";
    private static final String EXTRA_MODE = "mode";
    private int mMode;
    private boolean fromProfile;

    public static void startActivity(Activity activity, int mode) {
        // fromProfile is true only when the caller's class is exactly ProfileActivity; a subclass
        // of it gives false.
        startActivity(activity, mode, activity.getClass().equals(ProfileActivity.class));
    }

    public static void startActivity(Activity activity, int mode, boolean fromProfile) {
        Intent intent = new Intent(activity, SocialPhotosActivity.class);
        intent.putExtra(EXTRA_MODE, mode);
        intent.putExtra(EXTRA_FROM_PROFILE, fromProfile);
        // Request code 300; the fragment sets RESULT_OK before finishing once an upload completes.
        activity.startActivityForResult(intent, 300);
    }

    @Override
    public void onExtractExtras(Intent intent) {
        super.onExtractExtras(intent);
        // A missing mode defaults to Facebook.
        mMode = intent.getIntExtra(EXTRA_MODE, FACEBOOK_PHOTO);
        fromProfile = intent.getBooleanExtra(EXTRA_FROM_PROFILE, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that views inflated afterwards use it.
        if (ABManager.getLayout(this).equals("j-match"))
            setTheme(R.style.AppTheme_JMatch);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_fragment_wrapper_with_static_ad_board);

        // Any mode other than FACEBOOK_PHOTO counts as Instagram here and in onResume and
        // getAdBoardAddress. For example, both 2 and 7 give the Instagram title.
        mMode = getIntent().getIntExtra(EXTRA_MODE, FACEBOOK_PHOTO);
        setTitle(mMode == FACEBOOK_PHOTO ? R.string.FacebookPhotos : R.string.instagram_photos);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Adds a fragment only when the container is empty, so a later resume, or a fragment
        // restored after recreation, does not get a second one stacked on top.
        if (getSupportFragmentManager().findFragmentById(R.id.vg_fragment) == null) {
            SocialPhotosFragment fragment = mMode == FACEBOOK_PHOTO ? FacebookPhotosFragment.newInstance(fromProfile) : InstagramPhotosFragment.newInstance(fromProfile);
            getSupportFragmentManager().beginTransaction()
                    .replace(com.obvaria.social.R.id.vg_fragment, fragment)
                    .commit();
        }
    }

    @Override
    public StaticAdBoardAddress getAdBoardAddress() {
        // The same two-way mode choice selects which static ad board this screen shows.
        return mMode == FACEBOOK_PHOTO ? StaticAdBoardAddress.SCREEN_FACEBOOK_PHOTOS :
                StaticAdBoardAddress.SCREEN_INSTAGRAM_PHOTOS;
    }
}
