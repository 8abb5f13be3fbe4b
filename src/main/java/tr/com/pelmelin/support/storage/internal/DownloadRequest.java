/*
 * Downloads one URL's body into memory on a background thread and reports whole-percent progress
 * while reading. Back on the main thread it saves the bytes as a new file in the default internal
 * folder and reports its Uri, or reports the error. A background failure is kept in the exception
 * field, which onPostExecute checks to choose between saving and onError. The connection is
 * wrapped for Firebase Performance Monitoring before use.
 */
package tr.com.pelmelin.support.storage.internal;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import tr.com.pelmelin.support.storage.ProgressListener;
import tr.com.pelmelin.support.storage.StorageManager;

public class DownloadRequest extends AsyncTask<String, Void, byte[]> {
    private Exception exception;
    private final Context context;
    private ProgressListener progressListener;

    public DownloadRequest(Context context, ProgressListener progressListener) {
        this.context = context;
        this.progressListener = progressListener;
    }

    public Exception getException() {
        return exception;
    }

    @Override
    protected byte[] doInBackground(String... urls) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            // Only urls[0] is read; any further arguments are ignored.
            URL url = new URL(urls[0]);
            URLConnection ucon = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

            // getContentLength is -1 when no length is sent; the fileSize > 0 check below then
            // suppresses progress calls while the bytes are still collected.
            int fileSize = ucon.getContentLength();
            InputStream is = ucon.getInputStream();
            byte[] data = new byte[4096];
            int current = 0;
            int progress;
            int downloadedSize = 0;
            int lastProgress = 0;

            //Read data
            try {
                while ((current = is.read(data)) > 0) {
                    downloadedSize += current;
                    // Progress is rounded to a whole percent and reported only when it changes,
                    // e.g. 2048 of 8192 bytes gives 25 once, however many later reads stay at 25.
                    progress = Math.round(((float) downloadedSize / fileSize) * 100);

                    if(fileSize > 0 && lastProgress != progress) {
                        progressListener.onProgress(progress);

                        lastProgress = progress;
                    }

                    bos.write(data, 0, current);
                }
            } finally {
                // The stream is closed and an HTTP connection disconnected even if reading throws;
                // the exception still reaches the outer catch.
                is.close();
                if (ucon instanceof HttpURLConnection) {
                    ((HttpURLConnection) ucon).disconnect();
                }
            }

            byte[] bytes = bos.toByteArray();
            bos.close();
            return bytes;
        }
        catch (Exception e) {
            Log.d("Download Service", "Exception");
            this.exception = e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(byte[] bytes) {
        if(exception == null) {
            try {
                // The whole download is written synchronously on the main thread, and a write
                // failure goes to onError just like a download failure.
                progressListener.onSuccess(StorageManager.saveToInternal(context, bytes));
            }
            catch (IOException e) {
                progressListener.onError(e);
            }
        }
        else {
            progressListener.onError(exception);
        }
    }
}
