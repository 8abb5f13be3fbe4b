/*
 * Shows an onboarding overlay that dims the screen and highlights one view's on-screen rectangle.
 * Callers build the intent with getActivityIntent, which stores the target's global visible
 * rectangle. onCreate then picks the layout and ShowcaseView settings from the current onboarding
 * step and passes that rectangle to the view. ShowcaseView reports touches back through onTouched,
 * which finishes with RESULT_OK for a touch on the target, or for any touch in the JUST_REGISTERED
 * step. A static instance field keeps at most one showcase open and lets closeShowcase dismiss it
 * from elsewhere.
 */
package com.obvaria.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obvaria.social.R;

import pelmelin.core.util.UserOnboardUtils;

public class ShowcaseActivity extends Activity {
    public static final int REQUEST_CODE_SHOWCASE = 1002;
    private ShowcaseView mShowcaseView;
    /**
     * The showcase currently open; set in onCreate and cleared in finish.
     */
    public static ShowcaseActivity instance;

    public static Intent getActivityIntent(Activity activity, View targetView) {
        Intent intent = new Intent(activity, ShowcaseActivity.class);

        Rect rect = new Rect();
        // A null target leaves the rect at zero, and ShowcaseView.setTargetRect stores such a rect
        // without any offset or gap.
        if (targetView != null) {
            targetView.getGlobalVisibleRect(rect);
        }
        intent.putExtra("rect", rect);
        return intent;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishes any earlier showcase first, so only this one stays registered.
        setInstance();

        // Steps other than the three checked below keep this default layout.
        int layoutId = R.layout.activity_showcase;
        if (UserOnboardUtils.getUserOnboardStep() == UserOnboardUtils.OnboardingSteps.JUST_REGISTERED) {
            layoutId = R.layout.activity_showcase_profile;
        } else if (UserOnboardUtils.getUserOnboardStep() == UserOnboardUtils.OnboardingSteps.ADD_PHOTO) {
            layoutId = R.layout.activity_showcase_smart_pick;
        } else if (UserOnboardUtils.getUserOnboardStep() == UserOnboardUtils.OnboardingSteps.SMART_PICK) {
            layoutId = R.layout.activity_showcase_navigation_drawer;
        }
        setContentView(layoutId);

        findViewById(R.id.rl_root).setPadding(0,0,0,0);

        Rect rect = getIntent().getParcelableExtra("rect");
        mShowcaseView = (ShowcaseView) findViewById(R.id.sv_showcase);

        if (UserOnboardUtils.getUserOnboardStep() == UserOnboardUtils.OnboardingSteps.ADD_PHOTO) {
            int data = UserOnboardUtils.loadOnBoardingData("photo_upload");
            // A stored value of 1 selects the first-time message; any other value selects the
            // reminder text.
            int textResId = data == 1 ? R.string.onboarding_everything_starts_with_profile_photo : R.string.onboarding_ops_dont_forget_to_add_profile_photo;

            TextView tvTutorial = (TextView) findViewById(R.id.tv_tutorial_text);
            tvTutorial.setText(textResId);

            // The skip button ends the showcase with RESULT_OK, the same result as tapping the
            // target.
            findViewById(R.id.tv_btn_skip).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });

            mShowcaseView.setAdjustTextViews(false);
        } else if (UserOnboardUtils.getUserOnboardStep() == UserOnboardUtils.OnboardingSteps.JUST_REGISTERED) {
            mShowcaseView.setAdjustTextViews(true);
            mShowcaseView.setShape(1);
            // A gap of -6 shrinks the highlighted area by 6 pixels on each side instead of growing
            // it, and shape 1 draws it as a circle.
            mShowcaseView.setGap(-5 - 1);
        } else if (UserOnboardUtils.getUserOnboardStep() == UserOnboardUtils.OnboardingSteps.SMART_PICK) {
            mShowcaseView.setAdjustTextViews(false);
            mShowcaseView.setGap(0);
        }

        // Must come after setGap, because setTargetRect applies the gap at once.
        mShowcaseView.setTargetRect(rect);
        mShowcaseView.invalidate();

        // Returning false lets ShowcaseView's own onTouchEvent receive the touch.
        mShowcaseView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    public void onTouched(boolean isInsideOfTarget) {
        // Outside JUST_REGISTERED, touches off the target are consumed by the view and do nothing.
        if (isInsideOfTarget || UserOnboardUtils.getUserOnboardStep() == UserOnboardUtils.OnboardingSteps.JUST_REGISTERED) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // In JUST_REGISTERED, back ends the showcase with RESULT_OK instead of cancelling it.
        if (UserOnboardUtils.getUserOnboardStep() == UserOnboardUtils.OnboardingSteps.JUST_REGISTERED) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Clearing the static reference here covers every exit, including those from setInstance
        // and closeShowcase.
        instance = null;
        super.finish();
    }

    /**
     * Treats a view whose global visible rect stays at zero as not on screen.
     */
    public static boolean canBeShown(View view) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return !(rect.left == 0 && rect.top == 0 && rect.right == 0 && rect.right == 0);
    }

    private void setInstance() {
        if (instance != null)
            instance.finish();

        instance = this;
    }

    /**
     * Does nothing when no showcase is open.
     */
    public static void closeShowcase() {
        if (instance != null)
            instance.finish();

    }
}
