// Working replacement for the SpeechRecognitionView library (com.github.zagum.speechrecognitionview), which no
// registry serves: a view that listens to a SpeechRecognizer, forwards its events and shows its progress.
package com.github.zagum.speechrecognitionview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.util.AttributeSet;
import android.view.View;

/**
 * Becomes its SpeechRecognizer's listener and hands every recognition event on to the listener
 * given with setRecognitionListener. It draws a row of rounded bars, one per colour: after play()
 * they bob gently, while speech is heard they grow with its loudness, after the end of speech they
 * circle on the rotation radius until a result or an error brings the idle row back.
 */
public class RecognitionProgressView extends View {

    private static final String TAG = "RecognitionProgressView";

    private static final int STATE_IDLE = 0;
    private static final int STATE_LISTENING = 1;
    private static final int STATE_ROTATING = 2;

    private static final float RMS_MIN_DB = -2f;
    private static final float RMS_MAX_DB = 10f;
    private static final float IDLE_LEVEL = 0.25f;
    private static final float WAVE_PERIOD_MS = 900f;
    private static final float ROTATION_PERIOD_MS = 1200f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBarRect = new RectF();
    private final float mDensity;

    private RecognitionListener mRecognitionListener;
    private float mSpacing;
    private float mCircleRadius;
    private float mRotationRadius;
    private int[] mColors = {Color.GRAY, Color.GRAY, Color.GRAY, Color.GRAY, Color.GRAY};
    private float[] mBarMaxHeights;
    private boolean mPlaying;
    private int mState = STATE_IDLE;
    private float mLevel;
    private long mStartTime;

    public RecognitionProgressView(Context context) {
        this(context, null);
    }

    public RecognitionProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecognitionProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = getResources().getDisplayMetrics().density;
        mSpacing = 4 * mDensity;
        mCircleRadius = 4 * mDensity;
        mRotationRadius = 16 * mDensity;
        setBarMaxHeightsInDp(new int[]{24, 28, 32, 28, 24});
    }

    /**
     * Listens to recognizer from now on.
     */
    public void setSpeechRecognizer(SpeechRecognizer recognizer) {
        recognizer.setRecognitionListener(mForwardingListener);
    }

    /**
     * Sets the listener that receives the recognizer's events.
     */
    public void setRecognitionListener(RecognitionListener listener) {
        mRecognitionListener = listener;
    }

    public void setSpacingInDp(int spacing) {
        mSpacing = spacing * mDensity;
        invalidate();
    }

    public void setCircleRadiusInDp(int radius) {
        mCircleRadius = radius * mDensity;
        invalidate();
    }

    public void setRotationRadiusInDp(int radius) {
        mRotationRadius = radius * mDensity;
        invalidate();
    }

    public void setColors(int[] colors) {
        mColors = colors.clone();
        invalidate();
    }

    public void setBarMaxHeightsInDp(int[] heights) {
        mBarMaxHeights = new float[heights.length];
        for (int i = 0; i < heights.length; i++)
            mBarMaxHeights[i] = heights[i] * mDensity;
        invalidate();
    }

    /**
     * Starts the animation.
     */
    public void play() {
        mPlaying = true;
        mStartTime = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = Math.min(mColors.length, mBarMaxHeights.length);
        if (count == 0)
            return;

        long time = SystemClock.uptimeMillis() - mStartTime;
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float diameter = 2 * mCircleRadius;
        float rowStart = centerX - (count * diameter + (count - 1) * mSpacing) / 2f;

        for (int i = 0; i < count; i++) {
            mPaint.setColor(mColors[i]);
            if (mState == STATE_ROTATING) {
                double angle = 2 * Math.PI * (time / ROTATION_PERIOD_MS + (double) i / count);
                float x = centerX + (float) (mRotationRadius * Math.cos(angle));
                float y = centerY + (float) (mRotationRadius * Math.sin(angle));
                canvas.drawCircle(x, y, mCircleRadius, mPaint);
                continue;
            }

            float level;
            if (mState == STATE_LISTENING)
                level = mLevel;
            else if (mPlaying)
                level = IDLE_LEVEL * (1f + (float) Math.sin(2 * Math.PI * time / WAVE_PERIOD_MS + i)) / 2f;
            else
                level = 0f;

            float height = diameter + Math.max(0f, mBarMaxHeights[i] - diameter) * level;
            float left = rowStart + i * (diameter + mSpacing);
            mBarRect.set(left, centerY - height / 2f, left + diameter, centerY + height / 2f);
            canvas.drawRoundRect(mBarRect, mCircleRadius, mCircleRadius, mPaint);
        }

        if (mPlaying || mState == STATE_ROTATING)
            postInvalidateOnAnimation();
    }

    private void setState(int state) {
        mState = state;
        mStartTime = SystemClock.uptimeMillis();
        invalidate();
    }

    private final RecognitionListener mForwardingListener = new RecognitionListener() {
        @Override
        public void onReadyForSpeech(Bundle params) {
            mLevel = 0f;
            setState(STATE_LISTENING);
            if (mRecognitionListener != null)
                mRecognitionListener.onReadyForSpeech(params);
        }

        @Override
        public void onBeginningOfSpeech() {
            setState(STATE_LISTENING);
            if (mRecognitionListener != null)
                mRecognitionListener.onBeginningOfSpeech();
        }

        @Override
        public void onRmsChanged(float rmsdB) {
            mLevel = Math.max(0f, Math.min(1f, (rmsdB - RMS_MIN_DB) / (RMS_MAX_DB - RMS_MIN_DB)));
            invalidate();
            if (mRecognitionListener != null)
                mRecognitionListener.onRmsChanged(rmsdB);
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
            if (mRecognitionListener != null)
                mRecognitionListener.onBufferReceived(buffer);
        }

        @Override
        public void onEndOfSpeech() {
            setState(STATE_ROTATING);
            if (mRecognitionListener != null)
                mRecognitionListener.onEndOfSpeech();
        }

        @Override
        public void onError(int error) {
            setState(STATE_IDLE);
            if (mRecognitionListener != null)
                mRecognitionListener.onError(error);
        }

        @Override
        public void onResults(Bundle results) {
            setState(STATE_IDLE);
            if (mRecognitionListener != null)
                mRecognitionListener.onResults(results);
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            if (mRecognitionListener != null)
                mRecognitionListener.onPartialResults(partialResults);
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
            if (mRecognitionListener != null)
                mRecognitionListener.onEvent(eventType, params);
        }
    };
}
