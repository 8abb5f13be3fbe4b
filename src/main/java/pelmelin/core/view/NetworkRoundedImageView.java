package pelmelin.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * Network image with rounded corners. Until a radius is set, the corners are as round as the
 * shorter side allows, so a square view shows a circle.
 */
public class NetworkRoundedImageView extends NetworkImageView {

    private static final float RADIUS_FULL = -1f;

    private final Path mClipPath = new Path();
    private final RectF mBounds = new RectF();
    private float mRadius = RADIUS_FULL;

    public NetworkRoundedImageView(Context context) {
        super(context);
    }

    public NetworkRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The corner radius in pixels.
     */
    public void setRadius(float radius) {
        mRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mBounds.set(0, 0, getWidth(), getHeight());
        float radius = mRadius == RADIUS_FULL ? Math.min(getWidth(), getHeight()) / 2f : mRadius;
        mClipPath.reset();
        mClipPath.addRoundRect(mBounds, radius, radius, Path.Direction.CW);

        int saveCount = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
