package pelmelin.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import pelmelin.core.R;

/**
 * Network image whose height follows its width by the layout's app:imageAspectRatio (width over
 * height, e.g. 0.75 for a 3:4 portrait). Without a ratio it measures like a plain image view.
 */
public class NetworkAspectRatioImageView extends NetworkImageView {

    private float mAspectRatio;

    public NetworkAspectRatioImageView(Context context) {
        super(context);
    }

    public NetworkAspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkAspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NetworkAspectRatioImageView, defStyle, 0);
            mAspectRatio = typedArray.getFloat(R.styleable.NetworkAspectRatioImageView_imageAspectRatio, 0f);
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mAspectRatio <= 0f) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, (int) (width / mAspectRatio));
    }
}
