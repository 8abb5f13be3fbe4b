/*
 * Network image view from Volley that resizes its measured box to a width:height ratio read from
 * styled attributes, with 16:9 as the default. Each constructor reads the two ratio terms once.
 * onMeasure keeps one measured side and derives the other from the ratio.
 */
package com.obvaria.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;
import com.obvaria.social.R;

public class ScalableImageView extends NetworkImageView {
    private int mWidthRatio;
    private int mHeightRatio;

    public ScalableImageView(Context context) {
        super(context);
        // Without an AttributeSet this reads only theme and style defaults for the two ratio
        // terms.
        TypedArray typedArray = context.obtainStyledAttributes(R.styleable.ScalableImageView);
        mWidthRatio = typedArray.getInt(R.styleable.ScalableImageView_widthRatio, 16);
        mHeightRatio = typedArray.getInt(R.styleable.ScalableImageView_heightRatio, 9);
        typedArray.recycle();
    }

    public ScalableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScalableImageView);
        mWidthRatio = typedArray.getInt(R.styleable.ScalableImageView_widthRatio, 16);
        mHeightRatio = typedArray.getInt(R.styleable.ScalableImageView_heightRatio, 9);
        typedArray.recycle();
    }

    public ScalableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScalableImageView);
        mWidthRatio = typedArray.getInt(R.styleable.ScalableImageView_widthRatio, 16);
        mHeightRatio = typedArray.getInt(R.styleable.ScalableImageView_heightRatio, 9);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A wider ratio keeps the width: at 16:9, a 100 px width gives 100·9/16 = 56 px of height,
        // because integer division drops the fraction. An equal or taller ratio keeps the height
        // and derives the width instead.
        if (mWidthRatio > mHeightRatio)
            setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth() * mHeightRatio / mWidthRatio);
        else
            setMeasuredDimension(getMeasuredHeight() * mWidthRatio / mHeightRatio, getMeasuredHeight());
    }
}
