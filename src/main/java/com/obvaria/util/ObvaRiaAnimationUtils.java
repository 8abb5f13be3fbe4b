/*
 * Starts and stops view animations and keeps the running one in view tags so that a later call can
 * cancel it. Animators go in the R.id.tag_animator tag and view Animations go in
 * R.id.tag_animation. The private startAnimation overloads call clearAnimationOn first, so
 * starting a new animation through them stops whatever either tag holds. The color-filter pulse
 * shares the animator tag. The blink is not tagged, so clearAnimation is what stops it.
 */
package com.obvaria.util;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.util.Property;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obvaria.social.R;

public class ObvaRiaAnimationUtils {

    /**
     * Fades alpha from 1.0 to 0.35 and back, 700 ms each way, repeating forever through REVERSE
     * mode; nothing records it, so it is stopped with clearAnimation.
     */
    public static void blinkAnimation(final View view) {
        AlphaAnimation blinkAnim = new AlphaAnimation(1.0f, 0.35f);
        blinkAnim.setDuration(700);
        blinkAnim.setInterpolator(new LinearInterpolator());
        blinkAnim.setRepeatCount(Animation.INFINITE);
        blinkAnim.setRepeatMode(Animation.REVERSE);
        view.startAnimation(blinkAnim);
    }

    /**
     * Any earlier pulse on this view is stopped first so that two animators never fight over the
     * color filter. ArgbEvaluator blends the two ARGB ints channel by channel, and each frame is
     * applied with MULTIPLY. The loop runs 1000 ms each way, reversing, until it is cancelled.
     */
    public static void colorFilterDarkenAnimation(final ImageView view) {
        clearColorFilterDarkenAnimation(view);

        Integer begin = 0xFFFFFFFF;
        Integer end = 0xFF808080;
        ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), begin, end);
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                if (view != null) {
                    view.setColorFilter((Integer) animator.getAnimatedValue(), PorterDuff.Mode.MULTIPLY);
                }
            }
        });
        colorAnimator.setDuration(1000);
        colorAnimator.setInterpolator(new LinearInterpolator());
        colorAnimator.setRepeatCount(Animation.INFINITE);
        colorAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        colorAnimator.start();

        // Keep so it can be stopped later
        view.setTag(R.id.tag_animator, colorAnimator);
    }

    /**
     * Cancels whatever Animator the animator tag holds, then clears the filter. Listeners are
     * removed before end() so their end callbacks do not run. end() can still push a last value
     * through the update listener, which is why clearColorFilter comes after it.
     */
    public static void clearColorFilterDarkenAnimation(final ImageView view) {
        Object previousAnimator = view.getTag(R.id.tag_animator);
        if (previousAnimator != null) {
            Animator animator = (Animator) previousAnimator;
            animator.removeAllListeners();
            animator.end();
            animator.cancel();
        }
        view.clearColorFilter();
    }

    public static void clearAnimation(final View view) {
        view.clearAnimation();
    }

    /**
     * Animates from the current laid-out height, so a view not yet measured starts from 0. For
     * example, getHeight() 240 and targetHeight 0 over 300 ms shrinks the view through
     * HeightProperty.set on each frame. Starting replaces any tagged animation on the view.
     */
    public static void animateHeightTo(View view, int targetHeight, int duration, Interpolator interpolator) {
        int startHeight = view.getHeight();
        ObjectAnimator animator = ObjectAnimator.ofInt(view, new HeightProperty(), startHeight, targetHeight);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        startAnimation(view, animator);
    }

    /**
     * Same as the overload above, with the listener attached before start so it sees
     * onAnimationStart; a later clearAnimationOn on this view removes it before calling end(), so
     * its end callback is skipped.
     */
    public static void animateHeightTo(View view, int targetHeight, int duration, Interpolator interpolator, Animator.AnimatorListener listener) {
        int startHeight = view.getHeight();
        ObjectAnimator animator = ObjectAnimator.ofInt(view, new HeightProperty(), startHeight, targetHeight);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.addListener(listener);
        startAnimation(view, animator);
    }

    /**
     * Lets ObjectAnimator drive a view's height, reading the laid-out height and writing the
     * layout params.
     */
    static class HeightProperty extends Property<View, Integer> {

        HeightProperty() {
            super(Integer.class, "height");
        }

        @Override
        public Integer get(View object) {
            return object.getHeight();
        }

        @Override
        public void set(View object, Integer height) {
            // Needs the view to already have layout params; re-setting the same object makes the
            // view request a new layout so the new height takes effect.
            object.getLayoutParams().height = height;
            object.setLayoutParams(object.getLayoutParams());
        }
    }

    /**
     * Loads the slide animation resource, overrides its duration and runs it through
     * startAnimation, so it gets tagged and any earlier tagged animation on container is stopped;
     * a null listener leaves none set.
     */
    public static void swipeLeft(View container, int duration, Animation.AnimationListener listener) {
        Animation swipeLeft = AnimationUtils.loadAnimation(container.getContext(), R.anim.voice_message_player_slide_left);
        swipeLeft.setDuration(duration);
        if (listener != null) {
            swipeLeft.setAnimationListener(listener);
        }
        startAnimation(container, swipeLeft);
    }

    /**
     * Order matters: clearing after setTag would cancel the animator that was just stored.
     */
    private static void startAnimation(View view, Animator animator) {
        clearAnimationOn(view);
        animator.start();
        view.setTag(R.id.tag_animator, animator);
    }

    private static void startAnimation(View view, Animation animation) {
        clearAnimationOn(view);
        view.startAnimation(animation);
        view.setTag(R.id.tag_animation, animation);
    }

    /**
     * ObjectAnimator reaches setProgress through the property name "progress". For example, 0 to
     * 80 over 500 ms eases in and out through ProgressBar.setProgress.
     */
    public static void animateProgressBarPrimaryProgress(ProgressBar progressBar, int from, int to, int duration) {
        ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", from, to);
        animation.setDuration(duration);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        startAnimation(progressBar, animation);
    }

    /**
     * Stops both kinds of tagged animation on view. The tags are left set, so a later call cancels
     * the same finished objects again.
     */
    public static void clearAnimationOn(View view) {
        Object previousAnimator = view.getTag(R.id.tag_animator);
        if (previousAnimator != null) {
            // The tag may also hold the ValueAnimator set by colorFilterDarkenAnimation
            Animator animator = (Animator) previousAnimator;
            animator.removeAllListeners();
            animator.end();
            animator.cancel();
        }
        Object previousAnim = view.getTag(R.id.tag_animation);
        if (previousAnim != null) {
            // clearAnimation detaches the Animation from the view before it is cancelled and its
            // listener is dropped.
            view.clearAnimation();
            Animation anim = (Animation) previousAnim;
            anim.cancel();
            anim.setAnimationListener(null);
        }
    }
}
