// Working replacement for the AndroidSwipeableCardStack library (com.wenchao.cardstack, fork API), which no
// registry serves: an adapter-backed stack of card views with swipe detection and card discarding.
package com.wenchao.cardstack;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

/**
 * Shows the adapter's cards from getIndex() on, the top card over up to NUM_VISIBLE - 1 smaller
 * cards behind it. Dragging the top card moves it with the finger; on release the listener's
 * swipeEnd decides whether the drag was a swipe. A swipe, or a call to discardTop, throws the top
 * card out along a direction in degrees (see CardUtils.directionDegreeYAxis), advances the index and
 * reports discarded(position, degree) with the position of the card that left. A release that is
 * no swipe brings the card back, and a tap without a drag reports topCardTapped.
 */
public class CardStack extends RelativeLayout {

    private static final String TAG = "CardStack";

    private static final int NUM_VISIBLE = 3;
    private static final int DISCARD_DURATION_MS = 250;
    private static final int RETURN_DURATION_MS = 200;
    private static final float MAX_DRAG_ROTATION = 15f;
    private static final float SCALE_STEP = 0.05f;

    /**
     * Receives the stack's swipe decisions and results.
     */
    public interface CardEventListener {

        /**
         * Called when a drag of the top card ends. Returning true discards the card in the
         * direction of the drag; false brings it back.
         */
        boolean swipeEnd(float x1, float y1, float x2, float y2, long elapsed);

        /**
         * Called after the card at position has left the stack; getIndex() already points past it.
         */
        void discarded(int position, int degree);

        void topCardTapped();
    }

    private final int mTouchSlop;
    private ArrayAdapter<?> mAdapter;
    private CardEventListener mEventListener;
    private int mIndex;
    private View mTopView;
    private boolean mDiscarding;
    private boolean mDragging;
    private boolean mTracking;
    private boolean mLoadingCards;
    private boolean mReloadPending;
    private float mDownX;
    private float mDownY;
    private long mDownTime;

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            loadCards();
        }

        @Override
        public void onInvalidated() {
            loadCards();
        }
    };

    public CardStack(Context context) {
        this(context, null);
    }

    public CardStack(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardStack(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(ArrayAdapter<?> adapter) {
        if (mAdapter != null)
            mAdapter.unregisterDataSetObserver(mDataSetObserver);

        mAdapter = adapter;
        mIndex = 0;
        if (adapter != null)
            adapter.registerDataSetObserver(mDataSetObserver);

        loadCards();
    }

    public void setListener(CardEventListener listener) {
        mEventListener = listener;
    }

    /**
     * Returns the adapter position of the top card. It equals the count once every card is gone.
     */
    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        mIndex = Math.max(0, index);
        loadCards();
    }

    /**
     * Returns the top card's view, or null when no card is left.
     */
    public View getTopView() {
        return mTopView;
    }

    public void discardTop(int degree) {
        discardTop(degree, DISCARD_DURATION_MS);
    }

    /**
     * Throws the top card out along degree (0 right, 90 up, 180 left, 270 down) in duration
     * milliseconds. A call while another discard runs, or with no card left, is ignored.
     */
    public void discardTop(final int degree, int duration) {
        if (mTopView == null || mDiscarding) {
            Log.d(TAG, "discardTop ignored: " + (mTopView == null ? "no card" : "discard running"));
            return;
        }

        mDiscarding = true;
        mDragging = false;
        mTracking = false;

        final View top = mTopView;
        float distance = 2f * Math.max(Math.max(getWidth(), getHeight()), Math.max(top.getWidth(), top.getHeight()));
        if (distance == 0f)
            distance = 4000f;

        double radians = Math.toRadians(degree);
        top.animate().cancel();
        top.animate()
                .translationX(top.getTranslationX() + (float) (Math.cos(radians) * distance))
                .translationY(top.getTranslationY() - (float) (Math.sin(radians) * distance))
                .setDuration(Math.max(0, duration))
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        top.animate().setListener(null);
                        finishDiscard(degree);
                    }
                })
                .start();
    }

    private void finishDiscard(int degree) {
        mDiscarding = false;
        int position = mIndex;
        mIndex++;
        loadCards();

        if (mEventListener != null)
            mEventListener.discarded(position, degree);
    }

    /**
     * Rebuilds the visible cards from the adapter. A change reported while a discard runs waits for
     * its end, and one reported while the cards are being built (an adapter loading more data from
     * getView) rebuilds once more.
     */
    private void loadCards() {
        if (mDiscarding)
            return;

        if (mLoadingCards) {
            mReloadPending = true;
            return;
        }

        mLoadingCards = true;
        try {
            mReloadPending = false;
            buildCards();
            if (mReloadPending) {
                mReloadPending = false;
                buildCards();
            }
        } finally {
            mLoadingCards = false;
        }
    }

    private void buildCards() {
        removeAllViews();
        mTopView = null;
        mDragging = false;
        mTracking = false;

        if (mAdapter == null)
            return;

        int visible = Math.min(NUM_VISIBLE, mAdapter.getCount() - mIndex);
        // The deepest card is added first, so the top card is drawn last.
        for (int i = visible - 1; i >= 0; i--) {
            View card = mAdapter.getView(mIndex + i, null, this);
            if (card.getLayoutParams() == null)
                card.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            float scale = 1f - SCALE_STEP * i;
            card.setScaleX(scale);
            card.setScaleY(scale);
            addView(card);

            if (i == 0)
                mTopView = card;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mTopView == null || mDiscarding)
            return false;

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTracking(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mTracking && Math.hypot(ev.getX() - mDownX, ev.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mTopView == null || mDiscarding)
            return false;

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTracking(ev);
                return mTracking;
            case MotionEvent.ACTION_MOVE:
                if (!mTracking)
                    return false;
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (!mDragging && Math.hypot(dx, dy) > mTouchSlop)
                    mDragging = true;
                if (mDragging) {
                    mTopView.setTranslationX(dx);
                    mTopView.setTranslationY(dy);
                    mTopView.setRotation(MAX_DRAG_ROTATION * dx / Math.max(getWidth(), 1));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mTracking)
                    return false;
                mTracking = false;
                if (mDragging) {
                    mDragging = false;
                    float x = ev.getX();
                    float y = ev.getY();
                    long elapsed = ev.getEventTime() - mDownTime;
                    if (mEventListener != null && mEventListener.swipeEnd(mDownX, mDownY, x, y, elapsed))
                        discardTop(CardUtils.directionDegreeYAxis(mDownX, mDownY, x, y));
                    else
                        returnTop();
                } else if (mEventListener != null) {
                    mEventListener.topCardTapped();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging)
                    returnTop();
                mDragging = false;
                mTracking = false;
                return true;
            default:
                return mTracking;
        }
    }

    /**
     * Starts a gesture on the top card; a touch anywhere on the stack moves it.
     */
    private void startTracking(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mDownTime = ev.getEventTime();
        mDragging = false;
        mTracking = true;
    }

    private void returnTop() {
        mTopView.animate().setListener(null).translationX(0f).translationY(0f).rotation(0f)
                .setDuration(RETURN_DURATION_MS).start();
    }
}
