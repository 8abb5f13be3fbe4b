/*
 * Shows a horizontal strip of promoted stories from a warehouse, with an optional header cell that
 * either starts the add-story flow or shows that an upload is running. Upload state reaches the
 * fragment two ways: onCreate binds to StoryUploadService and scans uploads the service already
 * knows, and a FileUploadInterceptor forwards live upload callbacks. Both paths set
 * mIsVideoUploading and redraw the header through the single adapter. The inner adapter builds
 * story cells and the header cell, and the header can alternate two thumbnails on a timer held in
 * storyPointPicHandler, which is cleared on each header rebind and in onDestroy. Tapping a story
 * opens the pager activity at that position, and tapping the header picks the uploading screen,
 * the add-photo dialog or the coin-gated add-story dialog.
 */
package com.obvaria.story;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.view.CircularNetworkImageView;
import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.app.ObvaRiaRecyclerViewFragment;
import com.obvaria.dialog.BorderedButtonStyleDialog;
import com.obvaria.jmatch.ProfileActivity;
import com.obvaria.model.StoryItem;
import com.obvaria.social.R;
import com.obvaria.util.DialogUtils;
import com.obvaria.util.RtlCompat;
import com.obvaria.util.uploadservice.StoryUploadService;

import java.util.List;

import tr.com.pelmelin.support.uploadmanager.FileUploadInterceptor;
import tr.com.pelmelin.support.uploadmanager.FileUploadService;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.recyclerview.VLRecyclerViewAdapter;
import pelmelin.core.util.ContextUtils;
import pelmelin.core.warehouse.base.Warehouse;

public class PromotedStoryFragment extends ObvaRiaRecyclerViewFragment implements View.OnClickListener, FileUploadInterceptor.FileUploadListener {

    /**
     * Request code passed to the add-story dialog helper; onActivityResult matches it, and when
     * that flow returns RESULT_OK it refreshes the warehouse and opens story capture.
     */
    private static final int REQUEST_CODE_PURCHASE_COINS = 8900;
    /**
     * Bundle keys written by newInstance and read back in onExtractArguments, so each pair must
     * use the same key.
     */
    private static final String PARAM_USERNAME = "username";
    private static final String PARAM_SHOW_TEXT_HEADER = "show_text_header";
    private static final String PARAM_SCROLLING_ENABLED = "scrolling_enabled";

    private PromotedStoryWarehouse mPromotedStoryWarehouse;
    private StoryItemAdapter mStoryItemAdapter;

    private View mContentHolder;
    private View mTextHolder;
    private String mUsername;

    /**
     * These defaults match the fallbacks in onExtractArguments, so a missing argument keeps the
     * header visible and scrolling off.
     */
    private boolean mShowTextHeader = true;
    private boolean mScrollingEnabled = false;

    private FileUploadService.FileUploadBinder mFileUploadBinder;
    private ServiceConnection mServiceConnection;
    private FileUploadInterceptor mFileUploadInterceptor;
    /**
     * True while an upload is pending or running; the header bind reads it to show the uploading
     * label, and the header click reads it to open the uploading screen instead of the add-story
     * flow.
     */
    private boolean mIsVideoUploading;
    /**
     * Only one handler is kept at a time; each header bind clears and replaces it, and onDestroy
     * clears it so no swap runnable keeps reposting.
     */
    private Handler storyPointPicHandler;

    /**
     * Uses the logged-in user's name from the session preferences as the username argument.
     */
    public static Fragment newInstance(final boolean showTextHeader, final boolean scrollingEnabled) {
        return newInstance(VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUsername(), showTextHeader, scrollingEnabled);
    }

