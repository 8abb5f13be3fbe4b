/*
 * Shows a friend list for the username passed to newInstance, using a FriendsWarehouse keyed by
 * that name. When the warehouse reports a privacy error, the empty screen shows that error text,
 * and the button text id becomes 0 instead of the meet-new-friends label. The button opens
 * MeetNewFriendsActivity.
 */
package com.obvaria.wmatch.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.common.AFriendFragment;
import com.obvaria.model.FriendItem;
import com.obvaria.social.R;
import com.obvaria.wmatch.activity.MeetNewFriendsActivity;

import pelmelin.core.warehouse.FriendsWarehouse;

public class FriendsFragment extends AFriendFragment {
    private static final String PARAM_USERNAME = "username";

    private FriendsWarehouse<FriendItem> friendsWarehouse;
    private String mUsername;

    /**
     * The argument is stored under the username key and is later used as the warehouse key.
     */
    public static FriendsFragment newInstance(String uid){
        FriendsFragment fragment = new FriendsFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_USERNAME, uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onExtractArguments(Bundle arguments) {
        super.onExtractArguments(arguments);
        // This must run before the first getWarehouse call: the warehouse is looked up by
        // mUsername and then cached, so a later change would not switch it. A missing key gives
        // null, which is passed to the factory as it is.
        mUsername = arguments.getString(PARAM_USERNAME);
    }

    @Override
    protected int getEmptyButtonTextId() {
        // Example: a null or empty privacy error returns meet_new_friends, while any non-empty
        // message returns 0.
        if (TextUtils.isEmpty(getWarehouse().getPrivacyError())) {
            return R.string.meet_new_friends;
        }
        return 0;
    }

    @Override
    protected void onEmptyButtonClick() {
        Intent intent = new Intent(getActivity(), MeetNewFriendsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void showEmptyScreen() {
        // The superclass sets up the empty screen first, and only then is its info text
        // overwritten with the privacy message, when there is one.
        super.showEmptyScreen();
        String errorMessage = getWarehouse().getPrivacyError();
        if (!TextUtils.isEmpty(errorMessage)) {
            mEmptyScreenInfo.setText(errorMessage);
        }

    }

    @Override
    public FriendsWarehouse<FriendItem> getWarehouse() {
        if (friendsWarehouse == null) {
            friendsWarehouse = ObvaRiaApplication.getInstance().getFriendWarehouseFactory().getInstance(mUsername);
        }
        return friendsWarehouse;
    }

    @Override
    protected int getEmptyIconId() {
        return R.drawable.drawer_friends;
    }

    @Override
    protected int getEmptyTextId() {
        return R.string.empty_screen_friends;
    }
}
