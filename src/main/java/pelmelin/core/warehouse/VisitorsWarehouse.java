/*
 * Pages through the visitors of the session user's profile, shown both as a list and in a pager,
 * with two ad boards over the same list. A refresh replaces the list and reads the new-visitor
 * count and an optional hidden-dialog object. Load-more appends a page and updates only the dialog
 * object. clearVisitors asks the server to clear the visitors, then empties the list locally and
 * reloads. Like and friendship toggles pass the chosen visitor to the shared helpers and redraw
 * only its position.
 */
package pelmelin.core.warehouse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.android.volley.Request;

import pelmelin.core.adconfig.board.ListAdBoardAddress;
import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.model.IFriendable;
import pelmelin.core.model.ILikeable;
import pelmelin.core.model.IUserItem;
import pelmelin.core.model.IVisitorItem;
import pelmelin.core.model.ObjectBuilder;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.warehouse.base.BasePaginatedViewPagerWarehouse;
import pelmelin.core.warehouse.base.WarehouseListener;
import pelmelin.core.warehouse.helper.FriendshipHelper;
import pelmelin.core.warehouse.helper.FriendshipHelper.OnToggleFriendshipResponseListener;
import pelmelin.core.warehouse.helper.ProfileLikeHelper;
import pelmelin.core.warehouse.helper.ProfileLikeHelper.OnToggleLikeResponseListener;

public class VisitorsWarehouse<T extends IVisitorItem & ILikeable & IUserItem & IFriendable> extends
	BasePaginatedViewPagerWarehouse<T>
{

	private static final String URL = "visitor/view_visitors/";

	private final ObjectBuilder<T> mBuilder;
	private ListAdBoard<T> mAdBoard;
	private ListAdBoard<T> mPagerAdBoard;
	private String mUrl;
	private ArrayList<T> mVisitorsList;
	private JSONObject mHiddenDialogJSON;

	/**
	 * Set only by a refresh. optInt makes a missing field 0.
	 */
	private int mNewVisitorCount;

	public VisitorsWarehouse(ObjectBuilder<T> builder)
	{
		mBuilder = builder;
		// The user id is read once at construction. For example, id 42 gives
		// visitor/view_visitors/42/.
		mUrl = URL + VLCoreApplication.getInstance().getSessionSharedPreferencesManager().getUserId() + "/";
		mVisitorsList = new ArrayList<>();

		// Both boards get the same list, one with the list adapter and one with the pager adapter.
		mAdBoard = ListAdBoard.getInstance(mVisitorsList, mRecyclerViewAdapterNotifiable, ListAdBoardAddress.LIST_VISITORS);
		mPagerAdBoard = ListAdBoard.getInstance(mVisitorsList, mPagerAdapterNotifiable, ListAdBoardAddress.PAGER_VISITORS);
	}

	@Override
	protected void performLoadMoreData()
	{
		sendVolleyRequestToServer(Request.Method.GET, mUrl + getNextPage(), null, mLoadMoreDataCallback);
	}

	@Override
	protected void loadFirstPage(boolean includeCache)
	{
		// load from server request and wait for the response

		sendVolleyRequestToServer(Request.Method.GET, mUrl + "0", null, mRefreshDataCallback, includeCache);
	}

	@Override
	protected void selfDestruct(int warehouseId) { }

	@Override
	public boolean isInitialized()
	{
		return !mVisitorsList.isEmpty();
	}

	public void clearVisitors()
	{
		Map<String, String> params = new HashMap<>(1);
		params.put("clear", "yes");

		// Sent to the base URL without a page number.
		sendVolleyRequestToServer(Request.Method.GET, mUrl, params, mClearCallback);
	}

	private CustomJsonRequest.JsonRequestListener<JSONObject> mLoadMoreDataCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>()
	{
		@Override
		public void onResponse(JSONObject response, boolean fromCache, boolean isEnd)
		{
			appendData(mVisitorsList, response, "visitors", mBuilder, fromCache, isEnd, mAdBoard, mPagerAdBoard);
			// optJSONObject yields null when the field is absent, so a page without it clears the
			// stored object.
			mHiddenDialogJSON = response.optJSONObject("hiddenDialogJSON");
			onMoreDataLoaded();
		}
	};

	private CustomJsonRequest.JsonRequestListener<JSONObject> mRefreshDataCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>()
	{
		@Override
		public void onResponse(JSONObject response, boolean fromCache, boolean isEnd)
		{
			replaceData(mVisitorsList, response, "visitors", mBuilder, fromCache, isEnd, mAdBoard, mPagerAdBoard);
			mAdBoard.getStrategy().invalidateAll();
			mPagerAdBoard.getStrategy().invalidateAll();

			mHiddenDialogJSON = response.optJSONObject("hiddenDialogJSON");
			mNewVisitorCount = response.optInt("new_visitors");

			onDataRefreshed();
		}
	};

	CustomJsonRequest.JsonRequestListener<JSONObject> mClearCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>()
	{
		@Override
		public void onResponse(JSONObject response, boolean fromCache, boolean isEnd)
		{
			// Listeners see an empty list first, until the reload's response replaces it.
			mVisitorsList.clear();
			notifyDataSetChanged();
			onDataRefreshed();

			refreshData();
		}
	};

	@Override
	public ListAdBoard<T> getAdBoard()
	{
		return mAdBoard;
	}

	@Override
	public ListAdBoard<T> getPagerAdBoard()
	{
		return mPagerAdBoard;
	}

	@Override
	public String toString()
	{
		return super.toString() + ", mUrl=" + mUrl + ", mVisitorsList.size()=" + mVisitorsList.size();
	}

	public void toggleLike(final WarehouseListener source, final int rawPosition, boolean status,
		final OnToggleLikeResponseListener callback)
	{
		try
		{
			ProfileLikeHelper.toggleLike(this,
				mVisitorsList.get(rawPosition), status,
				new OnToggleLikeResponseListener()
				{

					@Override
					public void onSuccess(String message)
					{
						// Here the row is redrawn only when a callback is given and source is
						// still registered.
						if (callback != null && mListeners.contains(source))
						{
							notifyChanged(rawPosition);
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
			// A stale position throws in get. The whole set is then redrawn and no request is
			// sent.
			notifyDataSetChanged();
		}
	}

	public void toggleFriendship(final WarehouseListener source, final int rawPosition,
		boolean status, final OnToggleFriendshipResponseListener callback)
	{
		try
		{
			FriendshipHelper.toggleFriendshipStatus(this, mVisitorsList.get(rawPosition), status,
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
						// A plain error skips the registration check that the other outcomes use.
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

	public JSONObject getHiddenDialogJSON()
	{
		// Null until a response has carried hiddenDialogJSON.
		return mHiddenDialogJSON;
	}

	public int getNewVisitorCount()
	{
		return mNewVisitorCount;
	}
}
