/*
 * Runs file uploads inside an Android Service. A static helper packs the upload settings and a
 * fresh random identifier into an Intent and starts the service. onStartCommand runs
 * onBeforeUpload and marks the upload pending on a small thread pool. Files outside internal
 * storage are copied into an internal temp folder, then an Uploader is queued on the same pool to
 * post the file. Each state change updates a shared list of FileUploadProgress records under the
 * service's lock, calls an overridable hook and sends a local broadcast tagged with the identifier
 * and the caller's echo bundle; bound clients read that list through FileUploadBinder.
 */
package tr.com.pelmelin.support.uploadmanager;

import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.annotation.IntDef;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import tr.com.pelmelin.support.storage.StorageManager;
import tr.com.pelmelin.support.storage.WriteInternalStorageListener;
import tr.com.pelmelin.support.uploadmanager.internal.FileUploadRequest;
import tr.com.pelmelin.support.uploadmanager.internal.UploadProgressListener;

@SuppressWarnings("unused")
public class FileUploadService extends Service
{
    private static final String TAG = "FileUploadService";

    /**
     * Constants
     */

    public static final String FOLDER_INTERNAL_TEMP = "tempfus";

    /**
     * Action names of the local broadcasts sent as an upload changes state; every one carries
     * EXTRA_UPLOAD_IDENTIFIER and EXTRA_BROADCAST_ECHO, and the completed, progress and error
     * broadcasts add the response string, the integer percentage or the exception under the
     * matching EXTRA key.
     */
    public static final String ACTION_UPLOAD_COMPLETED = "tr.com.pelmelin.support.uploadmanager.FileUploadService.ACTION_UPLOAD_COMPLETED";
    public static final String EXTRA_UPLOAD_COMPLETED = "tr.com.pelmelin.support.uploadmanager.FileUploadService.EXTRA_UPLOAD_COMPLETED";
    public static final String ACTION_UPLOAD_PROGRESS = "tr.com.pelmelin.support.uploadmanager.FileUploadService.ACTION_UPLOAD_PROGRESS";
    public static final String EXTRA_UPLOAD_PROGRESS = "tr.com.pelmelin.support.uploadmanager.FileUploadService.EXTRA_UPLOAD_PROGRESS";
    public static final String ACTION_UPLOAD_ERROR = "tr.com.pelmelin.support.uploadmanager.FileUploadService.ACTION_UPLOAD_ERROR";
    public static final String EXTRA_UPLOAD_ERROR = "tr.com.pelmelin.support.uploadmanager.FileUploadService.EXTRA_UPLOAD_ERROR";
    public static final String EXTRA_UPLOAD_IDENTIFIER = "tr.com.pelmelin.support.uploadmanager.FileUploadService.EXTRA_UPLOAD_IDENTIFIER";
    public static final String ACTION_UPLOAD_PENDING = "tr.com.pelmelin.support.uploadmanager.FileUploadService#ACTION_UPLOAD_PENDING";
    public static final String ACTION_UPLOAD_STARTED = "tr.com.pelmelin.support.uploadmanager.FileUploadService#EXTRA_UPLOAD_STARTED";

    // Parameters
    public static final String EXTRA_BROADCAST_ECHO = "tr.com.pelmelin.support.uploadmanager.FileUploadService.EXTRA_BROADCAST_ECHO";

    /**
     * Keys of the start Intent built by uploadFile and read back by Uploader.run; the echo bundle
     * is never interpreted, only copied into every broadcast and hook call for the same upload.
     */
    public static final String EXTRA_FILE_URI = "tr.com.pelmelin.support.uploadmanager.FileUploadService.EXTRA_FILE_URI";
    public static final String EXTRA_MEDIA_TYPE = "tr.com.pelmelin.support.uploadmanager.FileUploadService.EXTRA_MEDIA_TYPE";
    public static final String EXTRA_UPLOAD_URL = "tr.com.pelmelin.support.uploadmanager.FileUploadService.EXTRA_UPLOAD_URL";
    public static final String EXTRA_FILE_POST_PARAM = "tr.com.pelmelin.support.uploadmanager.FileUploadService.EXTRA_FILE_POST_PARAM";
    public static final String EXTRA_POST_PARAMS = "tr.com.pelmelin.support.uploadmanager.FileUploadService.EXTRA_POST_PARAMS";
    public static final String EXTRA_URL_HEADERS = "tr.com.pelmelin.support.uploadmanager.FileUploadService.EXTRA_URL_HEADERS";
    public static final String EXTRA_TIMEOUT = "tr.com.pelmelin.support.uploadmanager.FileUploadService.EXTRA_TIMEOUT";
    /**
     * Set to true by the service itself once a file has been copied into the internal temp folder;
     * when true, the uploaded URI's path is deleted after completion or error.
     */
    public static final String EXTRA_CLEANUP = "tr.com.pelmelin.support.uploadmanager.FileUploadService.EXTRA_CLEANUP";

