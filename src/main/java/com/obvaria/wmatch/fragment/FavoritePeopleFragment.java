/*
 * Lists the user's favourite people in a paginated RecyclerView backed by a favourites warehouse
 * from the application factory. The warehouse's ad board feeds the adapter, which binds each
 * person into a data-binding row and sets the shared listener on it, so taps in a row come back to
 * this fragment to open a profile or start a conversation. Warehouse and adapter are created
 * lazily and cached, and the adapter is built from the warehouse, so the two stay paired for the
 * fragment's life.
 */
package com.obvaria.wmatch.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvaria.app.ObvaRiaApplication;
import com.obvaria.app.ObvaRiaRecyclerViewPaginatedFragment;
import com.obvaria.model.FavoritePeopleItem;
import com.obvaria.social.R;
import com.obvaria.social.databinding.ItemFavoritePeopleBinding;
import com.obvaria.util.ABManager;
import com.obvaria.util.ConversationDialogHelper;
import com.obvaria.util.OnlineIconUtils;
import com.obvaria.wmatch.activity.MeetNewFriendsActivity;

import org.json.JSONObject;

import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.recyclerview.VLRecyclerViewPaginatedAdapter;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.warehouse.FavoritesWarehouse;
import pelmelin.core.warehouse.helper.ConversationHelper;

public class FavoritePeopleFragment extends ObvaRiaRecyclerViewPaginatedFragment {
    private FavoritesWarehouse<FavoritePeopleItem> mWarehouse;
    private FavoritePeopleItemAdapter mFavoriteItemAdapter;

    /**
     * One listener instance is set on every inflated row binding, and the row layout invokes these
     * methods.
     */
    private FavoritePeopleItemEventListener mListener = new FavoritePeopleItemEventListener() {
        @Override
        public void onStartConversationClicked(final FavoritePeopleItem item) {
            // Starting a conversation goes through a JSON request; success hands the response to
            // the dialog helper with the clicked user's id and name, and any error shows the
            // default network error.
            ConversationHelper.startConversation(item, new CustomJsonRequest.JsonRequestListener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response, boolean fromCache, boolean endOfCache) {
                    ConversationDialogHelper.onConversationResponse(getActivity(), item.getUserId(), item.getUsername(), response, mJSONInflaterHost);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    defaultNetworkError();
                }
            });
        }

        @Override
        public void onItemClicked(FavoritePeopleItem item) {
            ABManager.startProfileActivity(getActivity(), item.getUserId(), item.getUsername());
        }
    };

    public static FavoritePeopleFragment newInstance() {
        return new FavoritePeopleFragment();
    }

    @Override
    protected void onEmptyButtonClick() {
        Intent intent = new Intent(getActivity(), MeetNewFriendsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected FavoritePeopleItemAdapter getAdapter() {
        if (mFavoriteItemAdapter == null) {
            // Calling getWarehouse here creates the warehouse first if needed, so the adapter
            // always reads the same cached ad board.
            mFavoriteItemAdapter = new FavoritePeopleItemAdapter(getWarehouse().getAdBoard());
        }
        return mFavoriteItemAdapter;
    }

    @Override
    public FavoritesWarehouse<FavoritePeopleItem> getWarehouse() {
        if (mWarehouse == null) {
            mWarehouse = ObvaRiaApplication.getInstance().getFavoritePeopleWarehouseFactory().getInstance();
        }
        return mWarehouse;
    }

    @Override
    protected int getEmptyButtonTextId() {
        return R.string.meet_new_friends;
    }

    @Override
    protected int getEmptyIconId() {
        return R.drawable.drawer_favourites;
    }

    @Override
    protected int getEmptyTextId() {
        return R.string.empty_screen_favorites;
    }

    /**
     * Contract between each row binding and this fragment; the binding receives it through
     * setListener.
     */
    public interface FavoritePeopleItemEventListener {
        void onItemClicked(FavoritePeopleItem item);

        void onStartConversationClicked(FavoritePeopleItem item);
    }

    /**
     * An inner, non-static class so it can reach the enclosing fragment's getActivity, getContext,
     * getResources and mListener.
     */
    public class FavoritePeopleItemAdapter extends VLRecyclerViewPaginatedAdapter<FavoritePeopleItem> {
        public FavoritePeopleItemAdapter(ListAdBoard<FavoritePeopleItem> adBoard) {
            super(getActivity(), adBoard);
        }

        @Override
        protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            FavoritePeopleItemViewHolder favoritePeopleItemViewHolder = (FavoritePeopleItemViewHolder) holder;
            FavoritePeopleItem item = getItem(position);
            favoritePeopleItemViewHolder.mBinding.setPerson(item);

            // The online marker is drawn from the item's icon and colour at the online-icon radius
            // dimension, then placed after the username.
            Drawable onlineIconDrawable = OnlineIconUtils.getOnlineIconDrawable(getContext(), item.getOnlineIcon(), item.getOnlineIconColor(), getResources().getDimension(R.dimen.online_icon_radius_line));

            // From API 17 the relative variant puts the icon on the end side, which follows
            // right-to-left layouts; older versions can only place it on the right.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                favoritePeopleItemViewHolder.mBinding.tvUsername.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, onlineIconDrawable, null);
            } else {
                favoritePeopleItemViewHolder.mBinding.tvUsername.setCompoundDrawablesWithIntrinsicBounds(null, null, onlineIconDrawable, null);
            }

            // Applies the binding immediately rather than on the next frame, so a recycled row
            // doesn't briefly show the previous person.
            favoritePeopleItemViewHolder.mBinding.executePendingBindings();
        }

        @Override
        protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            ItemFavoritePeopleBinding inflatedBinding = ItemFavoritePeopleBinding.inflate(LayoutInflater.from(getActivity()), parent, false);
            // The listener is set once per created holder; rebinding only swaps the person.
            inflatedBinding.setListener(mListener);
            FavoritePeopleItemViewHolder viewHolder = new FavoritePeopleItemViewHolder(inflatedBinding);
            return viewHolder;
        }

        public class FavoritePeopleItemViewHolder extends RecyclerView.ViewHolder {
            private ItemFavoritePeopleBinding mBinding;

            public FavoritePeopleItemViewHolder(ItemFavoritePeopleBinding binding) {
                super(binding.getRoot());
                mBinding = binding;
            }
        }
    }
}
