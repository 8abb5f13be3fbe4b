/*
 * Static helpers for writing, moving, copying and deleting files, mostly in an app-private
 * directory from getDir, which Android names with an app_ prefix inside the app's data folder.
 * Each new internal file gets a name from getFileName, built from the current wall-clock and
 * monotonic times. Synchronous writes return a file-scheme Uri, while copying and downloading hand
 * the work to FileCopyTask or DownloadRequest and report through listeners. A finished download
 * comes back here through saveToInternal(Context, byte[]), so downloads land in the default
 * folder.
 */
package tr.com.pelmelin.support.storage;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;

import tr.com.pelmelin.support.storage.internal.DownloadRequest;
import tr.com.pelmelin.support.storage.internal.FileCopyTask;

public class StorageManager {

    /**
     * Folder name used by every method that takes no folder; getDir creates it on first use.
     */
    private static final String DAFAULT_FOLDER = "data";

    /**
     * getFileStreamPath resolves a bare name against the app's files directory and throws for a
     * name with a path separator; that, a null uri, or any other exception yields false.
     */
    public static boolean isFileInInternalStorage(Context context, Uri uri) {
        try {
            File file = context.getApplicationContext().getFileStreamPath(uri.getPath());
            return file.exists();
        }
        catch (Exception e) {
            return false;
        }
    }

    /*Check if external storage is mounted*/
    private static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /*Create the given folder on external storage*/
    private static File makeExternalParentDirectory(String destDir){
        /*Check that external storage is writable*/
        if (!isExternalStorageWritable()) {
            return null;
        }
        // The folder is relative to the shared external storage root; mkdirs creates missing
        // parents, and null stands for either an unmounted storage or a failed mkdirs.
        File dir = new File(Environment.getExternalStorageDirectory(), destDir);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return null;
            }
        }
        return dir;
    }

    /**
     * Writes the given bytes to a file in the given folder on external storage.
     *
     * @param pngData - Serialized PNG bytes
     * @return the Uri of the written file
     * @throws Exception if external storage is not writable or writing fails
     */
    public static Uri saveToExternal(byte[] pngData, String destFolder, String destFileName) throws Exception {
        File dir = makeExternalParentDirectory(destFolder);
        if (dir == null) {
            throw new Exception("External storage is not writable.");
        }
        File file = new File(dir, destFileName);
        // The stream is closed in finally even when write throws; the exception then propagates to
        // the caller.
        FileOutputStream fos = new FileOutputStream(file);
        try {
            fos.write(pngData);
        } finally {
            fos.close();
        }
        return Uri.fromFile(file);
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /**
     * Deletes only the direct entries of the default folder; File.delete does not remove non-empty
     * subdirectories, and each result is ignored.
     */
    public static void clearInternalStorage(Context context) {
        ContextWrapper cw = new ContextWrapper(context);
        File directory = cw.getDir(DAFAULT_FOLDER, Context.MODE_PRIVATE);

        if(directory.isDirectory()) {
            File[] files = directory.listFiles();
            for(File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Only builds the File under a fresh generated name; nothing is created on disk.
     */
    public static File getNewFile(Context context) {
        ContextWrapper cw = new ContextWrapper(context);
        File directory = cw.getDir(DAFAULT_FOLDER, Context.MODE_PRIVATE);
        String destFileName = getFileName();
        return new File(directory, destFileName);
    }

    public static String renameFile(Context context, Uri uri) {
        ContextWrapper cw = new ContextWrapper(context.getApplicationContext());
        File directory = cw.getDir(DAFAULT_FOLDER, Context.MODE_PRIVATE);
        // The Uri's path is used as a file system path, and renameTo moves that file into the
        // default folder under a new generated name.
        File imageFile = new File(uri.getPath());
        String destFileName = getFileName();
        File destFile = new File(directory, destFileName);
        // A rename that fails, as across mount points, returns null instead of a path to nothing.
        if (!imageFile.renameTo(destFile)) {
            return null;
        }
        return destFile.getPath();
    }

    public static Uri saveToInternal(Context context, byte[] pngData) throws IOException {
       return saveToInternal(context, DAFAULT_FOLDER, pngData);
    }

    /**
     * getDir creates the folder if needed, and the bytes go to a freshly named file whose
     * file-scheme Uri is returned.
     */
    public static Uri saveToInternal(Context context, String destFolder, byte[] pngData) throws IOException {
        ContextWrapper cw = new ContextWrapper(context.getApplicationContext());
        File directory = cw.getDir(destFolder, Context.MODE_PRIVATE);
        String destFileName = getFileName();
        File file = new File(directory, destFileName);
        FileOutputStream fos = new FileOutputStream(file);
        try {
            fos.write(pngData);
        } finally {
            fos.close();
        }
        return Uri.fromFile(file);
    }

    public static void copyToInternal(Context context, Uri sourceUri, String destFolder,
                                      WriteInternalStorageListener listener) {
        // The destination name is fixed now on the calling thread; the shared thread pool lets
        // several copies run at once.
        new FileCopyTask(context, destFolder, getFileName(), listener)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sourceUri);
    }

    public static void copyToInternal(Context context, Executor executor, Uri sourceUri, String destFolder,
                                      WriteInternalStorageListener listener) {
        // Same copy, but on the caller's executor, which decides ordering and parallelism.
        new FileCopyTask(context, destFolder, getFileName(), listener)
                .executeOnExecutor(executor, sourceUri);
    }

    public static void copyToInternal(Context context, Uri sourceUri,
                                      WriteInternalStorageListener listener) {
        copyToInternal(context, sourceUri, DAFAULT_FOLDER, listener);
    }

    /**
     * THREAD_POOL_EXECUTOR lets downloads overlap, while saveToInternalSequentially uses execute,
     * which runs AsyncTasks one at a time on the serial executor.
     */
    public static void saveToInternal(Context context, String fileUrl, ProgressListener listener) {
        new DownloadRequest(context, listener)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fileUrl);
    }

    public static void saveToInternalSequentially(Context context, String fileUrl, ProgressListener listener) {
        new DownloadRequest(context, listener).execute(fileUrl);
    }

    public static void clearFolder(Context context, String destFolder) {
        ContextWrapper cw = new ContextWrapper(context);
        // Like clearInternalStorage, but for any folder name; getDir creates the folder if it is
        // missing.
        File directory = cw.getDir(destFolder, Context.MODE_PRIVATE);

        if(directory.isDirectory()) {
            File[] files = directory.listFiles();
            for(File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Sum of epoch milliseconds and the nanosecond clock as a decimal string, e.g. 1000 ms plus
     * 2500000 ns gives "2501000".
     */
    private static String getFileName() {
        return String.valueOf(System.currentTimeMillis() + System.nanoTime());
    }
}
