package tr.com.pelmelin.support.storage;

import android.net.Uri;

/**
 * Follows a download into internal storage.
 */
public interface ProgressListener {

    /**
     * Whole percent downloaded, called on the download thread each time the percentage changes.
     */
    void onProgress(int progress);

    /**
     * @param uri the saved file in internal storage
     */
    void onSuccess(Uri uri);

    void onError(Exception exception);

}
