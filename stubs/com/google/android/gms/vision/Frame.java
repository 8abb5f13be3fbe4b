// Stand-in for the Google Play services vision SDK: an image handed to a detector.
package com.google.android.gms.vision;

import android.graphics.Bitmap;

/**
 * One image to run detection on.
 */
public class Frame {

    private Bitmap mBitmap;

    /** Builds a frame. */
    public static class Builder {

        private final Frame mFrame = new Frame();

        public Builder setBitmap(Bitmap bitmap) {
            mFrame.mBitmap = bitmap;
            return this;
        }

        public Frame build() {
            return mFrame;
        }
    }
}
