/*
 * Shows a picture from a content Uri in a square-only crop view, runs on-device face detection on
 * a downsampled, EXIF-upright copy, and returns the chosen square to the caller as a FocusResult.
 * Work flows onCreate → LoadAndRotateBitmapTask (decode and rotate) → DetectFaceTask (only when
 * detection is enabled) → postExecuteJobs, which places the first crop square and unlocks the
 * menu. A TaskCanceler posted on mHandler cuts detection short on timeout or on back press. The
 * fields bitmapDegree, sampleSize, processResult and mAsyncTasksCompleted are shared by all these
 * steps, and mAsyncTasksCompleted makes sure the finishing step runs at most once.
 */
package tr.com.pelmelin.headshot;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.exifinterface.media.ExifInterface;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.IOException;
import java.io.InputStream;

public class HeadShotActivity extends AppCompatActivity {

    public static final String EXTRA_TOOLBAR_TITLE = "TOOLBAR_TITLE";
    public static final String EXTRA_MINIMUM_CROP_SIZE = "MINIMUM_CROP_SIZE";
    public static final String EXTRA_FACE_DETECTION_ENABLED = "FACE_DETECTION_ENABLED";
    public static final String EXTRA_FACE_NOT_FOUND_DIALOG_ENABLED = "FACE_NOT_FOUND_DIALOG_ENABLED";
    public static final String EXTRA_PADDING = "PADDING";
    public static final String EXTRA_FACE_NOT_FOUND_MESSAGE = "FACE_NOT_FOUND_MESSAGE";
    public static final String EXTRA_FACE_NOT_FOUND_CONTINUE_BUTTON = "FACE_NOT_FOUND_CONTINUE_BUTTON";
    public static final String EXTRA_FACE_NOT_FOUND_NEW_PHOTO_BUTTON = "FACE_NOT_FOUND_NEW_PHOTO_BUTTON";
    public static final String EXTRA_FACE_DETECTION_TIMEOUT_MILLIS = "FACE_DETECTION_TIMEOUT_MILLIS";
    public static final String EXTRA_FOCUS_RESULT = "FOCUS_RESULT";
    public static final String EXTRA_IMAGE_URI = "IMAGE_PATH";

    private static final int THUMBNAIL_SIZE = 1024;

    private Bitmap bitmap = null;
    private Bitmap bitmapRotated = null;
    private int bitmapDegree;
    private int bitmapWidth;
    private int bitmapHeight;
    private boolean mAsyncTasksCompleted;
    private boolean mMultiTouch;
    private SparseArray<Face> mFaces;
    private CropImageView mCropImageView;
    private LinearLayout mProgressBarLinearLayout;
    private View mDummyView;
    private LoadAndRotateBitmapTask mLoadAndRotateBitmapTask;
    private DetectFaceTask mDetectFaceTask;
    private int processResult;
    private long processTime;
    private long taskStartTime;
    private Uri mCropImageUri;
    private int mMinimumCropSize;
    private boolean mFaceDetectionEnabled;
    private boolean mFaceNotFoundDialogEnabled;
    private int mPadding;
    private String mToolbarTitle;
    private String mFaceNotFoundMessage;
    private String mFaceNotFoundContinueButton;
    private String mFaceNotFoundNewPhotoButton;
    private int mFaceDetectionTimeoutMillis;
    private Handler mHandler;
    private TaskCanceler mTaskCanceler;
    private int sampleSize = 1;


