package com.obvaria.videochat.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvaria.app.ObvaRiaFragment;
import com.obvaria.social.R;
import com.obvaria.videochat.VideoChatRandomCallListener;
import com.obvaria.videochat.helpers.VideoChatHelper;
import com.obvaria.videochat.pojos.VideoChatRandomCallEntry;

/**
 * The first screen of random video chat: it waits for the server's entry and hands it to the host
 * activity, which must implement VideoChatRandomCallListener and then shows the ready screen.
 */
public class VideoChatRandomCallEntryFragment extends ObvaRiaFragment {

    private static final String TAG = "VCRandomCallEntryFrag";

    private VideoChatRandomCallListener mRandomCallListener;

    /**
     * Forwards the answer only while this screen is still shown; a late answer after the user
     * left is dropped.
     */
    private final VideoChatRandomCallListener mEntryListener = new VideoChatRandomCallListener() {
        @Override
        public void onEntry(VideoChatRandomCallEntry randomCallEntry, boolean fromNotification) {
            if (!isUnavailable() && mRandomCallListener != null) {
                mRandomCallListener.onEntry(randomCallEntry, fromNotification);
            }
        }

        @Override
        public void openCoinsActivity() {
            if (!isUnavailable() && mRandomCallListener != null) {
                mRandomCallListener.openCoinsActivity();
            }
        }

        @Override
        public void onEntryError() {
            if (!isUnavailable() && mRandomCallListener != null) {
                mRandomCallListener.onEntryError();
            }
        }
    };

    public static VideoChatRandomCallEntryFragment newInstance() {
        return new VideoChatRandomCallEntryFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mRandomCallListener = (VideoChatRandomCallListener) context;
    }

    @Override
    public void onDetach() {
        mRandomCallListener = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_chat_entry, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        VideoChatHelper.randomVideoCallEntry(mEntryListener, getNonNullContext());
    }
}
