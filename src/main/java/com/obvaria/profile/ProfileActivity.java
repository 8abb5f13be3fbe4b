package com.obvaria.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.android.volley.Request;
import com.obvaria.app.ViewPagerActivity;
import com.obvaria.model.UserDetails;
import com.obvaria.social.R;

import org.json.JSONObject;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.app.ScreenName;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.content.SessionSharedPreferencesManager;
import pelmelin.core.util.ContextUtils;
import pelmelin.core.verification.VerificationHandler;
import pelmelin.core.volley.CustomJsonRequest;

/**
 * The legacy profile screen a push opens: the profile, the personal info and the photos of one
 * user as tabs. The push names the user by username only, while the tabs are keyed by user id, so
 * the profile is looked up first and the tabs appear once its id is known; the session user's own
 * id is known at once.
 */
public class ProfileActivity extends ViewPagerActivity implements ProfileFragment.ProfileFragmentInteractionListener {

    private static final String TAG = "ProfileActivity";

    private static final String EXTRA_USERNAME = "username";
    private static final String STATE_USER_ID = "userId";
    private static final String URL_PROFILE = "profile/api_profile/";

    private static final int TAB_PROFILE = 0;
    private static final int TAB_INFO = 1;
    private static final int TAB_PHOTOS = 2;
    private static final int TAB_COUNT = 3;

    private String mUsername;
    private String mUserId;
    private ProfilePagerAdapter mPagerAdapter;

    /**
     * Reads the user id from the profile answer. A refused profile ("success" false) or one
     * without an id closes the screen with the server's message.
     */
    private CustomJsonRequest.JsonRequestListener<JSONObject> mProfileCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean fromCache, boolean isFinal) {
            if (isUnavailable() || mUserId != null) {
                return;
            }
            UserDetails user = new UserDetails(response);
            if ("false".equals(response.optString("success")) || TextUtils.isEmpty(user.getUserId())) {
                String flash = response.optString("flash");
                ContextUtils.showToast(ProfileActivity.this, TextUtils.isEmpty(flash) ? getString(R.string.Error_error_occured) : flash);
                finish();
                return;
            }
            mUserId = user.getUserId();
            if (!TextUtils.isEmpty(user.getDisplayName())) {
                setTitle(user.getDisplayName());
            }
            mPagerAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onExtractExtras(Intent intent) {
        super.onExtractExtras(intent);
        mUsername = intent.getStringExtra(EXTRA_USERNAME);
        SessionSharedPreferencesManager session = VLCoreApplication.getInstance().getSessionSharedPreferencesManager();
        if (mUsername != null && mUsername.equals(session.getUsername())) {
            mUserId = session.getUserId();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && mUserId == null) {
            mUserId = savedInstanceState.getString(STATE_USER_ID);
        }
        super.onCreate(savedInstanceState);
        setTitle(mUsername);

        if (TextUtils.isEmpty(mUsername)) {
            finish();
        } else if (mUserId == null) {
            sendVolleyRequestToServer(Request.Method.GET, URL_PROFILE + mUsername, null, mProfileCallback);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_USER_ID, mUserId);
    }

    /**
     * The profile's verifiers start their screens from this activity, so their results come back
     * here and go on to the Twitter and Google verification.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        VerificationHandler.getInstance(this).forwardActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected PagerAdapter onCreatePagerAdapter() {
        mPagerAdapter = new ProfilePagerAdapter(this, getSupportFragmentManager());
        return mPagerAdapter;
    }

    @Override
    public void displayPhotosTab() {
        if (mUserId != null) {
            getViewPager().setCurrentItem(TAB_PHOTOS, true);
        }
    }

    @Override
    public void displayProfileTab() {
        if (mUserId != null) {
            getViewPager().setCurrentItem(TAB_PROFILE, true);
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

    /**
     * No tabs until the user id is known; then profile, personal info and photos.
     */
    private class ProfilePagerAdapter extends FragmentStatePagerAdapter {

        private final String[] mPageTitles;

        ProfilePagerAdapter(Context context, FragmentManager fragmentManager) {
            super(fragmentManager);
            // The title order must match TAB_PROFILE, TAB_INFO and TAB_PHOTOS.
            mPageTitles = new String[]{
                    context.getString(R.string.profile),
                    context.getString(R.string.PersonalInfo),
                    context.getString(R.string.photos)
            };
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case TAB_INFO:
                    return PersonalInfoFragment.newInstance(mUserId, mUsername);
                case TAB_PHOTOS:
                    return PhotosFragment.newInstance(mUserId);
                case TAB_PROFILE:
                default:
                    return ProfileFragment.newInstance(mUserId, mUsername, null);
            }
        }

        @Override
        public int getCount() {
            return mUserId == null ? 0 : TAB_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mPageTitles[position];
        }
    }
}
