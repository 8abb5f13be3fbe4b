package tr.com.pelmelin.support.uploadmanager.internal;

/**
 * Told the share of an upload body written so far.
 */
public interface UploadProgressListener {

    /**
     * @param progressPercentage whole percent, 0 to 100; called on the uploading thread
     */
    void onProgress(int progressPercentage);

}
