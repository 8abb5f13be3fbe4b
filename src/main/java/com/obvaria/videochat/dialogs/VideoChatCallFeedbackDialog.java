package com.obvaria.videochat.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.obvaria.social.R;
import com.obvaria.videochat.VideoChatListener;
import com.obvaria.videochat.enumerations.VideoChatServerEvent;
import com.obvaria.videochat.helpers.VideoChatHelper;

/**
 * Shown when a direct call ends before it started (declined, cancelled, not answered). It says why
 * and offers the ways to go on: the users online now, or random video chat, which the host (a
 * VideoChatListener) starts. The call screen behind it closes with it, except when the online
 * users list takes over.
 */
public class VideoChatCallFeedbackDialog extends NdBaseDialog implements View.OnClickListener {

    private static final String TAG = "VCCallFeedbackDialog";
    private static final String ARG_REASON = "reason";
    private static final String ARG_ONLINE_USERS_SHOWN = "onlineUsersShown";
    private static final String ARG_RANDOM_CHAT_SHOWN = "randomChatShown";
    private static final String ARG_DISPLAY_NAME = "displayName";
    private static final String ARG_RTM_CHANNEL_CODE = "rtmChannelCode";

    private DialogVisibilityListener mListener;
    private boolean mKeepScreen;

    /**
     * Told when the dialog goes away.
     */
    public interface DialogVisibilityListener {
        void onDialogVisibilityChanged();
    }

    /**
     * @param reason         string resource telling why the call ended
     * @param displayName    the other user's name
     * @param rtmChannelCode the call's channel code, reported with the user's choice
     */
    public static VideoChatCallFeedbackDialog newInstance(int reason, boolean onlineUsersShown, boolean randomChatShown,
                                                          String displayName, String rtmChannelCode) {
        VideoChatCallFeedbackDialog dialog = new VideoChatCallFeedbackDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_REASON, reason);
        args.putBoolean(ARG_ONLINE_USERS_SHOWN, onlineUsersShown);
        args.putBoolean(ARG_RANDOM_CHAT_SHOWN, randomChatShown);
        args.putString(ARG_DISPLAY_NAME, displayName);
        args.putString(ARG_RTM_CHANNEL_CODE, rtmChannelCode);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(DialogVisibilityListener listener) {
        mListener = listener;
    }

    /**
     * The activity must be a FragmentActivity; showing fails once its state is saved.
     */
    public void showDialog(Activity activity) {
        show(((FragmentActivity) activity).getSupportFragmentManager(), TAG);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_video_chat_call_feedback, container, false);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();

        TextView reason = view.findViewById(R.id.tv_feedback_reason);
        if (args.getInt(ARG_REASON) != 0) {
            reason.setText(args.getInt(ARG_REASON));
        }
        TextView title = view.findViewById(R.id.tv_feedback_title);
        title.setText(getString(R.string.video_chat_call_with_ended, args.getString(ARG_DISPLAY_NAME, "")));

        View onlineUsers = view.findViewById(R.id.tv_feedback_online_users);
        onlineUsers.setVisibility(args.getBoolean(ARG_ONLINE_USERS_SHOWN) ? View.VISIBLE : View.GONE);
        onlineUsers.setOnClickListener(this);
        View randomChat = view.findViewById(R.id.tv_feedback_random_chat);
        randomChat.setVisibility(args.getBoolean(ARG_RANDOM_CHAT_SHOWN) ? View.VISIBLE : View.GONE);
        randomChat.setOnClickListener(this);
        view.findViewById(R.id.tv_feedback_close).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        String rtmChannelCode = getArguments() != null ? getArguments().getString(ARG_RTM_CHANNEL_CODE) : null;
        FragmentActivity activity = getActivity();
        int id = v.getId();
        if (id == R.id.tv_feedback_online_users) {
            VideoChatHelper.sendServerEvent(VideoChatServerEvent.DIRECT_CALL_FEEDBACK_ONLINE_USERS_CLICKED, null, null, rtmChannelCode, null);
            if (activity != null) {
                // The list closes the call screen when it goes away.
                mKeepScreen = true;
                VideoChatOnlineUsersDialog.showDialog(activity.getSupportFragmentManager());
            }
        } else if (id == R.id.tv_feedback_random_chat) {
            VideoChatHelper.sendServerEvent(VideoChatServerEvent.DIRECT_CALL_FEEDBACK_RANDOM_CHAT_CLICKED, null, null, rtmChannelCode, null);
            // The call screen hands the user over to random video chat.
            if (activity instanceof VideoChatListener) {
                mKeepScreen = true;
                ((VideoChatListener) activity).startSearching();
            }
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mListener != null) {
            mListener.onDialogVisibilityChanged();
        }
        Activity activity = getActivity();
        if (!mKeepScreen && activity != null && !activity.isChangingConfigurations()) {
            activity.finish();
        }
    }
}
