/*
 * Shows notifications as an update list that is not paginated, with an empty-state screen whose
 * button opens MeetNewFriendsActivity. Items and the ad board come from the notification
 * warehouse, and the adapter is created lazily from that ad board, so getAdapter forces
 * getWarehouse to run first. Each bind chooses click handlers: hidden items open a dialog, and
 * visible ones route by type to a profile, chat, likes, visitors or photos screen. The photos
 * route goes through a server request first. A row is marked unread when its position falls below
 * the warehouse's unread count.
 */
package com.obvaria.wmatch.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.app.ObvaRiaRecyclerViewFragment;
import com.obvaria.chat.ChatActivity;
import com.obvaria.model.UpdateItem;
import com.obvaria.photogallery.PhotosActivity;
import com.obvaria.social.R;
import com.obvaria.social.databinding.ItemUpdateBinding;
import com.obvaria.util.ABManager;
import com.obvaria.util.ImageViewStateTouchListener;
import com.obvaria.util.Utils;
import com.obvaria.wmatch.activity.LikesActivity;
import com.obvaria.wmatch.activity.MeetNewFriendsActivity;
import com.obvaria.wmatch.activity.VisitorsActivity;

import org.json.JSONObject;

import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.recyclerview.VLRecyclerViewAdapter;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.warehouse.NotificationWarehouse;

public class NotificationsFragment extends ObvaRiaRecyclerViewFragment {

    /**
     * Filled from the application's notification factory on the first getWarehouse call and reused
     * afterwards.
     */
    private NotificationWarehouse<UpdateItem> mWarehouse;
    private NotificationItemAdapter mNotificationItemAdapter;

    public static NotificationsFragment newInstance() {
        return new NotificationsFragment();
    }

    @Override
    protected int getEmptyIconId() {
        return R.drawable.notification;
    }

    @Override
    protected int getEmptyTextId() {
        return R.string.notifications_empty_text;
    }

    @Override
    protected int getEmptyButtonTextId() {
        return R.string.meet_new_friends;
    }

    @Override
    protected void onEmptyButtonClick() {
        Intent intent = new Intent(getActivity(), MeetNewFriendsActivity.class);
        // Closes any activities above an existing MeetNewFriendsActivity in the task rather than
        // pushing a duplicate.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected NotificationItemAdapter getAdapter() {
        // Created on the first call only, around the ad board owned by the warehouse, so both draw
        // on the same source.
        if (mNotificationItemAdapter == null) {
            mNotificationItemAdapter = new NotificationItemAdapter(getWarehouse().getAdBoard());
        }
        return mNotificationItemAdapter;
    }

    @Override
    public NotificationWarehouse<UpdateItem> getWarehouse() {
        if (mWarehouse == null) {
            mWarehouse = ObvaRiaApplication.getInstance().getNotificationWarehouseFactory().getInstance();
        }
        return mWarehouse;
    }

    public class NotificationItemAdapter extends VLRecyclerViewAdapter<UpdateItem> {

