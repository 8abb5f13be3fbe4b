/*
 * Three-part horizontal selector for male, female or both. A touch picks a third by its x position
 * and stores the choice. `onDraw` then paints a rounded highlight behind that third and colours
 * its label white and the other labels black. The choice is read and set from outside in the same
 * codes.
 */
package com.obvaria.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.R;

import pelmelin.core.util.ContextUtils;

public class CriteriaGenderButton extends LinearLayout {

    // 0 = male, 1 = female, -1 = both
    private int selectedGender = 0;

    /**
     * Raw pixels, not scaled by density, unlike the corner radius.
     */
    private static final int BUTTON_PADDING = 10;

    /**
     * Screen density, used to turn the 4dp corner radius into pixels.
     */
    private final float scale;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private TextView mMaleTextView;
    private TextView mFemaleTextView;
    private TextView mBothTextView;

    public CriteriaGenderButton(Context context) {
        this(context, null);
    }

    public CriteriaGenderButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPaint.setColor(ContextUtils.getColorByAttr(context, R.attr.colorPrimary));

        scale = getResources().getDisplayMetrics().density;

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Every touch event, moves included, picks a third. For example, at width 300 a
                // touch at x=150 is not below 100 but is below 200, so it selects female.
                // Returning true consumes the event.
                if (motionEvent.getX() < getWidth() / 3) {
                    selectedGender = 0;
                } else if (motionEvent.getX() < getWidth() * 2 / 3) {
                    selectedGender = 1;
                } else {
                    selectedGender = -1;
                }
                invalidate();
                return true;
            }
        });

        setOrientation(HORIZONTAL);
        // A layout skips onDraw unless told otherwise, and onDraw paints the highlight.
        setWillNotDraw(false);

        mMaleTextView = new TextView(getContext());
        mFemaleTextView = new TextView(getContext());
        mBothTextView = new TextView(getContext());

        addTextView(mMaleTextView, com.obvaria.social.R.string.male);
        addTextView(mFemaleTextView, com.obvaria.social.R.string.female);
        addTextView(mBothTextView, com.obvaria.social.R.string.search_fragment_both);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rounds 4dp to the nearest pixel; at density 2 this gives (int) 8.5 = 8.
        int roundRadius = (int) (4 * scale + 0.5f);

        if (selectedGender == 0) {
            drawButtonRect(canvas, roundRadius, 0);
            mMaleTextView.setTextColor(Color.WHITE);
            mFemaleTextView.setTextColor(Color.BLACK);
            mBothTextView.setTextColor(Color.BLACK);
        } else if (selectedGender == 1) {
            drawButtonRect(canvas, roundRadius, 1);
            mMaleTextView.setTextColor(Color.BLACK);
            mFemaleTextView.setTextColor(Color.WHITE);
            mBothTextView.setTextColor(Color.BLACK);
        } else {
            // Covers -1 and any other code outside 0 and 1, and draws the highlight in the third
            // segment.
            drawButtonRect(canvas, roundRadius, 2);
            mMaleTextView.setTextColor(Color.BLACK);
            mFemaleTextView.setTextColor(Color.BLACK);
            mBothTextView.setTextColor(Color.WHITE);
        }

        // Children are drawn after `onDraw`, so the highlight sits behind the labels.
        super.onDraw(canvas);
    }

    public int getSelectedGender() {
        return selectedGender;
    }

    private void addTextView(TextView tv, int textId) {
        // Zero width with weight 1 splits the row evenly, matching the thirds used for touches and
        // the highlight.
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.weight = 1;

        tv.setLayoutParams(params);
        tv.setText(textId);
        tv.setGravity(Gravity.CENTER);
        addView(tv);
    }

    private void drawButtonRect(Canvas canvas, int roundRadius, int gender) {

        mPaint.setStyle(Paint.Style.FILL);

        // Integer division first. For example, at width 301 each third is 100, so segment 1 spans
        // 110 to 190 and the highlight is inset by the padding.
        float left = getWidth() / 3 * gender + BUTTON_PADDING;
        float right = getWidth() / 3 * (gender + 1) - BUTTON_PADDING;
        RectF leftButtonRect = new RectF(left, BUTTON_PADDING, right, getHeight() - BUTTON_PADDING);
        canvas.drawRoundRect(leftButtonRect, roundRadius, roundRadius, mPaint);
    }

    /**
     * Takes the same 0, 1 and -1 codes as the touch handler and repaints.
     */
    public void setSelectectedGender(int selectectedGender) {
        this.selectedGender = selectectedGender;
        invalidate();
    }
}
