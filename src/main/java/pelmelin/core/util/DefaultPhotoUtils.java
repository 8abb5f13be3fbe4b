/*
 * Wraps the Android camera and gallery intents and turns their results into size-limited bitmaps.
 * Taking a photo runs in two steps. First, dispatchTakePhotoIntent creates an empty JPEG file,
 * hands its URI to the camera and returns the path. The caller keeps that path until the activity
 * result, then passes it to getCapturedPhoto. Picking runs dispatchPickPhotoIntent, then
 * getPickedPhoto on the returned intent, which decodes from a file path or, for one provider
 * prefix, from a file descriptor. Both decode routes share the same downsampling against a 1280 by
 * 960 limit, and getFileOrientation together with rotateImageView corrects the display for EXIF
 * rotation.
 */
package pelmelin.core.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import pelmelin.core.R;

@SuppressWarnings("WeakerAccess")
public class DefaultPhotoUtils {

    private static final String TAG = "";

    public static final int ACTIVITY_IMAGE_CAPTURE = 0x42;
    public static final int ACTIVITY_IMAGE_CAPTURE_VERIFICATION = 0x4D;

    /**
     * Request codes for startActivityForResult. REQUEST_PHOTO_CAPTURE is the default of the
     * one-argument capture overload and REQUEST_PHOTO_PICK is always used by
     * dispatchPickPhotoIntent, so onActivityResult can tell the two flows apart.
     */
    public static final int REQUEST_PHOTO_CAPTURE = 100;
    public static final int REQUEST_PHOTO_PICK = 200;

    //1280 x 960
    private static final int PHOTO_MAX_WIDTH = 1280;
    private static final int PHOTO_MAX_HEIGHT = 960;
    /**
     * Subfolder used under the public Pictures directory when external storage is mounted.
     */
    private static final String STORAGE_DIRECTORY = "ObvaRia";

    public static String dispatchTakePhotoIntent(Activity activity) {
        return dispatchTakePhotoIntent(activity, REQUEST_PHOTO_CAPTURE);
    }

