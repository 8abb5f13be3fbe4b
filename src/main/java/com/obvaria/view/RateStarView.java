/*
 * Draws a five-pointed star sized to the view's width, filled with a flat colour or, when
 * selected, with a diagonal gradient. onMeasure forces a square box. calculateVertices turns the
 * width into ten corner points, and onDraw traces them into a reused Path, fills it and then
 * strokes it. setPaintColor switches the fill and stroke colours and asks for a redraw. A
 * paintColor of zero is what tells onDraw to use the gradient shader.
 */
package com.obvaria.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class RateStarView extends View {

    /**
     * π/5 radians is the 36° spacing between a regular star's points; its half (18°) and three
     * halves (54°) set the slope of each edge in calculateVertices.
     */
    private static final float ANGLE_BETWEEN_ARCS = (float) (Math.PI / 5);

    private static final String NORMAL_COLOR = "#F2F2F2";
    private static final String SELECTED_START_GRADIENT_COLOR = "#FBDF5F";
    private static final String SELECTED_END_GRADIENT_COLOR = "#DCB521";
    private static final String NORMAL_STROKE_COLOR = "#E4E4E4";
    private static final String SELECTED_STROKE_COLOR = "#EBCC3C";

    /**
     * Zero marks the selected state, in which onDraw fills with selectedStarGradient instead of a
     * colour; colours parsed from six hex digits are never zero because their alpha byte is set.
     */
    private int paintColor;
    private int strokeColor;

    /**
     * Ten vertices, each stored as an x followed by a y.
     */
    private static final int VERTICE_COORDINATE_COUNT = 20;

    private boolean isSelected = false;


    private Paint paint;
    private Path path;
    private LinearGradient selectedStarGradient;

    public RateStarView(Context context) {
        this(context, null);
    }

    public RateStarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RateStarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);
        path = new Path();
        paintColor = Color.parseColor(NORMAL_COLOR);
        strokeColor = Color.parseColor(NORMAL_STROKE_COLOR);
        // The view has no size yet during construction, so getWidth and getHeight give 0 here;
        // onSizeChanged replaces this gradient with one spanning the real bounds.
        selectedStarGradient = new LinearGradient(0, 0, getWidth(), getHeight(),Color
                .parseColor(SELECTED_START_GRADIENT_COLOR), Color.parseColor(SELECTED_END_GRADIENT_COLOR), Shader.TileMode.MIRROR);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        selectedStarGradient = new LinearGradient(0, 0, w, h, Color
                .parseColor(SELECTED_START_GRADIENT_COLOR), Color.parseColor(SELECTED_END_GRADIENT_COLOR), Shader.TileMode.MIRROR);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int middle = getWidth() / 2;
        float[] vertices = calculateVertices(middle, 0);
        path.reset();
        path.moveTo(vertices[0], vertices[1]);
        // Both the loop header and the ++i inside the call advance i, so each pass uses one x,y
        // pair: i=2 draws to (v[2], v[3]) and the next pass starts at 4.
        for (int i = 2; i < VERTICE_COORDINATE_COUNT; i++)
            path.lineTo(vertices[i], vertices[++i]);

        path.close();
        // A non-zero paintColor means the unselected state with a flat fill; zero switches the
        // fill to the gradient shader.
        if (paintColor != 0) {
            paint.setColor(paintColor);
        } else {
            paint.setShader(selectedStarGradient);
        }
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, paint);

        // The shader is cleared so the outline uses strokeColor instead of the gradient; the next
        // onDraw sets it again only while paintColor is zero.
        paint.setShader(null);
        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is set to the measured width, so the star is drawn in a square whatever the
        // height spec asked for.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    // Returns the ten star vertices as consecutive x,y pairs, starting at the top point.
    private float[] calculateVertices(float startX, float startY) {
        // Edge length is a quarter of the width. For a 100 px view ad is 25 and the top point is
        // (50, 0). The next point is (50 − 25·sin18°, 25·cos18°) ≈ (42.3, 23.8), and from there
        // the edge runs 25 px straight left to (17.3, 23.8).
        int ad = getWidth() / 4;
        float[] vertices = new float[VERTICE_COORDINATE_COUNT];

        vertices[0] = startX;
        vertices[1] = startY;

        vertices[2] = (float) (startX - ad * Math.sin(ANGLE_BETWEEN_ARCS / 2));
        vertices[3] = (float) (startY + ad * Math.cos(ANGLE_BETWEEN_ARCS / 2));
        vertices[4] = vertices[2] - ad;
        vertices[5] = vertices[3];

        vertices[6] = (float) (vertices[4] + ad * Math.sin(ANGLE_BETWEEN_ARCS * 3 / 2));
        vertices[7] = (float) (vertices[5] + ad * Math.cos(ANGLE_BETWEEN_ARCS * 3 / 2));

        vertices[8] = (float) (vertices[6] - ad * Math.sin(ANGLE_BETWEEN_ARCS / 2));
        vertices[9] = (float) (vertices[7] + ad * Math.cos(ANGLE_BETWEEN_ARCS / 2));

        vertices[10] = (float) (vertices[8] + ad * Math.sin(ANGLE_BETWEEN_ARCS * 3 / 2));
        vertices[11] = (float) (vertices[9] - ad * Math.cos(ANGLE_BETWEEN_ARCS * 3 / 2));

        vertices[12] = (float) (vertices[10] + ad * Math.sin(ANGLE_BETWEEN_ARCS * 3 / 2));
        vertices[13] = (float) (vertices[11] + ad * Math.cos(ANGLE_BETWEEN_ARCS * 3 / 2));

        vertices[14] = (float) (vertices[12] - ad * Math.sin(ANGLE_BETWEEN_ARCS / 2));
        vertices[15] = (float) (vertices[13] - ad * Math.cos(ANGLE_BETWEEN_ARCS / 2));

        vertices[16] = (float) (vertices[14] + ad * Math.sin(ANGLE_BETWEEN_ARCS * 3 / 2));
        vertices[17] = (float) (vertices[15] - ad * Math.cos(ANGLE_BETWEEN_ARCS * 3 / 2));

        vertices[18] = vertices[16] - ad;
        vertices[19] = vertices[17];

        return vertices;
    }

    public void setPaintColor(boolean isSelected) {
        // An unchanged state returns before any colour parsing or invalidate; a new view already
        // holds the normal colours, so setPaintColor(false) on it does nothing.
        if (this.isSelected == isSelected)
            return;

        this.isSelected = isSelected;
        if (isSelected) {
            strokeColor = Color.parseColor(SELECTED_STROKE_COLOR);
            paintColor = 0;
        } else {
            paint.setShader(null);
            strokeColor = Color.parseColor(NORMAL_STROKE_COLOR);
            paintColor = Color.parseColor(NORMAL_COLOR);
        }
        // Schedules onDraw so the new fill and stroke colours appear.
        invalidate();
    }
}
