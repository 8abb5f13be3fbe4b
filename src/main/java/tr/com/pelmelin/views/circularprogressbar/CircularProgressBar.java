package tr.com.pelmelin.views.circularprogressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import pelmelin.core.R;

/**
 * A ring that shows progress as an arc, starting at twelve o'clock and running clockwise, over a
 * track ring. Progress goes from 0 to "max" (100 by default).
 * <p>
 * As a countdown it runs the progress from "from" (the current progress when not set) to "to" (0 by
 * default) over "duration" milliseconds and then calls its {@link FinishListener}, e.g. a full ring
 * emptying while a call waits. The run starts with {@link #start()}, or by itself once the view is
 * on screen when the vl_circularprogressbar__immediate attribute is set; then a new duration or
 * "from" restarts it. The run follows the clock, also while the view is off screen.
 */
public class CircularProgressBar extends View {

    private static final float DEFAULT_MAX = 100f;
    private static final int DEFAULT_PROGRESS_COLOR = 0xFFE91E63;
    private static final int DEFAULT_TRACK_COLOR = 0x33000000;
    private static final float DEFAULT_STROKE_WIDTH_DP = 4f;
    private static final long FRAME_MILLIS = 32L;

    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcBounds = new RectF();

    private float mMax = DEFAULT_MAX;
    private float mProgress;
    private float mFrom = Float.NaN;
    private float mTo;
    private long mDuration;
    private boolean mImmediate;

    private boolean mRunning;
    private float mRunFrom;
    private long mRunStartTime;
    private boolean mStopped;
    private boolean mFinished;

    private final Runnable mFrameRunnable = new Runnable() {
        @Override
        public void run() {
            onFrame();
        }
    };
    private FinishListener mFinishListener;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_STROKE_WIDTH_DP,
                context.getResources().getDisplayMetrics());
        int progressColor = DEFAULT_PROGRESS_COLOR;
        int trackColor = DEFAULT_TRACK_COLOR;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressBar, defStyleAttr, 0);
            mMax = a.getFloat(R.styleable.CircularProgressBar_vl_circularprogressbar__max, mMax);
            mProgress = a.getFloat(R.styleable.CircularProgressBar_vl_circularprogressbar__progress, mProgress);
            mFrom = a.getFloat(R.styleable.CircularProgressBar_vl_circularprogressbar__from, mFrom);
            mTo = a.getFloat(R.styleable.CircularProgressBar_vl_circularprogressbar__to, mTo);
            mDuration = a.getInt(R.styleable.CircularProgressBar_vl_circularprogressbar__duration, 0);
            mImmediate = a.getBoolean(R.styleable.CircularProgressBar_vl_circularprogressbar__immediate, false);
            progressColor = a.getColor(R.styleable.CircularProgressBar_vl_circularprogressbar__progressColor, progressColor);
            trackColor = a.getColor(R.styleable.CircularProgressBar_vl_circularprogressbar__backgroundColor, trackColor);
            strokeWidth = a.getDimension(R.styleable.CircularProgressBar_vl_circularprogressbar__strokeWidth, strokeWidth);
            a.recycle();
        }
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setStrokeWidth(strokeWidth);
        mProgressPaint.setColor(progressColor);
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(strokeWidth);
        mTrackPaint.setColor(trackColor);
    }

    public void setMax(float max) {
        mMax = max > 0 ? max : DEFAULT_MAX;
        invalidate();
    }

    /**
     * Shows a progress at once, kept between 0 and max.
     */
    public void setProgress(float progress) {
        mProgress = Math.max(0f, Math.min(mMax, progress));
        invalidate();
    }

    /**
     * Progress the countdown starts from.
     */
    public void setFrom(float from) {
        mFrom = from;
        restartIfAutomatic();
    }

    /**
     * Progress the countdown ends at, 0 by default.
     */
    public void setTo(float to) {
        mTo = to;
        restartIfAutomatic();
    }

    /**
     * Length of the countdown in milliseconds.
     */
    public void setDuration(long duration) {
        mDuration = duration;
        restartIfAutomatic();
    }

    public void setImmediate(boolean immediate) {
        mImmediate = immediate;
        restartIfAutomatic();
    }

    public void setProgressColor(int color) {
        mProgressPaint.setColor(color);
        invalidate();
    }

    public void setTrackColor(int color) {
        mTrackPaint.setColor(color);
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        mProgressPaint.setStrokeWidth(strokeWidth);
        mTrackPaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public void setFinishListener(FinishListener finishListener) {
        mFinishListener = finishListener;
    }

    /**
     * Runs the countdown from the start. A duration of 0 or less jumps to "to" and finishes.
     */
    public void start() {
        removeCallbacks(mFrameRunnable);
        mStopped = false;
        mFinished = false;
        mRunFrom = Float.isNaN(mFrom) ? mProgress : mFrom;
        if (mDuration <= 0) {
            mRunning = false;
            mFinished = true;
            setProgress(mTo);
            notifyFinished();
            return;
        }
        mRunning = true;
        mRunStartTime = SystemClock.uptimeMillis();
        onFrame();
    }

    /**
     * Stops the countdown where it is; the finish listener is not called, and the bar does not
     * restart by itself until it gets a new duration or start() is called.
     */
    public void stop() {
        removeCallbacks(mFrameRunnable);
        mRunning = false;
        mStopped = true;
    }

    /**
     * The progress follows the clock, so a bar that was off screen for a while shows where the
     * countdown is now when it comes back.
     */
    private void onFrame() {
        long elapsed = SystemClock.uptimeMillis() - mRunStartTime;
        if (elapsed >= mDuration) {
            mRunning = false;
            mFinished = true;
            setProgress(mTo);
            notifyFinished();
            return;
        }
        setProgress(mRunFrom + (mTo - mRunFrom) * elapsed / (float) mDuration);
        removeCallbacks(mFrameRunnable);
        postDelayed(mFrameRunnable, FRAME_MILLIS);
    }

    private void restartIfAutomatic() {
        if (mRunning || (mImmediate && isAttachedToWindow())) {
            start();
        } else {
            mStopped = false;
            mFinished = false;
        }
    }

    private void notifyFinished() {
        if (mFinishListener != null) {
            mFinishListener.onFinish();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRunning) {
            onFrame();
        } else if (mImmediate && !mStopped && !mFinished && mDuration > 0) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mFrameRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = mProgressPaint.getStrokeWidth() / 2f;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        mArcBounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
        if (mTrackPaint.getColor() != Color.TRANSPARENT) {
            canvas.drawOval(mArcBounds, mTrackPaint);
        }
        canvas.drawArc(mArcBounds, -90f, 360f * mProgress / mMax, false, mProgressPaint);
    }

    /**
     * Called once when a countdown reaches "to".
     */
    public interface FinishListener {
        void onFinish();
    }
}
