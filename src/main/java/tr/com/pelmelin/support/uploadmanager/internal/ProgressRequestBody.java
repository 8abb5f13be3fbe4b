/*
 * Wraps another RequestBody and reports upload progress as a whole percentage to an
 * UploadProgressListener while OkHttp writes it. writeTo routes the delegate's bytes through a
 * CountingSink, which sums the bytes passed on and notifies the listener when progress has risen
 * by at least the configured step since the last report, or has reached 100.
 */
package tr.com.pelmelin.support.uploadmanager.internal;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {

    private final RequestBody mDelegate;
    private final UploadProgressListener mListener;
    private final int mProgressNotifyStep;

    /**
     * Kept on the body and reset at the start of each writeTo, so every pass reports from zero.
     */
    private int mPreviousProgress;

    public ProgressRequestBody(RequestBody delegate, int progressNotifyStep, UploadProgressListener listener) {
        this.mDelegate = delegate;
        this.mProgressNotifyStep = progressNotifyStep;
        this.mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return mDelegate.contentType();
    }

    @Override
    public long contentLength() {
        try {
            // Returns -1 when the delegate's length cannot be read, which OkHttp treats as an
            // unknown length.
            return mDelegate.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        mPreviousProgress = 0;
        BufferedSink bufferedSink = Okio.buffer(new CountingSink(sink));
        mDelegate.writeTo(bufferedSink);
        // The flush pushes bytes still held in the buffer through CountingSink, so the last bytes
        // are counted and the 100 report fires before writeTo returns.
        bufferedSink.flush();
    }

    private final class CountingSink extends ForwardingSink {

        private long bytesWritten = 0;

        CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            bytesWritten += byteCount;

            // contentLength() is re-read on every write. Example: a length of 2000 with 500 bytes
            // written gives 100 * 500 / 2000 = 25; with step 1 and mPreviousProgress at 24, the
            // listener gets 25.
            int currentProgress = (int) (100f * (float) bytesWritten / contentLength());
            if ((currentProgress - mPreviousProgress >= mProgressNotifyStep) || currentProgress == 100) {
                mPreviousProgress = currentProgress;
                mListener.onProgress(currentProgress);
            }
        }
    }
}
