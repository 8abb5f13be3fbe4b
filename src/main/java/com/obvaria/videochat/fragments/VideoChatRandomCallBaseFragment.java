package com.obvaria.videochat.fragments;

import android.content.Context;

import androidx.appcompat.app.ActionBar;

import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.app.ObvaRiaFragment;
import com.obvaria.videochat.VideoChatConfigProvider;
import com.obvaria.videochat.VideoChatListener;

/**
 * Base of the random call screens the host activity swaps in while it searches: the host must
 * implement VideoChatListener and VideoChatConfigProvider and be a ObvaRiaActivity. The action
 * bar is hidden while such a screen shows.
 */
public abstract class VideoChatRandomCallBaseFragment extends ObvaRiaFragment {

    protected VideoChatListener mVideoChatListener;
    protected VideoChatConfigProvider mConfigProvider;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mVideoChatListener = (VideoChatListener) context;
        mConfigProvider = (VideoChatConfigProvider) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        showActionBar(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        showActionBar(true);
    }

    private void showActionBar(boolean shown) {
        if (getActivity() != null) {
            ActionBar actionBar = ((ObvaRiaActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                if (shown) {
                    actionBar.show();
                } else {
                    actionBar.hide();
                }
            }
        }
    }
}