    /**
     * Returns null without starting anything when no app handles the capture intent or the file
     * could not be created (createImageFile returned null or threw). The camera writes the full
     * image into the given file, so the returned path is the caller's only handle to the result.
     */
    public static String dispatchTakePhotoIntent(Activity activity, int requestCode) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile(activity);
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            if (photoFile != null) {
                Uri uri;
                // From API 24 a file URI passed to another app raises FileUriExposedException, so
                // a content URI from FileProvider is used instead; getUriForFile throws if the
                // authority does not match a provider declared in the manifest.
                if (Build.VERSION.SDK_INT >= 24) {
                    uri = FileProvider.getUriForFile(activity, "com.obvaria.social.provider", photoFile);
                } else {
                    uri = Uri.fromFile(photoFile);
                }

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                activity.startActivityForResult(takePictureIntent, requestCode);
                return photoFile.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * If no app can handle ACTION_PICK for images, nothing is started and the caller gets no
     * activity result.
     */
    public static void dispatchPickPhotoIntent(Activity activity) {
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        if (i.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(i, REQUEST_PHOTO_PICK);
        }
    }

    /**
     * Returns the small preview bitmap the camera puts under "data" when no EXTRA_OUTPUT was
     * given, or null when that extra is absent.
     */
    public static Bitmap getThumbnail(Bundle intentExtras) {
        return (Bitmap) intentExtras.get("data");
    }

    /**
     * Results come back two ways: the decoded bitmap is returned, and in the path branch the file
     * path is also appended to photoPath, which stays unchanged in the descriptor branch. Every
     * failure shows the error toast and returns null.
     */
    public static Bitmap getPickedPhoto(Activity activity, Intent intent, StringBuilder photoPath) {
        Uri mImageCaptureUri = intent.getData();

        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = activity.getContentResolver().query(mImageCaptureUri, filePathColumn, null, null, null);
        ParcelFileDescriptor parcelFileDescriptor;

        // For this provider prefix the cursor is not used; the image is read through a read-only
        // file descriptor, which is closed after decoding.
        if (mImageCaptureUri.toString().startsWith("content://com.google.android.apps.photos.content")) {
            if (cursor != null) {
                cursor.close();
            }
            try {
                parcelFileDescriptor = activity.getContentResolver().openFileDescriptor(mImageCaptureUri, "r");
                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                Bitmap bitmap = getPhotoBitmap(fileDescriptor);
                parcelFileDescriptor.close();
                return bitmap;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // The DATA column yields a file path; an empty cursor or a missing first row falls
                // through to the toast.
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        String picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                        photoPath.append(picturePath);
                        cursor.close();
                        return getPhotoBitmap(picturePath);
                    }
                }
            } catch (NullPointerException e) {
                //Do nothing goes to toast in bottom
            } finally {
                // Closes the cursor on every exit from this branch, including the return above.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        Toast.makeText(activity, R.string.error, Toast.LENGTH_LONG).show();
        return null;

    }

    public static Bitmap getCapturedPhoto(String capturedPhotoFilePath) {
        return getPhotoBitmap(capturedPhotoFilePath);
    }

    /**
     * Returns ORIENTATION_NORMAL both when the file cannot be read and when it has no orientation
     * tag, so callers cannot tell these cases from an upright image.
     */
    public static int getFileOrientation(File file) {
        ExifInterface ei = null;
        try {
            ei = new ExifInterface(file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        int orientation = ExifInterface.ORIENTATION_NORMAL;

        if (ei != null) {
            orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        }
        return orientation;
    }

    private static File createImageFile(Activity activity) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The timestamp has one-second resolution, so two calls within the same second produce the
        // same file name.
        String imageFileName = "JPEG_" + timeStamp + ".jpg";

        File storageDir;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), STORAGE_DIRECTORY);
        } else {
            storageDir = activity.getApplication().getCacheDir();
        }
        // mkdir creates only the last folder level; null is returned when the folder neither
        // exists nor can be made. When external storage is not mounted the app cache directory is
        // used instead.
        if (storageDir.exists() || storageDir.mkdir()) {
            return new File(storageDir, imageFileName);
        }
        return null;
    }

    /**
     * Decodes in two passes: the first, with inJustDecodeBounds, reads only the size, and the
     * second decodes with a sample size. The sample size doubles while both sides still exceed
     * their limits, so it stops as soon as either side fits. For example, 4000x3000 goes 1, then 2
     * (2000x1500), then 4 (1000x750, width fits), and is decoded at 1000x750. An image too large
     * in only one side, such as 3000x800, keeps sample size 1 and is decoded at full size.
     */
    public static Bitmap getPhotoBitmap(String picturePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picturePath, options);
        if (options.outWidth > PHOTO_MAX_WIDTH || options.outHeight > PHOTO_MAX_HEIGHT) {
            int width = options.outWidth;
            int height = options.outHeight;
            int power = 1;

            while (width / power > PHOTO_MAX_WIDTH && height / power > PHOTO_MAX_HEIGHT) {
                power *= 2;
            }

            options.inSampleSize = power;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(picturePath, options);
    }

    /**
     * Same sizing as the path version, but both passes read from the same descriptor.
     */
    private static Bitmap getPhotoBitmap(FileDescriptor fileDescriptor) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
        if (options.outWidth > PHOTO_MAX_WIDTH || options.outHeight > PHOTO_MAX_HEIGHT) {
            int width = options.outWidth;
            int height = options.outHeight;
            int power = 1;

            while (width / power > PHOTO_MAX_WIDTH && height / power > PHOTO_MAX_HEIGHT) {
                power *= 2;
            }

            options.inSampleSize = power;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
    }

    /**
     * Only the three EXIF rotate values map to degrees; flipped, transposed and unknown values
     * give 0. The view is rotated and the bitmap itself is left unchanged.
     */
    public static void rotateImageView(ImageView imageView, int orientation) {
        int degrees;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            degrees = 90;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            degrees = 180;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            degrees = 270;
        } else {
            degrees = 0;
        }
        imageView.setRotation(degrees);
    }
}
