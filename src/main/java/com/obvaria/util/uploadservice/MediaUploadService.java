/*
 * Base for media upload services. Before each upload it asks the subclass for a thumbnail of the
 * intent's file URI and rotates it by the "orientation" post parameter. It then stores the
 * thumbnail as a JPEG through StorageManager and puts the stored file's URI under EXTRA_PREVIEW in
 * the broadcast-echo bundle, so the upload's result broadcasts can carry a preview. Subclasses use
 * the toast helper in their completion and error hooks.
 */
package com.obvaria.util.uploadservice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import tr.com.pelmelin.support.storage.StorageManager;
import tr.com.pelmelin.support.uploadmanager.FileUploadService;

public abstract class MediaUploadService extends FileUploadService {
    public static final String EXTRA_PREVIEW = "com.waplog.util.uploadservice.MediaUploadService.EXTRA_PREVIEW";

    /**
     * A null return skips the preview entirely. Exceptions other than IOException thrown here
     * propagate out of onBeforeUpload.
     */
    public abstract Bitmap getThumbnail(Uri uri) throws Exception;

    @Override
    protected void onBeforeUpload(Intent intent) throws Exception {
        super.onBeforeUpload(intent);
        try {
            Uri fileUri = intent.getParcelableExtra("tr.com.pelmelin.support.uploadmanager.FileUploadService.EXTRA_FILE_URI");
            Bitmap thumbnail = getThumbnail(fileUri);
            if (thumbnail != null) {
                Bundle postParams = intent.getParcelableExtra("tr.com.pelmelin.support.uploadmanager.FileUploadService.EXTRA_POST_PARAMS");
                // The post-params bundle must be present whenever a thumbnail exists. Only "6",
                // "3" and "8" rotate; any other value leaves the matrix as identity, so
                // createBitmap below returns an unrotated copy.
                String orientation = postParams.getString("orientation");
                if (orientation != null) {
                    Matrix matrix = new Matrix();
                    switch (orientation) {
                        case "6": // rotate 90 degree
                            matrix.postRotate(90);
                            break;
                        case "3": // rotate 180 degree
                            matrix.postRotate(180);
                            break;
                        case "8": // rotate 270 degree
                            matrix.postRotate(270);
                            break;
                    }
                    thumbnail = Bitmap.createBitmap(thumbnail, 0, 0, thumbnail.getWidth(), thumbnail.getHeight(), matrix, true);
                }
                // The JPEG is encoded at quality 100, and the URI of the file StorageManager
                // stores becomes the preview.
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                stream.close();
                Uri previewUri = StorageManager.saveToInternal(this, "tempfus", byteArray);
                Bundle extra = intent.getBundleExtra("tr.com.pelmelin.support.uploadmanager.FileUploadService.EXTRA_BROADCAST_ECHO");
                // An existing echo bundle is reused so its other entries survive. The bundle is
                // put back so that a newly created one reaches the intent.
                if(extra == null) {
                    extra = new Bundle();
                }
                extra.putParcelable(EXTRA_PREVIEW, previewUri);
                intent.putExtra("tr.com.pelmelin.support.uploadmanager.FileUploadService.EXTRA_BROADCAST_ECHO", extra);
            }
        } catch (IOException ignored) {}
    }

    protected void showToast(final String message) {
        // Posting to the main looper lets this be called from any thread, because a Toast must be
        // created on a thread with a looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MediaUploadService.this, message, Toast.LENGTH_LONG)
                        .show();
            }
        });
    }
}
