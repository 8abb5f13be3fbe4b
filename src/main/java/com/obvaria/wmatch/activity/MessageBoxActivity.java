package com.obvaria.wmatch.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import com.obvaria.social.R;
import com.obvaria.wmatch.adapter.BaseMessageBoxPagerAdapter;
import com.obvaria.wmatch.fragment.MessageBoxFragment;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.app.ScreenName;

/**
 * The w-match inbox: all, active and unread conversations as drawer-hosted tabs.
 */
public class MessageBoxActivity extends NavigationDrawerViewPagerActivity {

    private static final String TAG = "MessageBoxActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes into the drawer's container and must be set before prepareTabs.
        setContentView(R.layout.activity_view_pager);

        prepareTabs();
    }

    @Override
    protected PagerAdapter onCreatePagerAdapter() {
        return new MessageBoxPagerAdapter(this, getSupportFragmentManager());
    }

    @Override
    public StaticAdBoardAddress getAdBoardAddress() {
        return StaticAdBoardAddress.SCREEN_MESSAGES;
    }

    @Override
    public ScreenName getScreenName() {
        return ScreenName.SCREEN_INBOX;
    }

    private static class MessageBoxPagerAdapter extends BaseMessageBoxPagerAdapter {

        MessageBoxPagerAdapter(Context context, FragmentManager fm) {
            super(context, fm);
        }

        /**
         * The warehouse modes differ from the tab order: mode 2 lists the active conversations
         * and mode 1 the unread ones.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case TAB_ACTIVE:
                    return MessageBoxFragment.newInstance(2);
                case TAB_UNREAD:
                    return MessageBoxFragment.newInstance(1);
                case TAB_ALL:
                default:
                    return MessageBoxFragment.newInstance(0);
            }
        }
    }
}
