package com.obvaria.util;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Darkens an image while it is pressed, so a tappable photo shows its pressed state. The touch is
 * not consumed, so the view's click listener still runs.
 */
public class ImageViewStateTouchListener implements View.OnTouchListener {

    private static final int PRESSED_TINT = Color.argb(0x55, 0, 0, 0);

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!(v instanceof ImageView)) {
            return false;
        }

        ImageView imageView = (ImageView) v;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                imageView.setColorFilter(PRESSED_TINT, PorterDuff.Mode.SRC_ATOP);
                imageView.invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                imageView.clearColorFilter();
                imageView.invalidate();
                break;
            default:
                break;
        }
        return false;
    }
}
