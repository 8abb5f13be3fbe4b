package tr.com.pelmelin.support.storage;

import android.net.Uri;

/**
 * Told how copying a file into internal storage ended.
 */
public interface WriteInternalStorageListener {

    /**
     * @param path         the source that was copied
     * @param internalPath the copy in internal storage
     */
    void onCompleted(Uri path, Uri internalPath);

    void onError();

}
