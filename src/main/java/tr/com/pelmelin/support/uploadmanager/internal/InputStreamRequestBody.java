package tr.com.pelmelin.support.uploadmanager.internal;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * A request body read from a stream, such as a content resolver's, so a file is sent without
 * loading it whole into memory. A file stream (content resolvers give those for files) has a known
 * length, the bytes from its position to the end; any other stream is sent with unknown length
 * (chunked). The stream can be written once and is closed after writing.
 */
public class InputStreamRequestBody extends RequestBody {

    private final InputStream mInputStream;
    private final MediaType mMediaType;
    private final long mContentLength;

    public InputStreamRequestBody(InputStream inputStream, MediaType mediaType) {
        mInputStream = inputStream;
        mMediaType = mediaType;
        long length = -1;
        if (inputStream instanceof FileInputStream) {
            try {
                FileChannel channel = ((FileInputStream) inputStream).getChannel();
                length = channel.size() - channel.position();
            } catch (IOException e) {
                length = -1;
            }
        }
        mContentLength = length;
    }

    @Override
    public MediaType contentType() {
        return mMediaType;
    }

    @Override
    public long contentLength() {
        return mContentLength;
    }

    @Override
    public boolean isOneShot() {
        return true;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = Okio.source(mInputStream);
        try {
            sink.writeAll(source);
        } finally {
            source.close();
        }
    }
}
