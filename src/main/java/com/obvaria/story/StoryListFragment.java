/*
 * Shows a paginated grid of stories, with a filter spinner in the action bar and an optional
 * header cell for adding a story. The list data comes from a StoryListWarehouse taken from the
 * application's factory. The chosen spinner position picks a filter string from SpinnerItems,
 * applies it to the warehouse and refreshes it. Each refresh of that warehouse shows or hides the
 * header. Upload state reaches the adapter in two ways: the bound StoryUploadService reports
 * uploads already in progress when it connects, and FileUploadInterceptor callbacks report later
 * progress, completion or failure, each of which redraws the header. Tapping a story opens the
 * pager; tapping the header opens the upload screen, a profile-photo prompt or the coin dialog.
 */
package com.obvaria.story;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.view.CircularNetworkImageView;
import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.app.ObvaRiaRecyclerViewPaginatedFragment;
import com.obvaria.dialog.BorderedButtonStyleDialog;
import com.obvaria.jmatch.ProfileActivity;
import com.obvaria.model.StoryItem;
import com.obvaria.social.R;
import com.obvaria.util.DialogUtils;
import com.obvaria.util.uploadservice.StoryUploadService;

import tr.com.pelmelin.support.uploadmanager.FileUploadInterceptor;
import tr.com.pelmelin.support.uploadmanager.FileUploadService;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.recyclerview.VLRecyclerViewPaginatedAdapter;
import pelmelin.core.util.ContextUtils;
import pelmelin.core.warehouse.base.Warehouse;
import pelmelin.core.warehouse.base.WarehouseListener;

