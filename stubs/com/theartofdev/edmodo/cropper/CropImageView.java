// Working replacement for the Android-Image-Cropper library (com.theartofdev.edmodo.cropper), which no registry
// serves: a view that shows a bitmap with a movable crop rectangle and crops the bitmap by it.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws its bitmap fitted and centred, dims everything outside the crop rectangle and draws the
 * rectangle's border and, with Guidelines.ON, its thirds. The rectangle is kept in the pixels of the
 * shown bitmap, which rotateImage turns. One finger moves the rectangle; with multi-touch enabled
 * two fingers resize it around its centre, kept at the aspect ratio when that is fixed and never
 * below the minimum crop result size. Gestures are measured from their start, so an event that
 * arrives twice does not move the rectangle twice.
 */
public class CropImageView extends View {

    private static final String TAG = "CropImageView";

    private static final int DIM_COLOR = 0xAA000000;

    public enum Guidelines {
        OFF, ON
    }

    public enum CropShape {
        RECTANGLE
    }

    public enum ScaleType {
        FIT_CENTER
    }

    /**
     * Told when an image set by uri has loaded.
     */
    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mDimPaint = new Paint();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGuidelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mImageMatrix = new Matrix();
    private final RectF mViewCropRect = new RectF();

    private Bitmap mBitmap;
    private Rect mCropRect;
    private int mRotatedDegrees;
    private int mAspectRatioX = 1;
    private int mAspectRatioY = 1;
    private boolean mFixedAspectRatio;
    private Guidelines mGuidelines = Guidelines.OFF;
    private CropShape mCropShape = CropShape.RECTANGLE;
    private ScaleType mScaleType = ScaleType.FIT_CENTER;
    private boolean mAutoZoomEnabled;
    private boolean mMultiTouchEnabled;
    private int mMinCropWidth = 1;
    private int mMinCropHeight = 1;
    private OnSetImageUriCompleteListener mOnSetImageUriCompleteListener;

