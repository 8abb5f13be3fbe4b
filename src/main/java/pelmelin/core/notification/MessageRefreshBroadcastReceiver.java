package pelmelin.core.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Local broadcast receiver for "a new message arrived from this user" (extra "user_id"), sent
 * when a message notification is shown. While its screen is paused the user ids are kept and
 * handed on at onResume, each once.
 */
public class MessageRefreshBroadcastReceiver extends BroadcastReceiver {

    public static final IntentFilter MESSAGE_REFRESH_FILTER = new IntentFilter("com.obvaria.social.chat.MessageRefreshAction");

    private static final String EXTRA_USER_ID = "user_id";

    public interface MessageRefreshListener {
        void onRefresh(String refreshUserId);
    }

    private final MessageRefreshListener mListener;
    private final Set<String> mPendingUserIds = new LinkedHashSet<>();
    private boolean mResumed;

    public MessageRefreshBroadcastReceiver(MessageRefreshListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String userId = intent.getStringExtra(EXTRA_USER_ID);
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        if (mResumed) {
            mListener.onRefresh(userId);
        } else {
            mPendingUserIds.add(userId);
        }
    }

    public void onResume() {
        mResumed = true;
        for (String userId : mPendingUserIds) {
            mListener.onRefresh(userId);
        }
        mPendingUserIds.clear();
    }

    public void onPause() {
        mResumed = false;
    }
}
