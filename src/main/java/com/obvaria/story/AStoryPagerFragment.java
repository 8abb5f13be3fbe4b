/*
 * Plays a pager of video stories, with native ad pages mixed in, and draws a control overlay over
 * each story. When the page changes, renderForPosition fills the overlay from the page's
 * StoryItem, starts that story's player and pauses the non-ad stories next to it. Between onResume
 * and onPause a 50 ms Timer calls onUpdateVideoProgress, which posts progress-bar updates to the
 * UI thread and adds up watched time per pager position; those totals go to VLEventLogger in
 * onDestroy. A single click listener sends likes, unlocks, gifts, block, report, delete and video
 * calls to the warehouse and helper classes. Subclasses supply the warehouse that holds the
 * stories.
 */
package com.obvaria.story;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.view.CircularNetworkImageView;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.obvaria.app.ObvaRiaViewPagerFragment;
import com.obvaria.dialog.BorderlessButtonStyleDialog;
import com.obvaria.gift.GiftPickerDialogFragmentWrapper;
import com.obvaria.gift.GiftPickerFragment;
import com.obvaria.iab.coin.NdInAppBillingCoinActivity;
import com.obvaria.jmatch.ListPopupWindowAdapter;
import com.obvaria.model.CustomMenuItem;
import com.obvaria.model.GiftItem;
import com.obvaria.model.StoryItem;
import com.obvaria.profile.dialog.ReportUserDialog;
import com.obvaria.social.R;
import com.obvaria.util.ABManager;
import com.obvaria.util.GiftSenderInterceptor;
import com.obvaria.util.RtlCompat;
import com.obvaria.util.StoryMonitor;
import com.obvaria.videochat.enumerations.VideoChatServerEvent;
import com.obvaria.videochat.helpers.VideoChatHelper;
import com.obvaria.videochat.helpers.VideoChatPermissionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import tr.com.pelmelin.support.permission.PermissionManager;

import pelmelin.core.adconfig.nativead.NativeAdProviderType;
import pelmelin.core.advertisement.nativead.strategy.AdStrategy;
import pelmelin.core.advertisement.nativead.viewholder.NativeAdViewHolder;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.app.VLEventLogger;
import pelmelin.core.util.ContextUtils;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.warehouse.helper.BlockReportHelper;

public abstract class AStoryPagerFragment extends ObvaRiaViewPagerFragment<StoryItem> implements NativeAdViewHolder.NativeAdCloseListener, GiftPickerFragment.GiftPickerListener, PermissionManager.PermissionListener {

    private static final String TAG = "AStoryPagerFragment";
    /**
     * Timer period in milliseconds; onUpdateVideoProgress also uses it as the window before the
     * end of a video in which a story end is logged, so the two stay in step.
     */
    private static final int INTERVAL_PROGRESS_UPDATE = 50;

    private static final String TAG_REPORT_USER_DIALOG              = "reportUserDialog";

    private CircularNetworkImageView mCniProfilPhoto;

    private ProgressBar mPbRemainingPercent;

    private TextView mTvDisplayName;

    private TextView mTvRemainingText;

    private ProgressBar mPbStoryProgressTime;

    private ProgressBar mPbAnnouncementBuffer;

    private TextView mTvDescription;

    private TextView mTvLikeCount;

    private TextView mTvPlayCount;

    private ImageView mIvCancelButton;

    private LinearLayout mLlUnlock;

    private RelativeLayout mRlStoryCounts;

    private ImageView mIvSendGift;

    private ImageView mIvStoryDelete;

    private TextView mTvUnlockCoin;

    private ProgressBar mPbUnlockProgress;

    /**
     * Created on first use by getPagerAdapter; code that reads this field directly relies on
     * getPagerAdapter having been called before.
     */
    private StoryPagerAdapter mPagerAdapter;

    /**
     * Exists only between onResume and onPause; it is null at other times, and each resume builds
     * a new one.
     */
    private Timer mProgressUpdateTimer;

    /**
     * Made in onCreate; the activity-result, resume and saved-state callbacks are passed on to it,
     * so it must exist before any of them run.
     */
    private GiftSenderInterceptor mGiftSenderInterceptor;

    private ImageView mIvStoryBottomShadow;

    private ImageView mIvStoryTopShadow;

    private ImageView mIvStoryVideoChat;

    /**
     * Duration of each story's video, keyed by pager position (advertised position, not raw story
     * index), filled by onUpdateVideoProgress.
     */
    private SparseArray<Long> mStoriesDurations = new SparseArray<>();

    /**
     * Watched time added per pager position, plus the last playback position seen for each.
     * Comparing a new position with the stored one is how a loop of the video is detected.
     */
    private SparseArray<Long> mStoriesWatchedDurationTotal = new SparseArray<>();
    private SparseArray<Long> mStoriesWatchedLastSavedDuration = new SparseArray<>();

