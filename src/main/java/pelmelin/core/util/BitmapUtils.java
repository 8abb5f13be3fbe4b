package pelmelin.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Bitmap loading and shaping. Downloads run on their own thread and report on the main thread.
 */
public class BitmapUtils {

    private static final String TAG = "BitmapUtils";
    private static final int TIMEOUT_MS = 10000;
    private static final int JPEG_QUALITY = 90;

    /**
     * Receives a downloaded bitmap on the main thread, or null when it could not be loaded.
     */
    public interface OnTaskCompleted {
        void onTaskCompleted(Bitmap response);
    }

    /**
     * Downloads and decodes the image at the address, then calls the listener on the main thread.
     */
    public static void loadImageFromUrl(final String url, final OnTaskCompleted listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = downloadBitmap(url);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onTaskCompleted(bitmap);
                    }
                });
            }
        }, TAG).start();
    }

    /**
     * Shows the image at the address in the view once it is loaded; on failure the view keeps
     * what it shows.
     */
    public static void decodeBitmapFromUrl(final ImageView imageView, String url) {
        loadImageFromUrl(url, new OnTaskCompleted() {
            @Override
            public void onTaskCompleted(Bitmap response) {
                if (response != null && imageView != null) {
                    imageView.setImageBitmap(response);
                }
            }
        });
    }

    private static Bitmap downloadBitmap(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            InputStream inputStream = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(inputStream);
            } finally {
                inputStream.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "Could not load " + url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * A copy cut to the largest centred circle, transparent outside it.
     */
    public static Bitmap getCircleBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }

    /**
     * The EXIF orientation of a photo file (ExifInterface.ORIENTATION_*, e.g. 6 for a photo to be
     * turned 90 degrees), or 0 when it cannot be read.
     */
    public static int getImageOrientation(File file) {
        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        } catch (IOException e) {
            return ExifInterface.ORIENTATION_UNDEFINED;
        }
    }

    /**
     * JPEG bytes of the bitmap scaled down so its longer side is at most maxSize pixels (smaller
     * bitmaps keep their size). With recycleSource the given bitmap is released afterwards.
     */
    public static byte[] prepareScaledByteArrayFromBitmap(Bitmap bitmap, int maxSize, boolean recycleSource) {
        Bitmap scaled = bitmap;
        int longerSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longerSide > maxSize) {
            float scale = (float) maxSize / longerSide;
            scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);

        if (scaled != bitmap) {
            scaled.recycle();
        }
        if (recycleSource) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
