/*
 * Simulates upload progress on a progress bar and percentage label while the real upload runs
 * elsewhere. start() shows the container and runs a Timer whose ticks post to the UI thread. Each
 * tick raises the value a few points but holds it at 99. After uploadFinished() stores the result,
 * the next tick swaps in a faster timer that fills the bar to 100, hides the container and passes
 * the stored result to the listener. cancel() stops whichever timer is running without calling the
 * listener.
 */
package com.obvaria.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.obvaria.social.R;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class FakeProgressBar {

    private int mFrequency;
    private Activity mActivity;
    private Timer mTimer;
    private float mEstimatedLoadTime;
    private FakeProgressBarListener mListener;
    private View mContainer;
    private ProgressBar mProgressbar;
    private TextView mTextview;
    private int mProgress;
    private boolean mIsUploadFinished;
    /**
     * Progress still missing at the moment the upload finished. It sets the step size of the
     * fill-up phase, and -1 marks that 100 has been reached.
     */
    private int mRemainingProgress;
    private Object mResultObject;

    public FakeProgressBar(Activity activity, @NonNull FakeProgressBarListener listener,
                    @IdRes int resContainer, @IdRes int resProgressBar, @IdRes int resTextView) {
        mActivity = activity;
        mListener = listener;

        // Views are looked up only when an activity is given; otherwise they stay null.
        if (activity != null) {
            mContainer      = activity.findViewById(resContainer);
            mProgressbar    = (ProgressBar) activity.findViewById(resProgressBar);
            mTextview       = (TextView) activity.findViewById(resTextView);
        }

        initialValues();
    }

    public FakeProgressBar(Activity activity, FakeProgressBarListener listener, View container, ProgressBar progressBar, TextView textView) {
        mActivity   = activity;
        mListener   = listener;
        mContainer  = container;
        mProgressbar = progressBar;
        mTextview = textView;

        initialValues();
    }

    private void initialValues() {
        mFrequency = 3;//How frequent progress updates. Lower values means more frequent updates
        mEstimatedLoadTime = 15;//an estimate of how long upload takes
        mIsUploadFinished = false;
        mProgress = 0;
    }

    /**
     * The tick period is mEstimatedLoadTime * mFrequency * 10 ms, which is 450 ms with the
     * defaults. At 3 or 4 points per tick, the bar reaches 99 after about 25 to 33 ticks, roughly
     * 11 to 15 seconds. The setters must run before start() to change this period.
     */
    public void start() {
        mContainer.setVisibility(View.VISIBLE);

        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                incProgress();
            }
        }, 0, (long)(mEstimatedLoadTime * mFrequency * 10));
    }

    private void incProgress() {

        // Once cancel() has cleared the timer, ticks do nothing.
        if (mActivity == null || mListener == null || mTimer == null) {
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (mIsUploadFinished) {//Upload finished, fill up the progresbar until 100
                    // The running phase can leave mProgress above 100 after its last increment,
                    // for example 98 plus 3 gives 101. In that case the bar finishes on this tick.
                    if (mProgress >= 100) {
                        mContainer.setVisibility(View.GONE);
                        mListener.fakeProgressBarFinished(mResultObject);
                        cancel();
                    } else {
                        // The slow timer is cancelled before the fill-up timer replaces it, so
                        // only one timer runs at a time.
                        cancel();
                        mRemainingProgress = 100 - mProgress;

                        mTimer = new Timer();
                        mTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                incProgressAfterFinished();
                            }
                        }, 0, 100);
                    }
                } else {//Still uploading, increase progresbar gradually
                    if (mProgress >= 100) {
                        mProgress = 99; //Progress bar should end where the upload finishes and not before that
                    }
                    mProgressbar.setProgress(mProgress);

                    String formattedText = mActivity.getString(R.string.sending_percentage, "" + mProgress);
                    mTextview.setText(formattedText);

                    // Adds mFrequency plus 0 or 1, which is 3 or 4 points per tick with the
                    // defaults. The next tick clamps any overshoot.
                    mProgress += mFrequency + (new Random()).nextInt(2);
                }
            }
        });
    }

    private void incProgressAfterFinished() {
        if (mActivity == null || mListener == null || mTimer == null) {
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Checked again on the UI thread because cancel() may have run after this tick was
                // posted.
                if (mTimer == null) {
                    return;
                }
                // This is reached one tick after the bar was clamped, so 100% stays visible for
                // one 100 ms tick before the container hides.
                if (mRemainingProgress == -1) { //Finish
                    mContainer.setVisibility(View.GONE);
                    cancel();
                    mListener.fakeProgressBarFinished(mResultObject);
                    return;
                }
                
                // The step is a tenth of the remaining progress plus one. From 62, with 38
                // remaining, it adds 4 per tick: 66, 70 and so on to 98, then 102 is clamped to
                // 100.
                mProgress += (mRemainingProgress / 10) + 1;
                if (mProgress > 100) {
                    mProgress = 100;
                    mRemainingProgress = -1;
                }
                mProgressbar.setProgress(mProgress);

                String formattedText = mActivity.getString(R.string.sending_percentage, "" + mProgress);
                mTextview.setText(formattedText);
            }
        });
    }

    /**
     * Calling this again after the timer is cleared does nothing, and it never notifies the
     * listener.
     */
    public void cancel() {
        if(mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    public float getEstimatedLoadTime() {
        return mEstimatedLoadTime;
    }

    public FakeProgressBar setEstimatedLoadTime(float estimatedLoadTime) {
        this.mEstimatedLoadTime = estimatedLoadTime;
        return this;
    }

    public int getFrequency() {
        return mFrequency;
    }

    public FakeProgressBar setFrequency(int frequency) {
        this.mFrequency = frequency;
        return this;
    }

    /**
     * Only records the result; the bar reacts on its next tick.
     */
    public void uploadFinished(Object object) {
        mIsUploadFinished = true;
        mResultObject = object;
    }

    public void decodeSampledBitmapFromResource(final ImageView imageview, Bitmap bitmap, int reqWidth, int reqHeight) {
        imageview.setImageBitmap(bitmap);
    }

    public interface FakeProgressBarListener {
        void fakeProgressBarFinished(Object resultObject);
    }
}