public class StoryListFragment extends ObvaRiaRecyclerViewPaginatedFragment
        implements WarehouseListener, FileUploadInterceptor.FileUploadListener {

    /**
     * Passed to the add-story coin dialog; a RESULT_OK result carrying this code triggers a
     * warehouse refresh and opens story capture.
     */
    private static final int REQUEST_CODE_PURCHASE_COINS = 8899;

    public static StoryListFragment newInstance() {
        return new StoryListFragment();
    }

    /**
     * Created in onCreate and released in onDestroy; it forwards upload events to the
     * FileUploadListener methods of this fragment.
     */
    private FileUploadInterceptor mFileUploadInterceptor;
    private ServiceConnection mServiceConnection;
    private FileUploadService.FileUploadBinder mFileUploadBinder;

    /**
     * Filter position read from the "StoryManager" preferences in onCreate, defaulting to 1
     * (POPULAR in SpinnerItems); prepareSpinner resets it to 0 when it is past the end of the
     * filter array.
     */
    private int spinnerSelectedItemPosition;
    private StoryListRecyclerViewAdapter mAdapter;
    private StoryListWarehouse mWarehouse;

    private Spinner mSpinner;

    private ActionBar mActionBar;

    /**
     * Last position the spinner listener acted on; -1 means the listener has not fired yet.
     */
    private int mSpinnerSelectedPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFileUploadInterceptor = new FileUploadInterceptor(getActivity(), this);
        // Must run right after construction so the interceptor can restore its state from the
        // saved bundle.
        mFileUploadInterceptor.onCreate(savedInstanceState);

        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mFileUploadBinder = (FileUploadService.FileUploadBinder) service;

                // Show the uploading header if an upload is still running (state 1) or being prepared (state 0)
                for (FileUploadService.FileUploadProgress progress : mFileUploadBinder.getProgressList()) {
                    if (progress.getState() == 1 || progress.getState() == 0) {
                        // mAdapter can still be null when the connection arrives early, so the
                        // header flag is only set once an adapter exists.
                        if (mAdapter != null && !mAdapter.isUploading()) {
                            mAdapter.setUploading(true);
                        }
                    }
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };

        // BIND_AUTO_CREATE starts the service if it is not running; this binding must be released
        // by the matching unbindService in onDestroy.
        getActivity().bindService(new Intent(getActivity(), StoryUploadService.class), mServiceConnection, Context.BIND_AUTO_CREATE);

        spinnerSelectedItemPosition = VLCoreApplication.getInstance().getSharedPreferences("StoryManager", Context.MODE_PRIVATE).getInt("story_spinner_position", 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mFileUploadInterceptor.onDestroy();

        // Pairs with bindService in onCreate; skipping it leaks the service connection.
        getActivity().unbindService(mServiceConnection);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_PURCHASE_COINS && resultCode == Activity.RESULT_OK) {
            // After a coin purchase the warehouse is asked to reload, and story capture opens with
            // the verification flag the warehouse holds at that moment.
            getWarehouse().refreshData();
            StoryCaptureActivity.start(getContext(), getWarehouse().isUserVerified());
        }
    }

    @Override
    protected VLRecyclerViewPaginatedAdapter getAdapter() {
        // Created on first use and then reused, so upload callbacks and refreshes always act on
        // the adapter the list shows.
        if (mAdapter == null) {
            mAdapter = new StoryListRecyclerViewAdapter();
        }

        return mAdapter;
    }

    @Override
    public void onDataRefreshed(Warehouse warehouse) {
        // Only refreshes of the story warehouse change the header; the add-story flag decides
        // through setHasHeader whether the header cell exists.
        if (warehouse == getWarehouse()) {
            mAdapter.setStoryAddingEnabled(getWarehouse().isAddStoryEnabled());
        }

        super.onDataRefreshed(warehouse);
    }

    @Override
    public StoryListWarehouse getWarehouse() {
        if (mWarehouse == null) {
            // Resolved lazily on first use, so the adapter constructor and applyFilter can call it
            // before any other setup.
            mWarehouse = ObvaRiaApplication.getInstance().getStoryListWarehouseFactory().getInstance();
        }

        return mWarehouse;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The promoted-story fragment is added only when the container is empty, so a recreated
        // view does not replace the instance the activity already restored.
        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.story_fragment) == null) {
            Fragment storyFragment = PromotedStoryFragment.newInstance(false, true);

            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.story_fragment, storyFragment)
                    .commit();
        }

        // Runs on every view creation, rebuilding the action bar's custom view and reapplying the
        // saved filter.
        prepareSpinner();
        return view;
    }

    private void prepareSpinner() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.spinner_story_list, null, false);
        // The cast requires the host activity to be an ObvaRiaActivity.
        mActionBar = ((ObvaRiaActivity) getActivity()).getSupportActionBar();
        mActionBar.setCustomView(view);
        // Setting only DISPLAY_SHOW_CUSTOM clears the other display flags, which is why home-as-up
        // is enabled again on the next line.
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setDisplayHomeAsUpEnabled(true);

        mSpinner = (Spinner) view.findViewById(R.id.spinner_story_list);

        ArrayAdapter adapterSpinner = new ArrayAdapter(getActivity(), R.layout.item_spinner_story_list, getResources().getStringArray(R.array.story_filters));
        adapterSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(adapterSpinner);

        // Guards against a saved position the current filter array cannot hold; for example, a
        // saved 5 with three filters falls back to 0.
        if (spinnerSelectedItemPosition >= getResources().getStringArray(R.array.story_filters).length) {
            spinnerSelectedItemPosition = 0;
        }

        mSpinner.setSelection(spinnerSelectedItemPosition);
        // The list loads with the saved filter here, before the listener is attached.
        applyFilter(spinnerSelectedItemPosition, true);
        // Tints the spinner background with the theme's colorPrimary.
        mSpinner.getBackground().setColorFilter(ContextUtils.getColorByAttr(getActivity(), pelmelin.core.R.attr.colorPrimary), PorterDuff.Mode.SRC_ATOP);

        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first callback only records the initial selection, which was already refreshed above
                if (mSpinnerSelectedPosition == -1) {
                    mSpinnerSelectedPosition = mSpinner.getSelectedItemPosition();
                    applyFilter(mSpinner.getSelectedItemPosition(), false);
                } else if (mSpinnerSelectedPosition != mSpinner.getSelectedItemPosition()) {
                    mSpinnerSelectedPosition = mSpinner.getSelectedItemPosition();
                    applyFilter(mSpinner.getSelectedItemPosition(), true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void applyFilter(int position, boolean refresh) {
        StoryListWarehouse storyListWarehouse = getWarehouse();

        // The spinner position indexes SpinnerItems directly, so the story_filters array must list
        // filters in enum order and must not be longer than the enum; a larger position throws
        // ArrayIndexOutOfBoundsException.
        storyListWarehouse.applyFilterParam(SpinnerItems.values()[position].filter());

        if (refresh) {
            // With refresh false, the filter is only stored and takes effect at the warehouse's
            // next refresh.
            storyListWarehouse.refreshData();
        }
    }

    @Override
    protected boolean isHeaderPreventsEmptyScreen() {
        return true;
    }

    @Override
    protected LinearLayoutManager getLayoutManager() {
        // The column count comes from an integer resource, so it can differ per configuration.
        return new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.grid_column_story_list));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_story_list;
    }

    @Override
    protected int getEmptyIconId() {
        // Zero is not a valid resource id; the empty-text and empty-button ids below also return
        // zero.
        return 0;
    }

    @Override
    protected int getEmptyTextId() {
        return 0;
    }

    @Override
    protected int getEmptyButtonTextId() {
        return 0;
    }

    @Override
    protected void onEmptyButtonClick() {

    }

    /**
     * Pending and started events leave the header as it is; it switches to uploading on the first
     * progress event.
     */
    @Override
    public void onUploadPending(String id, Bundle extraData) {

    }

    @Override
    public void onUploadStarted(String id, Bundle extraData) {

    }

    @Override
    public void onUploadProgress(String id, int progress, Bundle extraData) {
        // The check avoids redrawing the header on every progress tick once it already shows
        // uploading.
        if (mAdapter != null && !mAdapter.isUploading()) {
            mAdapter.setUploading(true);
        }
    }

    @Override
    public void onUploadCompleted(String id, String result, Bundle extraData) {
        // Completion clears the uploading header and reloads the list; with no adapter, neither
        // the flag change nor the refresh happens.
        if (mAdapter != null) {
            mAdapter.setUploading(false);
            getWarehouse().refreshData();
        }
    }

    @Override
    public void onUploadError(String id, Exception exception, Bundle extraData) {
        // On failure only the header is reset; the list is not reloaded.
        if (mAdapter != null) {
            mAdapter.setUploading(false);
        }
    }

    /**
     * Renders story cells plus a header cell, which shows either the add-story action or the
     * uploading state.
     */
    private class StoryListRecyclerViewAdapter extends VLRecyclerViewPaginatedAdapter<StoryItem> {

        /**
         * Drives the header's icon, its text and where a header tap leads.
         */
        private boolean mUploading;

        public void setStoryAddingEnabled(boolean storyAddingEnabled) {
            setHasHeader(storyAddingEnabled);
        }

        public void setUploading(boolean uploading) {
            mUploading = uploading;
            // Redraws only the header so its icon and text match the new flag.
            notifyHeaderChanged();
        }

        public boolean isUploading() {
            return mUploading;
        }

        public StoryListRecyclerViewAdapter() {
            // Built from the warehouse's ad board; that board's strategy later maps adapter
            // positions back to raw item positions.
            super(getActivity(), getWarehouse().getAdBoard());
        }

        @Override
        public int getLayoutManagerType() {
            return 1;
        }

        @Override
        public int getHeaderSpanCount() {
            return 1;
        }

        @Override
        protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_story_list, parent, false);
            return new StoryListViewHolder(view);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_story_list_header, parent, false);
            return new StoryListHeadViewHolder(view);
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            StoryListViewHolder viewHolder = (StoryListViewHolder) holder;
            StoryItem item = getItem(position);

            viewHolder.mThumbnail.setImageUrl(item.getThumbnailUrl(), VLCoreApplication.getInstance().getImageLoader());
            viewHolder.mProfilePhoto.setImageUrl(item.getProfileImageUrl(), VLCoreApplication.getInstance().getImageLoader());
            viewHolder.mLikeCount.setText(getString(R.string.format_number, item.getLikeCount()));
            viewHolder.mUserName.setText(item.getDisplayName());
            viewHolder.mLockIcon.setVisibility(item.isLocked() ? View.VISIBLE : View.GONE);
            // The lock and play icons are exclusive: locked stories show only the lock.
            viewHolder.mPlayIcon.setVisibility(item.isLocked() ? View.GONE : View.VISIBLE);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Converts the adapter position to a raw position through the ad board
                    // strategy, so the pager opens on the tapped story.
                    StoryListPagerActivity.start(getContext(), getWarehouse().getAdBoard().getStrategy().getRawPosition(position));
                }
            });
        }

        @Override
        protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
            StoryListHeadViewHolder headHolder = (StoryListHeadViewHolder) holder;

            headHolder.mProfilePhoto.setImageUrl(VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getProfilePicture(), VLCoreApplication.getInstance().getImageLoader());

            headHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tap order: while uploading, the upload screen opens; otherwise, if
                    // isUnavailable() is false, a user without a photo gets the photo prompt and
                    // anyone else gets the coin dialog.
                    if (mUploading) {
                        StoryUploadingActivity.start(getContext());
                    } else if (!isUnavailable()) {
                        // A missing "user_has_photo" flag counts as false, so the photo prompt
                        // appears.
                        if (!ObvaRiaApplication.getInstance().getSessionSharedPreferencesManager().getBoolean("user_has_photo", false)) {
                            showAddPhotoDialog();
                        } else {
                            DialogUtils.showAddStoryDialogIfNeeded(getActivity(), getWarehouse().getExistingCoin(), getWarehouse().getRequiredCoinToAddVideo(), getWarehouse().isUserVerified(),
                                    REQUEST_CODE_PURCHASE_COINS);
                        }
                    }
                }
            });

            headHolder.mAddStoryIcon.setVisibility(mUploading ? View.GONE : View.VISIBLE);
            headHolder.mAddStoryText.setText(mUploading ? getResources().getString(R.string.uploading) : getResources().getString(R.string.add_a_story));
        }

        private void showAddPhotoDialog() {
            // The dialog's call-to-action opens the profile screen with its photo dialog.
            BorderedButtonStyleDialog dialog = BorderedButtonStyleDialog.newInstance(R.drawable.upload_a_photo, getString(R.string.add_a_profile_photo_to_take_stories), getString(R.string.upload_a_photo), true);
            dialog.setListener(new BorderedButtonStyleDialog.DialogListener() {
                @Override
                public void onCallToActionClicked() {
                    ProfileActivity.startActivityWithPhotoDialog(getContext());
                }
            });

            dialog.showDialog(getActivity());
        }

        class StoryListViewHolder extends RecyclerView.ViewHolder {

            NetworkImageView mThumbnail;
            CircularNetworkImageView mProfilePhoto;
            TextView mLikeCount;
            TextView mUserName;
            ImageView mPlayIcon;
            ImageView mLockIcon;


            public StoryListViewHolder(View itemView) {
                super(itemView);
                mThumbnail = (NetworkImageView) itemView.findViewById(R.id.niv_thumbnail);
                mPlayIcon = (ImageView) itemView.findViewById(R.id.iv_play_icon);
                mLockIcon = (ImageView) itemView.findViewById(R.id.iv_lock_icon);
                mProfilePhoto = (CircularNetworkImageView) itemView.findViewById(R.id.cniv_profile_photo);
                mUserName = (TextView) itemView.findViewById(R.id.tv_user_name);
                mLikeCount = (TextView) itemView.findViewById(R.id.tv_like_count);
                // The avatar drawable is shown while the photo URL is empty or still loading.
                mProfilePhoto.setDefaultImageResId(R.drawable.user_avatar);
            }
        }

        class StoryListHeadViewHolder extends RecyclerView.ViewHolder {

            NetworkImageView mProfilePhoto;
            RelativeLayout mAddStoryButtonHolder;
            ImageView mAddStoryIcon;
            TextView mAddStoryText;

            public StoryListHeadViewHolder(View itemView) {
                super(itemView);

                mProfilePhoto = (NetworkImageView) itemView.findViewById(R.id.niv_profile_photo);
                mAddStoryButtonHolder = (RelativeLayout) itemView.findViewById(R.id.rl_add_story_button_holder);
                mAddStoryIcon = (ImageView) itemView.findViewById(R.id.iv_story_list_header_add_icon);
                mAddStoryText = (TextView) itemView.findViewById(R.id.tv_story_list_header_add_text);
            }
        }
    }

    /**
     * Filter strings handed to the warehouse through applyFilterParam; ordinal order must match
     * the spinner's filter array.
     */
    private enum SpinnerItems {
        ALL("all"), POPULAR("popular"), NEARBY("nearby");

        private String filter;

        SpinnerItems(String filter) {
            this.filter = filter;
        }

        public String filter() {
            return this.filter;
        }
    }
}
