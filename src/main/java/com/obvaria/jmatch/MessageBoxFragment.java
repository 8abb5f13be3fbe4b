/*
 * Shows the message inbox as a paginated RecyclerView list backed by a message-box warehouse, with
 * optional header and native-ad rows. The inherited mMode value picks the behaviour: mode 0 can
 * show a header (a pending-gifts banner or a server-sent layout), and mode 1 adds a mark-all-read
 * menu action whose icon follows the unread count. The header layout is fetched by refreshHeader
 * on resume, on refresh and on a local broadcast, and the adapter rebinds the header when that
 * layout changes or new data arrives. Rows open a chat, a long press offers removal, and the photo
 * opens a profile. Scroll direction is passed to the host activity when it implements
 * OnScrollCallback.
 */
package com.obvaria.jmatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.app.ObvaRiaDialogBuilder;
import com.obvaria.chat.ChatActivity;
import com.obvaria.gift.PendingGiftsActivity;
import com.obvaria.model.MessageBoxItem;
import com.obvaria.preferences.activity.SocialMediaActivity;
import com.obvaria.social.R;
import com.obvaria.social.databinding.ItemJmatchMessageBoxBinding;
import com.obvaria.util.ABManager;
import com.obvaria.util.FindAFriendManager;
import com.obvaria.util.HeaderLayoutManager;
import com.obvaria.util.OnScrollCallback;
import com.obvaria.util.Utils;
import com.obvaria.util.VLOnScrollListener;
import com.obvaria.view.HeaderPagerBoostTriggerView;
import com.obvaria.wmatch.fragment.BaseMessageBoxFragment;

import org.json.JSONException;
import org.json.JSONObject;

import pelmelin.core.adconfig.board.ListAdBoardStyle;
import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.recyclerview.VLRecyclerViewAdapter;
import pelmelin.core.recyclerview.VLRecyclerViewPaginatedAdapter;
import pelmelin.core.util.ContextUtils;
import pelmelin.core.util.ServerConfiguredSwitch;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.warehouse.MessageBoxWarehouse;
import pelmelin.core.warehouse.base.Warehouse;

public class MessageBoxFragment extends BaseMessageBoxFragment {
    /**
     * Created lazily by getAdapter so that it is built with the warehouse's ad board.
     */
    private MessageBoxItemAdapter mAdapter;
    /**
     * Kept from onCreateOptionsMenu so that later data loads and the confirmation dialog can
     * update the mark-all-read icon; null until the menu is created.
     */
    private Menu mMenu;
    /**
     * Only one boost-trigger header is alive at a time; it is destroyed before it is replaced and
     * again in onDestroyView.
     */
    private HeaderPagerBoostTriggerView mPagerBoostTriggerView;
    /**
     * Set only when the attached context implements OnScrollCallback, and cleared on detach.
     */
    private OnScrollCallback mScrollListener;

