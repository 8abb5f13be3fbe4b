/*
 * Shows the friends of one username. startActivity puts the username into the intent, and
 * onExtractExtras reads it back into mUsername. On resume, mUsername goes to a FriendsFragment
 * placed in the wrapper layout. getAdBoardAddress and getScreenName both report the profile
 * friends screen.
 */
package com.obvaria.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.social.R;
import com.obvaria.wmatch.fragment.FriendsFragment;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.app.ScreenName;

/**
 * The friends of the user whose profile was open, listed by username.
 */
public class ProfileFriendsActivity extends ObvaRiaActivity {

    private static final String TAG = "ProfileFriendsActivity";

    /**
     * startActivity and onExtractExtras both use this key; if they used different keys, mUsername
     * would stay null.
     */
    private static final String EXTRA_USERNAME = "username";

    private String mUsername;

    /**
     * The username is passed on as given, so a null here reaches FriendsFragment.newInstance as
     * null.
     */
    public static void startActivity(Activity activity, String username) {
        Intent intent = new Intent(activity, ProfileFriendsActivity.class);
        intent.putExtra(EXTRA_USERNAME, username);
        activity.startActivity(intent);
    }

    @Override
    public void onExtractExtras(Intent intent) {
        super.onExtractExtras(intent);
        mUsername = intent.getStringExtra(EXTRA_USERNAME);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_fragment_wrapper_with_static_ad_board);
        setTitle(R.string.friends);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, not only on creation, and gives the fragment the username
        // read from the intent.
        addFragmentIfEmpty(FriendsFragment.newInstance(mUsername));
    }

    @Override
    public StaticAdBoardAddress getAdBoardAddress() {
        return StaticAdBoardAddress.SCREEN_PROFILE_FRIENDS;
    }

    @Override
    public ScreenName getScreenName() {
        return ScreenName.SCREEN_PROFILE_FRIENDS;
    }
}
