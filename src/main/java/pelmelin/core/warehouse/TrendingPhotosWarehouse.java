/*
 * Loads a single page of popular photos into the list and pager ad boards that APhotosWarehouse
 * sets up, but only while the server-side switch allows it. Paging is turned off. Each photo
 * reached beyond the furthest one seen is reported once to the server as seen, tracked by
 * mPositionMax, which each reload resets.
 */
package pelmelin.core.warehouse;

import org.json.JSONObject;

import com.android.volley.Request;

import pelmelin.core.adconfig.board.ListAdBoardAddress;
import pelmelin.core.advertisement.nativead.strategy.IncrementalAdPositionStrategy;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.model.IUserPhoto;
import pelmelin.core.model.ObjectBuilder;
import pelmelin.core.util.ServerConfiguredSwitch;
import pelmelin.core.volley.CustomJsonRequest;

public class TrendingPhotosWarehouse<T extends IUserPhoto> extends APhotosWarehouse<T>
{
	private static final String URL = "popularphotos";
	private static final String VISITED_URL = "popularphotos/mark_seen/";
	/**
	 * Shared across instances. Each new instance whose pager strategy is incremental takes the
	 * next value, so the first gets 0, then 1, and so on.
	 */
	private static int trendingPhotoAdPosition = 0;

	private final boolean mEnabled;
	private ObjectBuilder<T> mBuilder;
	private int mPositionMax;

	public TrendingPhotosWarehouse(ObjectBuilder<T> builder)
	{
		super(ListAdBoardAddress.LIST_TRENDING_PHOTOS, ListAdBoardAddress.PAGER_TRENDING_PHOTOS);

		// Read once here, so a later change of the switch affects only new instances.
		mEnabled = ServerConfiguredSwitch.isTrendingPhotosEnabled();
		mBuilder = builder;
		mPositionMax = -1;

		if (mPagerAdBoard.getStrategy() instanceof IncrementalAdPositionStrategy)
		{
			((IncrementalAdPositionStrategy) mPagerAdBoard.getStrategy()).setAdPosition(trendingPhotoAdPosition++);
		}
	}

	@Override
	protected void performLoadMoreData()
	{
		// With canLoadMore false, this only reports the load as finished.
		onMoreDataLoaded();
	}

	@Override
	protected void loadFirstPage(boolean includeCache)
	{
		if (mEnabled)
		{
			mPositionMax = -1;
			sendVolleyRequestToServer(Request.Method.GET, URL, null, mRefreshDataCallback);
		} else
		{
			// When disabled, no request is made and the list stays empty, so isInitialized stays
			// false, yet listeners still get a refresh.
			onDataRefreshed();
		}
	}

	@Override
	protected void selfDestruct(int warehouseId)
	{
		VLCoreApplication.getInstance().getTrendingPhotosWarehouseFactory().destroy();
	}

	@Override
	public boolean isInitialized()
	{
		return !mPhotos.isEmpty();
	}

	@Override
	public boolean canLoadMore()
	{
		return false;
	}

	private CustomJsonRequest.JsonRequestListener<JSONObject> mRefreshDataCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>()
	{
		@Override
		public void onResponse(JSONObject response, boolean fromCache, boolean isEnd)
		{
			// The same photos feed both the list board and the pager board.
			replaceData(mPhotos, response, "photos", mBuilder, fromCache, isEnd, mAdBoard, mPagerAdBoard);

			// Ad slots of both boards are invalidated after the new list is in place.
			mAdBoard.getStrategy().invalidateAll();
			mPagerAdBoard.getStrategy().invalidateAll();

			onDataRefreshed();
		}
	};

    private CustomJsonRequest.JsonRequestListener<JSONObject> mDummyCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response, boolean fromCache, boolean isEnd) {

        }
    };

    @Override
    public void onPageSelected(int rawPosition) {
        // For example, after photos 0 to 3 were shown, returning to 2 sends nothing, while photo 4
        // sends mark_seen/ plus its id.
        if (rawPosition > mPositionMax) {
            try {
                T item = mPhotos.get(rawPosition);
                mPositionMax = rawPosition;

                sendVolleyRequestToServer(Request.Method.GET, VISITED_URL + item.getId(), null, mDummyCallback);
            } catch (IndexOutOfBoundsException e) {

            }
        }
    }

}