    /**
     * Callbacks
     */

    protected void onBeforeUpload(Intent uploadIntent) throws Exception {
        // Ignore
    }

    /**
     * These hooks run inside synchronized state setters, so they hold the service's monitor; a
     * slow override delays state updates and getProgress calls for every other upload.
     */
    protected void onUploadProgress(String identifier, int progress, Bundle echo) {
        // Ignore
    }

    protected void onUploadStarted(String identifier, Bundle echo) {
        // Ignore
    }

    /**
     * Also called when onBeforeUpload threw, immediately before onUploadError for the same
     * identifier.
     */
    protected void onUploadPending(String identifier, Bundle echo) {
        // Ignore
    }

    protected void onUploadCompleted(String identifier, String response, Bundle echo) {
        // Ignore
    }

    protected void onUploadError(String uploadIdentifier, Exception exception, Bundle echo) {
        // Ignore
    }

    /**
     * Methods
     */

    private boolean mDebuggable;
    /**
     * One entry per upload identifier, added in setUploadPending; entries are not removed here.
     * Access goes through synchronized methods, except FileUploadBinder.getProgressList, which
     * hands out the list itself.
     */
    private List<FileUploadProgress> mProgressList;
    /**
     * Shared by the pre-upload tasks, the internal-storage copy and every Uploader, so these all
     * queue behind one another on at most two threads.
     */
    private ThreadPoolExecutor mExecutor;

    public static String uploadFile(Context context, Uri path, String mediaType, String uploadUrl, String fileParam,
                                    Bundle postParams, Bundle headers, Bundle echo, Class<? extends FileUploadService> service) {
        // Uses the same 60 * 1000 default that Uploader falls back to when EXTRA_TIMEOUT is
        // missing.
        return uploadFile(context, path, mediaType, uploadUrl, fileParam, postParams, headers, echo, 60 * 1000, service);
    }

