package com.obvaria.videochat.helpers;

import android.content.Context;

import androidx.fragment.app.Fragment;

import tr.com.pelmelin.support.permission.PermissionManager;

/**
 * Calls a user of a list directly once camera and microphone are allowed, for the lists that
 * offer a call on each row (the users online now, the call history). It hears the outcome of the
 * permission request itself.
 */
public class VideoChatDirectCaller implements PermissionManager.PermissionListener {

    private static final String TAG = "VideoChatDirectCaller";

    /**
     * Told when the call was asked for.
     */
    public interface OnCallStartedListener {
        void onCallStarted();
    }

    private final Fragment mFragment;
    private final OnCallStartedListener mListener;
    private String mPendingCallUserId;

    /**
     * @param fragment the list's screen, which the call starts from
     * @param listener may be null
     */
    public VideoChatDirectCaller(Fragment fragment, OnCallStartedListener listener) {
        mFragment = fragment;
        mListener = listener;
    }

    /**
     * @param unavailable whether the screen is going away; then nothing is asked
     */
    public void call(String userId, boolean unavailable) {
        mPendingCallUserId = userId;
        if (VideoChatPermissionManager.hasVideoPermission(mFragment.getContext())) {
            onPermissionGranted();
        } else {
            VideoChatPermissionManager.startVideoPermissionFlow(mFragment.getActivity(), unavailable, this);
        }
    }

    /**
     * A user without a numeric id cannot be called.
     */
    @Override
    public void onPermissionGranted() {
        Context context = mFragment.getContext();
        if (context == null || mPendingCallUserId == null) {
            return;
        }
        String userId = mPendingCallUserId;
        mPendingCallUserId = null;
        try {
            VideoChatHelper.initiateCall(mFragment.getView(), context, Integer.parseInt(userId), mFragment.getFragmentManager());
        } catch (NumberFormatException e) {
            return;
        }
        if (mListener != null) {
            mListener.onCallStarted();
        }
    }

    @Override
    public void onPermissionDenied() {
        mPendingCallUserId = null;
    }

    @Override
    public void onPermissionBlocked() {
        mPendingCallUserId = null;
        VideoChatPermissionManager.displayVideoPermissionBlockedDialog(mFragment.getActivity());
    }
}
