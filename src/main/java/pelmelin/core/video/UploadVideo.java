package pelmelin.core.video;

import android.os.AsyncTask;

import org.json.JSONObject;

/**
 * A video upload running in the background. Subclasses send the file and report progress;
 * VideosWarehouse keeps the running task so the user can cancel it.
 */
public abstract class UploadVideo extends AsyncTask<String, Integer, JSONObject> {

    /**
     * Stops the upload; the connection is interrupted and onPostExecute is not called.
     */
    public void taskCancel() {
        cancel(true);
    }
}
