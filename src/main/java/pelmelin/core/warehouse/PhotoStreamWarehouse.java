/*
 * Loads a paginated stream of photos in one of two modes, nearby or popular, and sends like,
 * dislike and report requests for single photos. The constructor picks the endpoint and the ad
 * board address from the type. loadFirstPage replaces the list through the refresh callback, and
 * performLoadMoreData appends to it through the load-more callback. Nearby mode pages by a
 * server-supplied id held in mNextId, while popular mode uses the base class page counter. The
 * gender and distance filters are read from session preferences before each request and written
 * back from each refresh response.
 */
package pelmelin.core.warehouse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import pelmelin.core.R;
import pelmelin.core.adconfig.board.ListAdBoardAddress;
import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.model.IPhotoStreamPhoto;
import pelmelin.core.model.ObjectBuilder;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.warehouse.base.BasePaginatedWarehouse;
import pelmelin.core.warehouse.base.WarehouseListener;

public class PhotoStreamWarehouse<T extends IPhotoStreamPhoto> extends
		BasePaginatedWarehouse<T> {
	private static final String URL = "photostream/";
	private static final String URL_LIKE = "like/like/photo/";
	private static final String URL_DISLIKE = "like/dislike/photo/";
	private static final String URL_REPORT = "photoreport/add/";
	private static final String GA_LABEL_NEARBY = "Nearby";
	private static final String GA_LABEL_POPULAR = "Popular";
	public static final String GENDER_KEY = "photo_stream_gender";
	public static final String DISTANCE_KEY = "photo_stream_distance";
	public static final int TYPE_NEARBY = 0;
	public static final int TYPE_POPULAR = 1;
	/**
	 * Nearby paging cursor. It starts at "0" and is overwritten from next_page on every nearby
	 * response; an empty value makes canLoadMore return false.
	 */
	private String mNextId = "0";
	private int mType;
	private List<T> mPhotos;
	private final ObjectBuilder<T> mBuilder;
	private String mUrl;
    private String gaLabel;
	private ListAdBoard<T> mAdBoard;

	public PhotoStreamWarehouse(int type, ObjectBuilder<T> builder) {
		mType = type;
		mBuilder = builder;
		mPhotos = new ArrayList<>();
		// A type other than TYPE_NEARBY or TYPE_POPULAR leaves mUrl, mAdBoard and gaLabel null.
		if (mType == TYPE_NEARBY) {
			mUrl = URL + "nearby";
			// The ad board is given the same list instance that the callbacks later fill, not a
			// copy.
			mAdBoard = ListAdBoard.getInstance(mPhotos,
					mRecyclerViewAdapterNotifiable,
					ListAdBoardAddress.LIST_PHOTO_STREAM_NEARBY);
            gaLabel = GA_LABEL_NEARBY;
		} else if (mType == TYPE_POPULAR) {
			mUrl = URL + "popular";
			mAdBoard = ListAdBoard.getInstance(mPhotos,
					mRecyclerViewAdapterNotifiable,
					ListAdBoardAddress.LIST_PHOTO_STREAM_POPULAR);
            gaLabel = GA_LABEL_POPULAR;
		}
	}

	@Override
	protected void performLoadMoreData() {
		// Defaults are -2 for gender and 100 for distance when nothing is stored; the same
		// defaults are used in loadFirstPage.
		int gender = VLCoreApplication.getInstance()
				.getSessionSharedPreferencesManager()
				.getInt(GENDER_KEY, -2);
		int distance = VLCoreApplication.getInstance()
				.getSessionSharedPreferencesManager()
				.getInt(DISTANCE_KEY, 100);
		Map<String, String> query = new HashMap<>();
		// -2 means no gender filter is stored
		if (gender != -2) {
			query.put("gender", String.valueOf(gender));
		}
		query.put("distance", String.valueOf(distance));
		// Popular asks for a base-class page number, for example photostream/popular/2. Nearby
		// asks for the cursor from the last response, for example photostream/nearby/0 when the
		// cursor is still at its start value.
		if (mType == TYPE_POPULAR) {
			sendVolleyRequestToServer(0, mUrl + "/" + getNextPage(),
					query, mLoadMoreDataCallback);
		} else {
			sendVolleyRequestToServer(0, mUrl + "/" + mNextId, query,
					mLoadMoreDataCallback);
		}
	}

	@Override
	protected void loadFirstPage(boolean silent) {
		int gender = VLCoreApplication.getInstance()
				.getSessionSharedPreferencesManager()
				.getInt(GENDER_KEY, -2);
		int distance = VLCoreApplication.getInstance()
				.getSessionSharedPreferencesManager()
				.getInt(DISTANCE_KEY, 100);
		Map<String, String> query = new HashMap<>();
		if (gender != -2) {
			query.put("gender", String.valueOf(gender));
		}
		query.put("distance", String.valueOf(distance));
		// The first page has no page segment in its path, and silent is passed through to the
		// request.
		sendVolleyRequestToServer(0, mUrl, query,
				mRefreshDataCallback, silent);
	}

	@Override
	protected void selfDestruct(int reason) {
	}

	@Override
	public boolean isInitialized() {
		// The stream counts as initialized once the list holds at least one item.
		return !mPhotos.isEmpty();
	}

	/**
	 * The like flag and count change locally right after the request is queued, without waiting
	 * for the reply. For example, a liked photo with 5 likes becomes unliked with 4. A position
	 * outside the list is dropped silently through the caught IndexOutOfBoundsException.
	 */
	public void toggleLike(int position, boolean notify) {
		try {
			T photo = mPhotos.get(position);
			if (photo.isPhotoLiked()) {
				sendVolleyRequestToServer(0, URL_DISLIKE
						+ photo.getId(), null, mLikePhotoCallback);
				photo.setLikeCount(photo.getLikeCount() - 1);
				photo.setPhotoLiked(false);
			} else {
				sendVolleyRequestToServer(0, URL_LIKE + photo.getId(),
						null, mLikePhotoCallback);
				photo.setPhotoLiked(true);
				photo.setLikeCount(photo.getLikeCount() + 1);
			}
			// With notify false, neither the row nor the listeners are told of the change.
			if (notify) {
				notifyChanged(position);
				forwardPhotoLikeToggled(position);
			}
		} catch (IndexOutOfBoundsException e) {
			// ignore
		}
	}

	/**
	 * Unlike toggleLike, an out-of-range position throws here. The request uses type 1 and sends
	 * report=1 as a parameter.
	 */
	public void toggleReport(int position) {
		T photo = mPhotos.get(position);
		Map<String, String> params = new HashMap<>();
		params.put("report", "1");
		sendVolleyRequestToServer(1, URL_REPORT + photo.getId(),
				params, mReportPhotoCallback);
	}

	/**
	 * Adds count to the first photo whose id matches and refreshes only that row. If no id
	 * matches, nothing happens.
	 */
	public void increaseCommentCount(String photoId, int count) {
		for (int i = 0, size = mPhotos.size(); i < size; i++) {
			T photo = mPhotos.get(i);
			if (photo.getId().equals(photoId)) {
				photo.setCommentCount(photo.getCommentCount() + count);
				notifyChanged(i);
				break;
			}
		}
	}

	@Override
	public ListAdBoard<T> getAdBoard() {
		return mAdBoard;
	}

	@Override
	public boolean canLoadMore() {
		// Nearby has more pages until a response's next_page is empty or absent, since optString
		// returns an empty string for a missing key.
		if (mType == TYPE_POPULAR) {
			return super.canLoadMore();
		} else {
			return !mNextId.isEmpty();
		}
	}

    /**
     * Listeners in mListeners that do not implement PhotoStreamWarehouseListener are skipped.
     */
    public void forwardPhotoLikeToggled(int position) {
        for (WarehouseListener listener : mListeners) {
            if (listener instanceof PhotoStreamWarehouseListener) {
                ((PhotoStreamWarehouseListener) listener).onPhotoLikeToggled(position);
            }
        }
    }

	private CustomJsonRequest.JsonRequestListener<JSONObject> mLoadMoreDataCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response, boolean resident,
				boolean changed) {
			// Only nearby responses move the cursor; popular paging is left to the base class.
			if (mType == TYPE_NEARBY) {
				mNextId = response.optString("next_page");
			}
			appendData(mPhotos, response, "photos", mBuilder, resident,
					changed, mAdBoard);
			onMoreDataLoaded();
		}
	};

	private CustomJsonRequest.JsonRequestListener<JSONObject> mRefreshDataCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response, boolean resident,
				boolean changed) {
			if (mType == TYPE_NEARBY) {
				mNextId = response.optString("next_page");
			}
			// optInt yields 0 for a missing key, so a refresh response without gender stores 0,
			// not the -2 "no filter" value.
			int gender = response.optInt("gender");
			int distance = response.optInt("distance");
			VLCoreApplication.getInstance().getSessionSharedPreferencesManager()
					.putInt(GENDER_KEY, gender);
			VLCoreApplication.getInstance().getSessionSharedPreferencesManager()
					.putInt(DISTANCE_KEY, distance);
			replaceData(mPhotos, response, "photos", mBuilder, resident,
					changed, mAdBoard);
			// The ad board strategy is invalidated after the list is replaced and before listeners
			// hear of the refresh.
			mAdBoard.getStrategy().invalidateAll();
			onDataRefreshed();
		}

	};

	private CustomJsonRequest.JsonRequestListener<JSONObject> mLikePhotoCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response, boolean resident,
				boolean changed) {
			// An error flash appears when flash or success is missing, or when success is not the
			// string "1". The local like change made in toggleLike is kept in every case.
			if (response.isNull("flash") || response.isNull("success")
					|| !response.optString("success").equals("1")) {
				displayFlash(R.string.error);
			}
		}

	};

	private CustomJsonRequest.JsonRequestListener<JSONObject> mReportPhotoCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response, boolean resident,
				boolean changed) {
			// Here success is read as a boolean. On success, the server's own flash text is shown
			// instead of the error string.
			if (response.isNull("flash") || response.isNull("success")
					|| !response.optBoolean("success")) {
				displayFlash(R.string.error);
			} else {
				displayFlash(response.optString("flash"));
			}
		}

	};

	public interface PhotoStreamWarehouseListener {
		void onPhotoLikeToggled(int position);
	}
}
