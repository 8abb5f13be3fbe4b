/*
 * Shows a paged list of past direct calls, split into three tabs that each load from their own
 * call history warehouse mode. The activity first turns the requested tab index into a valid one.
 * Its pager adapter then builds one CallHistoryFragment per entry of TAB_MODES and titles it from
 * the same position in TAB_TITLES, so both arrays must keep the order and count of the TAB_
 * constants. Each fragment creates its warehouse and adapter on first use, and the adapter takes
 * its data from that warehouse's ad board. Every bound row formats the call type, duration and
 * date, and wires a call-back button and a profile tap.
 */
package com.obvaria.videochat.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.android.volley.view.CircularNetworkImageView;
import com.obvaria.app.ObvaRiaActivity;
import com.obvaria.app.ObvaRiaRecyclerViewPaginatedFragment;
import com.obvaria.app.ViewPagerActivity;
import com.obvaria.social.R;
import com.obvaria.util.ABManager;
import com.obvaria.videochat.helpers.VideoChatDirectCaller;
import com.obvaria.videochat.helpers.VideoChatHelper;
import com.obvaria.videochat.pojos.VideoChatCallHistoryItem;
import com.obvaria.videochat.warehouses.VideoChatCallHistoryWarehouse;

import pelmelin.core.adconfig.board.StaticAdBoardAddress;
import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.recyclerview.VLRecyclerViewPaginatedAdapter;

/**
 * The user's past direct calls in three tabs: all calls, missed calls, and calls with matches.
 * Each call can be returned with one tap; tapping the user opens their profile.
 */
public class VideoChatCallHistoryActivity extends ViewPagerActivity {

    /**
     * Tab indices double as positions into TAB_MODES and TAB_TITLES; onExtractExtras relies on
     * TAB_ALL and TAB_MATCHES being the lowest and highest of them.
     */
    public static final int TAB_ALL = 0;
    public static final int TAB_MISSED = 1;
    public static final int TAB_MATCHES = 2;

    /**
     * Maps a tab position to the mode its fragment loads, e.g. position 1 (TAB_MISSED) loads
     * MODE_MISSED.
     */
    private static final int[] TAB_MODES = {VideoChatCallHistoryWarehouse.MODE_ALL,
            VideoChatCallHistoryWarehouse.MODE_MISSED, VideoChatCallHistoryWarehouse.MODE_MATCHES};
    /**
     * Title string resources, in the same order as TAB_MODES.
     */
    private static final int[] TAB_TITLES = {R.string.video_chat_history_tab_all,
            R.string.video_chat_history_tab_missed, R.string.video_chat_history_tab_matches};

