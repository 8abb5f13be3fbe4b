/*
 * Reads the EXIF orientation tag of an image addressed by a Uri. It opens the image through the
 * content resolver and returns ORIENTATION_UNDEFINED on any failure.
 */
package com.obvaria.util;

import android.content.Context;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/**
 * Image metadata helpers.
 */
public class ImageUtils {

    private static final String TAG = "ImageUtils";

    /**
     * The EXIF orientation of the image behind the uri (file or content), or
     * ExifInterface.ORIENTATION_UNDEFINED when it can't be read.
     */
    public static int orientation(Context context, Uri uri) {
        if (context == null || uri == null) {
            return ExifInterface.ORIENTATION_UNDEFINED;
        }

        InputStream inputStream = null;
        try {
            // A missing file surfaces as an IOException, and a missing permission as a
            // SecurityException. Both are caught below.
            inputStream = context.getContentResolver().openInputStream(uri);
            if (inputStream == null) {
                return ExifInterface.ORIENTATION_UNDEFINED;
            }
            ExifInterface exifInterface = new ExifInterface(inputStream);
            // An image without an orientation tag also yields ORIENTATION_UNDEFINED.
            return exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        } catch (IOException | SecurityException | IllegalArgumentException e) {
            return ExifInterface.ORIENTATION_UNDEFINED;
        } finally {
            // The stream is closed on every path, including the early returns. A failure to close
            // is ignored because the result is already decided.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