    private float mScale = 1f;
    private Rect mGestureStartRect;
    private float mGestureStartX;
    private float mGestureStartY;
    private float mGestureStartSpan;
    private boolean mMoving;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDimPaint.setColor(DIM_COLOR);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2f * getResources().getDisplayMetrics().density);
        mGuidelinePaint.setColor(0x99FFFFFF);
        mGuidelinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    /**
     * Shows bitmap unrotated, with the largest centred crop rectangle of the aspect ratio.
     */
    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mRotatedDegrees = 0;
        mCropRect = bitmap == null ? null : initialCropRect(bitmap.getWidth(), bitmap.getHeight());
        invalidate();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        if (aspectRatioX <= 0 || aspectRatioY <= 0)
            throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
        mAspectRatioX = aspectRatioX;
        mAspectRatioY = aspectRatioY;
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        mFixedAspectRatio = fixedAspectRatio;
    }

    public void setGuidelines(Guidelines guidelines) {
        mGuidelines = guidelines;
        invalidate();
    }

    public void setCropShape(CropShape cropShape) {
        mCropShape = cropShape;
        invalidate();
    }

    /**
     * Only FIT_CENTER exists: the bitmap is scaled to fit the view and centred.
     */
    public void setScaleType(ScaleType scaleType) {
        mScaleType = scaleType;
        invalidate();
    }

    /**
     * This view never zooms into a small crop rectangle, which is what false asks for.
     */
    public void setAutoZoomEnabled(boolean autoZoomEnabled) {
        mAutoZoomEnabled = autoZoomEnabled;
    }

    public void setMultiTouchEnabled(boolean multiTouchEnabled) {
        mMultiTouchEnabled = multiTouchEnabled;
    }

    /**
     * Sets the smallest rectangle, in bitmap pixels, that a two-finger resize can make.
     */
    public void setMinCropResultSize(int minCropResultWidth, int minCropResultHeight) {
        mMinCropWidth = Math.max(1, minCropResultWidth);
        mMinCropHeight = Math.max(1, minCropResultHeight);
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        mOnSetImageUriCompleteListener = listener;
    }

    /**
     * Returns the crop rectangle in the pixels of the shown (rotated) bitmap, or null without one.
     */
    public Rect getCropRect() {
        return mCropRect == null ? null : new Rect(mCropRect);
    }

    /**
     * Sets the crop rectangle in the pixels of the shown bitmap, moved inside it where it sticks out.
     */
    public void setCropRect(Rect rect) {
        if (mBitmap == null || rect == null)
            return;
        mCropRect = fitInside(new Rect(rect));
        invalidate();
    }

    /**
     * Turns the bitmap and the crop rectangle clockwise by degrees.
     */
    public void rotateImage(int degrees) {
        if (mBitmap == null)
            return;

        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        RectF bounds = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        matrix.mapRect(bounds);
        matrix.postTranslate(-bounds.left, -bounds.top);

        RectF crop = new RectF(mCropRect);
        matrix.mapRect(crop);

        mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
        mRotatedDegrees = ((mRotatedDegrees + degrees) % 360 + 360) % 360;
        mCropRect = fitInside(new Rect(Math.round(crop.left), Math.round(crop.top), Math.round(crop.right), Math.round(crop.bottom)));
        invalidate();
    }

    /**
     * Returns how far rotateImage has turned the image, 0 to 359.
     */
    public int getRotatedDegrees() {
        return mRotatedDegrees;
    }

    /**
     * Returns the part of the shown bitmap inside the crop rectangle, or null without a bitmap.
     */
    public Bitmap getCroppedImage() {
        if (mBitmap == null || mCropRect == null)
            return null;
        return Bitmap.createBitmap(mBitmap, mCropRect.left, mCropRect.top, mCropRect.width(), mCropRect.height());
    }

    private Rect initialCropRect(int width, int height) {
        int cropWidth = width;
        int cropHeight = height;
        if (mFixedAspectRatio) {
            cropHeight = width * mAspectRatioY / mAspectRatioX;
            if (cropHeight > height) {
                cropHeight = height;
                cropWidth = height * mAspectRatioX / mAspectRatioY;
            }
        }
        int left = (width - cropWidth) / 2;
        int top = (height - cropHeight) / 2;
        return new Rect(left, top, left + cropWidth, top + cropHeight);
    }

    /**
     * Shrinks rect to the bitmap if larger, then shifts it inside.
     */
    private Rect fitInside(Rect rect) {
        int width = Math.min(rect.width(), mBitmap.getWidth());
        int height = Math.min(rect.height(), mBitmap.getHeight());
        int left = Math.max(0, Math.min(rect.left, mBitmap.getWidth() - width));
        int top = Math.max(0, Math.min(rect.top, mBitmap.getHeight() - height));
        return new Rect(left, top, left + width, top + height);
    }

    private void updateImageMatrix() {
        mImageMatrix.reset();
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            mScale = 1f;
            return;
        }
        mScale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
        mImageMatrix.setScale(mScale, mScale);
        mImageMatrix.postTranslate((getWidth() - mBitmap.getWidth() * mScale) / 2f,
                (getHeight() - mBitmap.getHeight() * mScale) / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null)
            return;

        updateImageMatrix();
        canvas.drawBitmap(mBitmap, mImageMatrix, mBitmapPaint);
        if (mCropRect == null)
            return;

        mViewCropRect.set(mCropRect);
        mImageMatrix.mapRect(mViewCropRect);
        RectF r = mViewCropRect;
        canvas.drawRect(0, 0, getWidth(), r.top, mDimPaint);
        canvas.drawRect(0, r.bottom, getWidth(), getHeight(), mDimPaint);
        canvas.drawRect(0, r.top, r.left, r.bottom, mDimPaint);
        canvas.drawRect(r.right, r.top, getWidth(), r.bottom, mDimPaint);
        canvas.drawRect(r, mBorderPaint);

        if (mGuidelines == Guidelines.ON) {
            for (int i = 1; i < 3; i++) {
                float x = r.left + r.width() * i / 3f;
                float y = r.top + r.height() * i / 3f;
                canvas.drawLine(x, r.top, x, r.bottom, mGuidelinePaint);
                canvas.drawLine(r.left, y, r.right, y, mGuidelinePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null || mCropRect == null)
            return false;

        updateImageMatrix();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(event);
                mMoving = true;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // The gesture restarts from the current rectangle with the fingers now down.
                startGesture(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mGestureStartRect == null)
                    return true;
                if (event.getPointerCount() > 1 && mMultiTouchEnabled && mGestureStartSpan > 0f)
                    resize(span(event) / mGestureStartSpan);
                else if (mMoving)
                    move((event.getX() - mGestureStartX) / mScale, (event.getY() - mGestureStartY) / mScale);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mMoving = false;
                mGestureStartRect = null;
                return true;
            default:
                return true;
        }
    }

    private void startGesture(MotionEvent event) {
        mGestureStartRect = new Rect(mCropRect);
        boolean lifting = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP;
        // The first finger that stays down anchors a move.
        int keep = lifting && event.getActionIndex() == 0 ? 1 : 0;
        mGestureStartX = event.getX(keep);
        mGestureStartY = event.getY(keep);
        mGestureStartSpan = !lifting && event.getPointerCount() > 1 ? span(event) : 0f;
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private void move(float dx, float dy) {
        Rect rect = new Rect(mGestureStartRect);
        rect.offset(Math.round(dx), Math.round(dy));
        mCropRect = fitInside(rect);
        invalidate();
    }

    private void resize(float factor) {
        Rect start = mGestureStartRect;
        int width = Math.max(mMinCropWidth, Math.round(start.width() * factor));
        int height = Math.max(mMinCropHeight, Math.round(start.height() * factor));
        if (mFixedAspectRatio) {
            height = width * mAspectRatioY / mAspectRatioX;
            if (height < mMinCropHeight) {
                height = mMinCropHeight;
                width = height * mAspectRatioX / mAspectRatioY;
            }
        }
        width = Math.min(width, mBitmap.getWidth());
        height = Math.min(height, mBitmap.getHeight());
        int left = start.centerX() - width / 2;
        int top = start.centerY() - height / 2;
        mCropRect = fitInside(new Rect(left, top, left + width, top + height));
        invalidate();
    }
}