    /**
     * This entry point always opens on the all-calls tab.
     */
    public static void start(Context context) {
        Intent intent = getStartIntent(context, VideoChatCallHistoryActivity.class, TAB_ALL);
        // Starting an activity from a context that is not an Activity, such as the application
        // context, needs FLAG_ACTIVITY_NEW_TASK because there is no current task to add it to.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * @param tab one of the TAB_ values; others open the first tab
     */
    public static Intent getStartIntent(Context context, Class activity, int tab) {
        // The target is whatever class is passed in; only the tab extra is set here.
        Intent intent = new Intent(context, activity);
        intent.putExtra(ObvaRiaActivity.EXTRA_TAB, tab);
        return intent;
    }

    @Override
    public void onExtractExtras(Intent intent) {
        super.onExtractExtras(intent);
        // The superclass fills mTabIndex from EXTRA_TAB; any value outside 0 to 2, for example 5
        // or -1, falls back to the all-calls tab so later lookups stay within the three pages.
        if (mTabIndex < TAB_ALL || mTabIndex > TAB_MATCHES) {
            mTabIndex = TAB_ALL;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.video_chat_call_history);
        // The action bar can be absent, so it is checked before the up arrow is turned on.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected PagerAdapter onCreatePagerAdapter() {
        // FragmentPagerAdapter keeps created fragments in the fragment manager, so getItem runs
        // only for a page whose fragment does not exist yet.
        return new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The position indexes TAB_MODES directly; getCount keeps it within the array.
                return CallHistoryFragment.newInstance(TAB_MODES[position]);
            }

            @Override
            public int getCount() {
                return TAB_MODES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TAB_TITLES[position]);
            }
        };
    }

    @Override
    public StaticAdBoardAddress getAdBoardAddress() {
        return StaticAdBoardAddress.SCREEN_VIDEO_CHAT_CALL_HISTORY;
    }

    /**
     * One tab of the call history.
     */
    public static class CallHistoryFragment extends ObvaRiaRecyclerViewPaginatedFragment {

        /**
         * Key under which the mode is stored in the arguments, so it survives fragment
         * re-creation.
         */
        private static final String ARG_MODE = "mode";

        private int mMode;
        private VideoChatCallHistoryWarehouse mWarehouse;
        private CallHistoryAdapter mAdapter;
        /**
         * One caller for the whole fragment, created with the fragment itself and shared by every
         * row's call-back button.
         */
        private final VideoChatDirectCaller mCaller = new VideoChatDirectCaller(this, null);

        public static CallHistoryFragment newInstance(int mode) {
            CallHistoryFragment fragment = new CallHistoryFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_MODE, mode);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        protected void onExtractArguments(Bundle arguments) {
            super.onExtractArguments(arguments);
            // Arguments without a mode fall back to all calls.
            mMode = arguments.getInt(ARG_MODE, VideoChatCallHistoryWarehouse.MODE_ALL);
        }

        @Override
        public VideoChatCallHistoryWarehouse getWarehouse() {
            // Created once on first use; the factory is asked for the instance that matches this
            // tab's mode, so mMode must already be read from the arguments.
            if (mWarehouse == null) {
                mWarehouse = VideoChatHelper.getCallHistoryWarehouseFactory().getInstance(getNonNullContext(), mMode);
            }
            return mWarehouse;
        }

        @Override
        protected VLRecyclerViewPaginatedAdapter getAdapter() {
            // Built once on first use from the warehouse's ad board, which creates the warehouse
            // first if needed.
            if (mAdapter == null) {
                mAdapter = new CallHistoryAdapter(getActivity(), getWarehouse().getAdBoard());
            }
            return mAdapter;
        }

        @Override
        protected int getEmptyIconId() {
            return R.drawable.ic_video_chat_history_empty;
        }

        @Override
        protected int getEmptyTextId() {
            // Only the missed tab has its own empty message; the all and matches tabs share the
            // general one.
            return mMode == VideoChatCallHistoryWarehouse.MODE_MISSED
                    ? R.string.video_chat_history_empty_missed : R.string.video_chat_history_empty;
        }

        /**
         * A non-static inner class, so row clicks can reach the fragment's caller, isUnavailable
         * and getContext.
         */
        private class CallHistoryAdapter extends VLRecyclerViewPaginatedAdapter<VideoChatCallHistoryItem> {

            CallHistoryAdapter(Context context, ListAdBoard<VideoChatCallHistoryItem> adBoard) {
                super(context, adBoard);
            }

            @Override
            protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int type) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video_chat_call_history, viewGroup, false);
                return new CallHistoryViewHolder(view);
            }

            @Override
            protected void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
                // Final so the click listeners below capture this row's call; rebinding a recycled
                // holder replaces both listeners.
                final VideoChatCallHistoryItem call = getItem(position);
                CallHistoryViewHolder holder = (CallHistoryViewHolder) viewHolder;
                holder.mPhoto.setImageUrl(call.getPhotoUrl(), VLCoreApplication.getInstance().getImageLoader());
                holder.mName.setText(call.getDisplayName());
                holder.mOnline.setVisibility(call.isOnline() ? View.VISIBLE : View.GONE);

                int typeText;
                int typeIcon;
                // The constants are the receivers of equals, so a null call type does not throw;
                // anything neither missed nor outgoing, null included, shows as incoming.
                if (VideoChatCallHistoryItem.CALL_TYPE_MISSED.equals(call.getCallType())) {
                    typeText = R.string.video_chat_call_type_missed;
                    typeIcon = R.drawable.ic_video_chat_call_missed;
                } else if (VideoChatCallHistoryItem.CALL_TYPE_OUTGOING.equals(call.getCallType())) {
                    typeText = R.string.video_chat_call_type_outgoing;
                    typeIcon = R.drawable.ic_video_chat_call_outgoing;
                } else {
                    typeText = R.string.video_chat_call_type_incoming;
                    typeIcon = R.drawable.ic_video_chat_call_incoming;
                }
                holder.mCallType.setImageResource(typeIcon);
                String info = getString(typeText);
                // The duration is split by 60 into minutes and remainder, e.g. 125 gives 2 and 5
                // for the format string; zero or negative durations add nothing.
                if (call.getDuration() > 0) {
                    info += " · " + getString(R.string.video_chat_call_duration, call.getDuration() / 60, call.getDuration() % 60);
                }
                // Each present part is joined with a middle dot, giving type, then duration, then
                // date; getDateText must not return null here.
                if (!call.getDateText().isEmpty()) {
                    info += " · " + call.getDateText();
                }
                holder.mInfo.setText(info);

                // The listener below is set either way, but a hidden button cannot be tapped.
                holder.mCallBack.setVisibility(call.isCanBeCalled() ? View.VISIBLE : View.GONE);
                holder.mCallBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Calls the row's user through the fragment's shared caller.
                        mCaller.call(call.getUserId(), isUnavailable());
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click can arrive after the fragment has detached, when getContext
                        // returns null; no profile opens then.
                        if (getContext() != null) {
                            ABManager.startProfileActivity(getContext(), call.getUserId(), call.getUsername());
                        }
                    }
                });
            }
        }

        /**
         * Holds the row's views, found once when the holder is created, so binding does no
         * lookups.
         */
        private static class CallHistoryViewHolder extends RecyclerView.ViewHolder {

            private final CircularNetworkImageView mPhoto;
            private final TextView mName;
            private final TextView mInfo;
            private final ImageView mCallType;
            private final View mOnline;
            private final View mCallBack;

            CallHistoryViewHolder(View itemView) {
                super(itemView);
                mPhoto = itemView.findViewById(R.id.cniv_call_history_photo);
                mName = itemView.findViewById(R.id.tv_call_history_name);
                mInfo = itemView.findViewById(R.id.tv_call_history_info);
                mCallType = itemView.findViewById(R.id.iv_call_history_type);
                mOnline = itemView.findViewById(R.id.iv_call_history_online);
                mCallBack = itemView.findViewById(R.id.iv_call_history_call_back);
            }
        }
    }
}
