/*
 * Serves one swipeable set of friend suggestions, fetched in a single request and shown with ads
 * through one pager ad board. Whenever the user reaches a page beyond the furthest one reached so
 * far, that suggestion is deleted on the server. mPositionMax tracks that furthest page and is
 * reset on every reload. Like and friendship toggles go through the shared helpers and redraw only
 * the affected position. The fromPager flags of MiniProfileWarehouse are ignored, because list and
 * pager share the same users and board.
 */
package pelmelin.core.warehouse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import com.android.volley.Request;

import pelmelin.core.adconfig.board.ListAdBoardAddress;
import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.advertisement.nativead.adapter.INativeAdPagerAdapter;
import pelmelin.core.advertisement.nativead.strategy.IncrementalAdPositionStrategy;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.model.IFriendable;
import pelmelin.core.model.ILikeable;
import pelmelin.core.model.IUserItem;
import pelmelin.core.model.ObjectBuilder;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.warehouse.base.BaseViewPagerWarehouse;
import pelmelin.core.warehouse.base.WarehouseListener;
import pelmelin.core.warehouse.helper.FriendshipHelper;
import pelmelin.core.warehouse.helper.FriendshipHelper.OnToggleFriendshipResponseListener;
import pelmelin.core.warehouse.helper.ProfileLikeHelper;
import pelmelin.core.warehouse.helper.ProfileLikeHelper.OnToggleLikeResponseListener;