    /**
     * Returns the identifier before any work starts; callers match it against
     * EXTRA_UPLOAD_IDENTIFIER in the broadcasts or pass it to FileUploadBinder.getProgress.
     */
    public static String uploadFile(Context context, Uri path, String mediaType, String uploadUrl, String fileParam,
                                    Bundle postParams, Bundle headers, Bundle echo, long timeout, Class<? extends FileUploadService> service) {
        Intent intent = new Intent(context, service);

        // A random UUID per call, so uploading the same file twice produces two separate progress
        // entries.
        String uploadIdentifier = UUID.randomUUID().toString();
        intent.putExtra(EXTRA_UPLOAD_IDENTIFIER, uploadIdentifier);
        intent.putExtra(EXTRA_FILE_URI, path);
        intent.putExtra(EXTRA_MEDIA_TYPE, mediaType);
        intent.putExtra(EXTRA_UPLOAD_URL, uploadUrl);
        intent.putExtra(EXTRA_FILE_POST_PARAM, fileParam);
        intent.putExtra(EXTRA_POST_PARAMS, postParams);
        intent.putExtra(EXTRA_URL_HEADERS, headers);
        intent.putExtra(EXTRA_BROADCAST_ECHO, echo);
        intent.putExtra(EXTRA_TIMEOUT, timeout);

        context.startService(intent);

        return uploadIdentifier;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but all of them read the same service-wide progress list.
        return new FileUploadBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Debug logging through logd is only emitted for debuggable builds.
        mDebuggable = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        mProgressList = new ArrayList<>();
        // Pool size is the core count capped at two, for example 1 on a single-core device and 2
        // on an eight-core one.
        int processors = Math.min(Runtime.getRuntime().availableProcessors(), 2);

        // Core and maximum size are equal and the queue is unbounded, so extra tasks wait in the
        // queue instead of being rejected or adding threads.
        mExecutor = new ThreadPoolExecutor(processors, processors, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

        // Clear temp folder
        StorageManager.clearFolder(this, FileUploadService.FOLDER_INTERNAL_TEMP);
    }

    @Override
    public void onDestroy() {
        // shutdown refuses new tasks but lets queued and running ones finish.
        mExecutor.shutdown();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        logd(TAG, "onStartCommand: " + intent);

        // A null Intent is skipped; no upload can be rebuilt without its extras.
        if (intent != null) {
            // doInBackground runs on mExecutor, and onPostExecute runs on the main thread, which
            // then hands the upload back to the pool.
            AsyncTask<Intent, Void, Intent> task = new AsyncTask<Intent, Void, Intent>() {
                @Override
                protected Intent doInBackground(Intent... params) {
                    Intent intent = params[0];
                    String uploadIdentifier = intent.getStringExtra(EXTRA_UPLOAD_IDENTIFIER);

                    logd(TAG, "doInBackground:" + uploadIdentifier);

                    try {
                        // Any exception from the hook aborts this upload before any copy or
                        // network work.
                        onBeforeUpload(intent);
                    } catch (Exception e) {
                        // Only deletes the file if the incoming Intent already asked for cleanup;
                        // a fresh uploadFile Intent has no EXTRA_CLEANUP, so nothing is deleted
                        // then.
                        Uri fileUri = intent.getBooleanExtra(EXTRA_CLEANUP, false) ? (Uri) intent.getParcelableExtra(FileUploadService.EXTRA_FILE_URI) : null;

                        // Marking pending first creates the progress entry, because setUploadError
                        // reads getProgress(uploadIdentifier) and would get null without it.
                        setUploadPending(intent);
                        setUploadError(uploadIdentifier, intent.getBundleExtra(EXTRA_BROADCAST_ECHO), e, fileUri);
                        // Cancelling makes AsyncTask skip onPostExecute, so no upload is queued
                        // for a rejected Intent.
                        cancel(false);
                        return intent;
                    }
                    setUploadPending(intent);
                    return intent;
                }

                @Override
                protected void onPostExecute(final Intent intent) {
                    logd(TAG, "onPostExecute:" + intent.getStringExtra(EXTRA_UPLOAD_IDENTIFIER));

                    final Uri file = intent.getParcelableExtra(EXTRA_FILE_URI);

                    // Files already in internal storage are posted in place and keep whatever
                    // EXTRA_CLEANUP they arrived with.
                    if (StorageManager.isFileInInternalStorage(FileUploadService.this, file)) {
                        routeUploadRequest(intent);
                    } else {
                        StorageManager.copyToInternal(FileUploadService.this, mExecutor, file, FileUploadService.FOLDER_INTERNAL_TEMP, new WriteInternalStorageListener() {
                            @Override
                            public void onCompleted(Uri path, Uri internalPath) {
                                logd(TAG, "copyToInternal:" + intent.getStringExtra(EXTRA_UPLOAD_IDENTIFIER));

                                // Swaps in the temp copy and flags it for deletion, so the copy is
                                // removed once the upload completes or fails.
                                intent.putExtra(FileUploadService.EXTRA_FILE_URI, internalPath);
                                intent.putExtra(FileUploadService.EXTRA_CLEANUP, true);
                                routeUploadRequest(intent);
                            }

                            @Override
                            public void onError() {
                                // When the copy fails, the original URI is posted without cleanup,
                                // so the source file is never deleted.
                                routeUploadRequest(intent);
                            }
                        });
                    }
                }
            };

            // executeOnExecutor exists from Honeycomb on; older devices use AsyncTask's default
            // executor instead of mExecutor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(mExecutor, intent);
            } else {
                task.execute(intent);
            }
        }
        // The system does not recreate the service with this Intent if the process is killed, so
        // uploads in flight are lost.
        return Service.START_NOT_STICKY;
    }

    private void routeUploadRequest(Intent intent)
    {
        // The Uploader blocks a pool thread for the whole network post.
        Uploader uploader = new Uploader(this, intent);
        mExecutor.execute(uploader);
    }