    /**
     * Any broadcast matching the header filter re-fetches the header layout from the server.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshHeader();
        }
    };

    /**
     * The mode is stored in the arguments under "mode", so it survives the fragment being
     * recreated.
     */
    public static MessageBoxFragment newInstance(int mode) {
        MessageBoxFragment fragment = new MessageBoxFragment();
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onEmptyButtonClick() {
        // The activity is null while the fragment is detached, and the find-a-friend screen needs
        // one to start from.
        if (getActivity() != null) {
            FindAFriendManager.startFafActivity(getActivity());
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scroll direction is forwarded to the host, so the host can react to the list moving up
        // or down.
        mRecyclerView.addOnScrollListener(new VLOnScrollListener(mRecyclerView.getLayoutManager(), getContext()) {
            @Override
            public void onMoveDirection(boolean isScrollToTop) {
                super.onMoveDirection(isScrollToTop);

                // Nothing is forwarded when the host does not implement OnScrollCallback.
                if (mScrollListener != null) {
                    if (isScrollToTop) {
                        mScrollListener.onScrolledUp();
                    } else {
                        mScrollListener.onScrolledDown();
                    }
                }
            }
        });

        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBroadcastReceiver, new IntentFilter("com.obvaria.social.REFRESH_HEADER"));
    }

    @Override
    public void onAttach(Context context) {
        // Captured before super.onAttach, so it is ready before any base-class setup that runs
        // during attach.
        if (context instanceof OnScrollCallback) {
            mScrollListener = (OnScrollCallback) context;
        }
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        // Drops the host reference so that no callback reaches an activity the fragment has left.
        mScrollListener = null;
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only screens whose adapter was given a header fetch the header layout, so mode 1 screens
        // make no header request here.
        if (getAdapter().hasHeader()) {
            refreshHeader();
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the boost-trigger header view before the fragment's views go away; it is null
        // if that layout type was never bound.
        if (mPagerBoostTriggerView != null) {
            mPagerBoostTriggerView.destroyView();
        }
        super.onDestroyView();
    }

    @Override
    public void onDataRefreshed(Warehouse warehouse) {
        super.onDataRefreshed(warehouse);
        // The header reads its content from the warehouse (the pending gift count) and from the
        // header layout, so it is rebound after every data refresh.
        if (getAdapter().hasHeader()) {
            getAdapter().notifyHeaderChanged();
        }
        // Only mode 1 shows the mark-all-read item, so only there is its icon synced to the new
        // unread count.
        if (mMode == 1) {
            markAllMessagesReadIconToggle(mMenu);
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so no header refresh arrives after the fragment
        // is destroyed.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    protected MessageBoxItemAdapter getAdapter() {
        if (mAdapter == null) {
            // The adapter is bound to the warehouse's ad board once; later calls return the same
            // instance.
            mAdapter = new MessageBoxItemAdapter(getWarehouse().getAdBoard());
        }

        return mAdapter;
    }

    @Override
    public void onMoreDataLoaded(Warehouse warehouse) {
        super.onMoreDataLoaded(warehouse);
        // Same header and icon sync as onDataRefreshed, because a new page can change the unread
        // and pending-gift counts.
        if (getAdapter().hasHeader()) {
            getAdapter().notifyHeaderChanged();
        }
        if (mMode == 1) {
            markAllMessagesReadIconToggle(mMenu);
        }
    }

    /**
     * A header appears only in mode 0, and only when the server-controlled showcase switch is on.
     */
    private boolean screenHasHeader() {
        return mMode == 0 && ServerConfiguredSwitch.isShowcaseInboxEnabled();
    }

    @Override
    protected void performRefresh() {
        super.performRefresh();
        // A user refresh also re-fetches the header layout, alongside the base refresh of the
        // list.
        refreshHeader();
    }

    /**
     * The stored header layout keeps its view description as a JSON string under "json" and its
     * values as an object under "data"; both are handed to the JSON inflater, which fills the
     * given parent.
     */
    private void prepareJsonLayout(ViewGroup parent) {
        try {
            JSONObject layoutJson = new JSONObject(HeaderLayoutManager.forMessages().getLayout().optString("json"));
            JSONObject data = HeaderLayoutManager.forMessages().getLayout().optJSONObject("data");
            mJSONInflaterHost.inflateJSONView(layoutJson, data, parent, true);
        } catch (JSONException e) {
            // A malformed layout string is only logged, and the header container stays empty.
            e.printStackTrace();
        }
    }

    /**
     * Fetches the messages header layout from the server and stores it in the shared
     * HeaderLayoutManager entry.
     */
    protected void refreshHeader() {
        sendVolleyRequestToServer(Request.Method.GET, "android/wmatch_messages_header", null, new CustomJsonRequest.JsonRequestListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response, boolean errorOccurred, boolean isCached) {
                // The header is rebound only when setLayout reports a change, which avoids
                // rebuilding an unchanged header view.
                if (HeaderLayoutManager.forMessages().setLayout(response.optJSONObject("headerLayout"))) {
                    getAdapter().notifyHeaderChanged();
                }

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called and the mark-all-read item can be added.
        setHasOptionsMenu(true);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBroadcastReceiver, new IntentFilter("com.obvaria.social.REFRESH_HEADER"));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_message_box, menu);
        MenuItem markAllRead = menu.findItem(R.id.menu_item_mark_all_read);
        // The icon is synced before the item is shown, so it starts as active or inactive to match
        // the current unread count.
        if (mMode == 1) {
            markAllMessagesReadIconToggle(menu);
        }
        markAllRead.setVisible(mMode == 1);
        mMenu = menu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_mark_all_read) {
            // With no unread messages the tap does nothing, but it is still reported as handled.
            if (isUnreadButtonActive(getWarehouse())) {
                displayMarkAllReadDialog();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void displayMarkAllReadDialog() {
        // Both buttons share this listener; only the positive button marks messages as read and
        // switches the icon to its inactive state.
        DialogInterface.OnClickListener endMatchListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    getWarehouse().markAllMessagesAsRead();
                    mMenu.findItem(R.id.menu_item_mark_all_read).setIcon(R.drawable.ic_deactiveread);
                }
            }
        };
        Resources res = this.getResources();
        // The dialog is shown only when the activity check passes, so nothing is shown while the
        // activity is unavailable.
        if (Utils.checkActivityAvaiable(getActivity())) {
            new ObvaRiaDialogBuilder(getActivity())
                    .setTitle(res.getString(R.string.MarkMessagesAsRead) + "?")
                    .setMessage(R.string.mark_messages_read_confirmation)
                    .setPositiveButton(R.string.yes, endMatchListener)
                    .setNegativeButton(R.string.no, endMatchListener)
                    .show();
        }
    }

    private boolean isUnreadButtonActive(Warehouse warehouse) {
        // The warehouse given here must be a MessageBoxWarehouse, or the cast throws; any count
        // other than zero counts as unread.
        int unreadCount = ((MessageBoxWarehouse) warehouse).getUnreadMessageCount();
        return unreadCount != 0;
    }

    private void markAllMessagesReadIconToggle(Menu menu) {
        // The menu is null until onCreateOptionsMenu has run, so early data loads skip the icon
        // update.
        if (menu != null) {
            if (isUnreadButtonActive(getWarehouse())) {
                menu.findItem(R.id.menu_item_mark_all_read).setIcon(R.drawable.ic_mark_all_read_pink_24dp);
            } else {
                menu.findItem(R.id.menu_item_mark_all_read).setIcon(R.drawable.ic_deactiveread);
            }
        }
    }

    @Override
    protected int getEmptyTextId() {
        return R.string.empty_screen_matches;
    }

    /**
     * Adapter for the inbox list, adding an optional header row and ad rows on top of the
     * paginated message items.
     */
    private class MessageBoxItemAdapter extends VLRecyclerViewPaginatedAdapter<MessageBoxItem> {
        public MessageBoxItemAdapter(ListAdBoard<MessageBoxItem> adBoard) {
            super(getActivity(), adBoard);
            // Header support is decided once, when the adapter is built, so the showcase switch is
            // read at creation time only.
            if (screenHasHeader()) {
                setHasHeader(true);
            }
        }

        @Override
        protected RecyclerView.ViewHolder onCreateNativeAdViewHolder(ViewGroup parent) {
            RecyclerView.ViewHolder holder;
            // The NATIVE ad style uses this screen's own row layout; every other style is built by
            // the base adapter.
            if (getWarehouse().getAdBoard().getStyle() == ListAdBoardStyle.NATIVE) {
                LayoutInflater inflater = LayoutInflater.from(VLCoreApplication.getInstance());
                View view = inflater.inflate(R.layout.item_jmatch_native_ad_linear, parent, false);
                holder = new VLRecyclerViewAdapter.NativeAdViewHolder(view);
            } else {
                holder = super.onCreateNativeAdViewHolder(parent);
            }
            return holder;
        }

        @Override
        protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            // The header type is chosen when the holder is created: a pending-gifts banner if any
            // gifts are pending, otherwise a container for the server-sent layout.
            if (getWarehouse().getPendingGiftCount() > 0) {
                View customView = ContextUtils.inflateLayoutWithFallback(getActivity(), R.layout.header_pending_gifts, parent, false);
                customView.findViewById(R.id.tv_accept_gifts).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PendingGiftsActivity.start(getContext());
                    }
                });

