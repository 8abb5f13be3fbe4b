/*
 * Shows who liked a user's profile, keyed by user id. startActivity puts the id into the intent,
 * and onExtractExtras reads it back into mUserId. On resume, mUserId goes to a LikesFragment
 * placed in the wrapper layout. getAdBoardAddress and getScreenName both report the profile likes
 * screen.
 */
package com.obvaria.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.social.R;
import com.obvaria.wmatch.fragment.LikesFragment;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.app.ScreenName;

/**
 * The people who liked another user's profile, listed by that user's id. The session user's own
 * likes have their own screen.
 */
public class ProfileLikesActivity extends ObvaRiaActivity {

    private static final String TAG = "ProfileLikesActivity";

    /**
     * startActivity and onExtractExtras both use this key; if they used different keys, mUserId
     * would stay null.
     */
    private static final String EXTRA_USER_ID = "userId";

    private String mUserId;

    /**
     * The id is passed on as given, so a null here reaches LikesFragment.newInstance as null.
     */
    public static void startActivity(Activity activity, String userId) {
        Intent intent = new Intent(activity, ProfileLikesActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        activity.startActivity(intent);
    }

    @Override
    public void onExtractExtras(Intent intent) {
        super.onExtractExtras(intent);
        mUserId = intent.getStringExtra(EXTRA_USER_ID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_fragment_wrapper_with_static_ad_board);
        setTitle(R.string.likes);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, not only on creation, and gives the fragment the user id read
        // from the intent.
        addFragmentIfEmpty(LikesFragment.newInstance(mUserId));
    }

    @Override
    public StaticAdBoardAddress getAdBoardAddress() {
        return StaticAdBoardAddress.SCREEN_PROFILE_LIKES;
    }

    @Override
    public ScreenName getScreenName() {
        return ScreenName.SCREEN_PROFILE_LIKES;
    }
}
