package tr.com.pelmelin.views.counterview;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.Random;

import pelmelin.core.R;

/**
 * A TextView that counts a number from "from" to "to" over "duration" milliseconds, showing a new
 * value every "changeInterval" milliseconds through "format" (String.format with the value, e.g.
 * "%.0f viewers"). With "random" the number moves in uneven steps, each one a random part of the
 * way to where a steady count would be, and still lands on "to" at the end.
 * <p>
 * The count starts with {@link #start()}, or by itself once the view is on screen when the
 * vl_counterview__immediate attribute is set. It follows the clock, so a count that was off screen
 * for a while catches up when it comes back.
 */
public class CounterView extends AppCompatTextView {

    private static final int DEFAULT_CHANGE_INTERVAL = 100;
    private static final String DEFAULT_FORMAT = "%.0f";

    private float mFrom;
    private float mTo = -1;
    private long mDuration;
    private boolean mRandom;
    private int mChangeInterval = DEFAULT_CHANGE_INTERVAL;
    private String mFormat = DEFAULT_FORMAT;
    private boolean mImmediate;

    private final Random mRandomGenerator = new Random();
    private FinishListener mFinishListener;
    private long mStartTime = -1;
    private float mCurrentValue;
    private boolean mFinished;

    private boolean mStartPending;

    private final Runnable mTickRunnable = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    private final Runnable mStartRunnable = new Runnable() {
        @Override
        public void run() {
            begin();
        }
    };

    public CounterView(Context context) {
        this(context, null);
    }

    public CounterView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CounterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CounterView, defStyleAttr, 0);
            mFrom = a.getFloat(R.styleable.CounterView_vl_counterview__from, mFrom);
            mTo = a.getFloat(R.styleable.CounterView_vl_counterview__to, mTo);
            mDuration = a.getInt(R.styleable.CounterView_vl_counterview__duration, (int) mDuration);
            mRandom = a.getBoolean(R.styleable.CounterView_vl_counterview__random, mRandom);
            mChangeInterval = a.getInt(R.styleable.CounterView_vl_counterview__changeInterval, mChangeInterval);
            mImmediate = a.getBoolean(R.styleable.CounterView_vl_counterview__immediate, mImmediate);
            String format = a.getString(R.styleable.CounterView_vl_counterview__format);
            if (format != null) {
                mFormat = format;
            }
            a.recycle();
        }
    }

    /**
     * Sets all four at once; a running count starts over with them.
     */
    public void setCounterBoundary(float from, float to, long duration, boolean random) {
        mFrom = from;
        mTo = to;
        mDuration = duration;
        mRandom = random;
        restartIfRunning();
    }

    /**
     * A running count starts over with the new duration.
     */
    public void setDuration(long duration) {
        mDuration = duration;
        restartIfRunning();
    }

    public void setFormat(String format) {
        mFormat = format == null ? DEFAULT_FORMAT : format;
        if (mStartTime >= 0) {
            showValue(mCurrentValue);
        }
    }

    /**
     * Milliseconds between two shown values; values below 16 are raised to 16.
     */
    public void setChangeInterval(int changeInterval) {
        mChangeInterval = Math.max(16, changeInterval);
    }

    public void setFinishListener(FinishListener finishListener) {
        mFinishListener = finishListener;
    }

    public float getFrom() {
        return mFrom;
    }

    public float getTo() {
        return mTo;
    }

    public long getDuration() {
        return mDuration;
    }

    public boolean isRandom() {
        return mRandom;
    }

    /**
     * Starts counting from "from" on the next pass of the main loop (or when the view comes on
     * screen), so values set right after this call still count; the JSON inflater starts the
     * counter before it sets the boundary. A duration of 0 or less shows "to" at once and
     * finishes.
     */
    public void start() {
        removeCallbacks(mTickRunnable);
        removeCallbacks(mStartRunnable);
        mStartTime = -1;
        mStartPending = true;
        post(mStartRunnable);
    }

    private void begin() {
        mStartPending = false;
        mStartTime = SystemClock.uptimeMillis();
        mCurrentValue = mFrom;
        mFinished = false;
        showValue(mFrom);
        tick();
    }

    /**
     * A pending start needs nothing: it reads the values when it runs.
     */
    private void restartIfRunning() {
        if (mStartTime >= 0 && !mFinished) {
            removeCallbacks(mTickRunnable);
            begin();
        }
    }

    private void tick() {
        long elapsed = SystemClock.uptimeMillis() - mStartTime;
        if (mDuration <= 0 || elapsed >= mDuration) {
            mCurrentValue = mTo;
            showValue(mTo);
            mFinished = true;
            mStartTime = -1;
            if (mFinishListener != null) {
                mFinishListener.onFinish();
            }
            return;
        }
        float steady = mFrom + (mTo - mFrom) * elapsed / (float) mDuration;
        if (mRandom) {
            mCurrentValue = mCurrentValue + (steady - mCurrentValue) * mRandomGenerator.nextFloat();
        } else {
            mCurrentValue = steady;
        }
        showValue(mCurrentValue);
        removeCallbacks(mTickRunnable);
        postDelayed(mTickRunnable, Math.min(mChangeInterval, mDuration - elapsed));
    }

    /**
     * A format made for whole numbers ("%d") gets the value rounded.
     */
    private void showValue(float value) {
        String text;
        try {
            text = String.format(Locale.getDefault(), mFormat, value);
        } catch (IllegalFormatException e) {
            try {
                text = String.format(Locale.getDefault(), mFormat, Math.round(value));
            } catch (IllegalFormatException e2) {
                text = String.valueOf(Math.round(value));
            }
        }
        setText(text);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mStartTime >= 0) {
            // Running: the clock-based tick catches up with the time spent off screen.
            tick();
        } else if (mImmediate && !mFinished && !mStartPending) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTickRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * Called once when the count reaches "to".
     */
    public interface FinishListener {
        void onFinish();
    }
}