public class SuggestionWarehouse<T extends IUserItem & IFriendable & ILikeable> extends
	BaseViewPagerWarehouse<T> implements MiniProfileWarehouse<T>
{

	/**
	 * Shared by all instances. Each new warehouse whose strategy is incremental takes the current
	 * value as its ad position and increments it, so the first gets 0, the second 1, and so on.
	 */
	private static int suggestionAdPosition = 0;

	protected List<T> mUsers;

	private ObjectBuilder<T> mBuilder;

	protected ListAdBoard<T> mAdBoard;

	/**
	 * Furthest page index already reported to the server. -1 means none yet.
	 */
	private int mPositionMax;

	public SuggestionWarehouse(ObjectBuilder<T> builder)
	{
		mBuilder = builder;
		mUsers = new ArrayList<>();
		mPositionMax = -1;
		mAdBoard = ListAdBoard.getInstance(mUsers, mPagerAdapterNotifiable, ListAdBoardAddress.PAGER_SUGGESTION);

		if (mAdBoard.getStrategy() instanceof IncrementalAdPositionStrategy)
		{
			((IncrementalAdPositionStrategy) mAdBoard.getStrategy()).setAdPosition(suggestionAdPosition++);
		}
	}

	@Override
	protected void loadFirstPage(boolean includeCache)
	{
		// Reset so that pages of the reloaded list are reported again from the start.
		mPositionMax = -1;

		Map<String, String> params = new HashMap<>(1);
		params.put("jsnobj", "1");

		// All suggestions come in one response, and includeCache is not forwarded.
		sendVolleyRequestToServer(Request.Method.GET, "friend/get_all_suggestions", params, suggestionRequestCallback);
	}

	@Override
	protected void selfDestruct(int warehouseId)
	{
		cancelVolleyRequests();
		// Pending requests are cancelled before the factory destroys this id.
		VLCoreApplication.getInstance().getSuggestionWarehouseFactory().destroy(warehouseId);
	}

	@Override
	public boolean isInitialized()
	{
		return !mUsers.isEmpty();
	}

	@Override
	public void setOffset(boolean fromPager, final int rawPosition)
	{
		// ignore
	}

	@Override
	public void toggleLike(final WarehouseListener source, boolean fromPager, final int rawPosition,
		boolean status, final OnToggleLikeResponseListener callback)
	{
		// A stale position makes get throw. The whole set is then redrawn and no request is sent.
		try
		{
			ProfileLikeHelper.toggleLike(this,
				mUsers.get(rawPosition), status,
				new OnToggleLikeResponseListener()
				{

					@Override
					public void onSuccess(String message)
					{
						// The row is redrawn even if the requester has since unregistered. Only
						// the callback depends on mListeners still holding source.
						notifyChanged(rawPosition);
						if (callback != null && mListeners.contains(source))
						{
							callback.onSuccess(message);
						}
					}

					@Override
					public void onError(String message)
					{
						if (callback != null && mListeners.contains(source))
						{
							callback.onError(message);
						}
					}

				});
		} catch (IndexOutOfBoundsException e)
		{
			notifyDataSetChanged();
		}
	}

	@Override
	public void toggleFriendship(final WarehouseListener source, boolean fromPager,
		final int rawPosition, boolean status, final OnToggleFriendshipResponseListener callback)
	{
		try
		{
			FriendshipHelper.toggleFriendshipStatus(this, mUsers.get(rawPosition), status,
				new OnToggleFriendshipResponseListener()
				{

					@Override
					public void onSuccess(String newStatus)
					{
						notifyChanged(rawPosition);
						if (callback != null && mListeners.contains(source))
						{
							callback.onSuccess(newStatus);
						}
					}

					@Override
					public void onPrivacyError(String message)
					{
						if (callback != null && mListeners.contains(source))
						{
							callback.onPrivacyError(message);
						}
					}

					@Override
					public void onError()
					{
						// A plain error reaches the callback without the registration check that
						// the other two outcomes use.
						if (callback != null)
						{
							callback.onError();
						}
					}

				});
		} catch (IndexOutOfBoundsException e)
		{
			notifyDataSetChanged();
		}
	}

	@Override
	public void onPageSelected(boolean fromPager, int rawPosition)
	{
		// The pager variants forward to the single-list methods and drop the flag.
		onPageSelected(rawPosition);
	}

	@Override
	public void registerAdapter(boolean fromPager, INativeAdPagerAdapter<T> adapter)
	{
		registerAdapter(adapter);
	}

	@Override
	public void unregisterAdapter(boolean fromPager, INativeAdPagerAdapter<T> adapter)
	{
		unregisterAdapter(adapter);
	}

	@Override
	public ListAdBoard<T> getPagerAdBoard()
	{
		return mAdBoard;
	}

	@Override
	public int getUserCount(boolean fromPager)
	{
		return mUsers.size();
	}

	@Override
	public ListAdBoard<T> getPagerAdBoard(boolean fromPager)
	{
		// Returns the same board as getPagerAdBoard() and getAdBoard().
		return getAdBoard();
	}

	@Override
	public ListAdBoard<T> getAdBoard()
	{
		return mAdBoard;
	}

	@Override
	public String toString()
	{
		return super.toString() + ", mUsers.size()=" + mUsers.size() + ", mPositionMax=" + mPositionMax;
	}

	private CustomJsonRequest.JsonRequestListener<JSONObject> suggestionRequestCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>()
	{
		@Override
		public void onResponse(JSONObject response, boolean fromCache, boolean isEnd)
		{
			replaceData(mUsers, response, "suggestions", mBuilder, fromCache, isEnd, mAdBoard);

			// The strategy and the adapters are notified before listeners hear of the refresh.
			mAdBoard.getStrategy().notifyDataSetChanged();
			SuggestionWarehouse.this.notifyDataSetChanged();
			onDataRefreshed();
		}
	};

    @Override
    public void onPageSelected(int rawPosition) {

        // Only forward progress counts. After pages 0, 1 and 2, returning to 1 fails 1 > 2 and
        // sends nothing, while page 3 deletes that suggestion.
        if (rawPosition > mPositionMax) {
            try {
                // get runs before mPositionMax changes, so an out-of-range position throws and
                // leaves the maximum as it was.
                IUserItem item = mUsers.get(rawPosition);

                mPositionMax = rawPosition;

                Map<String, String> params = new HashMap<>(1);
                params.put("suggested_id", String.valueOf(item.getUserId()));

                // The server reply is ignored, because mDummyCallback does nothing with it.
                sendVolleyRequestToServer(Request.Method.POST, "friend/delete_suggestions", params, mDummyCallback);
            } catch (IndexOutOfBoundsException e) {

            }
        }

    }

    private CustomJsonRequest.JsonRequestListener<JSONObject> mDummyCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean fromCache, boolean isEnd) {

        }
    };
}
