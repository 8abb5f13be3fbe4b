package pelmelin.core.samaritan;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * Records what the user does around sign-in: events, screens entered and left, facts about the
 * user (meta) and screenshots of a view (capture). This base writes each entry to the log;
 * subclasses send them elsewhere by overriding performLog. Once closed, nothing more is
 * recorded; after stopCapture, screenshots are no longer taken.
 */
public class SamaritanLogger {

    private static final String TAG = "SamaritanLogger";

    protected static final String TYPE_EVENT = "event";
    protected static final String TYPE_SCREEN = "screen";
    protected static final String TYPE_META = "meta";
    protected static final String TYPE_CAPTURE = "capture";

    /** Screenshots are scaled down so their longer side is at most this many pixels. */
    private static final int CAPTURE_MAX_SIZE = 480;
    private static final int CAPTURE_JPEG_QUALITY = 60;

    private volatile boolean mClosed;
    private volatile boolean mCaptureStopped;

    public void event(String name) {
        event(name, null);
    }

    public void event(String name, String detail) {
        log(TYPE_EVENT, name, detail, null);
    }

    /**
     * action is e.g. "Enter" or "Exit".
     */
    public void screen(String screenName, String action) {
        log(TYPE_SCREEN, screenName, action, null);
    }

    public void meta(String key, String value) {
        log(TYPE_META, key, value, null);
    }

    public void capture(String name, View view) {
        capture(name, view, 0);
    }

    /**
     * Takes a screenshot of the view after the delay (so it can be laid out first) and records it
     * as a base64 JPEG, with the view's width as the value. A view that has no size by then is
     * recorded without an image.
     */
    public void capture(final String name, final View view, int delayMs) {
        if (mClosed || mCaptureStopped || view == null) {
            return;
        }
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mClosed || mCaptureStopped) {
                    return;
                }
                log(TYPE_CAPTURE, name, encodeScreenshot(view), view.getWidth());
            }
        }, delayMs);
    }

    private static String encodeScreenshot(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            return "";
        }
        float scale = Math.min(1f, (float) CAPTURE_MAX_SIZE / Math.max(width, height));
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) (width * scale)),
                Math.max(1, (int) (height * scale)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        view.draw(canvas);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, CAPTURE_JPEG_QUALITY, out);
        bitmap.recycle();
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private void log(String logType, String logTag, String logMessage, Number logValue) {
        if (!mClosed) {
            performLog(logType, logTag, logMessage, logValue);
        }
    }

    protected void performLog(String logType, String logTag, String logMessage, Number logValue) {
        if (TYPE_CAPTURE.equals(logType)) {
            Log.d(TAG, logType + " " + logTag + " (" + (logMessage != null ? logMessage.length() : 0) + " chars)");
        } else {
            Log.d(TAG, logType + " " + logTag + ": " + logMessage + (logValue != null ? " = " + logValue : ""));
        }
    }

    /**
     * No more screenshots are taken; other entries are still recorded.
     */
    public void stopCapture() {
        mCaptureStopped = true;
    }

    /**
     * Nothing more is recorded by this logger.
     */
    public void close() {
        mClosed = true;
    }
}
