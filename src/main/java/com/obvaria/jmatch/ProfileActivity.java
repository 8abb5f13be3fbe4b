package com.obvaria.jmatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.model.UserDetails;
import com.obvaria.social.R;
import com.verifykit.sdk.VerifyKit;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.app.ScreenName;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.app.VLEventLogger;
import pelmelin.core.content.SessionSharedPreferencesManager;
import pelmelin.core.verification.VerificationHandler;

/**
 * Hosts the j-match ProfileFragment for one user, the session user's own profile included. The
 * fragment brings its own toolbar and, on the own profile, the bottom navigation. A profile opened
 * from a swipe card is not standalone: its like and dislike buttons close it with result 2001 or
 * 2002 for the card stack to act on.
 */
public class ProfileActivity extends ObvaRiaActivity {

    private static final String TAG = "ProfileActivity";

    /**
     * The command that opens the add-photo dialog as soon as the own profile has loaded.
     */
    public static final String COMMAND_OPEN_PHOTO_UPLOAD_DIALOG_IMMEDIATE = "command_open_photo_upload_dialog_immediate";

    private static final String EXTRA_USER_ID = "userId";
    private static final String EXTRA_USERNAME = "username";
    private static final String EXTRA_COMMAND = "command";
    private static final String EXTRA_STANDALONE = "standalone";
    private static final String EXTRA_SAVE_PAGE_VIEW = "savePageView";

    private static final String CONTENT_TYPE_PROFILE = "profile";

    private String mUserId;
    private String mUsername;
    private String mCommand;
    private boolean mStandalone;
    private boolean mSavePageView;

    /**
     * Opens a standalone profile. With savePageView the visit is logged as a content view.
     */
    public static void startActivity(Context context, String userId, String username, String command,
                                     boolean savePageView) {
        Intent intent = getStartIntent(context, username, userId, command, true);
        intent.putExtra(EXTRA_SAVE_PAGE_VIEW, savePageView);
        // A context that is no activity (a service or the application) needs a task of its own.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * A command ("command_edit_profile", "command_toggle_like", ...) is run once when the profile
     * has loaded. A profile that is not standalone returns the like or dislike as its result.
     */
    public static Intent getStartIntent(Context context, String username, String userId, String command,
                                        boolean standalone) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_USERNAME, username);
        intent.putExtra(EXTRA_COMMAND, command);
        intent.putExtra(EXTRA_STANDALONE, standalone);
        return intent;
    }

    /**
     * Opens the session user's own profile with the add-photo dialog on top, for the screens that
     * need a profile photo first.
     */
    public static void startActivityWithPhotoDialog(Context context) {
        SessionSharedPreferencesManager sessionSharedPreferencesManager =
                VLCoreApplication.getInstance().getSessionSharedPreferencesManager();
        startActivity(context, sessionSharedPreferencesManager.getUserId(),
                sessionSharedPreferencesManager.getUsername(), COMMAND_OPEN_PHOTO_UPLOAD_DIALOG_IMMEDIATE, true);
    }

    @Override
    public void onExtractExtras(Intent intent) {
        super.onExtractExtras(intent);
        mUserId = intent.getStringExtra(EXTRA_USER_ID);
        mUsername = intent.getStringExtra(EXTRA_USERNAME);
        mCommand = intent.getStringExtra(EXTRA_COMMAND);
        mStandalone = intent.getBooleanExtra(EXTRA_STANDALONE, true);
        mSavePageView = intent.getBooleanExtra(EXTRA_SAVE_PAGE_VIEW, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jmatch_profile);

        // Counted once per opening, not again when the screen is recreated.
        if (savedInstanceState == null && mSavePageView) {
            VLEventLogger.onContentView(CONTENT_TYPE_PROFILE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        addFragmentIfEmpty(ProfileFragment.newInstance(mUserId, mUsername, mCommand, mStandalone));
    }

    /**
     * The user whose profile is shown, or null before the fragment is attached.
     */
    public UserDetails getUser_2() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.vg_fragment);
        if (fragment instanceof ProfileFragment) {
            return ((ProfileFragment) fragment).getWarehouse().getUser();
        }
        return null;
    }

    /**
     * Asks for a photo that becomes the profile photo.
     */
    public void showAddPhotoDialog() {
        showAddPhotoDialog(true);
    }

    /**
     * The profile's verifiers start their screens from this activity, so their results come back
     * here and go on to the Twitter/Google verification and VerifyKit.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        VerificationHandler.getInstance(this).forwardActivityResult(this, requestCode, resultCode, data);
        VerifyKit.INSTANCE.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (!onBackPressedFromNotification()) {
            super.onBackPressed();
        }
    }

    @Override
    public StaticAdBoardAddress getAdBoardAddress() {
        return StaticAdBoardAddress.SCREEN_PROFILE;
    }

    @Override
    public ScreenName getScreenName() {
        return ScreenName.SCREEN_PROFILE;
    }
}
