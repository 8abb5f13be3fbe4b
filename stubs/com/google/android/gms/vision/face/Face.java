// Stand-in for the Google Play services vision SDK: one detected face.
package com.google.android.gms.vision.face;

import android.graphics.PointF;

/**
 * Position and size of a face in its frame.
 */
public class Face {

    private final PointF mPosition;
    private final float mWidth;
    private final float mHeight;

    Face(PointF position, float width, float height) {
        mPosition = position;
        mWidth = width;
        mHeight = height;
    }

    public PointF getPosition() {
        return mPosition;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }
}
