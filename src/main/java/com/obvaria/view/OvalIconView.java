/*
 * Draws an anti-aliased oval across the view's full bounds in a stored color, then draws the image
 * on top of it. The inherited square sizing keeps the oval circular.
 */
package com.obvaria.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import pelmelin.core.view.SquareImageView;

public class OvalIconView extends SquareImageView {
    private Paint paint = new Paint();
    private RectF viewRect = new RectF();
    private int backgroundColor;

    public OvalIconView(Context context) {
        this(context, null);
    }

    public OvalIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OvalIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int viewWidth = getWidth();
        int viewHeight = getHeight();

        // The default color of 0 is fully transparent, so no oval shows until a color is set.
        paint.setColor(backgroundColor);
        paint.setAntiAlias(true);
        viewRect.set(0, 0, viewWidth, viewHeight);
        canvas.drawOval(viewRect, paint);
        super.onDraw(canvas);
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * The color is only stored for the oval and the parent's background setter is not called; it
     * takes effect on the next draw.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
