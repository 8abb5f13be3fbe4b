/*
 * Launches gallery-pick and camera-capture activities, turns their results into an image URI, and
 * decodes images into downscaled Bitmaps. The flow runs through two static fields. The dispatch
 * methods set outputFileUri (and, below Android Q, mCapturedPhotoPath), and onActivityResult
 * finalises or clears them. getOrientation and getOutputFileUri read the result afterwards.
 * Because the state is static, each new dispatch overwrites the previous one's URI.
 */
package com.obvaria.old;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.obvaria.social.R;
import com.obvaria.util.ImageUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PhotoUtils {
    public static final int ACTIVITY_IMAGE_CAPTURE_VERIFICATION = 70;
    public static final int REQUEST_PHOTO_CAPTURE = 100;
    public static final int REQUEST_PHOTO_PICK = 200;
    /**
     * Decode limits: an image wider or taller than these is subsampled by powers of two in
     * getPhotoBitmap.
     */
    private static final int PHOTO_MAX_WIDTH = 1280;
    private static final int PHOTO_MAX_HEIGHT = 960;
    private static final String STORAGE_DIRECTORY = "ObvaRia";
    /**
     * Absolute path of the last capture file; it is set only on the pre-Q capture path.
     */
    protected static String mCapturedPhotoPath;
    /**
     * URI of the current pick or capture. It is written by both dispatch methods and
     * onActivityResult, and read by getOrientation.
     */
    private static Uri outputFileUri;

    /**
     * Uses ACTION_GET_CONTENT from Android R up, and ACTION_PICK on the MediaStore image
     * collection below it. The result comes back under REQUEST_PHOTO_PICK.
     */
    public static void dispatchPickPhotoIntent(Activity activity) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        intent.setDataAndType(null, "image/*");

        // When no installed app handles the intent, nothing starts and no error is shown.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, REQUEST_PHOTO_PICK);
        }
    }

    public static Uri getOutputFileUri() {
        return outputFileUri;
    }

    public static String getCapturedPhotoPath() {
        return mCapturedPhotoPath;
    }

    /**
     * Reads the orientation from outputFileUri, so it reflects whatever dispatch or result ran
     * last.
     */
    public static int getOrientation(Context mContext) {
        return ImageUtils.orientation(mContext, outputFileUri);
    }

    /**
     * Returns true for an OK pick or capture. A pick takes its URI from the returned intent. A
     * capture with a stored path swaps in a file URI for that path; otherwise it keeps the URI set
     * at dispatch. Other request codes return false and leave the state alone.
     */
    public static boolean onActivityResult(Context mContext, int requestCode, int resultCode, Intent intent) {
        boolean isSuccess = false;
        if (PhotoUtils.isPhotoRequest(requestCode) && resultCode == Activity.RESULT_OK) {
            if (requestCode == PhotoUtils.REQUEST_PHOTO_PICK) {
                if (intent == null) {
                    return false;
                }
                outputFileUri = intent.getData();
            } else if (mCapturedPhotoPath != null) {
                outputFileUri = Uri.fromFile(new File(mCapturedPhotoPath));
            }
            isSuccess = true;
        } else if (requestCode == PhotoUtils.REQUEST_PHOTO_CAPTURE && resultCode != Activity.RESULT_OK
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && outputFileUri != null) {
            // The capture was not completed, so the empty MediaStore row inserted at dispatch is removed.
            mContext.getContentResolver().delete(outputFileUri, null, null);
            // Cleared so that later getOrientation or getOutputFileUri calls do not point at the
            // deleted row.
            outputFileUri = null;
        }
        return isSuccess;
    }

    public static void dispatchTakePhotoIntent(Activity activity) {
        if (activity == null) return;
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        cameraIntent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
        cameraIntent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);


        File photoDirectory;