    /**
     * Creates the entry only for an unseen identifier; a repeat call for the same identifier
     * reuses the entry and resets its state to pending.
     */
    private synchronized void setUploadPending(Intent intent)
    {
        String uploadIdentifier = intent.getStringExtra(EXTRA_UPLOAD_IDENTIFIER);
        Bundle echo = intent.getBundleExtra(EXTRA_BROADCAST_ECHO);

        FileUploadProgress progress = getProgress(uploadIdentifier);
        if (progress == null) {

            progress = new FileUploadProgress();
            progress.setIdentifier(uploadIdentifier);
            progress.setEcho(echo);
            progress.setIntent(intent);

            mProgressList.add(progress);
        }

        logd(TAG, "setUploadPending:" + uploadIdentifier);

        progress.setState(STATE_PENDING);

        onUploadPending(uploadIdentifier, echo);

        Intent pendingIntent = new Intent(ACTION_UPLOAD_PENDING);
        pendingIntent.putExtra(EXTRA_UPLOAD_IDENTIFIER, uploadIdentifier);
        pendingIntent.putExtra(EXTRA_BROADCAST_ECHO, echo);

        LocalBroadcastManager.getInstance(FileUploadService.this).sendBroadcast(pendingIntent);
    }

    /**
     * Precondition: setUploadPending already ran for this identifier, since getProgress returns
     * null otherwise.
     */
    private synchronized void setUploadStarted(String uploadIdentifier, Bundle echo)
    {
        getProgress(uploadIdentifier).setState(STATE_IN_PROGRESS);

        logd(TAG, "setUploadStarted:" + uploadIdentifier);

        onUploadStarted(uploadIdentifier, echo);

        // Broadcast upload start
        Intent completedIntent = new Intent(ACTION_UPLOAD_STARTED);
        completedIntent.putExtra(EXTRA_UPLOAD_IDENTIFIER, uploadIdentifier);
        completedIntent.putExtra(EXTRA_BROADCAST_ECHO, echo);

        // Notify components
        LocalBroadcastManager.getInstance(FileUploadService.this).sendBroadcast(completedIntent);
    }

    /**
     * Called from the request's progress listener for each reported percentage; the state is
     * rewritten to in-progress each time, and the last value is kept on the entry.
     */
    private synchronized void setUploadProgress(String uploadIdentifier, Bundle echo, int progress)
    {
        FileUploadProgress fileUploadProgress = getProgress(uploadIdentifier);

        fileUploadProgress.setState(STATE_IN_PROGRESS);
        fileUploadProgress.setProgress(progress);

        onUploadProgress(uploadIdentifier, progress, echo);

        // Broadcast progress update
        Intent progressIntent = new Intent(ACTION_UPLOAD_PROGRESS);
        progressIntent.putExtra(EXTRA_UPLOAD_IDENTIFIER, uploadIdentifier);
        progressIntent.putExtra(EXTRA_BROADCAST_ECHO, echo);
        progressIntent.putExtra(EXTRA_UPLOAD_PROGRESS, progress);

        // Notify components
        LocalBroadcastManager.getInstance(this).sendBroadcast(progressIntent);
    }

    /**
     * A non-null file is deleted before hooks and broadcasts run; Uploader passes null unless
     * EXTRA_CLEANUP was set, so caller-owned files stay.
     */
    private synchronized void setUploadCompleted(String uploadIdentifier, Bundle echo, String response, Uri file)
    {
        FileUploadProgress fileUploadProgress = getProgress(uploadIdentifier);

        fileUploadProgress.setState(STATE_COMPLETED);
        fileUploadProgress.setResponse(response);

        logd(TAG, "setUploadCompleted:" + uploadIdentifier);

        // Uses the URI's path, which matches a file on disk for the file URIs produced by the
        // internal copy.
        if (file != null) {
            StorageManager.deleteFile(file.getPath());
        }

        onUploadCompleted(uploadIdentifier, response, echo);

        // Broadcast upload completion
        Intent completedIntent = new Intent(ACTION_UPLOAD_COMPLETED);
        completedIntent.putExtra(EXTRA_UPLOAD_IDENTIFIER, uploadIdentifier);
        completedIntent.putExtra(EXTRA_BROADCAST_ECHO, echo);
        completedIntent.putExtra(EXTRA_UPLOAD_COMPLETED, response);

        // Notify components
        LocalBroadcastManager.getInstance(this).sendBroadcast(completedIntent);
    }

