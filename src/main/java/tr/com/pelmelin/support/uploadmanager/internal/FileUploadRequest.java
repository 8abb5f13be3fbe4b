/*
 * Uploads one file from a content Uri as a multipart form POST and returns the server's response
 * body as text. post runs three steps in order: prepareBody builds the form with the file part and
 * any string params, prepareRequest wraps it in a ProgressRequestBody and adds headers, and
 * executeRequest sends it on a new OkHttpClient. The call blocks the calling thread until the
 * response is read or a timeout hits. Fields are set once in the constructor, and each post
 * reopens the Uri, so one instance can be posted again.
 */
package tr.com.pelmelin.support.uploadmanager.internal;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import tr.com.pelmelin.support.uploadmanager.FileUploadException;

public class FileUploadRequest {

    /**
     * 60 seconds, applied to both the read and write timeouts; the connect timeout is not set and
     * keeps the OkHttp default.
     */
    public static final long DEFAULT_TIMEOUT_MILLIS = 60000L;

    private final String url;
    private final Uri fileUri;
    private final String fileKey;
    private final Bundle postParams;
    private final Bundle headers;
    private final UploadProgressListener progressListener;
    private final String mediaType;
    private final long timeoutMillis;

    public FileUploadRequest(Uri fileUri, String mediaType, String url, String fileKey, Bundle postParams, Bundle headers, UploadProgressListener listener) {
        this(fileUri, mediaType, url, fileKey, postParams, headers, DEFAULT_TIMEOUT_MILLIS, listener);
    }

    public FileUploadRequest(Uri fileUri, String mediaType, String url, String fileKey, Bundle postParams, Bundle headers, long timeoutMillis, UploadProgressListener listener) {
        this.url = url;
        this.fileUri = fileUri;
        this.fileKey = fileKey;
        this.postParams = postParams;
        this.headers = headers;
        this.progressListener = listener;
        this.mediaType = mediaType;
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * Throws FileNotFoundException (an IOException) if the Uri cannot be opened, IOException on
     * network failure or timeout, and FileUploadException on a non-2xx status.
     */
    public String post(Context context) throws IOException, FileUploadException {
        MultipartBody body = prepareBody(context, fileUri);
        Request request = prepareRequest(url, body);
        String response = executeRequest(request);
        return response;
    }

    private MultipartBody prepareBody(Context context, Uri uri) throws FileNotFoundException {
        InputStream imageStream = context.getContentResolver().openInputStream(uri);
        // The file part is sent under the form field named by fileKey with the filename photo,
        // whatever the Uri points to; MediaType.parse yields null for a string it cannot parse.
        MultipartBody.Builder multiPartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(fileKey, "photo",
                        new InputStreamRequestBody(imageStream,
                                MediaType.parse(mediaType)));

        // Add post params if there is any
        if (postParams != null) {
            for (String paramName : postParams.keySet()) {
                // Bundle.getString returns null for a non-String value, so only string entries are
                // added; e.g. an int stored with putInt is skipped.
                String paramValue = postParams.getString(paramName);
                if (paramValue != null) {
                    multiPartBuilder.addFormDataPart(paramName, paramValue);
                }
            }
        }

        return multiPartBuilder.build();
    }

    private Request prepareRequest(String url, MultipartBody body) {

        // A step of 1 means the listener hears every whole-percent advance, e.g. 0, 1, 2 and so
        // on, plus 100 at the end.
        ProgressRequestBody requestBody = new ProgressRequestBody(body, 1, progressListener);

        Request.Builder requestBuilder = new Request.Builder().url(url)
                .post(requestBody);
        // Add headers if there is any
        if (headers != null) {
            for (String headerName : headers.keySet()) {
                String headerValue = headers.getString(headerName);
                if (headerValue != null) {
                    // header() replaces any earlier value of the same name.
                    requestBuilder.header(headerName, headerValue);
                }
            }
        }

        return requestBuilder.build();
    }

    private String executeRequest(Request request) throws IOException, FileUploadException {

        // A new client is built per call, so no connection pool is shared between uploads.
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .build();

        // Routed through Firebase Performance so the request is recorded as a network trace;
        // execute runs synchronously.
        Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));

        if (!response.isSuccessful()) {
            // Closed before throwing because the caller never gets the response; the message
            // carries Response.toString, which includes the status code and URL.
            response.close();
            throw new FileUploadException("Unexpected code " + response);
        }

        // string() reads the whole body into memory and closes it.
        return response.body().string();
    }
}
