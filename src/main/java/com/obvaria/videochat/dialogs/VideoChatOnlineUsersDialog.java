/*
 * Lists online users from a paginated warehouse, to which the dialog is tied three ways: as a
 * reference for its whole life, through its adapter while the view exists, and as a listener while
 * resumed. Each resume shows the progress bar and asks for a refresh. The warehouse callbacks then
 * hide the bar and show the empty text if nothing arrived. Scrolling near the end asks for the
 * next page. Tapping a row hands that user's id to a direct caller, which dismisses the list once
 * the call starts.
 */
package com.obvaria.videochat.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.view.CircularNetworkImageView;
import com.obvaria.social.R;
import com.obvaria.videochat.activities.VideoChatDirectCallActivity;
import com.obvaria.videochat.helpers.VideoChatDirectCaller;
import com.obvaria.videochat.helpers.VideoChatHelper;
import com.obvaria.videochat.pojos.VideoChatOnlineUserItem;
import com.obvaria.videochat.warehouses.VideoChatOnlineUsersWarehouse;

import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.recyclerview.VLRecyclerViewPaginatedAdapter;
import pelmelin.core.warehouse.base.PaginatedWarehouseListener;
import pelmelin.core.warehouse.base.Warehouse;
import pelmelin.core.warehouse.base.WarehouseReference;

/**
 * The users online for video calls now, fresh each time the dialog opens and loaded page by page
 * as the list scrolls. Tapping a user calls them directly. On a direct call screen, whose call is
 * over when this list shows, closing the list closes the screen.
 */
