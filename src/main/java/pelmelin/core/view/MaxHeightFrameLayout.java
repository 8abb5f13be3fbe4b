/*
 * A FrameLayout that caps its measured height at a maxHeight value read from XML attributes. With
 * no attribute, or a value of 0 or less, it measures exactly like a plain FrameLayout.
 */
package pelmelin.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import pelmelin.core.R;

public class MaxHeightFrameLayout extends FrameLayout {
    private int mMaxHeight;

    public MaxHeightFrameLayout(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public MaxHeightFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public MaxHeightFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    public MaxHeightFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Only XML inflation supplies attrs; a view built in code keeps mMaxHeight at 0, which leaves
     * the cap off.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightFrameLayout, defStyleAttr, defStyleRes);
            if (a == null) return;

            // Dimension values are converted to whole pixels, and the default of 0 means no cap.
            mMaxHeight = a.getDimensionPixelSize(R.styleable.MaxHeightFrameLayout_maxHeight, 0);
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The cap applies only to a positive maximum.
        if (mMaxHeight > 0) {
            // An offer within the maximum passes through unchanged, so AT_MOST 300px with a 500px
            // max stays AT_MOST 300px.
            int newHeightMeasureSpec = heightMeasureSpec;
            int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

            // Caps when the offered size exceeds the maximum or is unspecified, and switches to
            // AT_MOST. For example, EXACTLY 800px with a 500px max becomes AT_MOST 500px, so
            // content may end up shorter. An UNSPECIFIED spec becomes AT_MOST the maximum.
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                    || measuredHeight > mMaxHeight) {
                newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
            }

            // The width spec is never altered; only the height spec is replaced.
            super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
        }
        else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
