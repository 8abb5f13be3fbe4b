/*
 * Pages through friend search results for one query into a single list, which an ad board also
 * wraps. The first page is a POST carrying the query. Later pages are plain GETs by page number
 * and are appended to the list, while a refresh replaces the list and invalidates ad placement.
 * The query also keys this instance in the application's search warehouse factory, and
 * selfDestruct removes it from there.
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
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.model.ObjectBuilder;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.warehouse.base.BasePaginatedWarehouse;

public class SearchFriendWarehouse<T> extends BasePaginatedWarehouse<T>
{
	private static final String URL = "profile/search/";

	private List<T> mSearchResultList;
	private ObjectBuilder<T> mBuilder;
	private String mQuery;
	private ListAdBoard<T> mAdBoard;

	public SearchFriendWarehouse(String query, ObjectBuilder<T> builder)
	{
		mBuilder = builder;
		mSearchResultList = new ArrayList<>();
		mQuery = query;

		// The board is given the same list object that the callbacks later fill in place.
		mAdBoard = ListAdBoard
			.getInstance(mSearchResultList, mRecyclerViewAdapterNotifiable, ListAdBoardAddress.LIST_SEARCH_FRIEND);
	}

	public List<T> getResults()
	{
		return mSearchResultList;
	}

	@Override
	protected void performLoadMoreData()
	{
		// Later pages carry no search_str. Only the page number from getNextPage() goes into the
		// path.
		sendVolleyRequestToServer(Request.Method.GET, URL + getNextPage(), null, mLoadMoreDataCallback);
	}

	@Override
	protected void loadFirstPage(boolean includeCache)
	{
		Map<String, String> params = new HashMap<>(2);
		params.put("search_str", mQuery);
		params.put("search", "1");

		// A refresh always asks for page 0, and includeCache is passed on to the base request
		// helper.
		sendVolleyRequestToServer(Request.Method.POST, URL + "0", params, mRefreshDataCallback, includeCache);
	}

	@Override
	protected void selfDestruct(int warehouseId)
	{
		// Removes this instance from the factory by its query before cancelling its pending
		// requests.
		VLCoreApplication.getInstance().getSearchFriendWarehouseFactory().destruct(mQuery);
		cancelVolleyRequests();
	}

	@Override
	public boolean isInitialized()
	{
		// A search that returned no users counts as not initialized, the same as one never loaded.
		return !mSearchResultList.isEmpty();
	}

	@Override
	public ListAdBoard<T> getAdBoard()
	{
		return mAdBoard;
	}

	@Override
	public String toString()
	{
		return super.toString() + ", mSearchResultList.size()=" + mSearchResultList.size() + ", mQuery=" + mQuery;
	}

	private CustomJsonRequest.JsonRequestListener<JSONObject> mLoadMoreDataCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>()
	{
		@Override
		public void onResponse(JSONObject response, boolean fromCache, boolean isEnd)
		{
			appendData(mSearchResultList, response, "users", mBuilder, fromCache, isEnd, mAdBoard);
			onMoreDataLoaded();
		}
	};

	private CustomJsonRequest.JsonRequestListener<JSONObject> mRefreshDataCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>()
	{
		@Override
		public void onResponse(JSONObject response, boolean fromCache, boolean isEnd)
		{
			replaceData(mSearchResultList, response, "users", mBuilder, fromCache, isEnd, mAdBoard);
			// Ad slots are invalidated only after the new results are in the list.
			mAdBoard.getStrategy().invalidateAll();
			onDataRefreshed();
		}
	};

}
