/*
 * Photo upload base. Its thumbnail is a 150 by 150 center crop of the decoded image. Before
 * upload, once the parent has built the preview from the original file, the image is decoded again
 * at a power-of-two sample size and written as a JPEG at quality 95 to a new local file. That file
 * then replaces the intent's file URI. Focus coordinates in the post params are divided by the
 * same factor so they fit the smaller image; getImageUploadDenominator picks that factor from the
 * image bounds alone.
 */
package com.obvaria.util.uploadservice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import tr.com.pelmelin.support.storage.StorageManager;

public abstract class PhotoUploadService extends MediaUploadService {
    /**
     * Pixel length of the longer side above which images are downsampled.
     */
    public static final int IMAGE_MAX_SIZE = 1920;

    @Override
    public Bitmap getThumbnail(Uri uri) throws Exception {
        InputStream is = getContentResolver().openInputStream(uri);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(is);
        } finally {
            closeQuietly(is);
        }
        return ThumbnailUtils.extractThumbnail(bitmap, 150, 150);
    }

    @Override
    protected void onBeforeUpload(Intent intent) throws Exception {
        super.onBeforeUpload(intent);
        // This must run after super so the preview is built from the original file before its URI
        // is replaced.
        scaleDown(intent);
    }

    private void scaleDown(Intent intent) {
        try {
            Uri uri = intent.getParcelableExtra("tr.com.pelmelin.support.uploadmanager.FileUploadService.EXTRA_FILE_URI");
            int scaleDenominator = getImageUploadDenominator(this, uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            // The sample size shrinks each side by the denominator; for example, 2 turns 4000x3000
            // into 2000x1500.
            options.inSampleSize = scaleDenominator;
            InputStream in = this.getContentResolver().openInputStream(uri);
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            } finally {
                closeQuietly(in);
            }
            File file = StorageManager.getNewFile(this);
            FileOutputStream fos = new FileOutputStream(file);
            boolean written;
            try {
                written = bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
            } finally {
                fos.close();
            }
            // If compression fails, the intent keeps the original file URI and focus values.
            if (!written) {
                return;
            }
            intent.putExtra("tr.com.pelmelin.support.uploadmanager.FileUploadService.EXTRA_FILE_URI", Uri.fromFile(file));
            Bundle postParams = intent.getBundleExtra("tr.com.pelmelin.support.uploadmanager.FileUploadService.EXTRA_POST_PARAMS");
            // Focus values are rescaled only when a nonzero focus_width is set. They are read as
            // ints and stored back as strings; for example, focus_x 1000 with denominator 2
            // becomes "500".
            if (postParams.getInt("focus_width", 0) != 0) {
                postParams.putString("focus_x", String.valueOf(postParams.getInt("focus_x", 0) / scaleDenominator));
                postParams.putString("focus_y", String.valueOf(postParams.getInt("focus_y", 0) / scaleDenominator));
                postParams.putString("focus_width", String.valueOf(postParams.getInt("focus_width", 0) / scaleDenominator));
                intent.putExtra("tr.com.pelmelin.support.uploadmanager.FileUploadService.EXTRA_POST_PARAMS", postParams);
            }
        } catch (IOException ignored) {
        }
    }

    public static int getImageUploadDenominator(Context context, Uri uri) throws FileNotFoundException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            closeQuietly(in);
        }
        int scaleDenominator = 1;
        if (options.outHeight > IMAGE_MAX_SIZE || options.outWidth > IMAGE_MAX_SIZE) {
            // This takes the power of two nearest, on a log scale, to the shrink factor. For
            // 4000x3000, scale is 0.48 and log(0.48)/log(0.5) is about 1.06, which rounds to 1 and
            // gives 2. An 8000 px side gives about 2.06, so 4. A 2500 px side gives about 0.38,
            // which rounds to 0 and gives 1, so the image stays above 1920.
            double scale = IMAGE_MAX_SIZE / (double) Math.max(options.outHeight, options.outWidth);
            scaleDenominator = (int) Math.pow(2, (int) Math.round(Math.log(scale) / Math.log(0.5)));
        }
        return scaleDenominator;
    }

    private static void closeQuietly(InputStream is) {
        // Null streams are ignored, and close failures are swallowed.
        if (is == null) {
            return;
        }
        try {
            is.close();
        } catch (IOException ignored) {
        }
    }
}