        public NotificationItemAdapter(ListAdBoard<UpdateItem> adBoard) {
            // Unlike the paginated feed adapter, this base class gets no activity, only the ad
            // board.
            super(adBoard);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            ItemUpdateBinding binding = ItemUpdateBinding.inflate(LayoutInflater.from(NotificationsFragment.this.getActivity()), parent, false);
            return new NotificationItemViewHolder(binding);
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            final NotificationItemViewHolder itemHolder = (NotificationItemViewHolder) holder;
            final UpdateItem updateItem = getItem(position);

            // Listeners are reassigned on every bind in both branches because view holders are
            // reused. Skipping this would leave a recycled row running the previous item's
            // handler.
            if (updateItem.isHidden()) {
                View.OnClickListener hiddenClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For hidden items, the icon and the whole row share one listener, which
                        // shows the warehouse's hidden-item dialog with this item's dialog
                        // binding.
                        JSONObject jsonObject = getWarehouse().getHiddenDialogJSON();
                        mJSONInflaterHost.showJSONDialog(jsonObject, updateItem.getJsonDialogBinding());
                    }
                };
                itemHolder.getBinding().ivIcon.setOnClickListener(hiddenClickListener);
                itemHolder.itemView.setOnClickListener(hiddenClickListener);
            } else {
                itemHolder.getBinding().ivIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Requires both the source user id and name to be non-empty. If either is
                        // missing, the icon tap is ignored.
                        if (!TextUtils.isEmpty(updateItem.getSourceUserId()) && !TextUtils.isEmpty(updateItem.getSourceUsername())) {
                            ABManager.startProfileActivity(NotificationsFragment.this.getActivity(), updateItem.getSourceUserId(), updateItem.getSourceUsername());
                        }
                    }
                });
                itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getType() must be non-null, because switching on a null String throws.
                        // Any type not listed here falls through to default and does nothing.
                        switch (updateItem.getType()) {
                            case "profile":
                                ABManager.startProfileActivity(NotificationsFragment.this.getActivity(), updateItem.getSecondParameter(), updateItem.getFirstParameter());
                                break;
                            // Opens the likes screen without any data taken from the item.
                            case "likes":
                                LikesActivity.startActivity(NotificationsFragment.this.getActivity());
                                break;
                            case "photo":
                                // The tap only sends the request. The photos screen opens later,
                                // in onResponse, with the viewer id and order the server returns
                                // for the photo id in the first parameter.
                                sendVolleyRequestToServer(0, "android/get_photo_order/" + updateItem.getFirstParameter(), null, new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response, boolean freshData, boolean requestCancelled) {
                                        // A reply without "success" reads as false and shows the
                                        // "flash" text as a toast. That text is empty when the
                                        // field is absent.
                                        if (response.optBoolean("success")) {
                                            PhotosActivity.startActivity(NotificationsFragment.this.getActivity(), response.optString("logged_user_id"), response.optString("order"));
                                        } else {
                                            Utils.showToast(NotificationsFragment.this.getActivity(), response.optString("flash"));
                                        }
                                    }
                                }, false);
                                break;
                            case "message_read":
                                ChatActivity.startActivity(NotificationsFragment.this.getActivity(), updateItem.getSourceUsername(), updateItem.getSourceUserId(), updateItem.getFirstParameter(), "false");
                                break;
                            case "visitors":
                                // Started through the fragment with a plain intent, with no extras
                                // taken from the item.
                                NotificationsFragment.this.startActivity(new Intent(NotificationsFragment.this.getActivity(), VisitorsActivity.class));
                                break;
                            case "more_info":
                                // Passes the second parameter before the first, like the profile
                                // case, while the wall case below passes the first parameter
                                // first. The trailing int is the only thing that distinguishes
                                // these three calls.
                                ABManager.startProfileActivity(NotificationsFragment.this.getActivity(), updateItem.getSecondParameter(), updateItem.getFirstParameter(), 1);
                                break;
                            case "wall":
                                ABManager.startProfileActivity(NotificationsFragment.this.getActivity(), updateItem.getFirstParameter(), updateItem.getSecondParameter(), 2);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }

            itemHolder.getBinding().setUpdateItem(updateItem);
            // Unread rows are assumed to sit at the top of the list. With an unread count of 3,
            // positions 0, 1 and 2 are marked unread and position 3 onward is read. The adapter
            // position is compared directly with the count.
            itemHolder.getBinding().setUnread(position < getWarehouse().getUnreadCount());
            // Pushes the item and unread flag into the views now, instead of on the next frame, so
            // a reused row does not briefly show stale data.
            itemHolder.getBinding().executePendingBindings();

        }

        class NotificationItemViewHolder extends RecyclerView.ViewHolder {

            private ItemUpdateBinding binding;

            NotificationItemViewHolder(ItemUpdateBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
                // Attached once per holder because the icon's touch feedback is the same for every
                // item.
                this.binding.ivIcon.setOnTouchListener(new ImageViewStateTouchListener());
            }

            ItemUpdateBinding getBinding() {
                return binding;
            }

        }
    }
}
