/*
 * Measures the network image as its parent allows, then replaces the height with the measured
 * width, so every grid cell is square.
 */
package pelmelin.core.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Network image as tall as it is wide, for grid cells.
 */
public class NetworkSquareImageView extends NetworkImageView {

    public NetworkSquareImageView(Context context) {
        super(context);
    }

    public NetworkSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkSquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Read after super.onMeasure, so the parent's width limits are already applied.
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }
}
