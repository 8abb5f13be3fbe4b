/*
 * Base for paginated friend lists: a subclass supplies the warehouse, and the adapter built from
 * that warehouse's ad board binds each FriendItem into an ItemFriendBinding row. One shared
 * listener handles row events. A plain click opens the friend's profile, while the conversation
 * action requests a conversation and passes the JSON reply to ConversationDialogHelper, with
 * failures routed to defaultNetworkError. Each bound row also shows an online icon after the
 * username.
 */
package com.obvaria.common;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvaria.app.ObvaRiaRecyclerViewPaginatedFragment;
import com.obvaria.model.FriendItem;
import com.obvaria.social.R;
import com.obvaria.social.databinding.ItemFriendBinding;
import com.obvaria.util.ABManager;
import com.obvaria.util.ConversationDialogHelper;
import com.obvaria.util.OnlineIconUtils;

import org.json.JSONObject;

import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.recyclerview.VLRecyclerViewPaginatedAdapter;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.warehouse.base.PaginatedWarehouse;
import pelmelin.core.warehouse.helper.ConversationHelper;

public abstract class AFriendFragment extends ObvaRiaRecyclerViewPaginatedFragment {
	
	/**
	 * A single listener instance is given to every row binding, so it cannot hold per-row state;
	 * the clicked FriendItem arrives as an argument instead.
	 */
	private FriendItemEventListener mListener = new FriendItemEventListener() {
		
		@Override
		public void onStartConversationClicked(final FriendItem friendItem) {
			ConversationHelper.startConversation(
					friendItem, 
					new CustomJsonRequest.JsonRequestListener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response, boolean fromCache,
								boolean callCompleted) {
							// On success the reply is handed over together with the friend's id
							// and name and the inherited mJSONInflaterHost; the fromCache and
							// callCompleted flags are not used.
							ConversationDialogHelper.onConversationResponse(
									getActivity(),
									friendItem.getUserId(), 
									friendItem.getUsername(),
									response, 
									mJSONInflaterHost);
						}
					}, 
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							defaultNetworkError();
						}
					});
		}
		
		@Override
		public void onItemClicked(FriendItem friendItem) {
			ABManager.startProfileActivity(getActivity(), friendItem.getUserId(), friendItem.getUsername());
		}
	};
	
	@Override
	public abstract PaginatedWarehouse<FriendItem> getWarehouse();

	private FriendItemAdapter mFriendItemAdapter;
	
	@Override
	protected FriendItemAdapter getAdapter() {
		// The adapter is created on the first request and reused afterwards, so getWarehouse must
		// already return a warehouse with its ad board when the list first asks for its adapter.
		if (mFriendItemAdapter == null) {
			mFriendItemAdapter = new FriendItemAdapter(getWarehouse().getAdBoard());
		}
		return mFriendItemAdapter;
	}
	
	public class FriendItemAdapter extends VLRecyclerViewPaginatedAdapter<FriendItem> {
		
		public FriendItemAdapter(ListAdBoard<FriendItem> adboard) {
			// The context comes from the fragment's activity at the moment the adapter is built,
			// so the fragment must be attached at that point.
			super(AFriendFragment.this.getActivity(), adboard);
		}
		
		@Override
		protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
			FriendItemViewHolder vh = (FriendItemViewHolder) holder;
			
			FriendItem item = getItem(position);
			vh.mBinding.setFriend(item);
			
			Drawable onlineIconDrawable = OnlineIconUtils.getOnlineIconDrawable(
					getContext(), 
					item.getOnlineIcon(),
					item.getOnlineIconColor(), 
					AFriendFragment.this.getResources().getDimension(R.dimen.online_icon_radius_line));
			
			// From API 17 the icon is set as the end drawable, which follows layout direction and
			// lands on the left in right-to-left layouts; on older versions it is placed on the
			// right.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				vh.mBinding.tvUsername.setCompoundDrawablesRelativeWithIntrinsicBounds(
						null, 
						null, 
						onlineIconDrawable, 
						null);
			} else {
				vh.mBinding.tvUsername.setCompoundDrawablesWithIntrinsicBounds(
						null, 
						null, 
						onlineIconDrawable, 
						null);
			}
			
			// Applies the new friend binding right away, so a recycled row does not briefly show
			// the previous friend's data.
			vh.mBinding.executePendingBindings();
		}
		
		@Override
		protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
			ItemFriendBinding binding = ItemFriendBinding.inflate(
					LayoutInflater.from(AFriendFragment.this.getActivity()),
					parent,
					false);
			binding.setListener(mListener);
			
			return new FriendItemViewHolder(binding);
		}
		
		public class FriendItemViewHolder extends RecyclerView.ViewHolder {
			private final ItemFriendBinding mBinding;
			
			public FriendItemViewHolder(ItemFriendBinding binding) {
				super(binding.getRoot());
				this.mBinding = binding;
			}
		}
	}
	
	public interface FriendItemEventListener {
		void onStartConversationClicked(FriendItem friendItem);
		void onItemClicked(FriendItem friendItem);
	}
}
