/*
 * Shows a caller-owned list of VideoChatMessageItem rows as chat bubbles. The adapter neither
 * copies nor edits the list, so whoever adds items must also notify it. Each bind arms one timer
 * on the row's view for the item's expiry. When the timer fires, it calls notifyItemChanged, and
 * the rebind collapses the expired row to zero height instead of removing it. Binding and
 * recycling both cancel the pending timer first, so a reused holder never carries a timer from an
 * earlier item.
 */
package com.obvaria.videochat;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obvaria.social.R;
import com.obvaria.videochat.enumerations.VideoChatMessageSenderType;
import com.obvaria.videochat.pojos.VideoChatMessageItem;
import com.obvaria.videochat.speechtotext.VideoChatSpeechToTextMessageItem;

import java.util.List;

/**
 * The in-call chat over the video: own messages on the right, the other side's on the left, the
 * app's notes centred. A message shows its translation under it once it arrives, and disappears
 * when it expires; the list itself only grows, so positions stay valid for late translations.
 */
public class VideoChatMessageAdapter extends RecyclerView.Adapter<VideoChatMessageAdapter.MessageViewHolder> {

    private final Context mContext;
    /**
     * Held by reference, so items added by the owner appear only after the owner notifies this
     * adapter.
     */
    private final List<VideoChatMessageItem> mItems;

    public VideoChatMessageAdapter(Context context, List<VideoChatMessageItem> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_video_chat_message, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MessageViewHolder holder, int position) {
        VideoChatMessageItem item = mItems.get(position);
        // Cancels the timer armed for whatever this holder showed before, so at most one timer is
        // pending per row.
        holder.itemView.removeCallbacks(holder.mExpireRunnable);

        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // An expired item stays in the list and is only hidden, so the positions of later items do
        // not shift.
        if (item.isExpired()) {
            holder.itemView.setVisibility(View.GONE);
            params.height = 0;
            holder.itemView.setLayoutParams(params);
            return;
        }
        // Undoes a collapse left on this reused holder by an earlier expired item. The timer waits
        // expiresAt minus now, for example 3000 ms when the item expires 3 s from now. A time
        // already past gives 0 through max, so the row rebinds on the next loop and collapses.
        holder.itemView.setVisibility(View.VISIBLE);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.itemView.setLayoutParams(params);
        // Rebinds the row when the message expires, which hides it.
        holder.itemView.postDelayed(holder.mExpireRunnable, Math.max(0, item.getExpiresAt() - System.currentTimeMillis()));

        holder.mTvMessage.setText(item.getMessage());
        // Only speech-to-text items show the speech icon. It is set on every bind because holders
        // are reused.
        holder.mIvSpeech.setVisibility(item instanceof VideoChatSpeechToTextMessageItem ? View.VISIBLE : View.GONE);
        // A received translation takes priority over the waiting flag. The "translating" text
        // shows only while nothing has arrived yet.
        if (!TextUtils.isEmpty(item.getTranslatedMessage())) {
            holder.mTvTranslation.setVisibility(View.VISIBLE);
            holder.mTvTranslation.setText(item.getTranslatedMessage());
        } else if (item.isWaitingTranslation()) {
            holder.mTvTranslation.setVisibility(View.VISIBLE);
            holder.mTvTranslation.setText(R.string.video_chat_translating);
        } else {
            holder.mTvTranslation.setVisibility(View.GONE);
        }

        VideoChatMessageSenderType senderType = item.getSenderType();
        // Style is set again on every bind for reused holders. Any sender type other than SYSTEM
        // or SELF, null included, is drawn on the left as the other side.
        if (senderType == VideoChatMessageSenderType.SYSTEM) {
            holder.mHolder.setGravity(Gravity.CENTER_HORIZONTAL);
            holder.mBubble.setBackgroundResource(R.drawable.background_video_chat_message_system);
            holder.mTvMessage.setTextColor(ContextCompat.getColor(mContext, R.color.video_chat_system_text_message_color));
        } else if (senderType == VideoChatMessageSenderType.SELF) {
            holder.mHolder.setGravity(Gravity.END);
            holder.mBubble.setBackgroundResource(R.drawable.background_video_chat_message_self);
            holder.mTvMessage.setTextColor(ContextCompat.getColor(mContext, R.color.video_chat_message_text_color));
        } else {
            holder.mHolder.setGravity(Gravity.START);
            holder.mBubble.setBackgroundResource(R.drawable.background_video_chat_message_other);
            holder.mTvMessage.setTextColor(ContextCompat.getColor(mContext, R.color.video_chat_message_text_color));
        }
    }

    @Override
    public void onViewRecycled(MessageViewHolder holder) {
        // Drops the timer of a row leaving the screen, so it cannot rebind after the holder is
        // reused.
        holder.itemView.removeCallbacks(holder.mExpireRunnable);
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Not static, so the expiry runnable can call notifyItemChanged on the enclosing adapter.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout mHolder;
        private final View mBubble;
        private final TextView mTvMessage;
        private final TextView mTvTranslation;
        private final ImageView mIvSpeech;
        /**
         * The position is read when the timer fires, not at bind time. NO_POSITION, meaning the
         * holder is no longer bound to an item, skips the rebind.
         */
        private final Runnable mExpireRunnable = new Runnable() {
            @Override
            public void run() {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    notifyItemChanged(position);
                }
            }
        };

        MessageViewHolder(View itemView) {
            super(itemView);
            mHolder = itemView.findViewById(R.id.ll_message_holder);
            mBubble = itemView.findViewById(R.id.ll_message_bubble);
            mTvMessage = itemView.findViewById(R.id.tv_message);
            mTvTranslation = itemView.findViewById(R.id.tv_translated_message);
            mIvSpeech = itemView.findViewById(R.id.iv_speech_icon);
        }
    }
}
