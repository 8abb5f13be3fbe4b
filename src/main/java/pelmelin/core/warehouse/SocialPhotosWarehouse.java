/*
 * Holds photos from a connected social account, lets the user select some and imports the selected
 * ones with one POST. Subclasses load the list and decide in sendSelectedPhotos when to call
 * importSelectedPhotos. The outcome comes back through onPhotosUploaded, with null after a network
 * error. Selection is stored on each SocialPhotoItem, so the select, clear and query methods all
 * walk the same mPhotos list that the ad board wraps.
 */
package pelmelin.core.warehouse;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pelmelin.core.adconfig.board.ListAdBoardAddress;
import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.model.ObjectBuilder;
import pelmelin.core.volley.CustomJsonRequest;
import pelmelin.core.warehouse.base.BasePaginatedWarehouse;
import pelmelin.core.warehouse.model.SocialPhotoItem;

public abstract class SocialPhotosWarehouse extends BasePaginatedWarehouse<SocialPhotoItem>
{

	protected final ArrayList<SocialPhotoItem> mPhotos = new ArrayList<>();

	private static final String URL_IMPORT = "socialconnect/import_photos";

	protected final ListAdBoard<SocialPhotoItem> mAdBoard;
	/**
	 * Available to subclasses to build a SocialPhotoItem from each JSON entry they load.
	 */
	protected final ObjectBuilder<SocialPhotoItem> mBuilder = new ObjectBuilder<SocialPhotoItem>()
	{
		@Override
		public SocialPhotoItem build(JSONObject json)
		{
			return new SocialPhotoItem(json);
		}
	};

	private CustomJsonRequest.JsonRequestListener<JSONObject> mImportCallback = new CustomJsonRequest.JsonRequestListener<JSONObject>()
	{
		@Override
		public void onResponse(JSONObject response, boolean fromCache, boolean isFinal)
		{
			onPhotosUploaded(response);
		}
	};

	private Response.ErrorListener mImportErrorListener = new Response.ErrorListener()
	{
		@Override
		public void onErrorResponse(VolleyError error)
		{
			// The generic network error handling runs before the subclass learns of the failure
			// through a null result.
			defaultNetworkError();
			onPhotosUploaded(null);
		}
	};

	protected SocialPhotosWarehouse(ListAdBoardAddress address)
	{
		mAdBoard = ListAdBoard.getInstance(mPhotos, mRecyclerViewAdapterNotifiable, address);
	}

	public ArrayList<SocialPhotoItem> getPhotos()
	{
		return mPhotos;
	}

	public void selectAll()
	{
		for (SocialPhotoItem image : mPhotos)
		{
			image.setSelected(true);
		}
		// Both bulk changes notify once after the loop, not once per photo.
		notifyDataSetChanged();
	}

	public void clearAll()
	{
		for (SocialPhotoItem image : mPhotos)
		{
			image.setSelected(false);
		}
		notifyDataSetChanged();
	}

	/**
	 * Stops at the first selected photo. An empty list gives false.
	 */
	public boolean isSelectedAny()
	{
		for (SocialPhotoItem image : mPhotos)
		{
			if (image.isSelected())
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Stops at the first unselected photo. With no photos at all this returns true while
	 * isSelectedAny returns false.
	 */
	public boolean isSelectedAll()
	{
		for (SocialPhotoItem image : mPhotos)
		{
			if (!image.isSelected())
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * The first selected photo in list order, or null when none is selected.
	 */
	public SocialPhotoItem getHeadOfSelection()
	{
		for (SocialPhotoItem image : mPhotos)
		{
			if (image.isSelected())
			{
				return image;
			}
		}
		return null;
	}

	public abstract void sendSelectedPhotos();

	/**
	 * Imports the selected photos into the user's album (socialconnect/import_photos): the id and
	 * the full-size source of each, with the platform they come from and the given parameters.
	 */
	protected void importSelectedPhotos(String platform, Map<String, String> params)
	{
		// Unselected photos are skipped, so with nothing selected the request still goes out with
		// an empty array.
		JSONArray photos = new JSONArray();
		for (SocialPhotoItem photo : mPhotos)
		{
			if (photo.isSelected())
			{
				try
				{
					photos.put(new JSONObject().put("id", photo.getId()).put("source", photo.getSource()));
				}
				catch (JSONException e)
				{
					// put only throws for a null key, which never happens here
				}
			}
		}
		// Copying leaves the caller's map unchanged and allows null. Because platform and photos
		// are put afterwards, they override keys of the same name in params.
		Map<String, String> allParams = params == null ? new HashMap<String, String>() : new HashMap<>(params);
		allParams.put("platform", platform);
		// The photos go as one JSON string. For example, two selected items give a two-element
		// array of id and source objects.
		allParams.put("photos", photos.toString());
		sendVolleyRequestToServer(Request.Method.POST, URL_IMPORT, allParams, mImportCallback, mImportErrorListener);
	}

	/**
	 * The server's answer to the import, or null when the request failed; the listeners end the
	 * upload progress with it.
	 */
	protected abstract void onPhotosUploaded(JSONObject result);

	/**
	 * The photos stay for the next visit, but not what was selected on this one.
	 */
	@Override
	protected void selfDestruct(int referenceCode)
	{
		for (SocialPhotoItem photo : mPhotos)
		{
			photo.setSelected(false);
		}
	}

	@Override
	public boolean isInitialized()
	{
		// Stays false until a subclass has filled mPhotos.
		return !mPhotos.isEmpty();
	}

	@Override
	public ListAdBoard<SocialPhotoItem> getAdBoard()
	{
		return mAdBoard;
	}

}
