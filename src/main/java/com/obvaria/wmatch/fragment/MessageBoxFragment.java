/*
 * Lists message box conversations in a paginated list, where tapping a row opens the chat, a long
 * press asks to remove the conversation and tapping the photo opens the sender's profile.
 * newInstance stores the mode in the arguments under "mode", and the adapter shows an "unread
 * messages" header only when mMode is 1; tapping that header marks all messages as read through
 * the warehouse. Each row binds its MessageBoxItem through data binding and adds an online status
 * icon at the end of the username.
 */
package com.obvaria.wmatch.fragment;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.chat.ChatActivity;
import com.obvaria.model.MessageBoxItem;
import com.obvaria.social.R;
import com.obvaria.social.databinding.ItemMessageBoxBinding;
import com.obvaria.util.ABManager;
import com.obvaria.util.OnlineIconUtils;

import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.recyclerview.VLRecyclerViewPaginatedAdapter;
import pelmelin.core.util.ContextUtils;

public class MessageBoxFragment extends BaseMessageBoxFragment {

    private MessageBoxItemAdapter mMessageBoxItemAdapter;

    /**
     * Keeping the mode in the arguments bundle lets it survive when the system recreates the
     * fragment.
     */
    public static MessageBoxFragment newInstance(int mode) {
        MessageBoxFragment fragment = new MessageBoxFragment();
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected VLRecyclerViewPaginatedAdapter getAdapter() {
        if (mMessageBoxItemAdapter == null) {
            // Created once, so the header decision made in its constructor holds for the adapter's
            // lifetime.
            mMessageBoxItemAdapter = new MessageBoxItemAdapter(getWarehouse().getAdBoard());
        }
        return mMessageBoxItemAdapter;
    }

    public class MessageBoxItemAdapter extends VLRecyclerViewPaginatedAdapter<MessageBoxItem> {

        public class MessageBoxItemHolder extends RecyclerView.ViewHolder {

            ItemMessageBoxBinding binding;

            public MessageBoxItemHolder(ItemMessageBoxBinding binding) {
                super(binding.getRoot());

                this.binding = binding;
            }

            public ItemMessageBoxBinding getBinding() {
                return binding;
            }
        }

        public MessageBoxItemAdapter(ListAdBoard<MessageBoxItem> listAdBoard) {
            super(getActivity(), listAdBoard);

            // The header row is present only when mMode is 1 at the time the adapter is built.
            setHasHeader(mMode == 1);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            View headerView = ContextUtils.inflateLayoutWithFallback(getActivity(), R.layout.header_unread_message_list, parent, false);

            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One tap marks every message as read at once via the warehouse.
                    getWarehouse().markAllMessagesAsRead();
                }
            });

            return new RecyclerView.ViewHolder(headerView) {
            };
        }

        @Override
        protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {

            ItemMessageBoxBinding binding;

            try {
                binding = ItemMessageBoxBinding.inflate(LayoutInflater.from(getActivity()), parent, false);
            } catch (NullPointerException e) {
                // Activity may be gone; fall back to the application context
                binding = ItemMessageBoxBinding.inflate(LayoutInflater.from(ObvaRiaApplication.getInstance()), parent, false);
            }

            MessageBoxItemHolder holder = new MessageBoxItemHolder(binding);
            return holder;
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            final MessageBoxItemHolder holder = (MessageBoxItemHolder) viewHolder;
            final MessageBoxItem message = getItem(position);

            holder.getBinding().setMessage(message);

            // Listeners are set again on every bind because holders are recycled; each listener
            // captures the item of this position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The conversation id is passed as a string, and the final argument is passed
                    // as the literal string "false".
                    ChatActivity.startActivity(getActivity(), message.getSenderName(), message.getSenderId(),
                            String.valueOf(message.getConversationId()), "false");
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    displayRemoveMessageDialog(String.valueOf(message.getConversationId()));
                    // Returning true consumes the long press, so no click fires after it.
                    return true;
                }
            });

            holder.getBinding().ivProfilePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ABManager.startProfileActivity(getActivity(), message.getSenderId(), message.getSenderName());
                }
            });

            Drawable onlineIconDrawable = OnlineIconUtils.getOnlineIconDrawable(getContext(), message.getOnlineIcon(), message.getOnlineIconColor(), getResources().getDimension(R.dimen.online_icon_radius_line));
            // From API 17 the relative call puts the icon at the end side, on the right in
            // left-to-right text and on the left in right-to-left text; older versions always
            // place it on the right.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                holder.getBinding().tvUsername.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, onlineIconDrawable, null);
            } else {
                holder.getBinding().tvUsername.setCompoundDrawablesWithIntrinsicBounds(null, null, onlineIconDrawable, null);
            }

            // Flushes the bindings now, so a recycled row does not show stale message data.
            holder.getBinding().executePendingBindings();
        }
    }

}
