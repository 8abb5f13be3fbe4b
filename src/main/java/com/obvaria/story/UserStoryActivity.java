/*
 * Hosts UserStoryFragment for one user inside a layout with a static ad board, reading the user
 * name and ID from the intent extras that start() puts there. The title reads "my stories" when
 * the name matches the session user and "stories" otherwise.
 */
package com.obvaria.story;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.social.R;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.app.VLCoreApplication;

public class UserStoryActivity extends ObvaRiaActivity {
    protected static final String PARAM_USERID = "userid";
    protected static final String PARAM_USERNAME = "username";

    private String mUserId;
    private String mUserName;

    public static void start(Context context, String userName, String userId) {
        Intent intent = new Intent(context, UserStoryActivity.class);
        intent.putExtra(PARAM_USERNAME, userName);
        intent.putExtra(PARAM_USERID, userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_fragment_wrapper_with_static_ad_board);

        // The session user name is the receiver of equals, so a null mUserName simply gives false
        // and the generic title.
        if (VLCoreApplication.getInstance()
                .getSessionSharedPreferencesManager()
                .getUsername()
                .equals(mUserName)) {
            setTitle(getResources().getString(R.string.my_stories));
        } else {
            setTitle(getResources().getString(R.string.stories));
        }
    }

    @Override
    public void onExtractExtras(Intent data) {
        super.onExtractExtras(data);
        mUserName = data.getStringExtra(PARAM_USERNAME);
        mUserId = data.getStringExtra(PARAM_USERID);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment is added only when the container is empty, so a later resume or a restored
        // fragment never stacks a second one.
        if (getSupportFragmentManager().findFragmentById(R.id.vg_fragment) == null) {
            UserStoryFragment fragment = UserStoryFragment.newInstance(mUserId);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.vg_fragment, fragment)
                    .commit();
        }
    }

    @Override
    public StaticAdBoardAddress getAdBoardAddress() {
        return StaticAdBoardAddress.SCREEN_USER_STORIES;
    }
}