    /**
     * Packs every HeadShotOptions value into extras under the EXTRA_ keys, which getIntentExtras
     * reads back, and starts this screen so that the FocusResult comes back to the caller's
     * onActivityResult with requestCode.
     */
    public static void startActivityForResult(Activity activity, int requestCode, HeadShotOptions options) {
        Intent intent = new Intent(activity, HeadShotActivity.class);
        intent.putExtra(EXTRA_IMAGE_URI, options.getImageUri());
        intent.putExtra(EXTRA_MINIMUM_CROP_SIZE, options.getMinimumCropSize());
        intent.putExtra(EXTRA_FACE_DETECTION_ENABLED, options.isFaceDetectionEnabled());
        intent.putExtra(EXTRA_FACE_NOT_FOUND_DIALOG_ENABLED, options.isFaceNotFoundDialogEnabled());
        intent.putExtra(EXTRA_PADDING, options.getPaddingAroundFace());
        intent.putExtra(EXTRA_TOOLBAR_TITLE, options.getToolbarTitle());
        intent.putExtra(EXTRA_FACE_NOT_FOUND_MESSAGE, options.getFaceNotFoundMessage());
        intent.putExtra(EXTRA_FACE_NOT_FOUND_CONTINUE_BUTTON, options.getFaceNotFoundContinueButton());
        intent.putExtra(EXTRA_FACE_NOT_FOUND_NEW_PHOTO_BUTTON, options.getFaceNotFoundNewPhotoButton());
        intent.putExtra(EXTRA_FACE_DETECTION_TIMEOUT_MILLIS, options.getFaceDetectionTimeoutMillis());
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Used only on a fresh start. Missing extras fall back to a minimum crop of 200 px, detection
     * on, dialog off, padding 0 and a 5000 ms timeout; a missing string extra gives null.
     */
    private void getIntentExtras(Intent intent) {
        mCropImageUri = intent.getParcelableExtra(EXTRA_IMAGE_URI);
        mMinimumCropSize = intent.getIntExtra(EXTRA_MINIMUM_CROP_SIZE, 200);
        mFaceDetectionEnabled = intent.getBooleanExtra(EXTRA_FACE_DETECTION_ENABLED, true);
        mFaceNotFoundDialogEnabled = intent.getBooleanExtra(EXTRA_FACE_NOT_FOUND_DIALOG_ENABLED, false);
        mPadding = intent.getIntExtra(EXTRA_PADDING, 0);
        mToolbarTitle = intent.getStringExtra(EXTRA_TOOLBAR_TITLE);
        mFaceNotFoundMessage = intent.getStringExtra(EXTRA_FACE_NOT_FOUND_MESSAGE);
        mFaceNotFoundContinueButton = intent.getStringExtra(EXTRA_FACE_NOT_FOUND_CONTINUE_BUTTON);
        mFaceNotFoundNewPhotoButton = intent.getStringExtra(EXTRA_FACE_NOT_FOUND_NEW_PHOTO_BUTTON);
        mFaceDetectionTimeoutMillis = intent.getIntExtra(EXTRA_FACE_DETECTION_TIMEOUT_MILLIS, 5000);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putParcelable(EXTRA_IMAGE_URI, mCropImageUri);
        // By now getThumbnail has divided mMinimumCropSize by sampleSize, so multiplying it back
        // stores the value in full-image pixels; the restarted screen then divides it again after
        // its own decode. Example: 200 / 2 = 100 in memory, and 100 * 2 = 200 is saved.
        savedInstanceState.putInt(EXTRA_MINIMUM_CROP_SIZE, mMinimumCropSize * sampleSize);
        savedInstanceState.putBoolean(EXTRA_FACE_DETECTION_ENABLED, mFaceDetectionEnabled);
        savedInstanceState.putBoolean(EXTRA_FACE_NOT_FOUND_DIALOG_ENABLED, mFaceNotFoundDialogEnabled);
        savedInstanceState.putInt(EXTRA_PADDING, mPadding);
        savedInstanceState.putString(EXTRA_TOOLBAR_TITLE, mToolbarTitle);
        savedInstanceState.putString(EXTRA_FACE_NOT_FOUND_MESSAGE, mFaceNotFoundMessage);
        savedInstanceState.putString(EXTRA_FACE_NOT_FOUND_CONTINUE_BUTTON, mFaceNotFoundContinueButton);
        savedInstanceState.putString(EXTRA_FACE_NOT_FOUND_NEW_PHOTO_BUTTON, mFaceNotFoundNewPhotoButton);
        savedInstanceState.putInt(EXTRA_FACE_DETECTION_TIMEOUT_MILLIS, mFaceDetectionTimeoutMillis);
    }

    /**
     * Restores the same keys that onSaveInstanceState wrote. onCreate has already read them from
     * the same Bundle.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mCropImageUri = savedInstanceState.getParcelable(EXTRA_IMAGE_URI);
        mMinimumCropSize = savedInstanceState.getInt(EXTRA_MINIMUM_CROP_SIZE);
        mFaceDetectionEnabled = savedInstanceState.getBoolean(EXTRA_FACE_DETECTION_ENABLED);
        mFaceNotFoundDialogEnabled = savedInstanceState.getBoolean(EXTRA_FACE_NOT_FOUND_DIALOG_ENABLED);
        mPadding = savedInstanceState.getInt(EXTRA_PADDING);
        mToolbarTitle = savedInstanceState.getString(EXTRA_TOOLBAR_TITLE);
        mFaceNotFoundMessage = savedInstanceState.getString(EXTRA_FACE_NOT_FOUND_MESSAGE);
        mFaceNotFoundContinueButton = savedInstanceState.getString(EXTRA_FACE_NOT_FOUND_CONTINUE_BUTTON);
        mFaceNotFoundNewPhotoButton = savedInstanceState.getString(EXTRA_FACE_NOT_FOUND_NEW_PHOTO_BUTTON);
        mFaceDetectionTimeoutMillis = savedInstanceState.getInt(EXTRA_FACE_DETECTION_TIMEOUT_MILLIS);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_cropper);

        mDummyView = findViewById(R.id.dummyView);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_left);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mCropImageView = findViewById(com.theartofdev.edmodo.cropper.R.id.cropImageView);

        mProgressBarLinearLayout = findViewById(R.id.progressPar_linearLayout);
        mProgressBarLinearLayout.setVisibility(View.VISIBLE);
        mProgressBarLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) { }
        });

        final Intent intent = getIntent();

        // The saved Bundle wins over the launch Intent, so options kept from before a recreation
        // are not reset to the Intent's values.
        if (savedInstanceState != null) {
            mCropImageUri = savedInstanceState.getParcelable(EXTRA_IMAGE_URI);
            mMinimumCropSize = savedInstanceState.getInt(EXTRA_MINIMUM_CROP_SIZE);
            mFaceDetectionEnabled = savedInstanceState.getBoolean(EXTRA_FACE_DETECTION_ENABLED);
            mFaceNotFoundDialogEnabled = savedInstanceState.getBoolean(EXTRA_FACE_NOT_FOUND_DIALOG_ENABLED);
            mPadding = savedInstanceState.getInt(EXTRA_PADDING);
            mToolbarTitle = savedInstanceState.getString(EXTRA_TOOLBAR_TITLE);
            mFaceNotFoundMessage = savedInstanceState.getString(EXTRA_FACE_NOT_FOUND_MESSAGE);
            mFaceNotFoundContinueButton = savedInstanceState.getString(EXTRA_FACE_NOT_FOUND_CONTINUE_BUTTON);
            mFaceNotFoundNewPhotoButton = savedInstanceState.getString(EXTRA_FACE_NOT_FOUND_NEW_PHOTO_BUTTON);
            mFaceDetectionTimeoutMillis = savedInstanceState.getInt(EXTRA_FACE_DETECTION_TIMEOUT_MILLIS);
        } else {
            getIntentExtras(intent);
        }

        // Reads the EXIF rotation before the load task starts, because the background decode and
        // later coordinate mapping both depend on bitmapDegree.
        bitmapDegree = exifToDegrees(getOrientationExif(mCropImageUri));

        getSupportActionBar().setTitle(mToolbarTitle);

        mHandler = new Handler();
        mLoadAndRotateBitmapTask = new LoadAndRotateBitmapTask();
        mDetectFaceTask = new DetectFaceTask();
        // The task created on the line above is replaced in LoadAndRotateBitmapTask.onPostExecute
        // before it runs, so getStatus checks made before then see one that is still PENDING.
        mLoadAndRotateBitmapTask.execute("");
    }

    /**
     * Builds the first square around a detected face. The face coordinates belong to
     * bitmapRotated, while the caller passes the width and height of the unrotated bitmap, so the
     * two are swapped for 90 or 270 degrees. The side is the larger of face width and height, plus
     * mPadding, raised to at least mMinimumCropSize. The center is then pushed back inside the
     * image. Example: width 800, cx 750, half 100 gives 850 > 800, so cx becomes 700 and the
     * square spans x 600 to 800.
     */
    private Rect getInitialRectangle(Face face, int bitmapWidth, int bitmapHeight) {
        int faceSize = Math.max((int) face.getWidth(), (int) face.getHeight());

        if (bitmapDegree == 90 || bitmapDegree == 270) {
            int temp = bitmapHeight;
            bitmapHeight = bitmapWidth;
            bitmapWidth = temp;
        }

        int cx = (int) face.getPosition().x + (int) face.getWidth() / 2;
        int cy = (int) face.getPosition().y + (int) face.getHeight() / 2;

        faceSize += mPadding;
        faceSize = Math.max(mMinimumCropSize, faceSize);

        int half = faceSize / 2;

        if (cx + half > bitmapWidth)
            cx -= (cx + half) - bitmapWidth;

        // These clamps run after the right-edge clamp. If the square is wider than the image, this
        // one runs last, so the square starts at 0 and extends past the right edge.
        if (cx - half < 0)
            cx += half - cx;

        if (cy + half > bitmapHeight)
            cy -= (cy + half) - bitmapHeight;

        if (cy - half < 0)
            cy += half - cy;

        return new Rect(cx - half, cy - half, cx - half + faceSize, cy - half + faceSize);
    }

    /**
     * Does the same clamping as getInitialRectangle, but for a square of fixed size whose top-left
     * is given. It is used after pinch gestures, with unrotated bitmap sizes that are swapped for
     * 90 or 270 degrees.
     */
    private Rect getFixedDummyRectangle(int top, int left, int size, int bitmapWidth, int bitmapHeight) {

        if (bitmapDegree == 90 || bitmapDegree == 270) {
            int temp = bitmapHeight;
            bitmapHeight = bitmapWidth;
            bitmapWidth = temp;
        }

        int half = size / 2;
        int cx = left + half;
        int cy = top + half;

        if (cx + half > bitmapWidth)
            cx -= (cx + half) - bitmapWidth;

        if (cx - half < 0)
            cx += half - cx;

        if (cy + half > bitmapHeight)
            cy -= (cy + half) - bitmapHeight;

        if (cy - half < 0)
            cy += half - cy;

        return new Rect(cx - half, cy - half, cx - half + size, cy - half + size);
    }

    /**
     * Runs on the main thread after the bitmap is loaded. It shows the upright copy and fixes the
     * crop to a 1:1 rectangle no smaller than mMinimumCropSize, which is in sampled pixels here.
     * mDummyView sits over the crop view and passes every touch through to it.
     */
    private void applySettings() {
        mCropImageView.setImageBitmap(bitmapRotated);
        mCropImageView.setAspectRatio(1, 1);
        mCropImageView.setFixedAspectRatio(true);
        mCropImageView.setGuidelines(CropImageView.Guidelines.ON);
        mCropImageView.setCropShape(CropImageView.CropShape.RECTANGLE);
        mCropImageView.setScaleType(CropImageView.ScaleType.FIT_CENTER);
        mCropImageView.setAutoZoomEnabled(false);
        mCropImageView.setMultiTouchEnabled(true);
        mCropImageView.setMinCropResultSize(mMinimumCropSize, mMinimumCropSize);
        mCropImageView.setOnSetImageUriCompleteListener(new CropImageView.OnSetImageUriCompleteListener() {
            @Override
            public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {}
        });

        // An empty click listener makes the overlay clickable, so it takes touches the moment they
        // land, together with the touch listener that returns true.
        mDummyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) { }
        });

        mDummyView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Every event is forwarded first, so dragging and pinching still work in the crop
                // view underneath.
                mCropImageView.dispatchTouchEvent(event);

                // mMultiTouch remembers that any pointer of this gesture was a second finger, so
                // the square is fixed only once, on the final ACTION_UP.
                if (event.getPointerCount() > 1)
                    mMultiTouch = true;

                // After a multi-touch gesture, snap the crop rectangle back to a square inside the bitmap
                if (event.getAction() == MotionEvent.ACTION_UP && mMultiTouch) {
                    Rect rect = mCropImageView.getCropRect();
                    // A pinch can leave the crop rectangle out of square. The shorter side, raised
                    // to the minimum size, becomes the side of the new square, which keeps the old
                    // top-left corner.
                    int size = Math.max(Math.min(rect.width(), rect.height()), mMinimumCropSize);
                    mCropImageView.setCropRect(getFixedDummyRectangle(rect.top, rect.left, size, bitmap.getWidth(), bitmap.getHeight()));
                    mMultiTouch = false;
                }

                return true;
            }
        });
    }

    /**
     * Runs on DetectFaceTask's background thread. It asks only for the most prominent face, at
     * least one tenth of the image, with no landmarks or tracking. The frame is bitmapRotated, so
     * positions come out in upright-image coordinates.
     */
    private void detectFace() {
        FaceDetector detector = new FaceDetector.Builder(this)
                .setTrackingEnabled(false)
                .setLandmarkType(FaceDetector.NO_LANDMARKS)
                .setProminentFaceOnly(true)
                .setMode(FaceDetector.ACCURATE_MODE)
                .setMinFaceSize(0.10f)
                .build();

        // When the detector is unavailable, processResult is set to 2 and detection is turned off,
        // and mFaces keeps its earlier value. postExecuteJobs then uses the centered default
        // square and shows no dialog.
        if (!detector.isOperational()) {
            processResult = 2;
            mFaceDetectionEnabled = false;
            detector.release();
        } else {
            Frame frame = new Frame.Builder().setBitmap(bitmapRotated).build();
            try {
                // The finally block frees the detector even if detect throws. The exception still
                // reaches DetectFaceTask, which hands it to onInternalError.
                mFaces = detector.detect(frame);
            } finally {
                detector.release();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.crop_image_menu, menu);
        MenuItem cropMenu = menu.findItem(R.id.crop_menu_rotate_right);
        MenuItem okMenu = menu.findItem(R.id.crop_menu_done);

        // Rotate and done stay disabled and dimmed to alpha 130 until postExecuteJobs sets
        // mAsyncTasksCompleted and calls supportInvalidateOptionsMenu, which rebuilds this menu
        // fully lit.
        if (mAsyncTasksCompleted) {
            cropMenu.setEnabled(true);
            cropMenu.getIcon().setAlpha(255);
            okMenu.setEnabled(true);
            okMenu.getIcon().setAlpha(255);
        } else {
            cropMenu.setEnabled(false);
            cropMenu.getIcon().setAlpha(130);
            okMenu.setEnabled(false);
            okMenu.getIcon().setAlpha(130);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // The home button runs onBackPressed, and then falls through to the else branch below,
        // where super also receives it.
        if (itemId == android.R.id.home)
            onBackPressed();

        if (itemId == R.id.crop_menu_rotate_right)
            mCropImageView.rotateImage(90);
        else if (itemId == R.id.crop_menu_done)
            returnResult(true);
        else
            return super.onOptionsItemSelected(item);

        return true;
    }

    /**
     * Reports the crop or a cancel and finishes. For a crop, the total rotation is EXIF rotation
     * plus the user's turns, mod 360, turned into an ExifInterface constant. Example: 90 + 270 =
     * 360, and 360 % 360 = 0 gives ORIENTATION_NORMAL. The square's corner is mapped by
     * getRotatedVLPoint and multiplied by sampleSize, so x, y and size are in full-resolution
     * pixels. Example: sampleSize 2, x 150 gives 300.
     */
    private void returnResult(boolean cropped) {
        if (cropped) {
            Rect rect = mCropImageView.getCropRect();

            int orientation = (bitmapDegree + mCropImageView.getRotatedDegrees()) % 360;

            switch (orientation) {
                case 90:
                    orientation = ExifInterface.ORIENTATION_ROTATE_90;
                    break;
                case 180:
                    orientation = ExifInterface.ORIENTATION_ROTATE_180;
                    break;
                case 270:
                    orientation = ExifInterface.ORIENTATION_ROTATE_270;
                    break;
                default:
                    orientation = ExifInterface.ORIENTATION_NORMAL;
                    break;
            }

            VLPoint v = getRotatedVLPoint(new VLPoint(rect.left, rect.top), mCropImageView.getRotatedDegrees(), rect.width());
            int x = v.getX() * sampleSize;
            int y = v.getY() * sampleSize;
            int size = rect.width() * sampleSize;

            FocusResult result = new FocusResult(0, x, y, size, orientation, processTime, processResult, null);
            setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_FOCUS_RESULT, result));
            finish();
        } else {
            // A cancel keeps processTime and processResult, so the caller can still see the
            // reason, such as 4 after a back press.
            FocusResult result = new FocusResult(1, 0, 0, 0, 0, processTime, processResult, null);
            setResult(Activity.RESULT_CANCELED, new Intent().putExtra(EXTRA_FOCUS_RESULT, result));
            finish();
        }
    }

    /**
     * Takes the top-left corner of a square of side size seen after degree of user rotation, using
     * the sizes of the upright bitmap. Example for 90: bitmapHeight 1000, point (100, 200), size
     * 300 gives (1000 - 200 - 300, 100) = (500, 100). Any other degree returns the point
     * unchanged.
     */
    private VLPoint getRotatedVLPoint(VLPoint v, int degree, int size) {
        switch (degree) {
            case 90:
                v = new VLPoint(bitmapHeight - v.getY() - size, v.getX());
                break;
            case 180:
                v = new VLPoint(bitmapWidth - v.getX() - size, bitmapHeight - v.getY() - size);
                break;
            case 270:
                v = new VLPoint(v.getY(), bitmapWidth - v.getX() - size);
                break;
        }

        return v;
    }

    /**
     * A zero angle returns the same object rather than a copy, so bitmap and bitmapRotated may
     * then be one instance. Otherwise createBitmap with filtering yields a new rotated bitmap
     * whose width and height are swapped for 90 or 270.
     */
    public Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        if (degrees == 0F)
            return bitmap;

        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Finds a file path for the Uri, first through the content resolver and otherwise through the
     * RealPathUtil helper that fits the SDK level, and reads its EXIF orientation. Any exception,
     * including a null path, returns 0, which exifToDegrees treats as no rotation.
     */
    private int getOrientationExif(Uri uri) {
        int exif = 0;
        try {
            String path = getPath(uri);
            if (path == null) {
                if (Build.VERSION.SDK_INT < 11)
                    path = RealPathUtil.getRealPathFromURI_BelowAPI11(this, uri);
                else if (Build.VERSION.SDK_INT < 19)
                    path = RealPathUtil.getRealPathFromURI_API11to18(this, uri);
                else
                    path = RealPathUtil.getRealPathFromURI_API19(this, uri);
            }

            exif = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return exif;
    }

    /**
     * With no cursor it returns the Uri's own path. Otherwise it reads the DATA column of the
     * first row and closes the cursor in the finally block even if that read throws.
     */
    private String getPath(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);

        if (cursor == null) {
            return contentUri.getPath();
        } else {
            try {
                cursor.moveToFirst();

                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                String path = cursor.getString(idx);

                return path;
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * The one place that ends loading, reached from either task's onPostExecute or from
     * TaskCanceler. The completion flag makes later calls return at once. It picks the first
     * square, may offer the face-not-found dialog, hides the progress overlay, records processTime
     * and unlocks the menu.
     */
    private void postExecuteJobs() {
        if (mAsyncTasksCompleted)
            return;

        mAsyncTasksCompleted = true;

        Rect rect;

        if (mFaces == null || mFaces.size() == 0 || !mFaceDetectionEnabled) {
            if (mFaces == null || mFaces.size() == 0) {
                // When no face was found, codes 2 (detector unavailable), 3 (timed out) and 4
                // (back pressed) are kept, and anything else becomes 1.
                if (processResult != 4 && processResult != 3 && processResult != 2)
                    processResult = 1;
            }

            // Default square: half the shorter upright side, at least the minimum size, centered.
            // Example: 1024x768 with minimum 100 gives max(384, 100) = 384, half 192, center (512,
            // 384), so Rect(320, 192, 704, 576).
            int minSize = Math.min(bitmapWidth, bitmapHeight) / 2;
            int size = Math.max(minSize, mMinimumCropSize);
            int half = size / 2;
            int cx = bitmapWidth / 2;
            int cy = bitmapHeight / 2;

            rect = new Rect(cx - half, cy - half, cx - half + size, cy - half + size);
        } else {
            // The face coordinates are in bitmapRotated, but the unrotated sizes are passed here
            // because getInitialRectangle swaps them itself.
            rect = getInitialRectangle(mFaces.valueAt(0), bitmap.getWidth(), bitmap.getHeight());
            processResult = 0;
        }

        mCropImageView.setCropRect(rect);

        // The dialog needs an empty result from a detection that really ran. A timeout or an
        // unavailable detector turns mFaceDetectionEnabled off, so in those cases no dialog is
        // shown.
        if (mFaceNotFoundDialogEnabled && mFaceDetectionEnabled && mFaces != null && mFaces.size() == 0) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The continue button only closes the dialog and keeps the default square. The
                    // new-photo button cancels the whole screen.
                    if (which == DialogInterface.BUTTON_NEGATIVE)
                        returnResult(false);
                }
            };

            new AlertDialog.Builder(this)
                    .setMessage(mFaceNotFoundMessage)
                    .setPositiveButton(mFaceNotFoundContinueButton, dialogClickListener)
                    .setNegativeButton(mFaceNotFoundNewPhotoButton, dialogClickListener)
                    .show();
        }

        mProgressBarLinearLayout.setVisibility(View.GONE);

        // The time counts from LoadAndRotateBitmapTask.onPreExecute, so it includes decoding as
        // well as detection.
        processTime = System.currentTimeMillis() - taskStartTime;

        supportInvalidateOptionsMenu();
    }

    /**
     * Ends the screen after a load or detection failure, at most once through the shared
     * completion flag, with result code 5 and the exception. It returns RESULT_OK, not
     * RESULT_CANCELED, so callers must look inside the FocusResult.
     */
    private void onInternalError(Exception error) {
        if (mAsyncTasksCompleted) {
            return;
        }

        mAsyncTasksCompleted = true;

        FocusResult result = new FocusResult(2, 0, 0, 0, 0, 0, 5, error);
        setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_FOCUS_RESULT, result));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Removes a pending timeout so TaskCanceler cannot act on a destroyed screen, then asks
        // both tasks to cancel. A cancelled AsyncTask runs onCancelled instead of onPostExecute,
        // so no callback touches views afterwards.
        if (mTaskCanceler != null && mHandler != null) {
            mHandler.removeCallbacks(mTaskCanceler);
        }

        if (mDetectFaceTask != null) {
            mDetectFaceTask.cancel(true);
        }

        if (mLoadAndRotateBitmapTask != null) {
            mLoadAndRotateBitmapTask.cancel(true);
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back during decoding cancels at once with code 4. Back during detection does not close
        // the screen: it sets code 4 and posts TaskCanceler straight away, which stops detection
        // and shows the default square. In any other state it cancels.
        if (mLoadAndRotateBitmapTask.getStatus() == AsyncTask.Status.RUNNING) {
            processTime = System.currentTimeMillis() - taskStartTime;
            processResult = 4;
            returnResult(false);
        } else if (mDetectFaceTask.getStatus() == AsyncTask.Status.RUNNING) {
            // A task that is already cancelled but still RUNNING cannot reach postExecuteJobs, so
            // the screen is closed here instead.
            if (mDetectFaceTask.isCancelled())
                returnResult(false);

            processResult = 4;
            // The same TaskCanceler is reused if onPreExecute already made one. Posting it again
            // adds an immediate run, while the timed post stays queued until onDestroy removes it.
            if (mTaskCanceler == null)
                mTaskCanceler = new TaskCanceler();
            mHandler.postDelayed(mTaskCanceler, 0);
        } else {
            returnResult(false);
        }
    }

    @Override
    public boolean onNavigateUp() {
        return super.onNavigateUp();
    }

    /**
     * Decodes in two passes: first only the bounds, then a subsampled decode from a newly opened
     * stream, since the first pass has used up the first stream. It returns null when the bounds
     * cannot be read, and the bitmapRotated.getWidth call in doInBackground then throws, which
     * ends in onInternalError.
     */
    private Bitmap getThumbnail(Uri uri) throws IOException {
        InputStream input = this.getContentResolver().openInputStream(uri);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inDither = true;//optional
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeStream(input, null, options);
        input.close();

        if ((options.outWidth == -1) || (options.outHeight == -1))
            return null;

        int originalSize = (options.outHeight > options.outWidth) ? options.outHeight : options.outWidth;

        // Both operands are ints, so the ratio is a whole number. Example: a 3000 px long side
        // gives 3000 / 1024 = 2, so sampleSize 2; 4100 gives 4, and 1024 or less gives 1.0.
        double ratio = (originalSize > THUMBNAIL_SIZE) ? (originalSize / THUMBNAIL_SIZE) : 1.0;

        sampleSize = getPowerOfTwoForSampleRatio(ratio);

        // From here on the minimum crop size is in sampled pixels, to match the decoded bitmap
        // that the crop view and face rectangles use.
        mMinimumCropSize /= sampleSize;

        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = sampleSize;
        bitmapOptions.inDither = true;//optional
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

        input = this.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
        input.close();
        return bitmap;
    }

    /**
     * Rounds the ratio down to a power of two, which is the step BitmapFactory uses for
     * inSampleSize. Examples: 3.0 gives 2, 5.0 gives 4, and 0 gives 1 through the k == 0 branch.
     */
    private int getPowerOfTwoForSampleRatio(double ratio) {
        int k = Integer.highestOneBit((int) Math.floor(ratio));

        if (k == 0)
            return 1;
        else
            return k;
    }

    /**
     * Turns only the three pure rotation EXIF values into degrees. Every other value, mirrored
     * ones included, counts as 0.
     */
    private int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90)
            return 90;
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180)
            return 180;
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270)
            return 270;

        return 0;
    }

    /**
     * Runs on the main thread through mHandler, either after the timeout or at once on back press.
     * While decoding is still running it only turns detection off, so that
     * LoadAndRotateBitmapTask.onPostExecute goes straight to postExecuteJobs. While detection is
     * running it keeps a back-press code 4 or sets 3, cancels the task and finishes loading
     * itself.
     */
    public class TaskCanceler implements Runnable {
        @Override
        public void run() {
            if (mLoadAndRotateBitmapTask.getStatus() == AsyncTask.Status.RUNNING) {
                processResult = 3;
                mFaceDetectionEnabled = false;
            } else if (mDetectFaceTask.getStatus() == AsyncTask.Status.RUNNING) {
                if (processResult != 4)
                    processResult = 3;

                mFaceDetectionEnabled = false;
                mDetectFaceTask.cancel(true);
                postExecuteJobs();
            }
        }
    }

    /**
     * Decodes and rotates off the main thread and writes bitmap, bitmapRotated and the upright
     * sizes, which onPostExecute then reads on the main thread. Any exception is returned as the
     * result rather than thrown, so failures come back to the main thread.
     */
    private class LoadAndRotateBitmapTask extends AsyncTask<String, Integer, Exception> {
        @Override
        protected void onPreExecute() {
            // The timeout begins before decoding, so one limit covers both loading and detection.
            // A value of 0 turns the limit off.
            if (mFaceDetectionTimeoutMillis != 0) {
                mTaskCanceler = new TaskCanceler();
                mHandler.postDelayed(mTaskCanceler, mFaceDetectionTimeoutMillis);
            }

            taskStartTime = System.currentTimeMillis();
        }

        @Override
        protected Exception doInBackground(String... params) {
            try {
                bitmap = getThumbnail(mCropImageUri);
                bitmapRotated = rotateBitmap(bitmap, bitmapDegree);
                bitmapWidth = bitmapRotated.getWidth();
                bitmapHeight = bitmapRotated.getHeight();

                return null;
            } catch (Exception error) {
                return error;
            }
        }

        @Override
        protected void onPostExecute(Exception error) {
            super.onPostExecute(error);

            if (error == null) {
                // The view must show the bitmap before postExecuteJobs places a crop square on it,
                // so the settings are applied before the next step starts either way.
                applySettings();

                if (mFaceDetectionEnabled) {
                    // A fresh task is made because an AsyncTask can run only once. From here
                    // onBackPressed and TaskCanceler check this instance.
                    mDetectFaceTask = new DetectFaceTask();
                    mDetectFaceTask.execute("");
                } else {
                    postExecuteJobs();
                }
            } else {
                onInternalError(error);
            }
        }
    }

    /**
     * Runs detectFace in the background and hands the result to postExecuteJobs, or hands any
     * exception to onInternalError. If it was cancelled, neither runs.
     */
    private class DetectFaceTask extends AsyncTask<String, Integer, Exception> {
        @Override
        protected Exception doInBackground(String... params) {
            try {
                detectFace();
                return null;
            } catch (Exception error) {
                return error;
            }
        }

        @Override
        protected void onPostExecute(Exception error) {
            super.onPostExecute(error);

            if (error == null) {
                postExecuteJobs();
            } else {
                onInternalError(error);
            }
        }
    }

    /**
     * A small x/y pair used by returnResult and getRotatedVLPoint to carry the crop corner between
     * coordinate frames.
     */
    private class VLPoint {
        int x;
        int y;

        public VLPoint(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }
    }
}