    public static Fragment newInstance(final String username, boolean showTextHeader, boolean scrollingEnabled) {
        Fragment fragment = new PromotedStoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_USERNAME, username);
        bundle.putBoolean(PARAM_SHOW_TEXT_HEADER, showTextHeader);
        bundle.putBoolean(PARAM_SCROLLING_ENABLED, scrollingEnabled);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onExtractArguments(Bundle extras) {
        // A missing username leaves mUsername null; the two booleans fall back to header shown and
        // scrolling disabled.
        mUsername = extras.getString(PARAM_USERNAME);
        mShowTextHeader = extras.getBoolean(PARAM_SHOW_TEXT_HEADER, true);
        mScrollingEnabled = extras.getBoolean(PARAM_SCROLLING_ENABLED, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The interceptor routes upload events to this fragment's FileUploadListener methods; it
        // receives the saved state here and is released in onDestroy.
        mFileUploadInterceptor = new FileUploadInterceptor(getActivity(), this);
        mFileUploadInterceptor.onCreate(savedInstanceState);

        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(final ComponentName name, final IBinder service) {
                // The binder is cast to FileUploadBinder to read the uploads the service already
                // tracks, so an upload started before this fragment existed still shows as
                // uploading.
                mFileUploadBinder = (FileUploadService.FileUploadBinder) service;
                List<FileUploadService.FileUploadProgress> progressList = mFileUploadBinder.getProgressList();
                for (FileUploadService.FileUploadProgress progress : progressList) {
                    // states 0 and 1 mean the upload is still in progress
                    if (progress.getState() == 1 || progress.getState() == 0) {
                        mIsVideoUploading = true;
                        getAdapter().notifyHeaderChanged();
                    }
                }
            }

            @Override
            public void onServiceDisconnected(final ComponentName name) {
            }
        };
        FragmentActivity fragmentActivity = getActivity();
        // BIND_AUTO_CREATE starts the service if it is not running; the same connection object is
        // passed to unbindService in onDestroy.
        fragmentActivity.bindService(new Intent(fragmentActivity, StoryUploadService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mContentHolder = view.findViewById(R.id.rl_content_holder);
        mTextHolder = view.findViewById(R.id.rl_text_holder);
        // The text header row is shown or removed once, from the showTextHeader argument.
        mTextHolder.setVisibility(mShowTextHeader ? View.VISIBLE : View.GONE);
        View viewAllButton = view.findViewById(R.id.ll_view_all);
        viewAllButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check avoids creating the adapter just to redraw; rebinding the header reloads
        // the profile picture and story-point image and reapplies the uploading label.
        if (mStoryItemAdapter != null) {
            mStoryItemAdapter.notifyHeaderChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mFileUploadInterceptor.onDestroy();
        // Unbinds with the connection instance created in onCreate, which the unbind call
        // requires.
        getActivity().unbindService(mServiceConnection);

        if (storyPointPicHandler != null) {
            storyPointPicHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Answers no to refreshing on create; this fragment calls refreshData itself after a view-all
     * tap, a RESULT_OK coin result and a completed upload.
     */
    @Override
    protected boolean refreshWarehouseOnCreate() {
        return false;
    }

    @Override
    protected boolean hasEmptyScreen() {
        // Because this is false, the empty-screen ids below are all 0 and showEmptyScreen never
        // hides the content holder.
        return false;
    }

    @Override
    protected int getEmptyButtonTextId() {
        return 0;
    }

    @Override
    protected int getEmptyIconId() {
        return 0;
    }

    @Override
    protected int getEmptyTextId() {
        return 0;
    }

    @Override
    protected void showEmptyScreen() {
        super.showEmptyScreen();
        if (hasEmptyScreen()) {
            mContentHolder.setVisibility(View.GONE);
        }
    }

    @Override
    protected void hideEmptyScreen() {
        super.hideEmptyScreen();
        // Restores the content holder that showLoadingScreen hides, so content reappears once
        // loading or an empty state ends.
        mContentHolder.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onEmptyButtonClick() {
    }

    @Override
    protected void showLoadingScreen() {
        super.showLoadingScreen();
        mContentHolder.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_story;
    }

    @Override
    protected StoryItemAdapter getAdapter() {
        // Created lazily and then reused, so the service callback, the upload callbacks and
        // onResume all redraw through one instance.
        if (mStoryItemAdapter == null) {
            mStoryItemAdapter = new StoryItemAdapter();
        }
        return mStoryItemAdapter;
    }

    @Override
    public PromotedStoryWarehouse getWarehouse() {
        if (mPromotedStoryWarehouse == null) {
            // Taken from the application's promoted-story warehouse factory, the same call
            // PromotedStoryPagerFragment and the pager activity use.
            mPromotedStoryWarehouse = ObvaRiaApplication.getInstance().getPromotedStoryWarehouseFactory().getInstance();
        }
        return mPromotedStoryWarehouse;
    }

    @Override
    public void onDataRefreshed(final Warehouse warehouse) {
        super.onDataRefreshed(warehouse);
        // The identity check limits the header decision to this fragment's own warehouse; its
        // isAddStoryEnabled flag turns the add-story header on or off.
        if (getWarehouse() == warehouse) {
            PromotedStoryWarehouse storyWarehouse = (PromotedStoryWarehouse) warehouse;
            getAdapter().setHasHeader(storyWarehouse.isAddStoryEnabled());
        }
    }

    @Override
    protected LinearLayoutManager getLayoutManager() {
        // The list is reversed only when both conditions hold; for example, in portrait it always
        // runs left to right, even with the right-to-left flag set.
        boolean isRightToLeft = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && getResources().getBoolean(R.bool.is_right_to_left);
        return new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, isRightToLeft) {
            @Override
            public boolean canScrollVertically() {
                // Both directions stay locked unless scrolling was enabled through the arguments,
                // so by default the strip does not scroll.
                return mScrollingEnabled && super.canScrollVertically();
            }

            @Override
            public boolean canScrollHorizontally() {
                return mScrollingEnabled && super.canScrollHorizontally();
            }
        };
    }

    @Override
    public void onClick(final View view) {
        int id = view.getId();
        if (id == R.id.ll_view_all) {
            // Refreshes the warehouse, then finishes the host activity and opens the full story
            // list with that activity as context.
            getWarehouse().refreshData();
            getActivity().finish();
            StoryListActivity.start(getActivity());
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only the coin flow's code is handled here: a non-OK result does nothing, and every other
        // code goes to the base class.
        if (requestCode == REQUEST_CODE_PURCHASE_COINS) {
            if (resultCode == Activity.RESULT_OK) {
                getWarehouse().refreshData();
                // The capture screen receives the verification flag as the warehouse reports it
                // when the result arrives.
                StoryCaptureActivity.start(getContext(), getWarehouse().isUserVerified());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onUploadPending(final String uploadId, final Bundle extras) {
        mIsVideoUploading = true;
        getAdapter().notifyHeaderChanged();
    }

    @Override
    public void onUploadStarted(final String uploadId, final Bundle extras) {

    }

    @Override
    public void onUploadProgress(final String uploadId, final int progress, final Bundle extras) {
        // The guard makes repeated progress events redraw the header only on the first event after
        // the flag was cleared.
        if (!mIsVideoUploading) {
            mIsVideoUploading = true;
            getAdapter().notifyHeaderChanged();
        }
    }

    @Override
    public void onUploadCompleted(final String uploadId, final String response, final Bundle extras) {
        // A finished upload clears the flag, restores the add-story header and reloads the
        // warehouse so the strip can show the new story.
        mIsVideoUploading = false;
        getAdapter().notifyHeaderChanged();
        getWarehouse().refreshData();
    }

    @Override
    public void onUploadError(final String uploadId, final Exception exception, final Bundle extras) {
        // An error clears the flag and redraws the header without reloading data.
        mIsVideoUploading = false;
        getAdapter().notifyHeaderChanged();
    }

    public class StoryItemAdapter extends VLRecyclerViewAdapter<StoryItem> {

        public StoryItemAdapter() {
            // The adapter is built over the warehouse's ad board, so constructing it also creates
            // the warehouse through getWarehouse.
            super(getWarehouse().getAdBoard());
        }

        @Override
        protected RecyclerView.ViewHolder onCreateItemViewHolder(final ViewGroup parent, final int viewType) {
            View view = ContextUtils.inflateLayoutWithFallback(getActivity(), R.layout.list_item_story, parent, false);
            return new StoryItemViewHolder(view);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateHeaderViewHolder(final ViewGroup parent) {
            View view = ContextUtils.inflateLayoutWithFallback(getActivity(), R.layout.list_item_story_header, parent, false);
            return new StoryItemHeaderViewHolder(view);
        }

        @Override
        protected void onBindItemViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final StoryItem item = getItem(position);
            StoryItemViewHolder itemHolder = (StoryItemViewHolder) holder;

            if (item.isAnnouncement()) {
                // Announcements show the display name instead of the like count; INVISIBLE rather
                // than GONE keeps both branches taking the same layout space.
                itemHolder.mTvSecondaryText.setText(item.getDisplayName());
                itemHolder.mTvSecondaryText.setVisibility(View.VISIBLE);
                itemHolder.mTvLikeCount.setVisibility(View.INVISIBLE);

                // An announcement's name uses one color when watched and another when unwatched.
                int textColor = item.isWatched() ?
                        getResources().getColor(R.color.story_like_text_color) :
                        getResources().getColor(R.color.item_story_secondary_text_color);
                itemHolder.mTvSecondaryText.setTextColor(textColor);

            } else {
                itemHolder.mTvSecondaryText.setVisibility(View.INVISIBLE);
                itemHolder.mTvLikeCount.setVisibility(View.VISIBLE);
                // A story by the session user shows the "you" label with no icon instead of a like
                // count; others get the like icon and the formatted count.
                if (item.getUserId().equals(VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUserId())) {
                    RtlCompat.setCompoundDrawablesWithIntrinsicBounds(
                            getContext(),
                            itemHolder.mTvLikeCount,
                            0, 0, 0, 0);
                    itemHolder.mTvLikeCount.setText(R.string.you);
                } else {
                    RtlCompat.setCompoundDrawablesWithIntrinsicBounds(
                            getContext(),
                            itemHolder.mTvLikeCount,
                            R.drawable.story_like_small,
                            0, 0, 0);
                    itemHolder.mTvLikeCount.setText(getString(R.string.format_number, item.getLikeCount()));
                }
            }

            // The ring behind the thumbnail marks whether the story was watched.
            itemHolder.mIvThumbnailBackground.setImageResource(
                    item.isWatched() ?
                            R.drawable.item_story_background_ring_watched :
                            R.drawable.item_story_background_ring_unwatched
            );

            itemHolder.mIvThumbnail.setImageUrl(item.getThumbnailUrl(), VLCoreApplication.getInstance().getImageLoader());
            // A lock icon is shown only for locked stories.
            itemHolder.mIvLock.setVisibility(item.isLocked() ? View.VISIBLE : View.GONE);
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The position captured at bind time is passed to the pager activity, which
                    // hands it on to PromotedStoryPagerFragment as its starting page.
                    PromotedStoryPagerActivity.start(getContext(), position);
                }
            });
        }

        @Override
        protected void onBindHeaderViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final StoryItemHeaderViewHolder viewHolder = (StoryItemHeaderViewHolder) holder;
            // While uploading, the plus icon is hidden and the label reads uploading; otherwise
            // the add-a-story prompt is shown.
            if (mIsVideoUploading) {
                viewHolder.mIvAddStory.setVisibility(View.INVISIBLE);
                viewHolder.mTvAddStory.setText(R.string.uploading);
            } else {
                viewHolder.mIvAddStory.setVisibility(View.VISIBLE);
                viewHolder.mTvAddStory.setText(R.string.add_a_story);
            }

            //story point picture update

            if (storyPointPicHandler != null) {
                // Any handler from an earlier bind is cleared first, so rebinding the header never
                // leaves two swap loops running.
                storyPointPicHandler.removeCallbacksAndMessages(null);
                storyPointPicHandler = null;
            }

            // When the story-point image is enabled, it is loaded into the second thumbnail and a
            // loop starts: after each delay the runnable flips the switcher and reposts itself, so
            // a 3000 ms duration flips the two images every three seconds until the handler is
            // cleared.
            if (StoryManager.getInstance(getActivity()).isFirstStoryPointImageEnabled()) {
                viewHolder.mIvThumbnailStoryPoint.setImageUrl(StoryManager.getInstance(getActivity()).getStoryPointImageUrl(), VLCoreApplication.getInstance().getImageLoader());
                storyPointPicHandler = new Handler();
                final Runnable storyPointRunnable = new Runnable() {
                    @Override
                    public void run() {
                        swapStoryHeaderPicture(viewHolder.mVsThumbnail, viewHolder.mIvThumbnail);
                        // Reposts the same runnable and reads the duration again on every tick, so
                        // a changed duration takes effect on the next flip.
                        storyPointPicHandler.postDelayed(this, StoryManager.getInstance(getActivity()).getStoryPointImageDuration());
                    }
                };
                storyPointPicHandler.postDelayed(storyPointRunnable, StoryManager.getInstance(getActivity()).getStoryPointImageDuration());
            }

            // The profile picture is always loaded into the main thumbnail, whether or not the
            // story-point loop runs.
            viewHolder.mIvThumbnail.setImageUrl(
                    VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getProfilePicture(),
                    VLCoreApplication.getInstance().getImageLoader()
            );
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    // The photo flag is read at click time, so a profile photo added after the
                    // header was bound is still seen.
                    boolean isUserHasPhoto = ObvaRiaApplication.getInstance().getSessionSharedPreferencesManager().getBoolean("user_has_photo", false);

                    // During an upload the header opens the uploading screen; otherwise a user
                    // without a profile photo gets the add-photo dialog and anyone else gets the
                    // add-story dialog.
                    if (!mIsVideoUploading) {
                        if (!isUserHasPhoto) {
                            showAddPhotoDialog();
                        } else {
                            displayAddStoryDialog();
                        }
                    } else {
                        StoryUploadingActivity.start(getContext());
                    }
                }
            });
        }

        /**
         * Flips to the other child: if the profile thumbnail is not showing it goes back to it,
         * otherwise it moves on, so each call alternates the two images.
         */
        private void swapStoryHeaderPicture(ViewSwitcher vsThumbnail, CircularNetworkImageView mIvThumbnail) {
            if (vsThumbnail.getCurrentView() != mIvThumbnail) {
                vsThumbnail.showPrevious();
            } else {
                vsThumbnail.showNext();
            }
        }

        @Override
        public int getLayoutManagerType() {
            return 0;
        }

        public class StoryItemViewHolder extends RecyclerView.ViewHolder {

            CircularNetworkImageView mIvThumbnail;
            ImageView mIvThumbnailBackground;
            ImageView mIvLock;
            TextView mTvLikeCount;
            TextView mTvSecondaryText;

            public StoryItemViewHolder(final View view) {
                super(view);

                mTvLikeCount = (TextView) view.findViewById(R.id.tv_like_count);
                mTvSecondaryText = (TextView) view.findViewById(R.id.tv_secondary_text);
                mIvLock = (ImageView) view.findViewById(R.id.iv_locked);
                mIvThumbnailBackground = (ImageView) view.findViewById(R.id.iv_thumbnail_background);
                mIvThumbnail = (CircularNetworkImageView) view.findViewById(R.id.cniv_thumbnail);
                // The default avatar shows until the thumbnail URL has loaded.
                mIvThumbnail.setDefaultImageResId(R.drawable.user_avatar);
            }
        }

        public class StoryItemHeaderViewHolder extends RecyclerView.ViewHolder {

            /**
             * swapStoryHeaderPicture compares the switcher's current child with mIvThumbnail to
             * decide which way to flip.
             */
            CircularNetworkImageView mIvThumbnailStoryPoint;
            CircularNetworkImageView mIvThumbnail;
            ViewSwitcher mVsThumbnail;
            ImageView mIvAddStory;
            TextView mTvAddStory;

            public StoryItemHeaderViewHolder(final View view) {
                super(view);

                mTvAddStory = (TextView) view.findViewById(R.id.tv_add_story);
                mIvAddStory = (ImageView) view.findViewById(R.id.iv_add_story);
                mIvThumbnail = (CircularNetworkImageView) view.findViewById(R.id.cniv_thumbnail);
                mIvThumbnailStoryPoint = (CircularNetworkImageView) view.findViewById(R.id.cniv_thumbnail_story_point);
                mIvThumbnail.setDefaultImageResId(R.drawable.user_avatar);
                mVsThumbnail = (ViewSwitcher) view.findViewById(R.id.vs_thumbnail);

            }
        }
    }

    private void displayAddStoryDialog() {
        // Returns without a dialog when isUnavailable reports true.
        if (isUnavailable()) {
            return;
        }

        // The helper receives the coin balance, the coin cost of adding a video, the verification
        // flag and the request code, and decides from these what to show.
        int coin = getWarehouse().getExistingCoin();
        int requiredCoinToAddVideo = getWarehouse().getRequiredCoinToAddVideo();
        boolean isUserVerified = getWarehouse().isUserVerified();
        DialogUtils.showAddStoryDialogIfNeeded(getActivity(), coin, requiredCoinToAddVideo, isUserVerified, REQUEST_CODE_PURCHASE_COINS);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any add-photo dialog is torn down when the fragment pauses.
        destroyAddPhotoDialog();
    }

    private void showAddPhotoDialog() {

        String title = getString(R.string.add_a_profile_photo_to_take_stories);
        // The dialog shows an upload-photo image, a title, and a call-to-action button labeled to
        // upload a photo.
        BorderedButtonStyleDialog bbDialog = BorderedButtonStyleDialog.newInstance(R.drawable.upload_a_photo, title, getString(R.string.upload_a_photo), true);
        bbDialog.setListener(new BorderedButtonStyleDialog.DialogListener() {
            @Override
            public void onCallToActionClicked() {
                // The call to action opens the profile screen with its photo dialog.
                ProfileActivity.startActivityWithPhotoDialog(getContext());
            }
        });
        bbDialog.showDialog(getActivity());


    }

    /**
     * Finds the dialog fragment by its tag, dismisses it only if it is showing, then removes it in
     * a committed transaction; nothing is committed when no such fragment is found.
     */
    private void destroyAddPhotoDialog() {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        DialogFragment storyLockingDialog = (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag("bordered_button_style_dialog");
        if (storyLockingDialog != null) {
            Dialog dialog = storyLockingDialog.getDialog();
            if (dialog != null && dialog.isShowing()) {
                storyLockingDialog.dismiss();
            }
            ft.remove(storyLockingDialog);
            ft.commit();
        }
    }

}
