/*
 * Draws a five-pointed star centred in the view and sized by its shorter side, in one of two
 * colours; select and deselect flip a single flag and request a redraw, so the colour changes on
 * the next onDraw.
 */
package pelmelin.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * One star of a rating row: filled gold when selected, grey otherwise. An ad showing a rating of
 * 3 selects the first three stars of its row.
 */
public class SelectableStarView extends View {

    private static final int COLOR_SELECTED = Color.parseColor("#FFC107");
    private static final int COLOR_DESELECTED = Color.parseColor("#D6D6D6");
    private static final int POINTS = 5;
    /**
     * Inner corners sit at 45% of the outer radius; a smaller ratio gives thinner points.
     */
    private static final float INNER_RADIUS_RATIO = 0.45f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private boolean mSelected;

    public SelectableStarView(Context context) {
        super(context);
    }

    public SelectableStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectableStarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void select() {
        mSelected = true;
        invalidate();
    }

    public void deselect() {
        mSelected = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // The shorter side sets the size, so a 100x60 view gets an outer radius of 30 centred at
        // (50, 30).
        float outerRadius = Math.min(getWidth(), getHeight()) / 2f;
        float innerRadius = outerRadius * INNER_RADIUS_RATIO;

        // Alternates outer tips and inner corners, starting from the top tip.
        mPath.reset();
        for (int i = 0; i < POINTS * 2; i++) {
            // Steps of pi/5 (36 degrees) give ten vertices; starting at -pi/2 puts vertex 0
            // straight above the centre, since y grows downward on a canvas.
            double angle = -Math.PI / 2 + i * Math.PI / POINTS;
            float radius = i % 2 == 0 ? outerRadius : innerRadius;
            float x = centerX + (float) (radius * Math.cos(angle));
            float y = centerY + (float) (radius * Math.sin(angle));
            if (i == 0) {
                mPath.moveTo(x, y);
            } else {
                mPath.lineTo(x, y);
            }
        }
        mPath.close();

        mPaint.setColor(mSelected ? COLOR_SELECTED : COLOR_DESELECTED);
        canvas.drawPath(mPath, mPaint);
    }
}
