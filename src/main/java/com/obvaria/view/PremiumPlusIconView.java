/*
 * An image view whose background is drawn as a pointed tag shape filled with the primary color,
 * with the image drawn over it. The shape is a rectangle over the first 80% of the width that
 * narrows to a point at the middle of the far edge, and the RTL attribute mirrors it. A
 * narrow-width dimension and the RTL flag are read from the first two attributes of a styleable.
 */
package com.obvaria.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obvaria.social.R;

public class PremiumPlusIconView extends ImageView {
    private boolean mRtl;
    private int mNarrowWidth;

    private Paint mPaint;
    private Path mPath;

    public PremiumPlusIconView(Context context) {
        this(context, null);
    }

    public PremiumPlusIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PremiumPlusIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mPaint = new Paint();
        mPath = new Path();
        mPath.setFillType(Path.FillType.WINDING);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PremiumListHeaderView, 0, 0);
            if (typedArray != null) {
                // Index 0 is a dimension and index 1 a boolean in that styleable; both stay 0 or
                // false when absent.
                mNarrowWidth = typedArray.getDimensionPixelSize(0, 0);
                mRtl = typedArray.getBoolean(1, false);
                typedArray.recycle();
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        final int w = getWidth();
        final int h = getHeight();

        // The path is rebuilt on every draw because the width and height can change between
        // layouts.
        mPath.reset();
        if (!mRtl) {
            // For example, w = 100 and h = 40 give the points (0,0), (80,0), (100,20), (80,40) and
            // (0,40). Note that h / 2 uses integer division.
            mPath.moveTo(0, 0);
            mPath.lineTo((float) (w * 0.8), 0);
            mPath.lineTo(w, h / 2);
            mPath.lineTo((float) (w * 0.8), h);
            mPath.lineTo(0, h);
            mPath.lineTo(0, 0);
        } else {
            // Mirror image: the straight edge is at x = w and the point sits at x = 0, with the
            // slope starting at 20% of the width.
            mPath.moveTo(w, 0);
            mPath.lineTo((float) (w * 0.2), 0);
            mPath.lineTo(0, h / 2);
            mPath.lineTo((float) (w * 0.2), h);
            mPath.lineTo(w, h);
            mPath.lineTo(w, 0);
        }

        mPaint.setColor(getContext().getResources().getColor(R.color.primary));
        canvas.drawPath(mPath, mPaint);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With no dimension given, the narrow width defaults to the first measured width and keeps
        // that value on later measures.
        if (mNarrowWidth == 0) {
            mNarrowWidth = getMeasuredWidth();
        }
    }
}
