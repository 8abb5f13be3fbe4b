/*
 * Copies the content behind one Uri into a named file in an app-private folder on a background
 * thread, then reports on the main thread either the source and destination Uris or a bare error.
 * The source is opened through the ContentResolver, so both content and file Uris can be read. Any
 * exception while opening, copying or closing the output marks the run as failed, and a null
 * result is how onPostExecute tells failure apart.
 */
package tr.com.pelmelin.support.storage.internal;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import tr.com.pelmelin.support.storage.WriteInternalStorageListener;

public class FileCopyTask extends AsyncTask<Uri, Uri, Uri[]> {
    private final Context mContext;
    private final String mDestinationFolder;
    private final String mDestination;
    private final WriteInternalStorageListener mListener;

    public FileCopyTask(Context context, String destinationFolder,
                        String destination, WriteInternalStorageListener listener) {
        this.mContext = context;
        this.mDestinationFolder = destinationFolder;
        this.mDestination = destination;
        this.mListener = listener;
    }

    @Override
    protected Uri[] doInBackground(Uri... sources) {
        Uri source = sources[0];
        boolean error = false;
        Log.d("FileCopyTask", String.valueOf(source));
        ContextWrapper contextWrapper = new ContextWrapper(mContext.getApplicationContext());
        // getDir creates the folder if needed; the file name comes from the caller, and an
        // existing file of that name is overwritten.
        File destinationFolder = contextWrapper.getDir(mDestinationFolder, Context.MODE_PRIVATE);
        File file = new File(destinationFolder, mDestination);
        InputStream inputStream = null;
        FileOutputStream outputSteam = null;

        try {
            inputStream = mContext.getContentResolver().openInputStream(source);
            outputSteam = new FileOutputStream(file);

            byte[] buf = new byte[4096];
            int len;
            // Copies in 4096-byte chunks until read returns -1 at end of stream.
            while ((len = inputStream.read(buf)) != -1) {
                outputSteam.write(buf, 0, len);
            }

            outputSteam.flush();
        }
        catch (Exception e) {
            error = true;
            e.printStackTrace();
        }
        finally {
            try {
                // A failed output close marks the copy as failed, while a failed input close is
                // ignored.
                if(outputSteam != null) outputSteam.close();
            }
            catch (Exception e) {
                error = true;
                e.printStackTrace();
            }

            try {
                if(inputStream != null) inputStream.close();
            }
            catch (IOException ignore) {}

        }

        // The result holds the source first, then the destination, the order onCompleted receives
        // them in.
        if(error) {
            return null;
        }
        else return new Uri[]{sources[0], Uri.fromFile(file)};
    }

    @Override
    protected void onPostExecute(Uri[] result) {
        super.onPostExecute(result);

        if(result != null) {
            mListener.onCompleted(result[0], result[1]);
        }
        else {
            mListener.onError();
        }
    }
}
