package com.obvaria.gift;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvaria.model.GiftItem;
import com.obvaria.social.R;
import com.obvaria.util.GiftManager;

import java.util.ArrayList;
import java.util.List;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.view.NetworkImageView;

/**
 * Grid of the gifts the user can send, with the coin balance above it. The gift catalog and the
 * balance come from GiftManager; during a video call the call's own catalog and the balance the
 * call passes in are shown instead. A tapped gift goes to the nearest GiftPickerListener: a parent
 * fragment, else the activity. Inline, the picker sits in a host's panel without a title; in a
 * dialog it shows one.
 */
public class GiftPickerFragment extends Fragment {

    private static final String TAG = "GiftPickerFragment";

    private static final String ARG_INLINE = "inline";
    private static final String ARG_VIDEO_CHAT = "videoChat";
    private static final String ARG_COINS = "coins";

    private boolean mInline;
    private boolean mVideoChat;
    private int mCoins;

    private TextView mTvCoins;
    private TextView mTvEmpty;
    private GiftAdapter mAdapter;

    /**
     * Refreshes the catalog and the balance once the server answers.
     */
    private GiftManager.GiftInitializeListener mGiftInitializeListener = new GiftManager.GiftInitializeListener() {
        @Override
        public void onInitialize() {
            if (getActivity() == null || mAdapter == null) {
                return;
            }
            GiftManager giftManager = GiftManager.getInstance(getActivity());
            if (getArguments() == null || !getArguments().containsKey(ARG_COINS)) {
                mCoins = giftManager.getCoins();
            }
            mAdapter.setGifts(mVideoChat ? giftManager.getVideoChatGifts() : giftManager.getGifts());
            updateCoins();
        }
    };

    public static GiftPickerFragment newInstance(boolean inline, boolean videoChat) {
        GiftPickerFragment fragment = new GiftPickerFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_INLINE, inline);
        args.putBoolean(ARG_VIDEO_CHAT, videoChat);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * For a video call, whose coin balance the call keeps itself.
     */
    static GiftPickerFragment newInstance(boolean inline, boolean videoChat, int coins) {
        GiftPickerFragment fragment = newInstance(inline, videoChat);
        fragment.getArguments().putInt(ARG_COINS, coins);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mInline = args.getBoolean(ARG_INLINE);
            mVideoChat = args.getBoolean(ARG_VIDEO_CHAT);
            mCoins = args.getInt(ARG_COINS, -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gift_picker, container, false);

        view.findViewById(R.id.tv_gift_picker_title).setVisibility(mInline ? View.GONE : View.VISIBLE);
        mTvCoins = (TextView) view.findViewById(R.id.tv_coins);
        mTvEmpty = (TextView) view.findViewById(R.id.tv_empty_gifts);

        // The buy button appears only where a host handles it, that is during a video call.
        View btnBuyCoins = view.findViewById(R.id.iv_buy_coins);
        final CoinButtonClickedListener coinListener = findListener(CoinButtonClickedListener.class);
        if (coinListener != null) {
            btnBuyCoins.setVisibility(View.VISIBLE);
            btnBuyCoins.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    coinListener.onCoinButtonClicked();
                }
            });
        } else {
            btnBuyCoins.setVisibility(View.GONE);
        }

        RecyclerView rvGifts = (RecyclerView) view.findViewById(R.id.rv_gifts);
        rvGifts.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.gift_picker_column_count)));
        mAdapter = new GiftAdapter();
        rvGifts.setAdapter(mAdapter);

        GiftManager giftManager = GiftManager.getInstance(getActivity());
        if (mVideoChat) {
            mAdapter.setGifts(giftManager.getVideoChatGifts());
            // An empty call catalog is fetched and shown when it arrives.
            if (giftManager.getVideoChatGifts().isEmpty()) {
                GiftManager.initializeVideoChatGiftList(getActivity(), mGiftInitializeListener);
            }
        } else {
            mAdapter.setGifts(giftManager.getGifts());
            GiftManager.initialize(getActivity(), mGiftInitializeListener);
        }
        // Without a balance from the call, the last one GiftManager knows is shown.
        if (mCoins < 0) {
            mCoins = giftManager.getCoins();
        }
        updateCoins();

        return view;
    }

    @Override
    public void onDestroyView() {
        mAdapter = null;
        super.onDestroyView();
    }

    private void updateCoins() {
        mTvCoins.setText(getResources().getQuantityString(R.plurals.gift_picker_coins, mCoins, mCoins));
    }

    private void onGiftClicked(int position, GiftItem gift) {
        GiftPickerListener listener = findListener(GiftPickerListener.class);
        if (listener != null) {
            listener.onGiftPicked(position, gift);
        }
    }

    /**
     * The nearest parent fragment of the given type, else the activity when it is one.
     */
    private <L> L findListener(Class<L> type) {
        Fragment parent = getParentFragment();
        while (parent != null) {
            if (type.isInstance(parent)) {
                return type.cast(parent);
            }
            parent = parent.getParentFragment();
        }
        Context context = getActivity();
        return type.isInstance(context) ? type.cast(context) : null;
    }

    private class GiftAdapter extends RecyclerView.Adapter<GiftViewHolder> {

        private final List<GiftItem> mGifts = new ArrayList<>();

        void setGifts(List<GiftItem> gifts) {
            mGifts.clear();
            if (gifts != null) {
                mGifts.addAll(gifts);
            }
            notifyDataSetChanged();
            mTvEmpty.setVisibility(mGifts.isEmpty() ? View.VISIBLE : View.GONE);
        }

        @Override
        public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift_picker, parent, false);
            return new GiftViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final GiftViewHolder holder, int position) {
            final GiftItem gift = mGifts.get(position);
            holder.mNivGift.setDefaultImageResId(R.drawable.ic_gift_placeholder);
            holder.mNivGift.setImageUrl(gift.getImageUrl(), VLCoreApplication.getInstance().getImageLoader());
            holder.mTvPrice.setText(gift.getPrice());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The gift shown is the one tapped, also while a refreshed catalog waits for
                    // its layout (until then the holder's adapter position is unknown).
                    onGiftClicked(holder.getLayoutPosition(), gift);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mGifts.size();
        }
    }

    static class GiftViewHolder extends RecyclerView.ViewHolder {
        final NetworkImageView mNivGift;
        final TextView mTvPrice;

        GiftViewHolder(View itemView) {
            super(itemView);
            mNivGift = (NetworkImageView) itemView.findViewById(R.id.niv_gift);
            mTvPrice = (TextView) itemView.findViewById(R.id.tv_gift_price);
        }
    }

    /**
     * Receives the gift the user tapped and its place in the grid.
     */
    public interface GiftPickerListener {
        void onGiftPicked(int position, GiftItem gift);
    }

    /**
     * Receives a tap on the buy-coins button.
     */
    public interface CoinButtonClickedListener {
        void onCoinButtonClicked();
    }
}
