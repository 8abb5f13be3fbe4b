/*
 * An image view that derives one side from the other using a width-to-height ratio read from the
 * first attribute of its styleable, or set in code. A ratio of 0 leaves measuring entirely to the
 * parent class. Otherwise the side declared as wrap_content is computed from the other side, which
 * is taken from the measure spec when it is match_parent or from the layout params when it is a
 * fixed size.
 */
package com.obvaria.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.obvaria.social.R;

public class AspectRatioImageView extends AppCompatImageView {
    private float mAspectRatio;

    public AspectRatioImageView(Context context) {
        this(context, null);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, 0, 0);
            if (typedArray != null) {
                // Index 0 is the first attribute of the styleable; when it is absent the ratio
                // stays 0, which turns the ratio logic off.
                mAspectRatio = typedArray.getFloat(0, 0f);
                typedArray.recycle();
            }
        }
    }

    public float getAspectRatio() {
        return mAspectRatio;
    }

    public void setAspectRatio(float aspectRatio) {
        mAspectRatio = aspectRatio;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float aspectRatio = getAspectRatio();
        if (aspectRatio != 0) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            // Width is free, so it is computed from the height. For example, with ratio 1.5 and a
            // match_parent height of 400 px, the width becomes 600.
            if (lp.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                    int height = MeasureSpec.getSize(heightMeasureSpec);
                    setMeasuredDimension((int) (height * aspectRatio), height);
                } else if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    // Both sides are wrap_content, so there is nothing to derive from and normal
                    // measuring applies.
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                } else
                    setMeasuredDimension((int) (lp.height * aspectRatio), lp.height);
            } else if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                    int width = MeasureSpec.getSize(widthMeasureSpec);
                    setMeasuredDimension(width, (int) ((float) width / aspectRatio));
                } else
                    setMeasuredDimension(lp.width, (int) ((float) lp.width / aspectRatio));
            } else {
                // Both sides are fixed or match_parent, so the ratio is ignored.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
