/*
 * Draws a translucent dark overlay with a transparent cut-out over a target rectangle, as a
 * RelativeLayout that can also hold text children. The overlay lives in an offscreen bitmap
 * created in onSizeChanged. onDraw refills that bitmap and clears the target area with a
 * CLEAR-mode paint before copying it to the screen. setTargetRect shifts the global rectangle by
 * this view's top and widens it by the gap, so the gap must be set before calling it. Touches are
 * forwarded to a hosting ShowcaseActivity.
 */
package com.obvaria.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ShowcaseView extends RelativeLayout {
    /**
     * Draws into mBitmap; both are replaced on each size change.
     */
    private Canvas mCanvas;
    private Paint mPaint;
    private Bitmap mBitmap;
    /**
     * The adjusted cut-out, in this view's vertical coordinates.
     */
    private Rect mTargetRect;
    /**
     * The rectangle as passed in, kept so it can be converted again after layout.
     */
    private Rect mRawTargetRect;
    private boolean mAdjustTextViews;
    private int mGap, mShape;

    public ShowcaseView(Context context) {
        super(context);
        init(context, null);
    }

    public ShowcaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ShowcaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ShowcaseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // ViewGroups skip onDraw unless this flag is cleared.
        setWillNotDraw(false);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStrokeWidth(4f);
        mPaint.setStyle(Paint.Style.FILL);
        // CLEAR mode makes every shape drawn with this paint erase the overlay to transparent.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mAdjustTextViews = false;
        mGap = 10;
        mShape = 0; //0 = square. | 1 = circle |
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Sized to the view, which is only known from this point.
        mBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        mCanvas.drawColor(Color.parseColor("#66000000"));

        // After layout this view's on-screen position is known, so the target is converted again.
        setReferencedViews();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTargetRect != null && getHeight() != 0 && getWidth() != 0) {
            // SRC mode overwrites the whole bitmap, erasing the previous cut-out before the new
            // one is drawn.
            mCanvas.drawColor(Color.parseColor("#66000000"), PorterDuff.Mode.SRC);

            if (mShape == 1) {
                final int x = mTargetRect.left + (mTargetRect.right - mTargetRect.left) / 2;
                final int y = mTargetRect.top + (mTargetRect.bottom - mTargetRect.top) / 2;
                // The radius is half the diagonal, so the circle encloses the whole rectangle; a
                // 60 by 80 rect gives a diagonal of 100 and a radius of 50.
                final double r = Math.sqrt(Math.pow((mTargetRect.left - mTargetRect.right), 2) + Math.pow((mTargetRect.top - mTargetRect.bottom), 2)) / 2;
                mCanvas.drawCircle(x, y, (float) r, mPaint);
            } else
                mCanvas.drawRect(mTargetRect, mPaint);

            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The touch point is in view coordinates; the target was shifted vertically by the view's
        // global top, while its horizontal values keep their global positions.
        if (getContext() instanceof ShowcaseActivity) {
            ((ShowcaseActivity) getContext()).onTouched(
                    mTargetRect.contains((int) event.getX(), (int) event.getY())
            );
        }

        // Always consumes the touch, so it never reaches views underneath.
        return true;
    }

    private void setReferencedViews() {
        if (mTargetRect != null) {
            if (mAdjustTextViews)
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (child instanceof TextView) {
                        // Text children get a left padding of 50 px and a right padding of the
                        // target width plus 80, and are moved to 150 px above the target's top.
                        final int leftPadding = 50;
                        final int rightPadding = mTargetRect.right - mTargetRect.left + 80;
                        child.setPadding(leftPadding, 0, rightPadding, 0);
                        child.setTranslationY(mTargetRect.top - 150);
                    }
                }

            // Restores the raw global rect and runs the conversion again, now with the real
            // on-screen position of this view.
            mTargetRect.set(mRawTargetRect);
            setTargetRect(mTargetRect);
        }
    }

    public void setTargetRect(Rect targetRect) {
        if (targetRect != null) {
            mTargetRect = targetRect;
            mRawTargetRect = new Rect(targetRect);

            // When left, top and right are all zero, the rect is stored as given, with no offset
            // or gap.
            if (targetRect.left == 0 && targetRect.top == 0 && targetRect.right == 0 && targetRect.right == 0)
                return;

            Rect rect = new Rect();
            getGlobalVisibleRect(rect);
            // Example: a target top of 300, a view global top of 75 and a gap of 10 give 215.
            mTargetRect.top = mTargetRect.top - rect.top - mGap;
            mTargetRect.bottom = mTargetRect.bottom - rect.top + mGap;
            mTargetRect.left = mTargetRect.left - mGap;
            mTargetRect.right = mTargetRect.right + mGap;
        }
    }

    public void setGap(int gap) {
        mGap = gap;
    }

    public void setShape(int shape) {
        // Keeps the remainder mod 2: 3 becomes 1 (circle), while -1 stays -1 and draws as a
        // square.
        mShape = shape % 2;
    }

    public void setAdjustTextViews(boolean adjustTextViews) {
        mAdjustTextViews = adjustTextViews;
    }
}
