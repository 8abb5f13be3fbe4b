/*
 * Uploads a photo as a multipart POST in two steps: a static helper first fetches an upload token
 * with a GET through VolleyProxy, then builds an upload URL from it and queues a MultipartRequest
 * whose body carries the JPEG plus token fields. Message photos are read from a file and
 * downscaled by powers of two before encoding; profile photos arrive as a Bitmap. The entity built
 * in the constructor is what getBodyContentType and getBody later serialize, and the JSON reply
 * goes straight to the caller's listener without caching.
 */
package pelmelin.core.volley;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

import pelmelin.core.app.VLCoreApplication;
import pelmelin.core.util.ContextUtils;

public class MultipartRequest extends Request<JSONObject> {

	private Response.Listener<JSONObject> mListener;
	private static String mTag;

	// image sizes
	private static final int PHOTO_MAX_WIDTH = 1280;
	private static final int PHOTO_MAX_HEIGHT = 960;

	
	/**
	 * Built once in the constructor; getBodyContentType and getBody both read it.
	 */
	private MultipartEntity mEntity;
	
	/**
	 * authTokens is the upload-token response, from which upload_hash and upload_token are read.
	 */
	public MultipartRequest(String url, Response.Listener<JSONObject> l, Response.ErrorListener el, final JSONObject authTokens, final String conversationId, final String sender, final String reciver, File fileUri){
		super(Method.POST, url, el);
		mTag = getClass().getSimpleName();
		
		mListener = l;

		buildMultipartEntity(authTokens, conversationId, sender, reciver, fileUri);
        // 10-second timeout with up to 2 retries, each retry resending the same entity.
        setRetryPolicy(new DefaultRetryPolicy(
        		10 * 1000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	}

	public MultipartRequest(String url, Response.Listener<JSONObject> l, Response.ErrorListener el, final JSONObject authTokens,Bitmap photoBitMap, boolean isProfilePhoto){
		super(Method.POST, url, el);
		mTag = getClass().getSimpleName();
		
		mListener = l;

		buildMultipartEntity(authTokens, photoBitMap, isProfilePhoto);
        setRetryPolicy(new DefaultRetryPolicy(
        		10 * 1000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	}

	/**
	 * The token request asks for a message upload to target_id reciver; orientation only travels
	 * in the upload URL's query string.
	 */
	public static void postMessagePhoto(final Response.Listener<JSONObject> listener, final Response.ErrorListener errorListener, final int orientation, final File image, final String conversationId, final String sender, final String reciver) {
		final Map<String, String> getPhotoUploadTokenParams = new HashMap<String, String>();
		getPhotoUploadTokenParams.put("message", "1");
	    getPhotoUploadTokenParams.put("target_id", reciver);
		VolleyProxy.getDefaultVolleyProxy().sendVolleyRequestToServer(Method.GET, "android/get_photo_upload_token", getPhotoUploadTokenParams, new CustomJsonRequest.JsonRequestListener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response, boolean isCache, boolean isSame) {
				// A token response carrying "flash" is handed to the caller's listener as the
				// final result and no upload is made.
				if (response.has("flash")) {
					listener.onResponse(response);
					return;
				}
				// upload_url defaults to an empty string if absent, leaving only the query part
				// with app type, version code and orientation.
				String url = response.optString("upload_url")+ "?app_type=android&version=" + ContextUtils.getVersionCode() + "&orientation=" + orientation;
				MultipartRequest multiPartRequest = new MultipartRequest(url, listener, errorListener, response, conversationId, sender, reciver, image);
				VLCoreApplication.getInstance().addToRequestQueue(multiPartRequest, "");
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				errorListener.onErrorResponse(volleyError);
			}
		});
	}
	
	public static void postProfilePhoto(final Response.Listener<JSONObject> listener, final Response.ErrorListener errorListener, final Bitmap image, final boolean isProfilePhoto, final int oriantation) {
		
		// Passes null params; VolleyProxy replaces null with a new map, so the GET goes out with
		// no extra parameters. Unlike the message path, no "flash" check is made here.
		VolleyProxy.getDefaultVolleyProxy().sendVolleyRequestToServer(Method.GET, "android/get_photo_upload_token", null, new CustomJsonRequest.JsonRequestListener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response, boolean isCache, boolean isSame) {
				String url = response.optString("upload_url") + "?app_type=android&version=" + ContextUtils.getVersionCode() + "&orientation=" + oriantation;
				MultipartRequest multiPartRequest = new MultipartRequest(url, listener, errorListener, response, image, isProfilePhoto);
				VLCoreApplication.getInstance().addToRequestQueue(multiPartRequest, "");
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				errorListener.onErrorResponse(volleyError);
			}
		});
	}
	