    /**
     * Stores the exception on the entry and broadcasts it; the progress percentage is left at its
     * last value.
     */
    private synchronized void setUploadError(String uploadIdentifier, Bundle echo, Exception exception, Uri file) {
        FileUploadProgress fileUploadProgress = getProgress(uploadIdentifier);

        fileUploadProgress.setState(STATE_ERROR);
        fileUploadProgress.setException(exception);

        logd(TAG, "setUploadError:" + uploadIdentifier);

        if (file != null) {
            StorageManager.deleteFile(file.getPath());
        }

        onUploadError(uploadIdentifier, exception, echo);

        // Broadcast upload error
        Intent uploadErrorIntent = new Intent(ACTION_UPLOAD_ERROR);
        uploadErrorIntent.putExtra(EXTRA_UPLOAD_IDENTIFIER, uploadIdentifier);
        uploadErrorIntent.putExtra(EXTRA_BROADCAST_ECHO, echo);
        uploadErrorIntent.putExtra(EXTRA_UPLOAD_ERROR, exception);

        // Notify components
        LocalBroadcastManager.getInstance(this).sendBroadcast(uploadErrorIntent);
    }

    /**
     * Linear scan of the list under the service lock; returns null for an identifier that was
     * never marked pending.
     */
    public synchronized FileUploadProgress getProgress(String uploadIdentifier) {
        for (FileUploadProgress progress : mProgressList) {
            if (progress.identifier.equals(uploadIdentifier)) {
                return progress;
            }
        }

        return null;
    }

    private void logd(String tag, String message)
    {
        // Quiet in release builds, as decided once in onCreate.
        if (mDebuggable) {
            Log.d(tag, message);
        }
    }

    /**
     * Cancels the upload notifications on the notification area when the task is removed.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        // Notifications under this tag are posted elsewhere.
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 50; i++) {
            // Cancels ids 0 through 49 under that tag; a notification with any other id stays.
            manager.cancel("tr.com.pelmelin.support.uploadmanager.FileUploadNotificationManager", i);
        }
    }

    /**
     * States
     */

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({STATE_PENDING, STATE_IN_PROGRESS, STATE_COMPLETED, STATE_ERROR})
    public @interface FileUploadState { }

    /**
     * Values for FileUploadState; pending moves to in-progress, then to completed or error, though
     * an onBeforeUpload failure goes from pending straight to error.
     */
    public static final int STATE_PENDING = 0;
    public static final int STATE_IN_PROGRESS = 1;
    public static final int STATE_COMPLETED = 2;
    public static final int STATE_ERROR = 3;

    /**
     * Runs one upload on mExecutor from the Intent's extras, moving its entry from pending to
     * started, then to completed or error.
     */
    private class Uploader implements Runnable {

        private final Context context;
        private final Intent intent;

        Uploader(Context context, Intent intent) {
            // The application context is what getMimeType and FileUploadRequest.post receive.
            this.context = context.getApplicationContext();
            this.intent = intent;
        }

        @Override
        public void run() {
            logd(TAG, "Uploader:" + intent.getStringExtra(EXTRA_UPLOAD_IDENTIFIER));

            final String uploadIdentifier = intent.getStringExtra(FileUploadService.EXTRA_UPLOAD_IDENTIFIER);
            Uri filePath = intent.getParcelableExtra(FileUploadService.EXTRA_FILE_URI);

            // Media type
            String mediaType = intent.getStringExtra(FileUploadService.EXTRA_MEDIA_TYPE);
            // A missing or empty media type is guessed from the URI; any failure in the guess,
            // such as a URI without a scheme, leaves mediaType empty or null.
            if (TextUtils.isEmpty(mediaType)) {
                try {
                    mediaType = getMimeType(context, filePath);
                } catch (Exception ignore) {} // Ignore
            }

            String uploadUrl = intent.getStringExtra(FileUploadService.EXTRA_UPLOAD_URL);
            String uploadParameterName = intent.getStringExtra(FileUploadService.EXTRA_FILE_POST_PARAM);

            Bundle params = intent.getBundleExtra(FileUploadService.EXTRA_POST_PARAMS);
            Bundle headers = intent.getBundleExtra(FileUploadService.EXTRA_URL_HEADERS);
            final Bundle echo = intent.getBundleExtra(FileUploadService.EXTRA_BROADCAST_ECHO);
            // Falls back to 60 * 1000 when the Intent carries no timeout.
            long timeout = intent.getLongExtra(EXTRA_TIMEOUT, 60 * 1000);

            // Only service-made temp copies are passed on for deletion; caller files get null
            // here.
            Uri filePathForDelete = intent.getBooleanExtra(EXTRA_CLEANUP, false) ? filePath : null;

            try {
                // If this constructor throws, the catch below reports an error without the upload
                // ever being marked started.
                FileUploadRequest fileUploadRequest = new FileUploadRequest(
                        filePath,
                        mediaType,
                        uploadUrl,
                        uploadParameterName,
                        params,
                        headers,
                        timeout, new UploadProgressListener() {
                    @Override
                    public void onProgress(int progressPercentage) {
                        setUploadProgress(uploadIdentifier, echo, progressPercentage);
                    }
                });

                // Marked started only after the request object exists and just before the blocking
                // post.
                setUploadStarted(uploadIdentifier, echo);
                String response = fileUploadRequest.post(context);
                setUploadCompleted(uploadIdentifier, echo, response, filePathForDelete);
            } catch (Exception e) {
                // Any exception from building or posting ends in the error state, with the same
                // temp-file cleanup as success.
                setUploadError(uploadIdentifier, echo, e, filePathForDelete);
                e.printStackTrace();
            }
        }

