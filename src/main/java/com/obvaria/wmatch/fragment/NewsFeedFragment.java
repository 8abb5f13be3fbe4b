/*
 * Shows the news feed as a paginated list of update rows, with an empty-state screen whose button
 * opens MeetNewFriendsActivity. The warehouse supplies both the items and the ad board, and the
 * adapter is built lazily from that ad board, so the first getAdapter call also creates the
 * warehouse. When a row is bound, its click handlers depend on whether the item is hidden and, if
 * it is not, on its type. They open a dialog, a profile or a chat, or ask the server for photo
 * data before opening the photos screen. Every news feed row is drawn as unread.
 */
package com.obvaria.wmatch.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.app.ObvaRiaRecyclerViewPaginatedFragment;
import com.obvaria.chat.ChatActivity;
import com.obvaria.model.UpdateItem;
import com.obvaria.photogallery.PhotosActivity;
import com.obvaria.social.R;
import com.obvaria.social.databinding.ItemUpdateBinding;
import com.obvaria.util.ABManager;
import com.obvaria.util.ImageViewStateTouchListener;
import com.obvaria.util.Utils;
import com.obvaria.wmatch.activity.MeetNewFriendsActivity;

import org.json.JSONObject;

import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.recyclerview.VLRecyclerViewPaginatedAdapter;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.warehouse.NewsFeedWarehouse;

public class NewsFeedFragment extends ObvaRiaRecyclerViewPaginatedFragment {

    /**
     * Stays null until the first getWarehouse call, then holds the factory's instance for the
     * fragment's lifetime.
     */
    private NewsFeedWarehouse<UpdateItem> mWarehouse;
    private NewsFeedItemAdapter mNewsFeedItemAdapter;

    public static NewsFeedFragment newInstance() {
        return new NewsFeedFragment();
    }

    @Override
    protected int getEmptyIconId() {
        return R.drawable.notification;
    }

    @Override
    protected int getEmptyTextId() {
        return R.string.empty_screen_news_feed;
    }

    @Override
    protected int getEmptyButtonTextId() {
        return R.string.meet_new_friends;
    }

    @Override
    protected void onEmptyButtonClick() {
        Intent intent = new Intent(getActivity(), MeetNewFriendsActivity.class);
        // If MeetNewFriendsActivity is already in the task, the activities above it are closed
        // instead of another copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected NewsFeedItemAdapter getAdapter() {
        // Built once. The adapter is handed the warehouse's ad board, so rows and ads come from
        // the same warehouse.
        if (mNewsFeedItemAdapter == null) {
            mNewsFeedItemAdapter = new NewsFeedItemAdapter(getWarehouse().getAdBoard());
        }
        return mNewsFeedItemAdapter;
    }

    @Override
    public NewsFeedWarehouse<UpdateItem> getWarehouse() {
        if (mWarehouse == null) {
            mWarehouse = ObvaRiaApplication.getInstance().getNewsFeedWarehouseFactory().getInstance();
        }
        return mWarehouse;
    }

    public class NewsFeedItemAdapter extends VLRecyclerViewPaginatedAdapter<UpdateItem> {


        public NewsFeedItemAdapter(ListAdBoard<UpdateItem> adBoard) {
            // The adapter receives whatever getActivity() returns at the first getAdapter call, so
            // that call must happen while the fragment is attached.
            super(NewsFeedFragment.this.getActivity(), adBoard);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            ItemUpdateBinding binding = ItemUpdateBinding.inflate(LayoutInflater.from(NewsFeedFragment.this.getActivity()), parent, false);
            return new NewsFeedItemViewHolder(binding);
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            final NewsFeedItemViewHolder itemHolder = (NewsFeedItemViewHolder) holder;
            final UpdateItem updateItem = getItem(position);

            // Holders are recycled, so both branches set fresh listeners on the icon and the row
            // at every bind. Otherwise a row could keep the handler of an item it showed earlier.
            if (updateItem.isHidden()) {
                View.OnClickListener hiddenClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hidden items open the warehouse's shared hidden-item dialog, filled in
                        // with this item's own dialog binding, whichever part of the row is
                        // tapped.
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
                        // The profile opens only when both the source id and the source name are
                        // non-empty. Otherwise tapping the icon does nothing.
                        if (!TextUtils.isEmpty(updateItem.getSourceUserId()) && !TextUtils.isEmpty(updateItem.getSourceUsername())) {
                            ABManager.startProfileActivity(NewsFeedFragment.this.getActivity(), updateItem.getSourceUserId(), updateItem.getSourceUsername());
                        }
                    }
                });
                itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This is a switch on a String, so getType() must not return null. Unknown
                        // types fall to default and the tap is ignored.
                        switch (updateItem.getType()) {
                            case "message_read":
                                ChatActivity.startActivity(NewsFeedFragment.this.getActivity(), updateItem.getSourceUsername(), updateItem.getSourceUserId(), updateItem.getFirstParameter(), "false");
                                break;
                            case "profile":
                                // Here the second parameter is passed before the first. The wall
                                // case passes them the other way round, so the meaning of the two
                                // parameters depends on the item type.
                                ABManager.startProfileActivity(NewsFeedFragment.this.getActivity(), updateItem.getSecondParameter(), updateItem.getFirstParameter());
                                break;
                            case "photo":
                                // The photo case makes a network round trip first: it asks the
                                // server for the photo order of the id in the first parameter, and
                                // the photos screen opens only from the reply.
                                sendVolleyRequestToServer(0, "android/get_photo_order/" + updateItem.getFirstParameter(), null, new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response, boolean freshData, boolean requestCancelled) {
                                        // optBoolean returns false when "success" is absent, so a
                                        // malformed reply takes the toast branch. If "flash" is
                                        // also missing, optString gives an empty toast text.
                                        if (response.optBoolean("success")) {
                                            PhotosActivity.startActivity(NewsFeedFragment.this.getActivity(), response.optString("logged_user_id"), response.optString("order"));
                                        } else {
                                            Utils.showToast(NewsFeedFragment.this.getActivity(), response.optString("flash"));
                                        }
                                    }
                                }, false);
                                break;
                            case "more_info":
                                ABManager.startProfileActivity(NewsFeedFragment.this.getActivity(), updateItem.getSecondParameter(), updateItem.getFirstParameter(), 1);
                                break;
                            case "wall":
                                ABManager.startProfileActivity(NewsFeedFragment.this.getActivity(), updateItem.getFirstParameter(), updateItem.getSecondParameter(), 2);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }

            itemHolder.getBinding().setUpdateItem(updateItem);
            // The feed has no read tracking, so every row is marked unread regardless of position.
            itemHolder.getBinding().setUnread(true);
            // Applies the item and unread flag at once, so a recycled row never shows its previous
            // content for a frame.
            itemHolder.getBinding().executePendingBindings();
        }

        class NewsFeedItemViewHolder extends RecyclerView.ViewHolder {

            private ItemUpdateBinding binding;

            NewsFeedItemViewHolder(ItemUpdateBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
                // Set once per holder because the touch feedback does not depend on which item is
                // bound.
                this.binding.ivIcon.setOnTouchListener(new ImageViewStateTouchListener());
            }

            ItemUpdateBinding getBinding() {
                return binding;
            }

        }
    }

}
