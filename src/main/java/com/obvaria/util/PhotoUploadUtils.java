/*
 * Uploads a verification photo by building the upload URL and handing the file to
 * FileUploadService, with VerificationPhotoUploadService as the service class. The device
 * orientation travels as a string in the extras under "orientation". The file is sent under the
 * form field "photo" with an image MIME type.
 */
package com.obvaria.util;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.obvaria.util.uploadservice.VerificationPhotoUploadService;

import java.util.HashMap;
import java.util.Map;

import tr.com.pelmelin.support.uploadmanager.FileUploadService;

import pelmelin.core.app.VLCoreApplication;

public class PhotoUploadUtils {

    public static void uploadVerificationPhoto(Context context, Uri fileNameUri, int relativeDeviceOrientation) {

        Bundle extras = new Bundle();
        extras.putString("orientation", String.valueOf(relativeDeviceOrientation));

        Map<String, String> params = new HashMap<>();
        // The params map stays empty; the returned path is appended to the service base and then
        // resolved before the upload starts.
        String url = VLCoreApplication.getInstance().getSecureUrl("userverification/upload_verification_photo", params, 0);
        FileUploadService.uploadFile(
                context,
                fileNameUri,
                "image/*",
                pelmelin.core.volley.VolleyWrapper.resolveServerUrl("https://service.example/" + url),
                "photo",
                extras,
                null,
                null,
                VerificationPhotoUploadService.class
        );
    }
}