        private String getMimeType(Context ctx, Uri uri) {
            if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
                return ctx.getContentResolver().getType(uri);
            } else {
                String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
            }
        }
    }

    /**
     * Both methods read live service state; getProgressList returns the list without taking the
     * service lock.
     */
    public class FileUploadBinder extends Binder {
        public List<FileUploadProgress> getProgressList() {
            return mProgressList;
        }

        public FileUploadProgress getProgress(String uploadIdentifier) {
            return FileUploadService.this.getProgress(uploadIdentifier);
        }
    }

    /**
     * Snapshot of one upload's state kept by the service and readable by bound clients.
     */
    public static class FileUploadProgress implements Parcelable {
        private String identifier;
        private Uri previewUri;
        private Uri fileUri;
        private String response;
        private @FileUploadState int state;
        private Bundle echo;
        private Exception exception;
        /**
         * Package-private, unlike the other fields.
         */
        int progress;
        private Intent intent;

        FileUploadProgress() {

        }

        /**
         * Reads fields in the exact order writeToParcel writes them; the exception is not
         * parceled, so it is null on a copy made from a Parcel.
         */
        FileUploadProgress(Parcel in) {
            identifier = in.readString();
            previewUri = in.readParcelable(Uri.class.getClassLoader());
            state = in.readInt();
            fileUri = in.readParcelable(Uri.class.getClassLoader());
            echo = in.readBundle(Bundle.class.getClassLoader());
            progress = in.readInt();
            response = in.readString();
            intent = in.readParcelable(Intent.class.getClassLoader());
        }

        /**
         * Required by Parcelable; rebuilds entries through the Parcel constructor.
         */
        public static final Creator<FileUploadProgress> CREATOR = new Creator<FileUploadProgress>() {
            @Override
            public FileUploadProgress createFromParcel(Parcel in) {
                return new FileUploadProgress(in);
            }

            @Override
            public FileUploadProgress[] newArray(int size) {
                return new FileUploadProgress[size];
            }
        };

        public String getIdentifier() {
            return identifier;
        }

        public void setIdentifier(String identifier) {
            this.identifier = identifier;
        }

        public Uri getPreviewUri() {
            return previewUri;
        }

        public void setPreviewUri(Uri previewUri) {
            this.previewUri = previewUri;
        }

        public Uri getFileUri() {
            return fileUri;
        }

        public void setFileUri(Uri fileUri) {
            this.fileUri = fileUri;
        }

        public Bundle getEcho() {
            return echo;
        }

        public void setEcho(Bundle echo) {
            this.echo = echo;
        }

        public @FileUploadState int getState() {
            return state;
        }

        public void setState(@FileUploadState int state) {
            this.state = state;
        }

        public String getResponse() {
            return response;
        }

        public void setResponse(String response) {
            this.response = response;
        }

        public Exception getException() {
            return exception;
        }

        public void setException(Exception exception) {
            this.exception = exception;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public Intent getIntent() {
            return intent;
        }

        public void setIntent(Intent intent) {
            this.intent = intent;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order must stay in step with the Parcel constructor: identifier, previewUri,
            // state, fileUri, echo, progress, response, intent.
            dest.writeString(identifier);
            dest.writeParcelable(previewUri, flags);
            dest.writeInt(state);
            dest.writeParcelable(fileUri, flags);
            dest.writeBundle(echo);
            dest.writeInt(progress);
            dest.writeString(response);
            dest.writeParcelable(intent, flags);
        }
    }
}