//Write captured images to "Pictures" directory for api+29
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Q and up, the camera writes into a new MediaStore row named by the current time
            // in milliseconds. The inserted row URI is what onActivityResult deletes if the
            // capture is cancelled.
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, String.valueOf(System.currentTimeMillis()));
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + STORAGE_DIRECTORY);
            outputFileUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            // Below Q, the file goes to a folder on shared external storage when it is mounted, or
            // else to the app cache dir. The folder is created if missing.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                photoDirectory = new File(Environment.getExternalStorageDirectory(), "Waplog");
            } else {
                photoDirectory = activity.getApplicationContext().getCacheDir();
            }
            if (!photoDirectory.exists())
                photoDirectory.mkdirs();

            File capturedFile = new File(photoDirectory, System.currentTimeMillis() + ".jpg");
            mCapturedPhotoPath = capturedFile.getAbsolutePath();
            // The authority must match a FileProvider declared in the manifest whose paths cover
            // photoDirectory, or getUriForFile throws IllegalArgumentException.
            outputFileUri = FileProvider.getUriForFile(activity, "com.obvaria.social.provider", capturedFile);
        }
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        activity.startActivityForResult(cameraIntent, REQUEST_PHOTO_CAPTURE);
    }

    /**
     * Decodes in two passes: first bounds only, then pixels with a power-of-two sample size. The
     * loop doubles the size while both dimensions stay above their limits. For example, 4000x3000
     * goes 1, 2, 4 and decodes at 1000x750, while 2000x800 stays at 1 because its height already
     * fits.
     */
    private static Bitmap getPhotoBitmap(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        int inSampleSize = 1;

        if (options.outWidth > PHOTO_MAX_WIDTH || options.outHeight > PHOTO_MAX_HEIGHT) {
            final int halfWidth = options.outWidth;
            final int halfHeight = options.outHeight;

            while ((halfWidth / inSampleSize) > PHOTO_MAX_WIDTH
                    && (halfHeight / inSampleSize) > PHOTO_MAX_HEIGHT) {
                inSampleSize *= 2;
            }
        }


        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(imagePath, options);
    }

    /**
     * Opens the URI read-only and decodes it through its descriptor. On a missing file or an I/O
     * error, it logs, shows the error toast and returns null.
     */
    public static Bitmap getPickedPhoto(Activity activity, Uri imageUri, StringBuilder filePath) {
        if (activity == null || imageUri == null) {
            return null;
        }

        try {
            ParcelFileDescriptor imageFileDescriptor = activity.getContentResolver().openFileDescriptor(imageUri, "r");
            Bitmap image = getPhotoBitmap(imageFileDescriptor.getFileDescriptor());
            imageFileDescriptor.close();
            return image;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Toast.makeText(activity, R.string.error, Toast.LENGTH_LONG).show();
        return null;
    }

    public static Bitmap getCapturedPhoto(String imagePath) {
        return getPhotoBitmap(imagePath);
    }

    /**
     * Same two-pass scaling as the path version, with both passes reading from one descriptor.
     */
    private static Bitmap getPhotoBitmap(FileDescriptor fileDescriptor) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

        int inSampleSize = 1;

        if (options.outWidth > PHOTO_MAX_WIDTH || options.outHeight > PHOTO_MAX_HEIGHT) {
            final int halfWidth = options.outWidth;
            final int halfHeight = options.outHeight;

            while ((halfWidth / inSampleSize) > PHOTO_MAX_WIDTH
                    && (halfHeight / inSampleSize) > PHOTO_MAX_HEIGHT) {
                inSampleSize *= 2;
            }
        }


        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
    }

    /**
     * Maps the three EXIF rotation constants to 90, 180 and 270 degrees. Any other value,
     * including normal or flipped orientations, resets the view's rotation to 0.
     */
    public static void rotateImageView(ImageView imageView, int imageRotation) {
        int degrees = 0;
        switch (imageRotation) {
            case ExifInterface.ORIENTATION_ROTATE_90: {
                degrees = 90;
            }
            break;
            case ExifInterface.ORIENTATION_ROTATE_180: {
                degrees = 180;
            }
            break;
            case ExifInterface.ORIENTATION_ROTATE_270: {
                degrees = 270;
            }
            break;
        }
        imageView.setRotation(degrees);
    }

    public static boolean isPhotoRequest(int requestCode) {
        return requestCode == REQUEST_PHOTO_PICK || requestCode == REQUEST_PHOTO_CAPTURE;
    }

}