	@Override
	public String getBodyContentType() {
		// Depends on mEntity having been built; it supplies the multipart boundary in the content
		// type.
		return mEntity.getContentType().getValue();
	}
	
	@Override
	public byte[] getBody() throws AuthFailureError {
		// The whole entity is buffered in memory; on an IOException whatever was written before
		// the failure is returned.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
			mEntity.writeTo(bos);
		} catch (IOException e) {
			e.printStackTrace();
		}
        return bos.toByteArray();
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			// The null cache entry keeps Volley from caching upload replies.
			return Response.success(new JSONObject(jsonString), null);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return Response.error(new ParseError(e));
        } catch (JSONException je) {
        	je.printStackTrace();
			return Response.error(new ParseError(je));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		mListener.onResponse(response);
	}

	/**
	 * First decodes only the bounds, then picks a power-of-two sample size and decodes the pixels.
	 */
	private static Bitmap getPhotoBitmap(String path) {

		final BitmapFactory.Options bo = new BitmapFactory.Options();
		bo.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bo);

		if (bo.outWidth > PHOTO_MAX_WIDTH || bo.outHeight > PHOTO_MAX_HEIGHT) {
			int widthScaleRatio = bo.outWidth;
			int heightScaleRatio = bo.outHeight;

			bo.inSampleSize = 1;
			// Halving continues only while both sides exceed their limits. 4000x3000 goes 1, 2,
			// then 4 (1000 is not above 1280), decoding about 1000x750; 3000x800 stays at 1
			// because 800 is already within 960.
			while (widthScaleRatio / bo.inSampleSize > PHOTO_MAX_WIDTH
					&& heightScaleRatio / bo.inSampleSize > PHOTO_MAX_HEIGHT) {
				bo.inSampleSize *= 2;
			}
		} else {
			bo.inSampleSize = 1;
		}
		bo.inJustDecodeBounds = false;

		final Bitmap bitmap = BitmapFactory.decodeFile(path, bo);
		return bitmap;
	}
	
	private void buildMultipartEntity(JSONObject photoTokenResponse, String conversationId, String sender, String reciver, File fileUri)
	{	
		final String uploadHash = photoTokenResponse.optString("upload_hash");	
		final String uploadToken = photoTokenResponse.optString("upload_token");

        String path = fileUri.getPath();
		final Bitmap photoBitMap = getPhotoBitmap(path);		
		
		// If the file cannot be decoded, this returns before the entity is created, so mEntity
		// stays null.
		if (photoBitMap == null) {
			return;
		}
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Re-encodes as JPEG at quality 99 whatever the source file's format.
		photoBitMap.compress(Bitmap.CompressFormat.JPEG, 99, bos);

		mEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		try {
			byte[] data = bos.toByteArray();
			// The part name "image" and file name are what the server receives; the fixed file
			// name does not reflect the source file.
			ContentBody fileBody = new ByteArrayBody(data, "temporaryname.jpg");
			mEntity.addPart("image", fileBody);
			mEntity.addPart("upload_token", new StringBody(uploadToken));
			mEntity.addPart("upload_hash", new StringBody(uploadHash));
			mEntity.addPart("conversation_id", new StringBody(conversationId));
			mEntity.addPart("from_id", new StringBody(sender));
			mEntity.addPart("to_id", new StringBody(reciver));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void buildMultipartEntity(JSONObject photoTokenResponse, Bitmap photoBitMap, boolean isProfilePhoto)
	{	
		final String uploadHash = photoTokenResponse.optString("upload_hash");	
		final String uploadToken = photoTokenResponse.optString("upload_token");
		// user_id, object_id and source come from the token response; a missing source becomes 0
		// through optInt.
		final String userId = photoTokenResponse.optString("user_id");
		final String objectId = photoTokenResponse.optString("object_id");
		final int source = photoTokenResponse.optInt("source");
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// The bitmap is used at its given size; unlike message photos it is not checked against
		// PHOTO_MAX_WIDTH or PHOTO_MAX_HEIGHT.
		photoBitMap.compress(Bitmap.CompressFormat.JPEG, 99, bos);

		mEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		try {
			byte[] data = bos.toByteArray();
			ContentBody fileBody = new ByteArrayBody(data, "temporaryname.jpg");
			mEntity.addPart("image", fileBody);
			mEntity.addPart("upload_token", new StringBody(uploadToken));
			mEntity.addPart("upload_hash", new StringBody(uploadHash));
			mEntity.addPart("user_id", new StringBody(userId));
			mEntity.addPart("object_id", new StringBody(objectId));
			mEntity.addPart("source", new StringBody(Integer.toString(source)));
			// set_profile is added only when requested, so an absent part means the photo is not
			// made the profile photo.
			if (isProfilePhoto) {
				mEntity.addPart("set_profile", new StringBody("true"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
