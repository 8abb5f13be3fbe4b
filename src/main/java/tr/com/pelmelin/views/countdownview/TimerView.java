package tr.com.pelmelin.views.countdownview;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.IllegalFormatException;
import java.util.Locale;

import pelmelin.core.R;

/**
 * A TextView counting down a time span: it shows the milliseconds left from "from" down to "to"
 * as hours, minutes and seconds, once a second, and calls its {@link FinishListener} when "to" is
 * reached. "format" gets the hours, minutes and seconds as its three arguments; the default
 * "%1$02d:%2$02d:%3$02d" shows 01:05:09.
 * <p>
 * The countdown starts with {@link #start()}, or by itself once the view is on screen when the
 * vl_timerview__immediate attribute is set. It follows the clock, so time spent off screen still
 * counts.
 */
public class TimerView extends AppCompatTextView {

    private static final String DEFAULT_FORMAT = "%1$02d:%2$02d:%3$02d";
    private static final long SECOND = 1000L;

    private long mFrom;
    private long mTo;
    private String mFormat = DEFAULT_FORMAT;
    private boolean mImmediate;

    private FinishListener mFinishListener;
    private long mStartTime = -1;
    private boolean mFinished;

    private final Runnable mTickRunnable = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    public TimerView(Context context) {
        this(context, null);
    }

    public TimerView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimerView, defStyleAttr, 0);
            mFrom = a.getInt(R.styleable.TimerView_vl_timerview__from, 0);
            mTo = a.getInt(R.styleable.TimerView_vl_timerview__to, 0);
            mImmediate = a.getBoolean(R.styleable.TimerView_vl_timerview__immediate, false);
            String format = a.getString(R.styleable.TimerView_vl_timerview__format);
            if (format != null) {
                mFormat = format;
            }
            a.recycle();
        }
        if (mFrom > 0) {
            showRemaining(mFrom);
        }
    }

    /**
     * Counts from "from" down to "to", both in milliseconds, e.g. (90000, 0) for a minute and a
     * half. A running countdown starts over with them.
     */
    public void setTimerBoundary(long from, long to) {
        mFrom = from;
        mTo = to;
        showRemaining(from);
        mFinished = false;
        restartIfRunning();
    }

    /**
     * Sets the milliseconds to count down from and keeps "to".
     */
    public void setFrom(long from) {
        setTimerBoundary(from, mTo);
    }

    public void setTo(long to) {
        setTimerBoundary(mFrom, to);
    }

    public void setFormat(String format) {
        mFormat = format == null ? DEFAULT_FORMAT : format;
        showRemaining(mStartTime >= 0 ? remaining() : mFrom);
    }

    public void setFinishListener(FinishListener finishListener) {
        mFinishListener = finishListener;
    }

    public void start() {
        removeCallbacks(mTickRunnable);
        mStartTime = SystemClock.uptimeMillis();
        mFinished = false;
        tick();
    }

    private void restartIfRunning() {
        if (mStartTime >= 0) {
            start();
        } else if (mImmediate && isAttachedToWindow()) {
            start();
        }
    }

    private long remaining() {
        return mFrom - (SystemClock.uptimeMillis() - mStartTime);
    }

    private void tick() {
        long remaining = remaining();
        if (remaining <= mTo) {
            showRemaining(mTo);
            mStartTime = -1;
            mFinished = true;
            if (mFinishListener != null) {
                mFinishListener.onFinish();
            }
            return;
        }
        showRemaining(remaining);
        // The next tick comes when the shown second changes, e.g. after 400 ms for 5.4 s left.
        long untilNextSecond = remaining % SECOND == 0 ? SECOND : remaining % SECOND;
        removeCallbacks(mTickRunnable);
        postDelayed(mTickRunnable, Math.min(untilNextSecond, remaining - mTo));
    }

    /**
     * Whole seconds are rounded up, so 5.4 s left shows 00:00:06 and the last second shows 1 until
     * it is over.
     */
    private void showRemaining(long millis) {
        long totalSeconds = (Math.max(0, millis) + SECOND - 1) / SECOND;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        String text;
        try {
            text = String.format(Locale.getDefault(), mFormat, hours, minutes, seconds);
        } catch (IllegalFormatException e) {
            text = String.format(Locale.getDefault(), DEFAULT_FORMAT, hours, minutes, seconds);
        }
        setText(text);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mStartTime >= 0) {
            tick();
        } else if (mImmediate && !mFinished) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTickRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * Called once when the countdown reaches "to".
     */
    public interface FinishListener {
        void onFinish();
    }
}