public class VideoChatOnlineUsersDialog extends DialogFragment implements PaginatedWarehouseListener, WarehouseReference,
        View.OnClickListener {

    private static final String TAG = "VCOnlineUsersDialog";

    /**
     * Rows left below the last visible one when the next page is asked for.
     */
    private static final int LOAD_MORE_THRESHOLD = 3;

    private VideoChatOnlineUsersWarehouse mWarehouse;
    private OnlineUserAdapter mAdapter;
    private View mProgress;
    private TextView mEmptyText;
    /**
     * The caller is built with this fragment when the fragment is constructed. When a call starts
     * it dismisses with state loss allowed, so the dismiss does not throw if state is already
     * saved.
     */
    private final VideoChatDirectCaller mCaller = new VideoChatDirectCaller(this, new VideoChatDirectCaller.OnCallStartedListener() {
        @Override
        public void onCallStarted() {
            dismissAllowingStateLoss();
        }
    });

    private final RecyclerView.OnScrollListener mLoadMoreScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // A page is requested when the last visible position is within LOAD_MORE_THRESHOLD of
            // the adapter's last position. With 20 items the last position is 19, so a load starts
            // once position 16 or later is visible. canLoadMore is checked first, so nothing is
            // requested after the final page. The listener is added only after mAdapter is set.
            if (layoutManager != null && mWarehouse.canLoadMore()
                    && layoutManager.findLastVisibleItemPosition() >= mAdapter.getItemCount() - 1 - LOAD_MORE_THRESHOLD) {
                mWarehouse.loadMoreData();
            }
        }
    };

    public static void showDialog(FragmentManager fragmentManager) {
        // Drops the request when the manager is null or its state is saved, because show would
        // throw; each call makes a new dialog with no arguments.
        if (fragmentManager == null || fragmentManager.isStateSaved()) {
            return;
        }
        new VideoChatOnlineUsersDialog().show(fragmentManager, TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The warehouse comes from the helper's factory and is registered as a reference for the
        // dialog's whole life; onDestroy unregisters it.
        mWarehouse = VideoChatHelper.getOnlineUsersWarehouseFactory().getInstance();
        mWarehouse.registerReference(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature is turned off right after the dialog is created and before its content
        // view is set, which is when a window feature request still takes effect.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_video_chat_online_users, container, false);
        mProgress = view.findViewById(R.id.pb_online_users);
        mEmptyText = view.findViewById(R.id.tv_online_users_empty);
        view.findViewById(R.id.iv_online_users_close).setOnClickListener(this);

        RecyclerView recyclerView = view.findViewById(R.id.rv_online_users);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new OnlineUserAdapter(requireContext(), mWarehouse.getAdBoard());
        // The footer row is shown only if the warehouse reports that more pages can load at the
        // moment the view is built.
        mAdapter.setHasFooter(mWarehouse.canLoadMore());
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(mLoadMoreScrollListener);
        // The adapter stays registered for the view's life and is removed in onDestroyView before
        // the view is torn down.
        mWarehouse.registerAdapter(mAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Callbacks are received only between onResume and onPause. Anything reported while paused
        // is missed, but the next resume shows progress and refreshes again.
        mWarehouse.registerListener(this, this);
        showProgress(true);
        mWarehouse.refreshData();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWarehouse.unregisterListener(this);
    }

    @Override
    public void onDestroyView() {
        mWarehouse.unregisterAdapter(mAdapter);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mWarehouse.unregisterReference(this);
        super.onDestroy();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        Activity activity = getActivity();
        // Only a direct call screen is closed. It is not closed while it is being re-created for a
        // configuration change, when the dismiss is part of the rebuild rather than the user
        // leaving.
        if (activity instanceof VideoChatDirectCallActivity && !activity.isChangingConfigurations()) {
            activity.finish();
        }
    }

    @Override
    public int getWarehouseReferenceCode() {
        // The instance's hashCode is the code by which the warehouse tells this reference apart
        // from others.
        return hashCode();
    }

    @Override
    public void onDataRefreshed(Warehouse warehouse) {
        showProgress(false);
    }

    @Override
    public void onMoreDataLoaded(Warehouse warehouse) {
        showProgress(false);
    }

    /**
     * Does nothing until onCreateView has set the views. The empty text shows only once loading
     * has ended with a total item count of zero, so it never shows alongside the progress bar.
     */
    private void showProgress(boolean loading) {
        if (mProgress == null) {
            return;
        }
        mProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        mEmptyText.setVisibility(!loading && mAdapter.getTotalItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_online_users_close) {
            dismissAllowingStateLoss();
        }
    }

    private class OnlineUserAdapter extends VLRecyclerViewPaginatedAdapter<VideoChatOnlineUserItem> {

        OnlineUserAdapter(Context context, ListAdBoard<VideoChatOnlineUserItem> adBoard) {
            super(context, adBoard);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int type) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video_chat_online_user, viewGroup, false);
            return new OnlineUserViewHolder(view);
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // The row's item is captured at bind time, so a tap calls the user this row showed
            // when it was bound.
            final VideoChatOnlineUserItem user = getItem(position);
            OnlineUserViewHolder holder = (OnlineUserViewHolder) viewHolder;
            holder.mPhoto.setImageUrl(user.getPhotoUrl(), VLCoreApplication.getInstance().getImageLoader());
            holder.mName.setText(user.getDisplayName());
            holder.mLocation.setText(user.getLocation());
            holder.mVerified.setVisibility(user.isVerified() ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCaller.call(user.getUserId(), isRemoving() || isDetached());
                }
            });
        }
    }

    /**
     * Holds a row's views, looked up once when the row is inflated and reused on every bind.
     */
    private static class OnlineUserViewHolder extends RecyclerView.ViewHolder {

        private final CircularNetworkImageView mPhoto;
        private final TextView mName;
        private final TextView mLocation;
        private final View mVerified;

        OnlineUserViewHolder(View itemView) {
            super(itemView);
            mPhoto = itemView.findViewById(R.id.cniv_online_user_photo);
            mName = itemView.findViewById(R.id.tv_online_user_name);
            mLocation = itemView.findViewById(R.id.tv_online_user_location);
            mVerified = itemView.findViewById(R.id.iv_online_user_verified);
        }
    }
}