                return new PendingGiftsHeaderViewHolder(customView);
            } else {
                View view = ContextUtils.inflateLayoutWithFallback(
                        getActivity(), R.layout.header_list_showcase, parent, false
                );
                return new MessagesHeaderItemViewHolder(view);
            }
        }

        @Override
        protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Header content is filled only in mode 0.
            if (mMode != 0) {
                return;
            }
            if (holder instanceof PendingGiftsHeaderViewHolder) {
                PendingGiftsHeaderViewHolder pendingGiftsHeaderViewHolder = (PendingGiftsHeaderViewHolder) holder;
                final int pendingGiftCount = getWarehouse().getPendingGiftCount();
                String pendingGiftText;
                // Counts over 9 use the "plus" string; for example 12 gives that string formatted
                // with 12, while 3 uses the plural resource with a quantity of 3.
                if (pendingGiftCount > 9) {
                    pendingGiftText = getString(R.string.dplus_pending_gifts, pendingGiftCount);
                } else {
                    pendingGiftText = getResources().getQuantityString(R.plurals.d_pending_gifts, pendingGiftCount, pendingGiftCount);
                }

                pendingGiftsHeaderViewHolder.mTvPendingGiftCount.setText(pendingGiftText);
            } else {
                String layoutType = HeaderLayoutManager.forMessages().getLayoutType();
                ViewGroup headerContainer = (ViewGroup) holder.itemView.findViewById(R.id.fl_header);
                if (headerContainer != null) {
                    // The container is cleared before every bind, so a rebind never stacks a
                    // second header view on the first.
                    headerContainer.removeAllViews();
                } else {
                    // A header view without the fl_header container gets no content.
                    return;
                }

                final JSONObject layoutJson = HeaderLayoutManager.forMessages().getLayout();
                // Layout types other than these two leave the container empty.
                switch (layoutType) {
                    case "json":
                        prepareJsonLayout(headerContainer);
                        break;
                    case "pager_boost_trigger":
                        if (mPagerBoostTriggerView != null) {
                            mPagerBoostTriggerView.destroyView();
                        }
                        mPagerBoostTriggerView = new HeaderPagerBoostTriggerView(getContext(), layoutJson);
                        // The 120 dp height and 4 dp margin are scaled by screen density; at
                        // density 2.0 that gives 240 px of height, 8 px margins and 8 px of card
                        // elevation.
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (120 * getContext().getResources().getDisplayMetrics().density));
                        int pagerBoostHeaderMargin = (int) (4 * getContext().getResources().getDisplayMetrics().density);
                        params.setMargins(pagerBoostHeaderMargin, pagerBoostHeaderMargin, pagerBoostHeaderMargin, pagerBoostHeaderMargin);
                        mPagerBoostTriggerView.setCardElevation(pagerBoostHeaderMargin);
                        mPagerBoostTriggerView.setLayoutParams(params);
                        headerContainer.addView(mPagerBoostTriggerView);
                        break;
                }
            }

        }

        @Override
        protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            ItemJmatchMessageBoxBinding binding;
            try {
                // LayoutInflater.from throws a NullPointerException when getActivity returns null,
                // so the catch falls back to the application context.
                binding = ItemJmatchMessageBoxBinding
                        .inflate(LayoutInflater.from(getActivity()), parent, false);
            } catch (NullPointerException e) {
                binding = ItemJmatchMessageBoxBinding
                        .inflate(LayoutInflater.from(ObvaRiaApplication.getInstance()), parent, false);
            }
            return new MessageBoxItemHolder(binding);
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            MessageBoxItemHolder messageBoxItemHolder = (MessageBoxItemHolder) holder;
            // The item is held in a final local so that the click listeners below act on the
            // message bound at this position.
            final MessageBoxItem messageBoxItem = getItem(position);
            messageBoxItemHolder.getBinding().setMessage(messageBoxItem);
            messageBoxItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The conversation id is passed as a string, together with the literal "false"
                    // for the last argument.
                    ChatActivity.startActivity(getActivity(), messageBoxItem.getSenderName(),
                            messageBoxItem.getSenderId(), String.valueOf(messageBoxItem.getConversationId()), "false");
                }
            });
            messageBoxItemHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    displayRemoveMessageDialog(String.valueOf(messageBoxItem.getConversationId()));
                    return true;
                }
            });

            messageBoxItemHolder.getBinding().ivProfilePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Direct-social items open the social media screen instead of a sender
                    // profile.
                    if (messageBoxItem.isDirectSocial()) {
                        startActivity(new Intent(getActivity(), SocialMediaActivity.class));
                        return;
                    }

                    ABManager.startProfileActivity(getActivity(), messageBoxItem.getSenderId(), messageBoxItem.getSenderName());
                }
            });

            final TextView titleTextView = messageBoxItemHolder.getBinding().tvTitle;
            // Holders are reused, so both branches set every title property; otherwise a
            // system-user style could remain on an ordinary row.
            if (messageBoxItem.isSystemUser()) {
                titleTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_match_app_icon_white_16dp, 0, 0, 0);
                titleTextView.setPadding(25, 8, 25, 8);
                titleTextView.setCompoundDrawablePadding(8);
                titleTextView.setBackgroundResource(R.drawable.background_system_user);
                titleTextView.setTextColor(getResources().getColor(R.color.profile_text_white));
            } else {
                titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                titleTextView.setPadding(0, 0, 0, 0);
                titleTextView.setCompoundDrawablePadding(0);
                titleTextView.setBackgroundResource(R.color.transparent);
                titleTextView.setTextColor(Color.parseColor("#d6000000"));
            }

            // Applies the new message binding now, so the row is correct before it is drawn
            // instead of on the next frame.
            messageBoxItemHolder.getBinding().executePendingBindings();
        }

        public class MessageBoxItemHolder extends RecyclerView.ViewHolder {
            ItemJmatchMessageBoxBinding binding;

            public MessageBoxItemHolder(ItemJmatchMessageBoxBinding itemBinding) {
                super(itemBinding.getRoot());
                this.binding = itemBinding;
            }

            public ItemJmatchMessageBoxBinding getBinding() {
                return binding;
            }
        }

        public class MessagesHeaderItemViewHolder extends RecyclerView.ViewHolder {
            public MessagesHeaderItemViewHolder(View view) {
                super(view);
            }
        }

        /**
         * The whole banner opens the pending gifts screen, and so does its accept-gifts button,
         * which gets its own listener in onCreateHeaderViewHolder.
         */
        public class PendingGiftsHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView mTvPendingGiftCount;

            public PendingGiftsHeaderViewHolder(View itemView) {
                super(itemView);
                mTvPendingGiftCount = (TextView) itemView.findViewById(R.id.tv_pending_gift_count);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                PendingGiftsActivity.start(getActivity());
            }
        }
    }
}
