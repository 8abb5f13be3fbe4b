/*
 * Hosts the story list screen: a layout with a fragment container and a static ad board, one
 * StoryListFragment placed in that container, and a refresh of the shared promoted story warehouse
 * each time the screen resumes.
 */
package com.obvaria.story;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.social.R;

import java.util.List;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;

public class StoryListActivity extends ObvaRiaActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, StoryListActivity.class));
    }

    public static void startFromNotif(Context context) {
        Intent intent = new Intent(context, StoryListActivity.class);
        // This extra marks launches from a notification; plain start sends no extras.
        intent.putExtra("from_notification", true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.view_fragment_wrapper_with_static_ad_board);
        setTitle(getResources().getString(R.string.stories));
    }

    @Override
    public void onResume() {
        super.onResume();
        // After recreation the fragment manager restores its fragments, so a new one is added only
        // when the container is empty, which avoids stacked copies.
        if (getSupportFragmentManager().findFragmentById(R.id.vg_fragment) == null) {
            StoryListFragment fragment = StoryListFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.vg_fragment, fragment).commit();
        }
        // Runs on every resume; getInstance creates the warehouse if it was cleared, so this also
        // rebuilds it after a self-destruct.
        ObvaRiaApplication.getInstance().getPromotedStoryWarehouseFactory().getInstance().refreshData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Results go to every attached fragment, and an exception from one is swallowed so the
        // rest still receive the result.
        for (Fragment fragment : fragments) {
            try {
                fragment.onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {}
        }
    }

    @Override
    public StaticAdBoardAddress getAdBoardAddress() {
        return StaticAdBoardAddress.SCREEN_STORIES;
    }

}
