package com.obvaria.view;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.obvaria.app.ObvaRiaApplication;

import pelmelin.core.R;

/**
 * A view that continuously pans a scaled full view image back and forth.
 */
public class KenBurnsSupportView extends FrameLayout {

    /**
     * Direction constants for the horizontal pan; each run of start flips between them.
     */
    private static final int ANIMATE_TO_RIGHT = 1;
    private static final int ANIMATION_DURATION = 4000;
    private static final int ANIMATE_TO_LEFT = 0;
    private final Handler mHandler;
    private int mAnimationDirection;
    private ImageView mImageView;
    private boolean mAnimationStarted;
    /**
     * Starts one pan and schedules itself again after the same 4000 ms that the pan lasts, so pans
     * run back to back in alternating directions.
     */
    private Runnable mSwapImageRunnable = new Runnable() {
        @Override
        public void run() {
            animate(mImageView);
            mHandler.postDelayed(mSwapImageRunnable, ANIMATION_DURATION);
        }
    };
    private int mBitmapHeight;
    /**
     * Scale factor that makes the bitmap fill the view's height.
     */
    private float mScaleFactor;
    /**
     * Half of the extra width created by scaling; it is the farthest distance the image can shift
     * either way before an edge shows.
     */
    private float mTranslateFactor;

    public KenBurnsSupportView(Context context) {
        this(context, null);
    }

    public KenBurnsSupportView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KenBurnsSupportView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mAnimationDirection = ANIMATE_TO_LEFT;
        mAnimationStarted = false;
        mHandler = new Handler();
    }

    /**
     * The first call pans to -mTranslateFactor. Each later call goes to the opposite extreme, so
     * the image swings between the two edges.
     */
    private void start(final View view, final long duration) {
        final float animateTo;

        if (mAnimationDirection == ANIMATE_TO_LEFT) {
            animateTo = -mTranslateFactor;
            mAnimationDirection = ANIMATE_TO_RIGHT;
        } else {
            animateTo = mTranslateFactor;
            mAnimationDirection = ANIMATE_TO_LEFT;
        }

        // The property animator is built only on API 12 or later and started explicitly only on
        // API 14 or later.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
            final ViewPropertyAnimator viewPropertyAnimator = view.animate().translationX(animateTo).setDuration(duration);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                viewPropertyAnimator.start();
            }
        }
    }

    public void animate(final View view) {
        start(view, ANIMATION_DURATION);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Each layout pass retries the start, because image height or bitmap height may not have
        // been known when loadImage finished.
        startKenBurnsAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mSwapImageRunnable);
    }

    /**
     * The scale is view height divided by bitmap height. For example, a 600 px tall view and a 400
     * px bitmap give 1.5, and with a 1000 px wide view the pan range is 1000 × 0.5 / 2 = 250 px. A
     * zero bitmap height gives infinity or NaN, which the guard rejects. The started flag keeps
     * the loop from being posted more than once.
     */
    private void startKenBurnsAnimation() {
        mScaleFactor = (float) mImageView.getHeight() / mBitmapHeight;
        if (!mAnimationStarted && mScaleFactor != 0 && mScaleFactor != Double.POSITIVE_INFINITY
                && !Float.isNaN(mScaleFactor)) {
            mAnimationStarted = true;
            mImageView.setScaleY(mScaleFactor);
            mImageView.setScaleX(mScaleFactor);
            mTranslateFactor = mImageView.getWidth() * (mScaleFactor - 1) / 2;
            mHandler.post(mSwapImageRunnable);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        final View root = inflate(getContext(), com.obvaria.social.R.layout.view_kenburns, this);
        // The image view comes from the inflated child layout, so it exists only after inflation
        // from XML has finished.
        mImageView = root.findViewById(R.id.image);
    }

    public void loadImage(String id) {
        ObvaRiaApplication.getInstance().getImageLoader().get(id, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // The listener may be called with a null bitmap before loading completes; only a
                // real bitmap records its height and tries to start the pan.
                if (response.getBitmap() != null) {
                    mBitmapHeight = response.getBitmap().getHeight();
                    mImageView.setImageBitmap(response.getBitmap());
                    startKenBurnsAnimation();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }
}
