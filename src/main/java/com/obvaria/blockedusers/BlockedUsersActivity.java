package com.obvaria.blockedusers;

import android.os.Bundle;

import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.common.AFriendFragment;
import com.obvaria.model.FriendItem;
import com.obvaria.social.R;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.warehouse.FriendsWarehouse;

/**
 * The users the session user has blocked, opened from the settings. A row opens that user's
 * profile, where the block can be lifted; the list reloads whenever the screen is opened again.
 */
public class BlockedUsersActivity extends ObvaRiaActivity {

    private static final String TAG = "BlockedUsersActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFragmentWrapperContentView(R.string.pref_title_blocked_users);
    }

    @Override
    protected void onResume() {
        super.onResume();
        addFragmentIfEmpty(new BlockedUsersFragment());
    }

    @Override
    public StaticAdBoardAddress getAdBoardAddress() {
        return StaticAdBoardAddress.SCREEN_BLOCKED_USERS;
    }

    /**
     * The paginated list behind this screen, fed by the blocked users warehouse (block/list).
     */
    public static class BlockedUsersFragment extends AFriendFragment {

        private FriendsWarehouse<FriendItem> mWarehouse;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The warehouse outlives the screen; a block lifted meanwhile must not stay listed.
            if (getWarehouse().isInitialized()) {
                getWarehouse().refreshData();
            }
        }

        @Override
        public FriendsWarehouse<FriendItem> getWarehouse() {
            if (mWarehouse == null) {
                mWarehouse = ObvaRiaApplication.getInstance().getBlockedUserWarehouseFactory().getInstance();
            }
            return mWarehouse;
        }

        @Override
        protected int getEmptyTextId() {
            return R.string.empty_screen_blocked_users;
        }

        @Override
        protected int getEmptyIconId() {
            return 0;
        }

        /**
         * The empty screen offers no button.
         */
        @Override
        protected int getEmptyButtonTextId() {
            return 0;
        }

        @Override
        protected void onEmptyButtonClick() {
        }
    }
}