    private ImageView mIvStoryReport;
    /**
     * Used by the block and report flows. The blocked flag of the story acted on is set only when
     * the response carries a non-empty flash message.
     */
    private CustomJsonRequest.JsonRequestListener<JSONObject> blockReportCallback(final StoryItem story, final boolean block) {
        return new CustomJsonRequest.JsonRequestListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject data, boolean success, boolean limited) {
                // Only the flash text is read here; the success and limited flags are ignored, so
                // a response without flash leaves the story's blocked state unchanged.
                String flash = data.optString("flash");
                if (!TextUtils.isEmpty(flash)) {
                    ContextUtils.showToast(getActivity(), flash);
                    story.setBlocked(block);
                }
            }
        };
    }
    /**
     * Holds the action buttons for other users' stories; renderForPosition hides it on the
     * viewer's own stories.
     */
    private LinearLayout mLlButtonHolder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each lookup below assumes the base layout contains that id, because every result is cast
        // and used with no null check.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        mCniProfilPhoto = (CircularNetworkImageView) view.findViewById(R.id.cniv_story_play_profile_photo);

        mPbRemainingPercent = (ProgressBar) view.findViewById(R.id.pb_remaining_progress);
        // Turns the remaining-time bar a quarter turn, in the opposite direction when the layout
        // is right-to-left.
        mPbRemainingPercent.setRotation(getResources().getBoolean(R.bool.is_right_to_left) ? 90 : -90);

        mTvDisplayName = (TextView) view.findViewById(R.id.tv_story_display_name);

        mTvRemainingText = (TextView) view.findViewById(R.id.tv_story_remaining);

        mPbStoryProgressTime = (ProgressBar) view.findViewById(R.id.pb_story_progress_time);
        // Both drawables are tinted white because onUpdateVideoProgress switches this bar between
        // indeterminate and determinate mode. SRC_IN keeps each drawable's shape and alpha and
        // replaces only its colour.
        mPbStoryProgressTime.getProgressDrawable().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_IN);
        mPbStoryProgressTime.getIndeterminateDrawable().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_IN);

        mPbAnnouncementBuffer = (ProgressBar) view.findViewById(R.id.pb_announcement_buffer);

        mTvDescription = (TextView) view.findViewById(R.id.tv_story_description);

        mLlUnlock = (LinearLayout) view.findViewById(R.id.rl_story_unlock);

        mRlStoryCounts = (RelativeLayout) view.findViewById(R.id.rl_story_counts);

        mTvLikeCount = (TextView) view.findViewById(R.id.tv_story_like_count);

        mTvPlayCount = (TextView) view.findViewById(R.id.tv_story_play_count);

        mIvCancelButton = (ImageView) view.findViewById(R.id.iv_story_cancel);

        mIvStoryDelete = (ImageView) view.findViewById(R.id.iv_story_delete);

        mTvUnlockCoin = (TextView) view.findViewById(R.id.tv_story_unlock_coin);

        mPbUnlockProgress = (ProgressBar) view.findViewById(R.id.pb_unlock_progress);

        mIvStoryBottomShadow = (ImageView) view.findViewById(R.id.iv_story_bottom_shadow);
        mIvStoryTopShadow = (ImageView) view.findViewById(R.id.iv_story_top_shadow);

        mIvSendGift = (ImageView) view.findViewById(R.id.iv_send_gift);

        mIvStoryVideoChat = (ImageView) view.findViewById(R.id.iv_story_video_chat);

        mIvStoryReport = (ImageView) view.findViewById(R.id.iv_story_report);
        mLlButtonHolder = (LinearLayout) view.findViewById(R.id.ll_story_button_holder);

        // One listener serves all controls and picks the action by view id. The profile photo and
        // the display name share the same action.
        View.OnClickListener storyControlsOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.cniv_story_play_profile_photo:
                    case R.id.tv_story_display_name:
                        onProfileClicked();
                        break;
                    case R.id.iv_send_gift:
                        onSendGiftClicked();
                        break;
                    case R.id.iv_story_report:
                        onReportMenuClicked(v);
                        break;
                    case R.id.iv_story_cancel:
                        onCloseStoryClicked();
                        break;
                    case R.id.iv_story_delete:
                        onDeleteStoryClicked();
                        break;
                    case R.id.rl_story_unlock:
                        onUnlockClicked();
                        break;
                    case R.id.tv_story_like_count:
                        onLikeClicked();
                        break;
                    case R.id.iv_story_video_chat:
                        onCallClicked();
                        break;
                    case R.id.tv_story_play_count:
                        onStoryPlayCountClicked();
                        break;
                    default:
                        break;
                }
            }
        };

        mCniProfilPhoto.setOnClickListener(storyControlsOnClickListener);
        mPbRemainingPercent.setOnClickListener(storyControlsOnClickListener);
        mTvDisplayName.setOnClickListener(storyControlsOnClickListener);
        mLlUnlock.setOnClickListener(storyControlsOnClickListener);
        mTvLikeCount.setOnClickListener(storyControlsOnClickListener);
        mTvPlayCount.setOnClickListener(storyControlsOnClickListener);
        mIvSendGift.setOnClickListener(storyControlsOnClickListener);
        mIvStoryReport.setOnClickListener(storyControlsOnClickListener);

        mIvCancelButton.setOnClickListener(storyControlsOnClickListener);
        mIvStoryDelete.setOnClickListener(storyControlsOnClickListener);
        mIvStoryVideoChat.setOnClickListener(storyControlsOnClickListener);

        return view;
    }

    private void onReportStoryClicked() {
        Log.d(TAG, "onReportStoryClicked: ");
        // The story is read before the dialog opens, so the report goes to the user whose story
        // was on screen when the menu was tapped, even if the pager moves while the dialog is
        // shown.
        final StoryItem storyItem = getWarehouse().getPagerAdBoard().getStrategy().getItemAtPosition(mCurrentAdvertisedPosition);
        if (getFragmentManager() == null) {
            ContextUtils.showToast(getNonNullContext(), R.string.error);
            return;
        }

        // Any dialog already shown under the same tag is removed first, so only one report dialog
        // is open. Adding to the back stack lets Back close it.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag(TAG_REPORT_USER_DIALOG);
        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);

        ReportUserDialog reportUserDialog = new ReportUserDialog();
        reportUserDialog.setListener(new ReportUserDialog.ReportDialogInteractionListener() {
            @Override
            public void reportUser(String reason) {
                // The dialog callback can run after the fragment has left its activity; the
                // activity's class name is needed for the request, so the report is dropped with
                // an error toast.
                if (getActivity() == null) {
                    ContextUtils.showToast(getNonNullContext(), R.string.error);
                    return;
                }
                // The callback is built with block set to true, so a report that returns a flash
                // message also marks the story as blocked.
                BlockReportHelper.blockReportUser(AStoryPagerFragment.this, storyItem.getUserId(), storyItem.getUsername(), reason, true,
                        getActivity().getClass().getSimpleName(), blockReportCallback(storyItem, true));

            }
        });
        reportUserDialog.show(ft, TAG_REPORT_USER_DIALOG);
    }

    /**
     * Toggles the block: a story marked blocked sends an unblock (false), any other story sends a
     * block (true). Both pass "-1" where the report flow passes the chosen reason.
     */
    private void onBlockUserClicked() {
        if (getActivity() == null) {
            ContextUtils.showToast(getNonNullContext(), R.string.error);
            return;
        }
        final StoryItem storyItem = getWarehouse().getPagerAdBoard().getStrategy().getItemAtPosition(mCurrentAdvertisedPosition);
        if (storyItem.isBlocked()) {
            BlockReportHelper.blockReportUser(this, storyItem.getUserId(), storyItem.getUsername(), "-1", false,
                    getActivity().getClass().getSimpleName(), blockReportCallback(storyItem, false));
        } else {
            BlockReportHelper.blockReportUser(this, storyItem.getUserId(), storyItem.getUsername(), "-1", true,
                    getActivity().getClass().getSimpleName(), blockReportCallback(storyItem, true));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGiftSenderInterceptor = new GiftSenderInterceptor(this, getVolleyProxy());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mGiftSenderInterceptor.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new Timer is made on every resume, because a cancelled java.util.Timer cannot be used
        // again. Ticks start after 50 ms, repeat every 50 ms and run on the Timer's own background
        // thread, not the UI thread.
        mProgressUpdateTimer = new Timer();
        mProgressUpdateTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                try {
                    onUpdateVideoProgress();
                } catch (Exception e) {
                    // a failed progress update is skipped until the next tick
                }
            }
        }, INTERVAL_PROGRESS_UPDATE, INTERVAL_PROGRESS_UPDATE);

        // Restarts the story shown on return; the adapter is addressed by raw index, so the pager
        // position is translated first.
        int storyPosition = getPagerAdBoard().getStrategy().getRawPosition(mCurrentAdvertisedPosition);
        getPagerAdapter().playStory(storyPosition);
        mGiftSenderInterceptor.onResume();


        // Matches the onStoryEnd call in onPause under the same config flag, so the monitor sees
        // paired start and end events.
        if (VLCoreApplication.getInstance().getAdConfig().isStoryStatsEnabled()) {
            StoryMonitor.getInstance().onStoryStarted();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mGiftSenderInterceptor.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        mGiftSenderInterceptor.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onGiftPicked(int id, GiftItem item) {
        // The gift goes to the owner of the story on screen when picking finishes, not when the
        // picker was opened.
        StoryItem storyItem = getPagerAdBoard().getStrategy().getItemAtPosition(mCurrentAdvertisedPosition);
        try {
            mGiftSenderInterceptor.send(storyItem.getUserId(), item);
        } catch (Exception e) {
            // sending failures are ignored
        }
    }

    @SuppressWarnings("resource")
    @Override
    public void onPause() {

        // Ends the monitored story before the timer stops and playback pauses, in the reverse
        // order of onResume.
        if (VLCoreApplication.getInstance().getAdConfig().isStoryStatsEnabled()) {
            StoryMonitor.getInstance().onStoryEnd();
        }

        // Cancelled before the player is paused so no further tick reads it. The field is cleared
        // because onResume always makes a new timer.
        mProgressUpdateTimer.cancel();
        mProgressUpdateTimer = null;
        getPagerAdapter().pauseStory(getPagerAdBoard().getStrategy().getRawPosition(mCurrentAdvertisedPosition));
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sends the three per-position arrays once, when the fragment is destroyed, so watch time
        // from the whole session is reported together.
        VLEventLogger.onStoriesWatched(mStoriesWatchedDurationTotal, mStoriesWatchedLastSavedDuration, mStoriesDurations);
        setCustomPurchaseValuesToFalse();
    }

    /**
     * Clears the flag that onSendGiftClicked sets, so it does not carry over once this screen is
     * gone. It is written only when it is currently true.
     */
    private void setCustomPurchaseValuesToFalse() {
        if (VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().getBoolean("giftFromStory", false)) {
            VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().putBoolean("giftFromStory", false);
        }
    }

    @SuppressWarnings("ResourceType")
    @Override
    protected void renderForPosition(int position) {

        final AdStrategy<StoryItem> strategy = getPagerAdBoard().getStrategy();
        StoryItem story;

        // If the position no longer maps to an item, the pager jumps back to the first page and
        // this render is skipped; that page change leads to its own render.
        try {
            story = strategy.getItemAtPosition(position);
        } catch (Exception e) {
            mViewPager.setCurrentItem(0);
            return;
        }

        // Announcements show with no story overlay, so the profile, timing, counts, unlock and
        // action views are all hidden.
        if (story.isAnnouncement()) {
            mCniProfilPhoto.setVisibility(View.GONE);
            mPbRemainingPercent.setVisibility(View.GONE);
            mTvDisplayName.setVisibility(View.GONE);

            mTvRemainingText.setVisibility(View.GONE);

            mPbStoryProgressTime.setVisibility(View.GONE);
            mPbAnnouncementBuffer.setVisibility(View.GONE);

            mTvDescription.setVisibility(View.GONE);

            mLlUnlock.setVisibility(View.GONE);

            mRlStoryCounts.setVisibility(View.GONE);
            mIvSendGift.setVisibility(View.GONE);
            mIvStoryDelete.setVisibility(View.GONE);
            mPbUnlockProgress.setVisibility(View.GONE);
            mIvStoryBottomShadow.setVisibility(View.GONE);
            mIvStoryTopShadow.setVisibility(View.GONE);
            mIvStoryVideoChat.setVisibility(View.GONE);


        } else {
            mIvStoryBottomShadow.setVisibility(View.VISIBLE);
            mIvStoryTopShadow.setVisibility(View.VISIBLE);
            mCniProfilPhoto.setVisibility(View.VISIBLE);
            // A remaining percent of zero or less hides the remaining-time bar instead of showing
            // it empty.
            if (story.getTimeRemainingPercent() <= 0) {
                mPbRemainingPercent.setVisibility(View.GONE);
            } else {
                mPbRemainingPercent.setVisibility(View.VISIBLE);
            }
            mTvDisplayName.setVisibility(View.VISIBLE);

            mTvRemainingText.setVisibility(View.VISIBLE);

            mPbStoryProgressTime.setVisibility(View.VISIBLE);
            mPbAnnouncementBuffer.setVisibility(View.GONE);

            mTvDescription.setVisibility(View.VISIBLE);

            mRlStoryCounts.setVisibility(View.VISIBLE);

            // A locked story shows the unlock control with its coin price in place of the report
            // button. An unlocked story shows the reverse.
            if (story.isLocked()) {
                mIvStoryReport.setVisibility(View.GONE);
                mLlUnlock.setVisibility(View.VISIBLE);
                mTvUnlockCoin.setText(getString(R.string.format_number, story.getLockCoinAmount()));
            } else {
                mIvStoryReport.setVisibility(View.VISIBLE);
                mLlUnlock.setVisibility(View.GONE);
            }
            if (story.isCanBeCalled()) {
                mIvStoryVideoChat.setVisibility(View.VISIBLE);
            } else {
                mIvStoryVideoChat.setVisibility(View.GONE);
            }
            RtlCompat.setCompoundDrawablesWithIntrinsicBounds(getContext(), mTvLikeCount,
                    story.isLiked() ? R.drawable.watch_story_liked : R.drawable.watch_story_like, 0, 0, 0);

            mCniProfilPhoto.setDefaultImageResId(R.drawable.user_avatar);
            mCniProfilPhoto.setImageUrl(story.getProfileImageUrl(), VLCoreApplication.getInstance().getImageLoader());

            mTvDisplayName.setText(story.getDisplayName());

            mTvRemainingText.setText(story.getTimeRemainingText());

            mPbRemainingPercent.setProgress(story.getTimeRemainingPercent());

            mTvDescription.setText(story.getDescription());

            mTvLikeCount.setText(getString(R.string.format_number, story.getLikeCount()));

            mTvPlayCount.setText(getString(R.string.format_number, story.getWatchCount()));

            // On the viewer's own story the delete button takes the place of the action button
            // holder. Ownership is a string compare with the session user id.
            if (story.getUserId().equals(VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUserId())) {
                mIvStoryDelete.setVisibility(View.VISIBLE);
                mLlButtonHolder.setVisibility(View.GONE);
            } else {
                mIvStoryDelete.setVisibility(View.GONE);
                mLlButtonHolder.setVisibility(View.VISIBLE);
            }
            mPbUnlockProgress.setVisibility(View.GONE);
        }

        final AdStrategy<StoryItem> adStrategy = getWarehouse().getPagerAdBoard().getStrategy();

        // The watch notice is keyed by mCurrentAdvertisedPosition, not by the position argument.
        increasePlayCount();

        // Plays this page's story and pauses only its direct neighbours, skipping ad pages and the
        // pager ends. For example, at position 3 with no ads nearby, raw(3) plays and raw(2) and
        // raw(4) are paused.
        int storiesPosition = adStrategy.getRawPosition(position);
        mPagerAdapter.playStory(storiesPosition);

        if (position > 0 && !adStrategy.isNativeAd(position - 1)) {
            storiesPosition = adStrategy.getRawPosition(position - 1);
            mPagerAdapter.pauseStory(storiesPosition);
        }

        if (position < getPagerAdapter().getCount() - 1 && !adStrategy.isNativeAd(position + 1)) {
            storiesPosition = adStrategy.getRawPosition(position + 1);
            mPagerAdapter.pauseStory(storiesPosition);
        }
    }

    @Override
    protected StoryPagerAdapter getPagerAdapter() {
        // Built lazily so the activity and ad board are ready when it is first needed. Later calls
        // return the same instance.
        if (mPagerAdapter == null) {
            mPagerAdapter = new StoryPagerAdapter(getActivity(), getPagerAdBoard(), this);
        }

        return mPagerAdapter;
    }

    @Override
    protected void onEmptyDataSet() {
        // With no stories left there is nothing to show, so the hosting activity closes.
        getActivity().finish();
    }

    private void onUnlockClicked() {
        unlock();
    }

    private void onLikeClicked() {
        // On another user's story the like count acts as a like toggle. On the viewer's own story
        // it opens the list of likers, or shows a toast when there are none.
        StoryItem story = getPagerAdBoard().getStrategy().getItemAtPosition(mCurrentAdvertisedPosition);
        if (!story.getUserId().equals(VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUserId())) {
            toggleLike();
            return;
        }

        if (story.getLikeCount() > 0) {
            UserStoryLikesActivity.startActivity(getActivity(), story.getStoryId());
        } else {
            Toast.makeText(getActivity(), getString(R.string.no_likes), Toast.LENGTH_SHORT).show();
        }

    }

    private void onStoryPlayCountClicked() {
        StoryItem story = getPagerAdBoard().getStrategy().getItemAtPosition(mCurrentAdvertisedPosition);
        // Only the owner of a story can open its viewer list; taps on other users' stories are
        // ignored.
        if (!story.getUserId().equals(VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUserId())) {
            return;
        }

        if (story.getWatchCount() > 0) {
            openUserStoryWatcherActivity(story.getStoryId());
        } else {
            Toast.makeText(getActivity(), getString(R.string.no_views), Toast.LENGTH_SHORT).show();
        }
    }

    public void unlock() {
        // The spinner stays visible until the warehouse answers; both callbacks hide it.
        mPbUnlockProgress.setVisibility(View.VISIBLE);
        // The story is read before the request so its coin price is still available in the error
        // callback, even if the page changes first.
        final StoryItem story = getWarehouse().getPagerAdBoard().getStrategy().getItemAtPosition(mCurrentAdvertisedPosition);
        getWarehouse().unlockStory(this, mCurrentAdvertisedPosition, new StoryHelper.OnUnlockResponseListener() {
            @Override
            public void onSuccess(String flash) {
                mPbUnlockProgress.setVisibility(View.GONE);
            }

            @Override
            public void onError(String flash, int code) {
                ContextUtils.showToast(getContext(), flash, true);
                mPbUnlockProgress.setVisibility(View.GONE);
                if (code == -2) { // not enough coins: open the coin purchase screen
                    // The purchase result comes back through onActivityResult, which passes it on
                    // to the gift interceptor.
                    NdInAppBillingCoinActivity.startActivityForResult(AStoryPagerFragment.this, 77, story.getLockCoinAmount());
                }
            }
        });
    }

    public void toggleLike() {
        // Only flash messages are shown to the user; success and error need no further work here.
        getWarehouse().toggleLike(this, mCurrentAdvertisedPosition, new StoryHelper.OnToggleLikeResponseListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {

            }

            @Override
            public void onFlash(String flash) {
                ContextUtils.showToast(getContext(), flash);
            }
        });
    }

    public void openUserStoryWatcherActivity(String storyId) {
        UserStoryWatcherActivity.startActivity(getActivity(), storyId);
    }

    public void increasePlayCount() {
        // The warehouse is told about the story at the current pager position.
        getWarehouse().notifyWatched(mCurrentAdvertisedPosition);
    }

    public void onCloseStoryClicked() {
        getActivity().finish();
    }

    public void deleteStory() {
        // Runs only after the confirmation dialog in onDeleteStoryClicked, for the story at the
        // current pager position.
        getWarehouse().deleteStory(mCurrentAdvertisedPosition);
    }

    private void onCallClicked() {
        // Without video permission the permission flow runs instead, and onPermissionGranted calls
        // this method again.
        if (VideoChatPermissionManager.hasVideoPermission(getContext())) {
            VideoChatHelper.sendServerEvent(VideoChatServerEvent.VIDEO_CHAT_STORY_CALL_CLICK, null, null, null, null);
            final StoryItem storyItem = getPagerAdBoard().getStrategy().getItemAtPosition(mCurrentAdvertisedPosition);
            // The story's user id must parse as an int; Integer.valueOf throws
            // NumberFormatException for any other string.
            int userId = Integer.valueOf(storyItem.getUserId());
            VideoChatHelper.initiateCall(getView(), getContext(), userId, getFragmentManager());
        } else {
            VideoChatPermissionManager.startVideoPermissionFlow(getActivity(), isUnavailable(), this);
        }
    }

    @Override
    public void onPermissionGranted() {
        // The permission is checked again before retrying, so the call to onCallClicked cannot
        // loop back into the permission flow.
        if (VideoChatPermissionManager.hasVideoPermission(getContext())) {
            onCallClicked();
        }
    }

    @Override
    public void onPermissionDenied() {

    }

    @Override
    public void onPermissionBlocked() {
        // The blocked-permission dialog needs an activity, so nothing is shown after the fragment
        // has been detached.
        if (getActivity() != null) {
            VideoChatPermissionManager.displayVideoPermissionBlockedDialog(getActivity());
        }
    }
    private void onReportMenuClicked(View view) {
        showListPopupWindow(view);
    }

    /**
     * Builds the block or report menu each time it opens, so the first entry's label (block or
     * unblock) matches the story's current blocked flag. Both labels carry the same action tag.
     */
    private void showListPopupWindow(final View view){
        final ListPopupWindow listPopupWindow = new ListPopupWindow(getActivity());
        listPopupWindow.setModal(true);
        // The popup width is a fixed value in pixels, not density-independent pixels.
        listPopupWindow.setWidth(500);
        List<CustomMenuItem> list = new ArrayList<>();
        StoryItem storyItem = getPagerAdBoard().getStrategy().getItemAtPosition(mCurrentAdvertisedPosition);
        if(storyItem.isBlocked()){
            list.add(new CustomMenuItem(getResources().getString(R.string.unblock_user), 0, "action_block"));
        } else{
            list.add(new CustomMenuItem(getResources().getString(R.string.block_user), 0, "action_block"));
        }
        list.add(new CustomMenuItem(getResources().getString(R.string.report_user), 0, "action_report"));

        listPopupWindow.setAnchorView(view);
        ListPopupWindowAdapter adapter = new ListPopupWindowAdapter(getActivity(), list, new ListPopupWindowAdapter.OnClickDeleteButtonListener() {
            @Override
            public void onClickDeleteButton(String actionTag) {
                switch (actionTag){
                    case "action_block":
                        Log.d(TAG, "onClickDeleteButton: action_block");
                        onBlockUserClicked();
                        break;
                    case "action_report":
                        Log.d(TAG, "onClickDeleteButton: action_report");
                        onReportStoryClicked();
                        break;
                    default:
                        break;
                }
                // The popup closes after any entry is chosen, including unknown tags.
                listPopupWindow.dismiss();
            }
        });
        listPopupWindow.setAdapter(adapter);

        listPopupWindow.show();
    }

    private void onSendGiftClicked() {

        // Set before the picker opens and cleared in onDestroy, so a purchase made from the picker
        // can be linked to a story.
        VLCoreApplication.getInstance().getPersistentSharedPreferencesManager().putBoolean("giftFromStory", true);

        GiftPickerDialogFragmentWrapper.showDialog(getChildFragmentManager());
    }

    private void onDeleteStoryClicked() {
        // A fragment that cannot currently show dialogs skips the confirmation entirely.
        if (isUnavailable()) {
            return;
        }
        BorderlessButtonStyleDialog confirmationDialog = BorderlessButtonStyleDialog
                .newInstance(R.drawable.ic_delete_story_bordered, getString(R.string.delete_story_confirmation), getString(R.string.ok),
                        getString(R.string.cancel));
        confirmationDialog.setListener(new BorderlessButtonStyleDialog.DialogListener() {
            @Override
            public void onPositiveButtonClicked() {
                deleteStory();
            }

            @Override
            public void onNegativeButtonClicked() {

            }
        });
        confirmationDialog.showDialog(getActivity());
    }

    private void onProfileClicked() {
        if (StoryManager.getInstance(getContext()).isProfileNavigationEnabled()) {
            try {
                StoryItem story = getPagerAdBoard().getStrategy().getItemAtPosition(mCurrentAdvertisedPosition);

                ABManager.startProfileActivity(getActivity(), story.getUserId(), story.getUsername());
            } catch (IndexOutOfBoundsException e) {
                getPagerAdBoard().getStrategy().notifyDataSetChanged();
                getWarehouse().getAdBoard().getStrategy().notifyDataSetChanged();
                getWarehouse().notifyDataSetChanged();
            }
        }
    }

    /**
     * Runs on the Timer thread every 50 ms. It reads the player here, but every view change is
     * posted to the progress bar so it runs on the UI thread. Ad pages and an empty pager skip the
     * tick.
     */
    private void onUpdateVideoProgress() {
        if (getPagerAdBoard().getStrategy().isNativeAd(mCurrentAdvertisedPosition)) {
            return;
        }

        if (getPagerAdBoard().getStrategy().getCount() <= 0) {
            return;
        }

        final StoryItem storyItem = getPagerAdBoard().getStrategy().getItemAtPosition(mCurrentAdvertisedPosition);
        int rawPosition = getPagerAdBoard().getStrategy().getRawPosition(mCurrentAdvertisedPosition);
        final Player player = getPagerAdapter().getPlayer(rawPosition);

        if (!storyItem.isAnnouncement()) {
            // The bar turns indeterminate while there is no player, while it is still loading at
            // position 0, or while the duration is zero or unknown (C.TIME_UNSET). That also keeps
            // the division below from using a zero or unset duration.
            if (player == null
                    || (player.isLoading() && player.getCurrentPosition() == 0) || player.getDuration() == 0
                    || player.getDuration() == C.TIME_UNSET) {
                mPbStoryProgressTime.post(new Runnable() {
                    @Override
                    public void run() {
                        mPbStoryProgressTime.setIndeterminate(true);
                    }
                });
            } else {
                mPbStoryProgressTime.post(new Runnable() {
                    @Override
                    public void run() {
                        mPbStoryProgressTime.setIndeterminate(false);
                        // Progress is a whole percent of the duration. For example, 2500 ms into a
                        // 10000 ms video gives 2500 * 100 / 10000 = 25.
                        mPbStoryProgressTime.setProgress((int) (player.getCurrentPosition() * 100 / player.getDuration()));
                        mPbStoryProgressTime.setSecondaryProgress(player.getBufferedPercentage());

                        if (VLCoreApplication.getInstance().getAdConfig().isStoryStatsEnabled()) {
                            if ((int) (player.getDuration() - player.getCurrentPosition()) < INTERVAL_PROGRESS_UPDATE) { // 50ms Before End
                                VLEventLogger.onStoryEnd(String.valueOf(getAdBoardAddress()));
                            }
                        }

                        // SparseArray returns null for a position never seen, so both values start
                        // at zero.
                        long watchedDuration = mStoriesWatchedDurationTotal.get(mCurrentAdvertisedPosition) != null
                                ? mStoriesWatchedDurationTotal.get(mCurrentAdvertisedPosition) : 0;
                        long lastDuration = mStoriesWatchedLastSavedDuration.get(mCurrentAdvertisedPosition) != null
                                ? mStoriesWatchedLastSavedDuration.get(mCurrentAdvertisedPosition) : 0;

                        // playback position went back: the story looped, count a full run
                        if (lastDuration > player.getCurrentPosition() && player.getContentPosition() > 0) {
                            // For example, a last saved position of 9950 and a current position of
                            // 30 in a 10000 ms video add 10000 to the total, counting one finished
                            // loop.
                            watchedDuration += player.getDuration();
                        }

                        mStoriesWatchedDurationTotal.put(mCurrentAdvertisedPosition, watchedDuration);
                        mStoriesWatchedLastSavedDuration.put(mCurrentAdvertisedPosition, player.getCurrentPosition());
                        // The duration is stored on every tick, so the value reported in onDestroy
                        // is the last one the player gave for that position.
                        mStoriesDurations.put(mCurrentAdvertisedPosition, player.getDuration());
                    }
                });
            }
        } else {
            // Announcements have no progress bar; a spinner is shown while there is no player,
            // while it is buffering, or while its duration is zero.
            if (player == null || player.getPlaybackState() == Player.STATE_BUFFERING || player.getDuration() == 0) {
                mPbAnnouncementBuffer.post(new Runnable() {
                    @Override
                    public void run() {
                        mPbAnnouncementBuffer.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                mPbAnnouncementBuffer.post(new Runnable() {
                    @Override
                    public void run() {
                        mPbAnnouncementBuffer.setVisibility(View.GONE);
                    }
                });
            }
        }

    }

    @Override
    public void onNativeAdRendered(NativeAdProviderType nativeAdProviderType, View adView) {

    }

    @Override
    public void onNativeAdRenderedAsync(NativeAdProviderType nativeAdProviderType, View adView) {

    }

    @Override
    public void onCloseClicked() {
        // Closing a native ad moves to the next page, or to the previous one when the ad is the
        // last page.
        if (mCurrentAdvertisedPosition == getPagerAdBoard().getStrategy().getCount() - 1) {
            mViewPager.setCurrentItem(mCurrentAdvertisedPosition - 1, true);
        } else {
            mViewPager.setCurrentItem(mCurrentAdvertisedPosition + 1, true);
        }
    }

    @Override
    public void onItemChanged(int position) {
        super.onItemChanged(position);

        AdStrategy<StoryItem> adStrategy = getPagerAdBoard().getStrategy();
        // Ad pages have no story video to replace.
        if (adStrategy.isNativeAd(position)) {
            return;
        }

        final StoryItem storyItem = adStrategy.getItemAtPosition(position);
        int rawPosition = getPagerAdBoard().getStrategy().getRawPosition(position);
        // The player at the story's raw index is given the item's current video URL.
        getPagerAdapter().replaceStory(rawPosition, Uri.parse(storyItem.getStoryVideoUrl()));
    }

    @Override
    protected void hideControllers() {
        // Hides the story overlay views; the report button, the video-chat button and the button
        // holder are not among them.
        super.hideControllers();
        mCniProfilPhoto.setVisibility(View.GONE);
        mPbRemainingPercent.setVisibility(View.GONE);
        mTvDisplayName.setVisibility(View.GONE);

        mTvRemainingText.setVisibility(View.GONE);

        mPbStoryProgressTime.setVisibility(View.GONE);
        mPbAnnouncementBuffer.setVisibility(View.GONE);

        mTvDescription.setVisibility(View.GONE);

        mLlUnlock.setVisibility(View.GONE);

        mRlStoryCounts.setVisibility(View.GONE);

        mTvLikeCount.setVisibility(View.GONE);

        mTvPlayCount.setVisibility(View.GONE);

        mIvCancelButton.setVisibility(View.GONE);
        mIvSendGift.setVisibility(View.GONE);
        mIvStoryDelete.setVisibility(View.GONE);
        mTvUnlockCoin.setVisibility(View.GONE);
        mPbUnlockProgress.setVisibility(View.GONE);
        mIvStoryBottomShadow.setVisibility(View.GONE);
        mIvStoryTopShadow.setVisibility(View.GONE);
    }

    @Override
    protected void displayControllers() {
        // Shows every overlay view without the per-story checks in renderForPosition, such as lock
        // state, ownership or remaining percent.
        super.displayControllers();
        mCniProfilPhoto.setVisibility(View.VISIBLE);
        mPbRemainingPercent.setVisibility(View.VISIBLE);
        mTvDisplayName.setVisibility(View.VISIBLE);

        mTvRemainingText.setVisibility(View.VISIBLE);

        mPbStoryProgressTime.setVisibility(View.VISIBLE);
        mPbAnnouncementBuffer.setVisibility(View.VISIBLE);

        mTvDescription.setVisibility(View.VISIBLE);

        mRlStoryCounts.setVisibility(View.VISIBLE);

        mTvLikeCount.setVisibility(View.VISIBLE);

        mTvPlayCount.setVisibility(View.VISIBLE);

        mIvCancelButton.setVisibility(View.VISIBLE);
        mIvSendGift.setVisibility(View.VISIBLE);
        mIvStoryDelete.setVisibility(View.VISIBLE);
        mTvUnlockCoin.setVisibility(View.VISIBLE);
        mPbUnlockProgress.setVisibility(View.VISIBLE);
        mIvStoryBottomShadow.setVisibility(View.VISIBLE);
        mIvStoryTopShadow.setVisibility(View.VISIBLE);
    }
    @Override
    public int getLayoutId() {
        // The layout must contain every id looked up in onCreateView.
        return R.layout.fragment_story_pager;
    }

    /**
     * Subclasses supply the story source. The return type is narrowed to AStoryWarehouse so the
     * unlock, like, watch and delete calls are available here.
     */
    @Override
    public abstract AStoryWarehouse getWarehouse();

}
